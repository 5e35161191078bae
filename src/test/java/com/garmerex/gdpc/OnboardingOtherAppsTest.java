/*
 * Checks the other-apps screen: sixteen entries, opening an installed app directly, sending a
 * missing one to its store page, and opening the map of apps in a view intent.
 */
package com.garmerex.gdpc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.recyclerview.widget.RecyclerView;
import com.tkm.crf.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class OnboardingOtherAppsTest {
    @Test
    public void listsSixteenAppsAndOpensInstalledAppStorePageOrMap() {
        ComponentName australia = new ComponentName("com.garmerex.gdpc.aus", "com.garmerex.gdpc.aus.Main");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering an activity with a MAIN/LAUNCHER filter makes that package look installed
        // and launchable to the package manager.
        packages.addActivityIfNotPresent(australia);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(australia, launcher);

        OnboardingOtherApps activity = Robolectric.buildActivity(OnboardingOtherApps.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.other_apps_list);
        assertEquals(16, list.getAdapter().getItemCount());
        // Position 0 is that package, so its launch activity starts.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(australia, shadowOf(activity).getNextStartedActivity().getComponent());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Position 1 has no installed package, so a market URI for its id opens instead.
        assertEquals("market://details?id=com.garmerex.gdpc.can", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.movement_apps_map).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        // The map button opens a plain ACTION_VIEW intent on a web address.
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("https://preparedness.example/movement-apps-map/", map.getDataString());
    }
}
