// Stand-in for the Storm quiz library's quiz grid cell holder (same cell as the collection holder).
package com.garmerex.storm.ui.quiz.view.holder.grid;

import android.view.View;
import android.view.ViewGroup;

import com.garmerex.storm.ui.quiz.view.holder.list.QuizCollectionItemViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class QuizGridItemViewHolder extends QuizCollectionItemViewHolder {
    public QuizGridItemViewHolder(View itemView) {
        super(itemView);
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public QuizGridItemViewHolder createViewHolder(ViewGroup parent) {
            return new QuizGridItemViewHolder(cell(parent));
        }
    }
}
