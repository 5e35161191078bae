// Stand-in for the Storm library's developer preference helper.
package com.garmerex.storm.content.developer.lib.helper;

import androidx.preference.PreferenceFragmentCompat;

public class PreferenceHelper {
    public static void wrapPreferences(PreferenceFragmentCompat fragment) {
    }
}
