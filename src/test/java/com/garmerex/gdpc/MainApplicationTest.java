/*
 * Tests application start-up from the installed bundle: the services and settings it sets up, and
 * how the language is chosen from the stored preference, the manifest, or the fallback.
 */
package com.garmerex.gdpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.preference.PreferenceManager;
import com.facebook.FacebookSdk;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.tkm.crf.TestSupport;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    private static String language() {
        // Source URI of the default language, which names the chosen language file.
        return LanguageSettings.getInstance().getDefaultLanguage().getSourceUri();
    }

    @Test
    public void setsUpStoredSociety() throws Exception {
        MainApplication app = TestSupport.installBundle();
        // Start-up must have initialised Firebase, created the "default" notification channel, and
        // loaded the app id, start page and language from the bundle.
        assertFalse(FirebaseApp.getApps(app).isEmpty());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("default"));
        assertEquals("APP-00-000", ContentSettings.getInstance().getAppId());
        assertEquals("cache://pages/1.json", UiSettings.getInstance().getApp().getVector());
        assertEquals("cache://languages/gbr_en.json", language());

        AnalyticsHelper.sendPage("home");
        // Sending a page records a hit whose tracking id must be the bundle's; the last hit is
        // read since earlier ones may exist.
        assertEquals("UA-000000-1", Tracker.HITS.get(Tracker.HITS.size() - 1).get("&tid"));
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("000000000000000", FacebookSdk.getApplicationId());
    }

    @Test
    public void picksLanguageAndLocalises() throws Exception {
        MainApplication app = TestSupport.installBundle();
        // commit writes synchronously, so the re-run initialiseAll reads the new language at once;
        // apply might not have landed yet.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "fra_fr").commit();
        app.initialiseAll();
        assertEquals("En cas d'urgence", LocalisationHelper.localise("_EMERGENCY_TOOLTIP_TITLE"));

        // Without a manifest there is no automatic language and the fallback is taken.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("language").commit();
        // assertTrue proves the manifest existed, so the fallback below is caused by its removal.
        assertTrue(new File(app.getFilesDir(), "content/manifest.json").delete());
        app.initialiseAll();
        assertNull(app.findAutomaticLanguage());
        assertEquals("cache://languages/eng.json", language());
    }
}
