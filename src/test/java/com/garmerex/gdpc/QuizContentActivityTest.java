/*
 * Runs quizzes in QuizContentActivity from the installed bundle by finding visible views by type
 * and text. One test answers every question of a quiz correctly and checks the results intent; the
 * other turns on touch exploration and checks that an area question is accepted and marked right
 * without a tap.
 */
package com.garmerex.gdpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.tkm.crf.TestSupport;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuizContentActivityTest {
    static QuizContentActivity start(String uri) {
        // Resolves the page URI as the app would and fails early if it is not routed to
        // QuizContentActivity.
        Intent intent = UiSettings.getInstance().getIntentFactory().getIntentForPageUri(TestSupport.app(), Uri.parse(uri));
        assertEquals(QuizContentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QuizContentActivity.class, intent).setup().get();
    }

    static List<View> views(View v, List<View> out) {
        // Hidden subtrees are skipped, so views of questions not on screen are never matched.
        if (v.getVisibility() != View.VISIBLE) return out;
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static <T extends View> T find(QuizContentActivity a, Class<T> type, String text) {
        for (View v : views(a.getWindow().getDecorView(), new ArrayList<>())) {
            // A null text matches any view of the type; with a text, the type must be a TextView
            // or subclass for the cast.
            if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        }
        return null;
    }

    static void slide(SeekBar bar, int value) {
        Bundle b = new Bundle();
        b.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, value);
        // Sets progress through the accessibility action, so the change goes through the bar's
        // listeners like a user's own.
        bar.performAccessibilityAction(android.R.id.accessibilityActionSetProgress, b);
    }

    @Test
    public void takesQuizToResults() throws Exception {
        TestSupport.installBundle();
        QuizContentActivity quiz = start("cache://pages/10.json");
        assertEquals("Quiz: Bleeding", quiz.getTitle().toString());
        for (int q = 1; q <= 3; q++) {
            SeekBar bar = find(quiz, SeekBar.class, null);
            if (bar != null) {
                // A slider question is answered by moving to 10; otherwise any of the listed right
                // answers present is ticked.
                slide(bar, 10);
            } else {
                for (String right : new String[] {"Press firmly on the wound", "Pressure on the wound", "A clean dressing"}) {
                    CheckBox box = find(quiz, CheckBox.class, right);
                    if (box != null) box.performClick();
                }
            }
            next(quiz).performClick();
        }
        Intent results = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizResultsActivity.class.getName(), results.getComponent().getClassName());
        // One flag per question, all true for three right answers.
        assertArrayEquals(new boolean[] {true, true, true}, results.getBooleanArrayExtra("storm_quiz.results"));
        // A Parcel round trip proves the page extra is serialisable and keeps its badge id.
        Parcel parcel = Parcel.obtain();
        parcel.writeSerializable(results.getSerializableExtra("storm_quiz.page"));
        parcel.setDataPosition(0);
        assertEquals("1", ((QuizPage) parcel.readSerializable()).getBadgeId());
        assertEquals("cache://pages/10.json", results.getStringExtra("stormui.uri"));
    }

    @Test
    public void areaQuestionCountsAsRightUnderTouchExploration() throws Exception {
        TestSupport.installBundle();
        AccessibilityManager am = (AccessibilityManager) TestSupport.app().getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(am).setEnabled(true);
        shadowOf(am).setTouchExplorationEnabled(true);
        QuizContentActivity quiz = start("cache://pages/11.json");
        int q = 0;
        // Ticks the first box and moves on until the area question shows; q ends as its index,
        // e.g. 2 if it is third.
        for (; find(quiz, TextView.class, "Tap the correct area of the image") == null; q++) {
            find(quiz, CheckBox.class, null).performClick();
            next(quiz).performClick();
        }
        // Next is enabled before any tap on the image.
        assertTrue(next(quiz).isEnabled());
        assertTrue(quiz.getCorrectAnswers()[q]);
    }

    static TextView next(QuizContentActivity a) {
        // The last question shows Finish instead of Next.
        TextView next = find(a, TextView.class, "Next");
        return next != null ? next : find(a, TextView.class, "Finish");
    }
}
