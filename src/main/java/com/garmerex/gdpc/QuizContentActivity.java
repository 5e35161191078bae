package com.garmerex.gdpc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import androidx.core.app.NavUtils;

import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.language.lib.processor.Mapping;
import com.garmerex.storm.ui.quiz.activity.StormQuizActivity;
import com.garmerex.storm.ui.quiz.model.quiz.AreaQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.ItemQuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.QuizItem;
import com.garmerex.storm.ui.quiz.model.quiz.SliderQuizItem;
import com.tkm.crf.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

/**
 * This class extends the StormQuizActivity in the UI Module Library to
 * localise the quiz and its custom action bar
 *
 **/
public class QuizContentActivity extends StormQuizActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped with ViewPump here, before any view is inflated, so its
        // inflation interceptors apply to this activity's layout.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Localises the custom action bar buttons and hides default back button.
     *
     * @param savedInstanceState The previous state of this activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs after super.onCreate because the inherited layout has to exist before its text can
        // be localised.
        LocalisationHelper.localise(this);

        //Overriding the back button behaviour.
        if (getSupportActionBar() != null) {
            // The default Up arrow is hidden because the custom action bar supplies its own back
            // and close buttons.
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        //Forcing onPageSelected to show the correct buttons and the number of questions
        onPageSelected(0);

        //Set the accessibility labels of the action bar buttons
        ImageView quizBackButton = customActionBar.findViewById(R.id.quiz_back);
        // customActionBar is inherited and has to contain both quiz_back and quiz_close, since
        // both are used without a null check.
        ImageView quizCloseButton = customActionBar.findViewById(R.id.quiz_close);

        quizBackButton.setContentDescription(LocalisationHelper.localise("_TALKBACK_NAVIGATION_HOME_BUTTON"));
        quizCloseButton.setContentDescription(LocalisationHelper.localise("_TALKBACK_NAVIGATION_QUIT_BUTTON"));
    }

    /**
     * Set the "Next" button text to "Finish" on finish page
     *
     * @param curPage The page number
     */
    @Override
    public void onPageSelected(int curPage) {
        super.onPageSelected(curPage);

        // Pages are 0-based, so with 5 questions page 4 shows Finish. With no pages no index
        // matches, so the button shows Next.
        if (curPage == pageAdapter.getCount() - 1) {
            next.setText(LocalisationHelper.localise("_QUIZ_BUTTON_FINISH"));
        } else {
            next.setText(LocalisationHelper.localise("_QUIZ_BUTTON_NEXT"));
        }
    }

    @Override
    public void finishQuiz() {
        // Without extras, finishing does nothing. Otherwise the results screen gets every original
        // extra plus the correct-answer count and the page.
        if (getIntent().getExtras() == null) {
            return;
        } else {
            Intent intent = new Intent(this, QuizResultsActivity.class);
            intent.putExtras(getIntent().getExtras());

            intent.putExtra("storm_quiz.results", getCorrectAnswers());
            intent.putExtra("storm_quiz.page", page);

            startActivity(intent);
        }
    }

    /**
     * @param item The MenuItem selected from the options (custom action bar)
     * @return True if the MenuItem was selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle up press
        if (item.getItemId() == android.R.id.home) {
            // If navigating up fails, for example because no parent is declared, the activity
            // simply finishes.
            try {
                NavUtils.navigateUpFromSameTask(this);
            } catch (Exception ex) {
                finish();
            }
            return true;
        }

        //Handle everything else
        return super.onOptionsItemSelected(item);
    }

    /**
     * Updates the progress bar & circle view
     *
     * @param index The current page number
     */
    @Override
    protected void updateProgress(int index) {
        progressText.setText(
                LocalisationHelper.localise("_QUIZ_CURRENT_QUESTION_TITLE",
                        new Mapping("CURRENT_NUMBER", index + 1),
                        new Mapping("MAX_NUMBER", pageAdapter.getCount())
                )
        );

        // index is 0-based. With 5 questions, index 2 gives (3 / 5) * 100 = 60, and the last
        // question gives 100. The int cast truncates.
        int progress = (int) (((index + 1.0) / pageAdapter.getCount()) * 100);

        progressBar.setProgress(progress);

        // Children are copied into a list so they can be read by position. index has to be within
        // the child count.
        QuizItem item = (QuizItem) new ArrayList<>(page.getChildren()).get(index);
        updateAnswersSelectedLabel(item);

        View backButton = customActionBar.findViewById(R.id.quiz_back);
        if (backButton != null) {
            // Focusing the back button lets a screen reader start again from the top on each new
            // question.
            backButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
        }
    }

    /**
     * Updates the answers selected label, e.g "1/2 selected"
     *
     * @param item The current QuizItem
     */
    @Override
    protected void updateAnswersSelectedLabel(QuizItem item) {
        if (item instanceof ItemQuizItem) {
            ItemQuizItem questionItem = (ItemQuizItem) item;

            String answerSelectedLabel = LocalisationHelper.localise("_QUIZ_ANSWERS_SELECTED", new Mapping("SELECTED", questionItem.getSelectHistory().size()), new Mapping("LIMIT", questionItem.getLimit()));

            answersSelected.setText(answerSelectedLabel);
            answersSelected.setVisibility(View.VISIBLE);
            // Next is enabled only once the selections reach the limit. For example, 1 of 2
            // selected leaves it off.
            styleNextButton(questionItem.getSelectHistory().size() >= questionItem.getLimit());
        } else {
            answersSelected.setVisibility(View.GONE);

            if (item instanceof SliderQuizItem) {

                // A slider question counts as answered only after the user has touched the slider.
                styleNextButton(((SliderQuizItem) item).isUserInteracted());

            } else if (item instanceof AreaQuizItem) {

                AccessibilityManager am = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);

                if (am != null && am.isEnabled()) {
                    // Enabling screen readers could result in a lock state on this quiz question,
                    // therefore always enable the next button when using screen readers
                    styleNextButton(true);
                } else {
                    // An area question needs a touch point. Other item types leave the Next button
                    // style unchanged.
                    styleNextButton(((AreaQuizItem) item).getTouchCoordinate() != null);
                }
            }
        }
    }
}
