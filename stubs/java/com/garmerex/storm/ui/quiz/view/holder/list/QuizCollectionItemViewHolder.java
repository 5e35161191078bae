// Stand-in for the Storm quiz library's quiz collection cell holder (badge icon and title, opens the quiz).
package com.garmerex.storm.ui.quiz.view.holder.list;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
        LinearLayout root = (LinearLayout) itemView;
        int size = (int) (64 * root.getResources().getDisplayMetrics().density);
        image = new ImageView(root.getContext());
        title = new TextView(root.getContext());
        title.setGravity(Gravity.CENTER);
        root.addView(image, new LinearLayout.LayoutParams(size, size));
        root.addView(title);
        root.setOnClickListener(this);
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

    protected static LinearLayout cell(ViewGroup parent) {
        LinearLayout root = new LinearLayout(parent.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (8 * parent.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        return root;
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public QuizCollectionItemViewHolder createViewHolder(ViewGroup parent) {
            return new QuizCollectionItemViewHolder(cell(parent));
        }
    }
}
