/*
 * Drives MainTabbedActivity: the tab strip's labels and first tab fragment, the location
 * permission flow that decides when CrossBorderService starts, and the Settings menu entry.
 * Without a SIM the activity asks for fine location with request code 1 and starts the service
 * only on a granted result; with a SIM it starts the service without asking.
 */
package com.garmerex.gdpc;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.garmerex.gdpc.fragment.LandingFragment;
import com.garmerex.lib.service.CrossBorderService;
import com.garmerex.storm.ui.view.PagerSlidingTabStrip;
import com.tkm.crf.R;
import com.tkm.crf.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class MainTabbedActivityTest {
    @Test
    public void showsTabsAsksLocationStartsCrossBorderOnGrantAndOpensSettings() throws Exception {
        MainApplication app = TestSupport.installBundle();
        ShadowApplication shadowApp = shadowOf(app);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        MainTabbedActivity activity = Robolectric.buildActivity(MainTabbedActivity.class).setup().get();
        var tabs = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        assertEquals("Prepare|Learn|Emergency|", tabTexts(tabs.getView(), false));
        assertTrue(tabs.getChildFragmentManager().getFragments().get(0) instanceof LandingFragment);

        var request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Each check drains the started-service queue, so every later check sees only services
        // started since the last one.
        assertFalse(crossBorderStarted(shadowApp));
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PERMISSION_DENIED});
        assertFalse(crossBorderStarted(shadowApp));
        // Robolectric's permission state is granted as well, so checks of the real grant agree
        // with the result passed in.
        shadowApp.grantPermissions(ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        assertTrue(crossBorderStarted(shadowApp));

        assertEquals("Settings", shadowOf(activity).getOptionsMenu().getItem(0).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), TestSupport.nextStarted(activity));

        // With a SIM there is no request: cross-border starts straight away.
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        // Denied permission and no request show that a SIM alone is enough to start the service.
        shadowApp.denyPermissions(ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(MainTabbedActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(crossBorderStarted(shadowApp));
    }

    /**
     * Consumes every queued started service and reports whether any targeted CrossBorderService.
     */
    private static boolean crossBorderStarted(ShadowApplication app) {
        boolean started = false;
        for (Intent i; (i = app.getNextStartedService()) != null; )
            started |= i.getComponent() != null && i.getComponent().getClassName().equals(CrossBorderService.class.getName());
        return started;
    }

    /**
     * Depth-first walk collecting each TextView's text plus "|" only below a PagerSlidingTabStrip;
     * once inside the strip the flag stays on for all descendants, giving e.g.
     * "Prepare|Learn|Emergency|".
     */
    private static String tabTexts(View v, boolean inStrip) {
        inStrip |= v instanceof PagerSlidingTabStrip;
        String out = inStrip && v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out += tabTexts(((ViewGroup) v).getChildAt(i), inStrip);
        return out;
    }
}
