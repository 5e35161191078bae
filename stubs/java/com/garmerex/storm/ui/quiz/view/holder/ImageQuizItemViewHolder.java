// Stand-in for the Storm quiz library's image selection question holder (an image above each option).
package com.garmerex.storm.ui.quiz.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.garmerex.storm.R;
import com.garmerex.storm.ui.quiz.model.quiz.ImageQuizItem;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class ImageQuizItemViewHolder extends ItemQuizItemViewHolder<ImageQuizItem> {
    public ImageQuizItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected View createOptionView(Context context, ImageQuizItem item, int index, final CheckBox box) {
        LinearLayout option = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.storm_quiz_image_option, options, false);
        ImageView image = option.findViewById(R.id.storm_image);
        if (index < item.getImages().size()) {
            image.populate(item.getImages().get(index));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    box.performClick();
                }
            });
        } else {
            image.setVisibility(View.GONE);
        }
        option.addView(box);
        return option;
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public ImageQuizItemViewHolder createViewHolder(ViewGroup parent) {
            return new ImageQuizItemViewHolder(column(parent));
        }
    }
}
