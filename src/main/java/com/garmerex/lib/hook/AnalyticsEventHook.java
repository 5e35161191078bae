/*
 * Turns quiz and page lifecycle callbacks into analytics calls, using the text processor from
 * UiSettings to turn a page's or quiz item's title into display text. Only page opens, quiz wins
 * and quiz losses send anything. Page opens go out as page views and wins and losses as events
 * under the "Quiz" category, and each is sent only when the resolved title is non-empty.
 */
package com.garmerex.lib.hook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.ui.quiz.lib.QuizEventHook;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.garmerex.storm.ui.quiz.model.quiz.QuizItem;
import com.garmerex.storm.util.lib.processor.Processor;

public class AnalyticsEventHook extends QuizEventHook {

    @Override
    public void onPageOpened(Context context, Fragment fragment, Page page)
    {
        String title = getLocalisedPageTitle(page);
        if(!TextUtils.isEmpty(title))
        {
            // The resolved display title itself is passed as the page name, so two pages showing
            // the same text are reported under the same name.
            AnalyticsHelper.sendPage(title);
        }
    }

    @Override
    public void onQuizStarted(Context context, QuizPage page)
    {
        String title = getLocalisedPageTitle(page);
        if(!TextUtils.isEmpty(title))
        {
        }
    }

    @Override
    public void onQuizWon(Context context, QuizPage page)
    {
        String title = getLocalisedPageTitle(page);
        if(!TextUtils.isEmpty(title))
        {
            // Example: a quiz page whose title resolves to "Floods" sends the action "Won Floods
            // badge".
            AnalyticsHelper.sendEvent("Quiz", "Won "+title+" badge");
        }
    }

    @Override
    public void onQuizLost(Context context, QuizPage page, boolean[] optionResults)
    {
        String title = getLocalisedPageTitle(page);
        if(!TextUtils.isEmpty(title))
        {
            AnalyticsHelper.sendEvent("Quiz", "Lost "+title+" badge");
        }
    }

    @Override
    public void onQuizOptionSelected(Context context, View view, QuizItem item, Object selected)
    {
        String title = getLocalisedQuizItemTitle(item);
        if(!TextUtils.isEmpty(title))
        {
        }
    }

    /**
     * Returns null for a null page so callers need only the empty check; otherwise it defers to
     * getLocalisedTitle.
     */
    private String getLocalisedPageTitle(Page page)
    {
        if(page == null)
        {
            return null;
        }

        return getLocalisedTitle(page.getTitle());
    }

    private String getLocalisedQuizItemTitle(QuizItem item)
    {
        if(item == null)
        {
            return null;
        }

        return getLocalisedTitle(item.getTitle());
    }

    /**
     * Resolves a TextProperty through the text processor shared in UiSettings. A null property or
     * an unset processor gives null instead of throwing, and callers treat that the same as an
     * empty title.
     */
    private String getLocalisedTitle(TextProperty title)
    {
        if(title == null)
        {
            return null;
        }

        Processor<TextProperty, String> processor = UiSettings.getInstance().getTextProcessor();
        if(processor == null)
        {
            return null;
        }

        return processor.process(title);
    }
}
