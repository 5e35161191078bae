package com.garmerex.gdpc.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import com.garmerex.gdpc.MainApplication;
import com.garmerex.gdpc.MainTabbedActivity;
import com.tkm.crf.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitialiseActivityTest {
    private static void opensVectorPage() {
        InitialiseActivity activity = Robolectric.buildActivity(InitialiseActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabbedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("cache://pages/1.json", next.getStringExtra("stormui.uri"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksContentAndOpensVectorPage() throws Exception {
        TestSupport.installBundle();
        // Clearing the shared server log leaves only requests made by this launch for the check
        // below.
        TestSupport.server().requests().clear();
        opensVectorPage();
        // The bundle request is sent in the background, so it is polled for after the activity has
        // already moved on.
        TestSupport.idleUntil(() -> TestSupport.server().requests().contains("GET content-api.example/latest/apps/APP-00-000/bundle"));
    }

    @Test
    public void developerModeSignsInFirst() throws Exception {
        MainApplication app = TestSupport.installBundle();
        // Developer mode is turned on with the token "expired" and a timeout of 1; the launch must
        // still end on the same page as a normal one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("developer_mode", true)
                .putString("developer_token", "expired").putLong("developer_timeout", 1).commit();
        opensVectorPage();
    }
}
