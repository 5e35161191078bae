// Stand-in for the Storm quiz library's quiz collection cell holder (badge icon and title, opens the quiz).
package com.garmerex.storm.ui.quiz.view.holder.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.storm.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.list.collection.QuizCollectionItem;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class QuizCollectionItemViewHolder extends ViewHolder<QuizCollectionItem> implements View.OnClickListener {
    protected final ImageView image;
    protected final TextView title;
    protected QuizCollectionItem item;

    public QuizCollectionItemViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.storm_image);
        title = itemView.findViewById(R.id.storm_title);
        itemView.setOnClickListener(this);
    }

    @Override
    public void populateView(QuizCollectionItem item) {
        this.item = item;
        BadgeProperty badge = BadgeManager.getInstance().getBadgeById(item.getBadgeId());
        if (badge != null) {
            image.populate(badge.getIcon());
            image.setImageAlpha(badge.hasAchieved(image.getContext()) ? 255 : 100);
            title.populate(badge.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        if (item != null && item.getQuiz() != null) {
            UiSettings.getInstance().getLinkHandler().handleLink(v.getContext(), item.getQuiz());
        }
    }

    protected static View cell(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_quiz_cell, parent, false);
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public QuizCollectionItemViewHolder createViewHolder(ViewGroup parent) {
            return new QuizCollectionItemViewHolder(cell(parent));
        }
    }
}
