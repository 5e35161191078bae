/*
 * Verifies that opening a content page and finishing a quiz add hits to the static Tracker.HITS
 * list: a screenview for the page and Quiz category events for a win and a loss. HITS is cleared
 * first because it is static state shared across tests, and lastEvent reads only the newest entry.
 */
package com.garmerex.lib.hook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import com.garmerex.gdpc.ContentActivity;
import com.garmerex.gdpc.QuizResultsActivity;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.google.android.gms.analytics.Tracker;
import com.tkm.crf.TestSupport;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventHookTest {
    @Test
    public void sendsPageViewsAndQuizResultsToTheSocietyTracker() throws Exception {
        TestSupport.installBundle();
        Tracker.HITS.clear();
        openLearnPage();
        // Index 0 is the first hit after clearing, so the screen view must be recorded before any
        // other hit.
        Map<String, String> view = Tracker.HITS.get(0);
        assertEquals("screenview", view.get("&t"));
        assertEquals("Learn", view.get("&cd"));

        // Results are per-question booleans; {true, true} is expected to count as won and {true,
        // false} as lost.
        finishQuiz(true, true);
        assertEquals("Won Quiz: Bleeding badge", lastEvent());
        finishQuiz(true, false);
        assertEquals("Lost Quiz: Bleeding badge", lastEvent());
    }

    private static void openLearnPage() {
        Robolectric.buildActivity(ContentActivity.class, new Intent().putExtra("stormui.uri", "cache://pages/3.json")).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void finishQuiz(boolean... results) {
        // The quiz page is built from the same cached JSON that the uri extra names.
        QuizPage quiz = (QuizPage) UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse("cache://pages/10.json"));
        Robolectric.buildActivity(QuizResultsActivity.class, new Intent().putExtra(QuizResultsActivity.EXTRA_PAGE, quiz)
                .putExtra(QuizResultsActivity.EXTRA_RESULTS, results).putExtra(QuizResultsActivity.EXTRA_URI, "cache://pages/10.json")).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastEvent() {
        // Throws if no hit was recorded, and asserts that the newest hit is in the Quiz category
        // before returning its action.
        Map<String, String> hit = Tracker.HITS.get(Tracker.HITS.size() - 1);
        assertEquals("Quiz", hit.get("&ec"));
        return hit.get("&ea");
    }
}
