/*
 * Checks that the LOGOUT broadcast, sent only to the app's own package, resets app state and
 * restarts the app at onboarding. The test first sets every piece of state it later checks: a test
 * content environment, an auth token, developer_ preferences and a posted notification. It then
 * idles the main looper so the receiver runs before the asserts.
 */
package com.garmerex.lib.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import androidx.core.app.NotificationCompat;
import com.garmerex.gdpc.MainApplication;
import com.garmerex.gdpc.OnboardingActivity;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.content.lib.Environment;
import com.garmerex.storm.content.lib.helper.BundleHelper;
import com.tkm.crf.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutReceiverTest {
    @Test
    public void logoutResetsAppAndOpensOnboarding() throws Exception {
        MainApplication app = TestSupport.installBundle();
        ContentSettings.getInstance().setContentEnvironment(Environment.TEST);
        ContentSettings.getInstance().setAuthorizationToken("token");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean("developer_mode", true).putString("developer_token", "token").putLong("developer_timeout", 1).commit();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // A channel id and small icon are supplied so the notification builds; only its removal is
        // checked below.
        notifications.notify(1234567890, new NotificationCompat.Builder(app, "default").setSmallIcon(android.R.drawable.ic_dialog_info).build());

        // setPackage makes the broadcast explicit to this app.
        app.sendBroadcast(new Intent("com.tkm.crf.LOGOUT").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Environment.LIVE, ContentSettings.getInstance().getContentEnvironment());
        assertNull(ContentSettings.getInstance().getAuthorizationToken());
        assertFalse(BundleHelper.hasContent());
        // Every key with the developer_ prefix must be gone; other preferences are not checked.
        assertTrue(prefs.getAll().keySet().stream().noneMatch(k -> k.startsWith("developer_")));
        assertEquals(0, notifications.getActiveNotifications().length);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK is needed because the activity is started from the application, not from an
        // activity context.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
