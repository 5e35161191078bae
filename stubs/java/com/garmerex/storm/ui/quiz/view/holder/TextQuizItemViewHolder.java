// Stand-in for the Storm quiz library's text selection question holder.
package com.garmerex.storm.ui.quiz.view.holder;

import android.view.View;
import android.view.ViewGroup;

import com.garmerex.storm.ui.quiz.model.quiz.TextQuizItem;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class TextQuizItemViewHolder extends ItemQuizItemViewHolder<TextQuizItem> {
    public TextQuizItemViewHolder(View itemView) {
        super(itemView);
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public TextQuizItemViewHolder createViewHolder(ViewGroup parent) {
            return new TextQuizItemViewHolder(column(parent));
        }
    }
}
