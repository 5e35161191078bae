/*
 * Lists the emergency numbers of the country whose code the hosting CrossBorderActivity holds,
 * then reads the same text aloud. onCreateView fills the rows and gathers the spoken text in
 * mSpeech. onViewCreated starts a TextToSpeech engine only when there is text, and onInit then
 * sets the language and either speaks or offers the voice data download. onDestroy stops and shuts
 * down the engine.
 */
package com.garmerex.gdpc.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garmerex.gdpc.CrossBorderActivity;
import com.garmerex.lib.Constants;
import com.garmerex.lib.helper.CrossBorderHelper;
import com.garmerex.model.Country;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.language.lib.processor.Mapping;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.tkm.crf.R;

import java.util.Locale;

/**
 * Shows the emergency numbers of the activity's country and reads them aloud. When the voice data
 * for the app's language is missing, it offers to download it.
 */
public class CrossBorderInfoFragment extends Fragment implements TextToSpeech.OnInitListener {
    /**
     * Created in onViewCreated and released in onDestroy; null means no engine is running.
     */
    private TextToSpeech mTextToSpeech;
    /**
     * Stays null when the country is unknown, so no engine is started for the unavailable message.
     */
    private String mSpeech;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cross_border_info, container, false);
        TextView title = root.findViewById(R.id.cross_border_title);
        LinearLayout numbers = root.findViewById(R.id.cross_border_numbers);

        Country country = CrossBorderHelper.getCountry(getContext(), ((CrossBorderActivity) getActivity()).getCountryCode());
        if (country == null) {
            title.setText(LocalisationHelper.localise("_CROSSBORDERS_INFO_UNAVAILABLE"));
            return root;
        }

        String name = process(country.getCountry());
        getActivity().setTitle(name);
        String heading = LocalisationHelper.localise("_CROSSBORDERS_INFO_TITLE", new Mapping("COUNTRYNAME", name));
        title.setText(heading);

        // Example: heading "Emergency numbers in France" with one number "Police: 17" gives
        // "Emergency numbers in France. Police: 17." because each part ends in a full stop.
        StringBuilder speech = new StringBuilder(heading).append('.');
        if (country.getNumbers() != null) {
            for (Country.EmergencyNumber number : country.getNumbers()) {
                String line = process(number.getTitle()) + ": " + number.getNumber();
                TextView row = new TextView(getContext());
                row.setText(line);
                row.setTextSize(18);
                row.setPadding(0, 12, 0, 12);
                numbers.addView(row);
                speech.append(' ').append(line).append('.');
            }
        }
        mSpeech = speech.toString();
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Checking the engine avoids starting a second one when the view is recreated while the
        // fragment lives on.
        if (mSpeech != null && mTextToSpeech == null) {
            mTextToSpeech = new TextToSpeech(getContext(), this);
        }
    }

    @Override
    public void onInit(int status) {
        // onInit arrives asynchronously, and the fragment may have been detached or destroyed
        // meanwhile (which nulls the engine), so nothing is spoken then.
        if (status != TextToSpeech.SUCCESS || mTextToSpeech == null || !isAdded()) {
            return;
        }

        int result = mTextToSpeech.setLanguage(getSpeechLocale());
        // Missing voice data opens the download dialog and an unsupported language stays silent.
        // Any other result speaks the text, and QUEUE_FLUSH drops whatever was queued before.
        if (result == TextToSpeech.LANG_MISSING_DATA) {
            showVoiceDataDialog();
        } else if (result != TextToSpeech.LANG_NOT_SUPPORTED) {
            mTextToSpeech.speak(mSpeech, TextToSpeech.QUEUE_FLUSH, null, "cross_border_info");
        }
    }

    @Override
    public void onDestroy() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }
        super.onDestroy();
    }

    private void showVoiceDataDialog() {
        SimpleDialogFragment.getInstance(Constants.FIRST_SIMPLE_DIALOG_ID,
                LocalisationHelper.localise("_CROSSBORDERS_TTS_TITLE"),
                LocalisationHelper.localise("_CROSSBORDERS_TTS_MESSAGE"),
                LocalisationHelper.localise("_CROSSBORDERS_TTS_DOWNLOAD"),
                LocalisationHelper.localise("_CROSSBORDERS_TTS_CANCEL"))
                .show(getParentFragmentManager(), Constants.SIMPLE_DIALOG_FRAGMENT_TAG);
    }

    /**
     * The app's chosen language (the last "_" part of the stored one), else the device's.
     */
    private Locale getSpeechLocale() {
        String language = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(Constants.PREFS_LANGUAGE, null);
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        }
        // A stored "en_fr" gives Locale("fr"). A value with no underscore is used whole, because
        // lastIndexOf returns -1 and the substring then starts at 0.
        return new Locale(language.substring(language.lastIndexOf('_') + 1));
    }

    private static String process(TextProperty property) {
        // A null from the processor becomes an empty string, so the title and rows never show
        // "null".
        String text = UiSettings.getInstance().getTextProcessor().process(property);
        return text == null ? "" : text;
    }
}
