/*
 * Tests the service that watches the network or location country and posts a notification when the
 * user enters a new foreign country. A shadow Geocoder replaces the real one for the whole class
 * and answers every lookup with a Spanish address. crossTo fakes a change of network country on
 * the telephony shadow, runs the main looper, and then collects and clears posted notifications
 * through posted. posted also keeps the last notification's content intent in tapIntent for later
 * checks.
 */
package com.garmerex.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import androidx.recyclerview.widget.RecyclerView;
import com.garmerex.gdpc.ContentActivity;
import com.garmerex.gdpc.CrossBorderActivity;
import com.garmerex.gdpc.MainApplication;
import com.garmerex.gdpc.fragment.CustomStormFragment;
import com.garmerex.view.CountrySpotlightListItem;
import com.tkm.crf.TestSupport;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CrossBorderServiceTest.SpainGeocoder.class)
public class CrossBorderServiceTest {
    /**
     * isPresent reports true so geocoding counts as available; getFromLocation ignores its
     * coordinates and limit and always returns one address with country code ES.
     */
    @Implements(Geocoder.class)
    public static class SpainGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address address = new Address(Locale.ENGLISH);
            address.setCountryCode("ES");
            return List.of(address);
        }
    }

    /**
     * A new test instance is made for each test method, so these fields are built fresh before
     * every test.
     */
    private final MainApplication app = TestSupport.app();
    private final ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));

    /**
     * posted sets this to the content intent of the last notification it sees; it keeps its old
     * value when nothing was posted.
     */
    private PendingIntent tapIntent;

    /** Texts of the notifications posted since the last call; clears them. */
    private List<String> posted() {
        List<String> texts = new ArrayList<>();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The order of getAllNotifications decides which intent ends up in tapIntent when several
        // are posted.
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            tapIntent = n.contentIntent;
        }
        manager.cancelAll();
        return texts;
    }

    private List<String> crossTo(String country) {
        telephony.setNetworkCountryIso(country);
        // A new ServiceState is set after the country so that listeners on the telephony shadow
        // get a callback while the new iso is in place.
        telephony.setServiceState(new ServiceState());
        shadowOf(Looper.getMainLooper()).idle();
        return posted();
    }

    @Test
    public void bootStartsServiceThatNotifiesOncePerNewForeignCountry() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        // Before a bundle is installed, the boot broadcast must start no service.
        assertNull(shadowOf(app).getNextStartedService());
        TestSupport.installBundle();
        // With SIM country gb, a later network change to gb posts nothing.
        telephony.setSimCountryIso("gb");
        app.sendBroadcast(boot);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CrossBorderService.class.getName(), started.getComponent().getClassName());
        // Only create is called; no start command is delivered to the service.
        Robolectric.buildService(CrossBorderService.class, started).create();

        ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class,
                new Intent(app, ContentActivity.class).putExtra("stormui.uri", "cache://pages/4.json")).setup();
        ContentActivity page = controller.get();
        CustomStormFragment list = (CustomStormFragment) page.getSupportFragmentManager().getFragments().get(0);
        // Before any crossing, the first list item is not a country spotlight.
        assertFalse(list.getAdapter().getItem(0) instanceof CountrySpotlightListItem);

        assertEquals(List.of("Welcome to France. Tap to see the emergency numbers."), crossTo("fr"));
        assertEquals("fr", shadowOf(tapIntent).getSavedIntent().getStringExtra("country_code"));
        assertTrue(list.getAdapter().getItem(0) instanceof CountrySpotlightListItem);
        RecyclerView rows = (RecyclerView) list.getView();
        // Measuring and a manual 480 by 4000 layout give the RecyclerView child views; without
        // them getChildAt(0) would be null.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(CrossBorderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("fr", opened.getStringExtra("country_code"));

        // A repeated fr, the SIM country gb, de while cross_border_enabled is false, and us after
        // it is re-enabled all post nothing.
        assertEquals(List.of(), crossTo("fr"));
        assertEquals(List.of(), crossTo("gb"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cross_border_enabled", false).commit();
        assertEquals(List.of(), crossTo("de"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cross_border_enabled", true).commit();
        assertEquals(List.of(), crossTo("us"));
        controller.pause();
    }

    @Test
    public void withoutSimLocationResolvedByGeocoderNotifies() throws Exception {
        TestSupport.installBundle();
        // Without a SIM, the fine location permission and an enabled network provider are what the
        // service is expected to use to find the country.
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Robolectric.buildService(CrossBorderService.class).create();

        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(40.4);
        location.setLongitude(-3.7);
        shadowOf(locations).simulateLocation(location);
        List<String> texts = new ArrayList<>();
        // idleUntil is given the result of addAll, which is true only once posted returned at
        // least one text, so waiting stops after the first notifications arrive.
        TestSupport.idleUntil(() -> texts.addAll(posted()));
        // The shadow geocoder ignores the coordinates, so Spain comes from its ES code.
        assertEquals(List.of("Welcome to Spain. Tap to see the emergency numbers."), texts);
    }
}
