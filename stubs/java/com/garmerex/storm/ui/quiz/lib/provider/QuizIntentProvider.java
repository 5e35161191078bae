// Stand-in for the Storm quiz library's intent provider: a "QuizPage" descriptor opens StormQuizActivity.
package com.garmerex.storm.ui.quiz.lib.provider;

import android.content.Context;
import android.content.Intent;

import com.garmerex.storm.ui.lib.provider.IntentProvider;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.quiz.activity.StormQuizActivity;

public class QuizIntentProvider extends IntentProvider {
    @Override
    public Intent provideIntentForPageDescriptor(Context context, PageDescriptor descriptor) {
        if (descriptor != null && "QuizPage".equalsIgnoreCase(descriptor.getType())) {
            Intent intent = new Intent(context, StormQuizActivity.class);
            intent.putExtra("stormui.uri", descriptor.getSrc());
            return intent;
        }
        return null;
    }
}
