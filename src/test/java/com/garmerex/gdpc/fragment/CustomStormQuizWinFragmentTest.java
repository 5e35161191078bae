/*
 * Drives QuizResultsActivity with arrays of answers to check the win screen, the lose screen and
 * the dialogs that follow a win. finishQuiz builds the page intent through the UI settings intent
 * factory, points it at QuizResultsActivity, and adds the results and the built QuizPage. texts
 * and inDialog find visible TextViews in the latest showing dialog. Badge state kept by
 * BadgeManager lasts across launches within a test, so winsBadgeSharesAndPrompts depends on its
 * order: a first win, then the all-badges dialog, then the rate prompt after more badges are
 * added.
 */
package com.garmerex.gdpc.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.FileProvider;
import com.garmerex.gdpc.MainTabbedActivity;
import com.garmerex.gdpc.QuizContentActivity;
import com.garmerex.gdpc.QuizResultsActivity;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.tkm.crf.R;
import com.tkm.crf.TestSupport;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CustomStormQuizWinFragmentTest {
    /**
     * One boolean per question; these tests pass all true for a win and one false for a loss.
     */
    static QuizResultsActivity finishQuiz(String uri, boolean... results) {
        Intent intent = UiSettings.getInstance().getIntentFactory().getIntentForPageUri(TestSupport.app(), Uri.parse(uri))
                .setClass(TestSupport.app(), QuizResultsActivity.class)
                .putExtra("storm_quiz.results", results)
                .putExtra("storm_quiz.page", (QuizPage) UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse(uri)));
        // Resetting makes getLatestDialog return null unless this launch shows a dialog, which the
        // null checks after the first win and after declining the rating depend on.
        ShadowDialog.reset();
        return Robolectric.buildActivity(QuizResultsActivity.class, intent).setup().get();
    }

    static List<TextView> texts(View v, List<TextView> out) {
        // A hidden view is skipped along with all its children, so only text a user could see is
        // collected, depth first.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static TextView inDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, when it is not showing, or when no text matches
        // the whole string exactly.
        if (d != null && d.isShowing()) for (TextView t : texts(d.getWindow().getDecorView(), new ArrayList<>())) {
            if (text.equals(t.getText().toString())) return t;
        }
        return null;
    }

    /** FileProvider keeps the first data dirs it saw in a static cache, but each test gets new dirs. */
    public static void forgetFileProviderRoots() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the private field "sCache" is absent, so
        // this step fails loudly rather than silently keeping stale roots.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void winsBadgeSharesAndPrompts() throws Exception {
        TestSupport.installBundle();
        // Must run before the share below so the content URI resolves against this test's cache
        // directory.
        forgetFileProviderRoots();
        QuizResultsActivity won = finishQuiz("cache://pages/11.json", true, true, true);
        assertTrue(won.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof CustomStormQuizWinFragment);
        BadgeProperty burns = BadgeManager.getInstance().getBadgeById("2");
        // Page 11 with every answer right awards the badge with id "2".
        assertTrue(burns.hasAchieved(won));
        assertEquals("Well done! You know how to treat a burn.", ((TextView) won.findViewById(R.id.badge_win)).getText().toString());
        TextView date = won.findViewById(R.id.expires_date);
        assertEquals(View.VISIBLE, date.getVisibility());
        // The expected text is built from the badge's expiry time with the same numeric date and
        // year flags, so it holds in any test locale.
        assertEquals(DateUtils.formatDateTime(won, burns.getExpiryTime(won), DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR), date.getText().toString());
        // A first win that leaves badges still to earn shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(won).clickMenuItem(R.id.share);
        Intent share = shadowOf(won).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I earned the Burns badge in the First Aid app!", share.getStringExtra(Intent.EXTRA_TEXT));
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.tkm.crf.provider", png.getAuthority());
        // The shared file is looked up by the URI's last path segment in the external cache
        // directory, and its first four bytes must be the PNG signature.
        byte[] head = Arrays.copyOf(Files.readAllBytes(new File(won.getExternalCacheDir(), png.getLastPathSegment()).toPath()), 4);
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);

        // With badge "2" already won, winning page 10 as well leaves every badge in the bundle
        // won, which brings up the all-badges dialog.
        QuizResultsActivity all = finishQuiz("cache://pages/10.json", true, true, true);
        assertNotNull(inDialog("All badges won!"));
        assertEquals(View.GONE, all.findViewById(R.id.expires_on).getVisibility());
        inDialog("See the quizzes").performClick();
        // The dialog's button opens page 3 and finishes the results screen.
        assertEquals("cache://pages/3.json", shadowOf(all).getNextStartedActivity().getStringExtra("stormui.uri"));
        assertTrue(all.isFinishing());

        File badges = new File(TestSupport.app().getFilesDir(), "content/data/badges.json");
        String json = new String(Files.readAllBytes(badges.toPath()), StandardCharsets.UTF_8);
        // Two badges, "3" and "4", are put just after the first "[" in the file, so the bundle now
        // has badges still to win.
        json = json.replaceFirst("\\[", "[{\"class\":\"Badge\",\"id\":\"3\"},{\"class\":\"Badge\",\"id\":\"4\"},");
        Files.write(badges.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // Reloading is needed for BadgeManager to see the edited file; marking "3" won leaves "4"
        // open, so the next win shows the rate prompt.
        BadgeManager.getInstance().loadBadges(Uri.parse("cache://data/badges.json"));
        BadgeManager.getInstance().getBadgeById("3").setAchieved(all, true);
        finishQuiz("cache://pages/10.json", true, true, true);
        assertNotNull(inDialog("Rate First Aid"));
        inDialog("No thanks").performClick();
        // Polled because the "dont_rate_this_app" flag may be written after the click returns.
        TestSupport.idleUntil(() -> PreferenceManager.getDefaultSharedPreferences(all).getBoolean("dont_rate_this_app", false));
        finishQuiz("cache://pages/10.json", true, true, true);
        // After the rating is declined, a further win shows no dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void wonPageThatCannotBeBuiltClosesTheScreen() throws Exception {
        TestSupport.installBundle();
        // The page URI points at a page that cannot be built while the quiz page itself is valid,
        // and the screen must finish instead of showing anything.
        Intent intent = new Intent(TestSupport.app(), QuizResultsActivity.class)
                .putExtra("stormui.uri", "cache://pages/99.json")
                .putExtra("storm_quiz.results", new boolean[] {true})
                .putExtra("storm_quiz.page", (QuizPage) UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse("cache://pages/11.json")));
        assertTrue(Robolectric.buildActivity(QuizResultsActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void learnTabShowsTheWonBadgeOnReturn() throws Exception {
        TestSupport.installBundle();
        // The controller is kept so the lifecycle can be stepped by hand around the quiz below.
        var main = Robolectric.buildActivity(MainTabbedActivity.class).setup();
        // The tab is chosen by clicking any visible text that reads "Learn".
        for (TextView t : texts(main.get().getWindow().getDecorView(), new ArrayList<>())) {
            if ("Learn".equals(t.getText().toString())) t.performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The learn list is the view of the first child fragment of the tab host, and the same
        // view is read again after resume, so it must update in place.
        RecyclerView learn = (RecyclerView) main.get().getSupportFragmentManager().findFragmentById(R.id.fragment_holder)
                .getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("0/2", ((TextView) learn.getChildAt(0).findViewById(R.id.title)).getText().toString());

        // Stopped before the quiz and restarted after it, so the change to "1/2" has to come from
        // resuming rather than from a fresh screen.
        main.pause().stop();
        finishQuiz("cache://pages/11.json", true, true, true);
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/2", ((TextView) learn.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // An image alpha of 255 means the icon in row 2 is drawn fully opaque once its badge is
        // won.
        assertEquals(255, ((ImageView) learn.getChildAt(2).findViewById(R.id.badge_icon)).getImageAlpha());
    }

    @Test
    public void losesAndTriesAgain() throws Exception {
        TestSupport.installBundle();
        // The second answer is wrong, so the lose fragment is shown and badge "1" stays unearned.
        QuizResultsActivity lost = finishQuiz("cache://pages/10.json", true, false, true);
        assertTrue(lost.getSupportFragmentManager().findFragmentById(R.id.fragment_holder) instanceof CustomStormQuizLoseFragment);
        assertEquals("Not quite. Read the bleeding advice and try again.", ((TextView) lost.findViewById(R.id.lose_message)).getText().toString());
        assertFalse(BadgeManager.getInstance().getBadgeById("1").hasAchieved(lost));
        lost.findViewById(R.id.try_again).performClick();
        Intent again = shadowOf(lost).getNextStartedActivity();
        assertEquals(QuizContentActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("cache://pages/10.json", again.getStringExtra("stormui.uri"));
        // Tested with a mask because other flags may be set as well.
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(lost.isFinishing());
    }
}
