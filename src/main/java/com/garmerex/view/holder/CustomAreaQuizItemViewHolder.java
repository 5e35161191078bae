/*
 * When touch exploration is on, replaces the area quiz question with a localised message and marks
 * the item correct so that it counts as answered. Otherwise the parent class binds the item as
 * usual.
 */
package com.garmerex.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.quiz.model.quiz.AreaQuizItem;
import com.garmerex.storm.ui.quiz.view.holder.AreaQuizItemViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.tkm.crf.R;

public class CustomAreaQuizItemViewHolder extends AreaQuizItemViewHolder {

    public CustomAreaQuizItemViewHolder(View v) {
        super(v);
    }

    @Override
    public void populateView(AreaQuizItem item) {

        // getSystemService may return null, so the null check falls back to the normal question.
        AccessibilityManager am = (AccessibilityManager) title.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (am != null && am.isTouchExplorationEnabled()) {
            title.setText(LocalisationHelper.localise("_TALKBACK_AREA_QUIZ_QUESTION_MESSAGE"));
            // The parent's populateView is skipped in this branch, so none of its binding runs for
            // this item.
            item.setCorrect(true); // Always counted as correct while touch exploration is on
        } else {
            super.populateView(item);
        }
    }

    public static class Factory extends ViewHolderFactory
    {
        @Override
        public CustomAreaQuizItemViewHolder createViewHolder(ViewGroup parent)
        {
            // Inflates quiz_area_selection with attachToRoot false so that the list attaches the
            // view.
            return new CustomAreaQuizItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_area_selection, parent, false));
        }
    }
}
