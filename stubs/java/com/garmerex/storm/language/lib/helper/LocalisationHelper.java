// Stand-in for the Storm library's localisation helper.
package com.garmerex.storm.language.lib.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.language.lib.processor.Mapping;

public class LocalisationHelper {
    public static boolean isKey(CharSequence text) {
        return text != null && text.toString().matches("_[A-Z0-9_]+");
    }

    public static String localise(String key) {
        LanguageSettings settings = LanguageSettings.getInstance();
        return settings == null || key == null ? key : settings.getLanguageManager().getValue(key);
    }

    public static String localise(String key, Mapping... mappings) {
        String text = localise(key);
        if (text != null && mappings != null) {
            for (Mapping mapping : mappings) {
                text = text.replace("{" + mapping.getKey() + "}", String.valueOf(mapping.getValue()));
            }
        }
        return text;
    }

    public static void localise(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isKey(textView.getText())) {
                textView.setText(localise(textView.getText().toString()));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                localise(group.getChildAt(i));
            }
        }
    }

    public static void localise(Activity activity) {
        if (isKey(activity.getTitle())) {
            activity.setTitle(localise(activity.getTitle().toString()));
        }
        View content = activity.findViewById(android.R.id.content);
        if (content != null) {
            localise(content);
        }
    }

    public static void localise(PreferenceGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (isKey(preference.getTitle())) {
                preference.setTitle(localise(preference.getTitle().toString()));
            }
            if (preference instanceof PreferenceGroup) {
                localise((PreferenceGroup) preference);
            }
        }
    }
}
