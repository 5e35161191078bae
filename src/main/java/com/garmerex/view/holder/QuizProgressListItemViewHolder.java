/*
 * Adds no binding of its own: display comes from QuizProgressItemViewHolder, and this class only
 * supplies its own Factory.
 */
package com.garmerex.view.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.tkm.crf.R;

/**
 * Shows a QuizProgressListItem as "won/total", like QuizProgressItemViewHolder.
 */
@SuppressWarnings("deprecation")
public class QuizProgressListItemViewHolder extends QuizProgressItemViewHolder {

    public QuizProgressListItemViewHolder(View view) {
        super(view);
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public QuizProgressListItemViewHolder createViewHolder(ViewGroup parent) {
            // Inflates with the parent for layout params but without attaching, as the list
            // attaches the row itself.
            return new QuizProgressListItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_progress_list_item_view, parent, false));
        }
    }
}
