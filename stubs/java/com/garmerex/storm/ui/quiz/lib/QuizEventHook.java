// Stand-in for the Storm quiz library's quiz event hook (told when a quiz starts, is won or lost, and on each answer).
package com.garmerex.storm.ui.quiz.lib;

import android.content.Context;
import android.view.View;

import com.garmerex.storm.ui.lib.hook.EventHook;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.garmerex.storm.ui.quiz.model.quiz.QuizItem;

public class QuizEventHook extends EventHook {
    public void onQuizStarted(Context context, QuizPage page) {
    }

    public void onQuizWon(Context context, QuizPage page) {
    }

    public void onQuizLost(Context context, QuizPage page, boolean[] optionResults) {
    }

    public void onQuizOptionSelected(Context context, View view, QuizItem item, Object selected) {
    }
}
