// Stand-in for the Storm quiz library's image selection question holder (an image above each option).
package com.garmerex.storm.ui.quiz.view.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.garmerex.storm.ui.quiz.model.quiz.ImageQuizItem;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class ImageQuizItemViewHolder extends ItemQuizItemViewHolder<ImageQuizItem> {
    public ImageQuizItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected View createOptionView(Context context, ImageQuizItem item, int index, final CheckBox box) {
        LinearLayout option = new LinearLayout(context);
        option.setOrientation(LinearLayout.VERTICAL);
        if (index < item.getImages().size()) {
            ImageView image = new ImageView(context);
            image.setAdjustViewBounds(true);
            image.populate(item.getImages().get(index));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    box.performClick();
                }
            });
            option.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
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
