/*
 * Robolectric tests of CrossBorderActivity with the content bundle installed before each test. The
 * country comes from the "country_code" extra or, without one, from the network country, and the
 * activity finishes when that country is empty. The first test also drives text-to-speech start-up
 * to the missing-voice-data prompt and its store link.
 */
package com.garmerex.gdpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;
import android.widget.TextView;
import com.garmerex.gdpc.fragment.SimpleDialogFragment;
import com.tkm.crf.R;
import com.tkm.crf.TestSupport;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class CrossBorderActivityTest {
    @Implements(TextToSpeech.class)
    public static class NoVoiceData extends ShadowTextToSpeech {
        @Implementation
        @Override
        protected int setLanguage(Locale locale) {
            return TextToSpeech.LANG_MISSING_DATA;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.installBundle();
    }

    private static CrossBorderActivity open(Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so views exist and onCreate
        // checks have run.
        return Robolectric.buildActivity(CrossBorderActivity.class, intent).setup().get();
    }

    @Test
    @Config(shadows = NoVoiceData.class)
    public void showsCountryOfExtraAndOffersMissingVoiceData() {
        CrossBorderActivity activity = open(new Intent(TestSupport.app(), CrossBorderActivity.class).putExtra("country_code", "fr"));
        assertEquals("Emergency numbers in France", ((TextView) activity.findViewById(R.id.cross_border_title)).getText().toString());

        // The shadow engine does not call onInit by itself here, so the test fires SUCCESS to
        // reach the language check.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Runs posted work so the dialog fragment is committed before it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDialogFragment dialog = (SimpleDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("simpleDialogFragmentTag");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.google.android.tts", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void takesCarrierCountryElseFinishes() {
        ShadowTelephonyManager telephony = shadowOf(TestSupport.app().getSystemService(TelephonyManager.class));
        telephony.setNetworkCountryIso("DE");
        CrossBorderActivity activity = open(null);
        // The carrier's "DE" comes back lower-cased.
        assertEquals("de", activity.getCountryCode());
        assertFalse(activity.isFinishing());

        telephony.setNetworkCountryIso("");
        assertTrue(open(null).isFinishing());
        // The ISO is still empty here; with an absent SIM as well the activity still finishes.
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertTrue(open(null).isFinishing());
    }
}
