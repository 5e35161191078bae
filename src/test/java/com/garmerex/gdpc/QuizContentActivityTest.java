package com.garmerex.gdpc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.tkm.crf.R;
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
        Intent intent = UiSettings.getInstance().getIntentFactory().getIntentForPageUri(TestSupport.app(), Uri.parse(uri));
        assertEquals(QuizContentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QuizContentActivity.class, intent).setup().get();
    }

    static List<View> views(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return out;
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static <T extends View> T find(QuizContentActivity a, Class<T> type, String text) {
        for (View v : views(a.getWindow().getDecorView(), new ArrayList<>())) {
            if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return type.cast(v);
        }
        return null;
    }

    static void slide(SeekBar bar, int value) {
        Bundle b = new Bundle();
        b.putFloat(AccessibilityNodeInfo.ACTION_ARGUMENT_PROGRESS_VALUE, value);
        bar.performAccessibilityAction(android.R.id.accessibilityActionSetProgress, b);
    }

    @Test
    public void takesQuizToResults() throws Exception {
        TestSupport.installBundle();
        QuizContentActivity quiz = start("cache://pages/10.json");
        assertEquals("Quiz: Bleeding", quiz.getTitle().toString());
        for (int q = 1; q <= 3; q++) {
            assertNotNull(find(quiz, TextView.class, "Question " + q + " of 3"));
            TextView next = find(quiz, TextView.class, q == 3 ? "Finish" : "Next");
            assertFalse(next.isEnabled());
            SeekBar bar = find(quiz, SeekBar.class, null);
            if (bar != null) {
                assertNull(find(quiz, TextView.class, "0 of 1 answers selected"));
                slide(bar, 10);
            } else {
                int limit = find(quiz, CheckBox.class, "A clean dressing") != null ? 2 : 1;
                assertNotNull(find(quiz, TextView.class, "0 of " + limit + " answers selected"));
                for (String right : new String[] {"Press firmly on the wound", "Pressure on the wound", "A clean dressing"}) {
                    CheckBox box = find(quiz, CheckBox.class, right);
                    if (box != null) box.performClick();
                }
                assertNotNull(find(quiz, TextView.class, limit + " of " + limit + " answers selected"));
            }
            assertTrue(next.isEnabled());
            next.performClick();
        }
        Intent results = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizResultsActivity.class.getName(), results.getComponent().getClassName());
        assertArrayEquals(new boolean[] {true, true, true}, results.getBooleanArrayExtra("storm_quiz.results"));
        Parcel parcel = Parcel.obtain();
        parcel.writeSerializable(results.getSerializableExtra("storm_quiz.page"));
        parcel.setDataPosition(0);
        assertEquals("1", ((QuizPage) parcel.readSerializable()).getBadgeId());
        assertEquals("cache://pages/10.json", results.getStringExtra("stormui.uri"));
    }

    @Test
    public void checksAnswersPerQuestionKind() throws Exception {
        TestSupport.installBundle();
        QuizContentActivity quiz = start("cache://pages/10.json");
        for (int q = 0; q < 3; q++) {
            SeekBar bar = find(quiz, SeekBar.class, null);
            if (bar != null) {
                slide(bar, 9);
                assertFalse(quiz.getCorrectAnswers()[q]);
                slide(bar, 10);
                assertTrue(quiz.getCorrectAnswers()[q]);
            } else if (find(quiz, CheckBox.class, "A clean dressing") != null) {
                for (String option : new String[] {"Pressure on the wound", "A clean dressing", "Pulling out an embedded object"}) {
                    find(quiz, CheckBox.class, option).performClick();
                }
                assertFalse(quiz.getCorrectAnswers()[q]);
                find(quiz, CheckBox.class, "Pulling out an embedded object").performClick();
                find(quiz, CheckBox.class, "Pressure on the wound").performClick();
                assertTrue(quiz.getCorrectAnswers()[q]);
            } else {
                find(quiz, CheckBox.class, "Wash the wound under a tap").performClick();
                assertFalse(quiz.getCorrectAnswers()[q]);
            }
            next(quiz).performClick();
        }

        quiz = start("cache://pages/11.json");
        for (int q = 0; q < 3; q++) {
            if (find(quiz, CheckBox.class, "Learn") != null) {
                find(quiz, CheckBox.class, "Emergency").performClick();
                find(quiz, CheckBox.class, "Learn").performClick();
                assertTrue(quiz.getCorrectAnswers()[q]);
            } else if (find(quiz, CheckBox.class, "One minute") != null) {
                find(quiz, CheckBox.class, "One minute").performClick();
                assertFalse(quiz.getCorrectAnswers()[q]);
            } else {
                assertFalse(next(quiz).isEnabled());
                touch(quiz.findViewById(R.id.image), 0.1f, 0.1f);
                assertFalse(quiz.getCorrectAnswers()[q]);
                touch(quiz.findViewById(R.id.image), 0.5f, 0.6f);
                assertTrue(quiz.getCorrectAnswers()[q]);
            }
            next(quiz).performClick();
        }

        AccessibilityManager am = (AccessibilityManager) TestSupport.app().getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(am).setEnabled(true);
        shadowOf(am).setTouchExplorationEnabled(true);
        quiz = start("cache://pages/11.json");
        int q = 0;
        for (; find(quiz, TextView.class, "Tap the correct area of the image") == null; q++) {
            find(quiz, CheckBox.class, null).performClick();
            next(quiz).performClick();
        }
        assertTrue(next(quiz).isEnabled());
        assertTrue(quiz.getCorrectAnswers()[q]);
    }

    static TextView next(QuizContentActivity a) {
        TextView next = find(a, TextView.class, "Next");
        return next != null ? next : find(a, TextView.class, "Finish");
    }

    static void touch(View v, float x, float y) {
        TestSupport.idleUntil(() -> v.getWidth() > 0 && v.getHeight() > 0);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * v.getWidth(), y * v.getHeight(), 0));
    }
}
