/*
 * Tests SettingsFragment, found by the tag "settings" inside SettingsActivity. The first test
 * checks the version and device id summaries, the feedback mail, store and other-apps entries, and
 * a switch to French that saves both language preferences, loads the French strings, restarts at
 * the main action and finishes the screen. The second opens the "language_switch" page descriptor,
 * which shows the language dialog at once with the saved choice checked. pick clicks each row
 * whose label ends with the given text and presses OK, idling before and after so the dialog
 * exists and its result has run.
 */
package com.garmerex.gdpc.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import com.garmerex.gdpc.OnboardingOtherApps;
import com.garmerex.gdpc.SettingsActivity;
import com.garmerex.lib.provider.AppIntentProvider;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.UiSettings;
import com.tkm.crf.TestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @Test
    public void showsVersionAndDeviceIdOpensMailStoreAndOtherAppsAndSwitchesToFrench() throws Exception {
        var app = TestSupport.installBundle();
        // A fixed ANDROID_ID makes the device id summary predictable.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e77a1b2");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("settings");
        var info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The version summary has the form "<versionName> build <versionCode>".
        assertEquals(info.versionName + " build " + info.versionCode, settings.findPreference("version_number").getSummary());
        assertEquals("5e77a1b2", settings.findPreference("device_id").getSummary());

        settings.findPreference("send_info").performClick();
        // The started activity is a chooser; the mail intent itself is carried in its
        // EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("GDPC APP-00-000 (First Aid) : Feedback request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        settings.findPreference("visit_play").performClick();
        assertEquals(Uri.parse("market://details?id=com.tkm.crf"), shadowOf(activity).getNextStartedActivity().getData());
        settings.findPreference("other_apps").performClick();
        assertEquals(OnboardingOtherApps.class.getName(), TestSupport.nextStarted(activity));

        settings.findPreference("locale").performClick();
        pick("français");
        var prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("fra_fr", prefs.getString("language", null));
        assertTrue(prefs.getString("language_string", "").endsWith("français"));
        assertEquals("cache://languages/fra_fr.json", LanguageSettings.getInstance().getDefaultLanguage().getSourceUri());
        // Reading a French value through the language manager shows the French file was loaded,
        // not only that the preference was written.
        assertEquals("Paramètres", LanguageSettings.getInstance().getLanguageManager().getValue("_TITLE_SETTINGS"));
        assertEquals(Intent.ACTION_MAIN, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languageSwitchPageOpensDialogWithChoiceAndAutomaticClearsIt() throws Exception {
        var app = TestSupport.installBundle();
        var prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Both preferences are preset so the dialog opens with the French row checked.
        prefs.edit().putString("language", "fra_fr").putString("language_string", "FRA - français").commit();
        Intent page = new AppIntentProvider().provideIntentForPageDescriptor(app, UiSettings.getInstance().getApp().findPageDescriptor("language_switch"));
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        assertEquals(3, list.getCount());
        // The checked row's label must end with "français", matching the stored "language_string".
        assertTrue(list.getItemAtPosition(list.getCheckedItemPosition()).toString().endsWith("français"));

        // A choice made and then cancelled must not be saved.
        list.performItemClick(null, 0, 0);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        var locale = ((SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("settings")).findPreference("locale");
        locale.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fra_fr", prefs.getString("language", null));
        assertFalse(activity.isFinishing());
        locale.performClick();
        // Choosing Automatic removes both language preferences and finishes the screen.
        pick("Automatic");
        assertFalse(prefs.contains("language") || prefs.contains("language_string"));
        assertTrue(activity.isFinishing());
    }

    private static void pick(String label) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        // Labels are matched by suffix because they carry a prefix such as "FRA - "; if no row
        // matches, OK is pressed with the choice left as it was.
        for (int i = 0; i < list.getCount(); i++) if (list.getItemAtPosition(i).toString().endsWith(label)) list.performItemClick(null, i, i);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
