/*
 * One test launches BootActivity three times, in order, with the state from each launch carried
 * into the next. With no bundle installed it forwards to OnboardingActivity, passes the
 * "stormui.uri" extra along, and finishes. After installBundle it goes to InitialiseActivity and
 * the content stays. Once the stored previous build time is older than
 * BuildConfig.BUILD_TIMESTAMP, the next launch clears the content and returns to onboarding.
 */
package com.garmerex.gdpc.fa;

import static com.tkm.crf.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import com.garmerex.gdpc.OnboardingActivity;
import com.garmerex.storm.content.lib.helper.BundleHelper;
import com.tkm.crf.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BootActivityTest {
    @Test
    public void routesLaunchAndClearsCacheAfterUpgrade() throws Exception {
        BootActivity boot = Robolectric.buildActivity(BootActivity.class, new Intent().putExtra("stormui.uri", "cache://pages/2.json")).setup().get();
        Intent next = shadowOf(boot).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cache://pages/2.json", next.getStringExtra("stormui.uri"));
        assertTrue(boot.isFinishing());

        TestSupport.installBundle();
        boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        assertEquals(InitialiseActivity.class.getName(), nextStarted(boot));
        assertTrue(BundleHelper.hasContent());

        // BUILD_TIMESTAMP - 1 makes the stored build look one step older than the running one,
        // which stands for an upgrade; commit() writes it synchronously before the next launch
        // reads it.
        boot.getPreferences(Context.MODE_PRIVATE).edit().putLong("pref_key_prev_build_time", BuildConfig.BUILD_TIMESTAMP - 1).commit();
        boot = Robolectric.buildActivity(BootActivity.class).setup().get();
        assertFalse(BundleHelper.hasContent());
        assertEquals(OnboardingActivity.class.getName(), nextStarted(boot));
    }
}
