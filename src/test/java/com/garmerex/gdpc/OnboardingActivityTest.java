/*
 * Drives OnboardingActivity's content download through success, rotation, failure with retry, and
 * cancelling with Back, checking the continue button, the progress views and the stored society
 * app id. The controller and activity fields are set by start(), which each test calls, and
 * answer() and idleUntilShown() pump the main looper so dialog clicks and download callbacks take
 * effect before the checks.
 */
package com.garmerex.gdpc;

import static com.tkm.crf.TestSupport.idleUntil;
import static com.tkm.crf.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.garmerex.gdpc.fa.InitialiseActivity;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.content.lib.helper.BundleHelper;
import com.garmerex.storm.content.lib.listener.UpdateListener;
import com.garmerex.storm.content.lib.manager.UpdateManager;
import com.tkm.crf.R;
import com.tkm.crf.TestSupport;
import net.callumtaylor.asynchttp.obj.ConnectionInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {
    private ActivityController<OnboardingActivity> controller;
    private OnboardingActivity activity;

    /** Starts onboarding and accepts the mobile-data dialog, which starts the download. */
    private Button start() {
        controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        activity = controller.get();
        answer(DialogInterface.BUTTON_POSITIVE);
        return activity.findViewById(R.id.continueButton);
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles so work posted by the click runs before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shown(View v, String text) {
        // contentEquals compares the CharSequence text directly; the walk counts exact matches in
        // the whole subtree.
        int count = v instanceof TextView && text.contentEquals(((TextView) v).getText()) ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) count += shown(((ViewGroup) v).getChildAt(i), text);
        return count;
    }

    private static void idleUntilShown(Button button, int text) {
        // Waits until the button is visible, enabled and shows the given string resource, all
        // three at once.
        idleUntil(() -> button.getVisibility() == View.VISIBLE && button.isEnabled()
                && button.getText().toString().equals(button.getContext().getString(text)));
    }

    private String storedAppId() {
        // Reads the app id the activity keeps in its "society_select" preferences; null when none
        // is stored.
        return activity.getSharedPreferences("society_select", Context.MODE_PRIVATE).getString("app_id", null);
    }

    @Test
    public void finishedDownloadContinuesToInitialise() {
        TestSupport.server();
        Button next = start();
        idleUntilShown(next, R.string.continue_button);
        ProgressBar progress = activity.findViewById(R.id.progress);
        // A maximum above 1 shows that real progress steps were reported, and a full bar shows the
        // download completed.
        assertTrue(progress.getMax() > 1);
        assertEquals(progress.getMax(), progress.getProgress());
        assertTrue(BundleHelper.hasContent());
        assertEquals("APP-00-000", storedAppId());

        next.performClick();
        // The first click starts nothing; only the second opens InitialiseActivity and finishes
        // onboarding.
        assertNull(nextStarted(activity));
        next.performClick();
        assertEquals(InitialiseActivity.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotationKeepsTheDownloadGoingAndALateFailureAfterLeavingIsIgnored() {
        TestSupport.server();
        start();
        activity = controller.recreate().get();
        // Still one dialog after recreation: the mobile-data question is not asked again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // Captured before the fragment is removed, to deliver a failure after the screen has left.
        UpdateListener listener = ContentSettings.getInstance().getUpdateListener();
        Button next = activity.findViewById(R.id.continueButton);
        idleUntilShown(next, R.string.continue_button);
        assertEquals("APP-00-000", storedAppId());

        activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().findFragmentByTag("download")).commitNow();
        // Passes as long as this late failure throws nothing.
        listener.onUpdateCheckFailed(new ConnectionInfo());
    }

    @Test
    public void failedDownloadOffersRetry() {
        // Stopping the server makes the first download fail.
        TestSupport.server().stop();
        Button retry;
        try {
            retry = start();
            idleUntilShown(retry, R.string.retry);
            assertEquals(activity.getString(R.string.download_failed), ((TextView) activity.findViewById(R.id.progressTitle)).getText().toString());
            // Exactly one view shows the failure text, so it is not shown twice.
            assertEquals(1, shown(activity.getWindow().getDecorView(), activity.getString(R.string.download_failed)));
        } finally {
            // Restarts the server even if an assertion fails, so the retry can succeed.
            TestSupport.server();
        }
        retry.performClick();
        idleUntilShown(retry, R.string.continue_button);
        assertEquals("APP-00-000", storedAppId());

        // Choosing another society after success asks again; accepting ends on the retry button,
        // so that download does not succeed here.
        activity.onSocietySelected("APP-99-999");
        answer(DialogInterface.BUTTON_POSITIVE);
        Button again = activity.findViewById(R.id.continueButton);
        idleUntilShown(again, R.string.retry);
    }

    @Test
    public void backAsksBeforeCancellingDownload() {
        TestSupport.server();
        Button next;
        // Holding the stand-in's bundle move keeps the download from finishing before Back is confirmed.
        synchronized (UpdateManager.class) {
            next = start();
            // The first Back is declined and keeps the activity; the second is accepted and
            // finishes it.
            activity.onBackPressed();
            answer(DialogInterface.BUTTON_NEGATIVE);
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            answer(DialogInterface.BUTTON_POSITIVE);
            assertTrue(activity.isFinishing());
        }
        // Two seconds of wall time, idling all along, let any cancelled background work settle
        // before checking that nothing was kept.
        long end = System.currentTimeMillis() + 2000;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals(View.GONE, next.getVisibility());
        assertFalse(BundleHelper.hasContent());
        assertNull(storedAppId());
    }
}
