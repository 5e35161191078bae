// Stand-in for the Storm library's developer mode helper (the sign-in service is not rebuilt).
package com.garmerex.storm.content.developer.lib.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.content.lib.Environment;

public class DeveloperHelper {
    private static final Diagnostics DIAGNOSTICS = new Diagnostics();

    public interface SimpleCallback {
        void callback(Context context);
    }

    public static boolean isInDeveloperMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("developer_mode", false);
    }

    public static boolean isDeveloperTokenValid(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String token = prefs.getString("developer_token", null);
        return token != null && !token.isEmpty() && prefs.getLong("developer_timeout", 0) > System.currentTimeMillis();
    }

    /** Signs in at once: stores a developer token valid for an hour, then calls back. */
    public static void login(Context context, SimpleCallback callback) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("developer_token", "developer-" + System.currentTimeMillis())
                .putLong("developer_timeout", System.currentTimeMillis() + 3600000L)
                .apply();
        callback.callback(context);
    }

    public static void wrapSettings(Context context, ContentSettings settings) {
        if (settings != null && isInDeveloperMode(context) && isDeveloperTokenValid(context)) {
            settings.setContentEnvironment(Environment.TEST);
            settings.setAuthorizationToken(PreferenceManager.getDefaultSharedPreferences(context).getString("developer_token", null));
        }
    }

    public static Diagnostics diagnostics() {
        return DIAGNOSTICS;
    }

    public static class Diagnostics {
        public void i(String format, Object... args) {
            log("I", String.format(format, args));
        }

        public void w(String format, Object... args) {
            log("W", String.format(format, args));
        }

        public void e(Throwable throwable) {
            log("E", Log.getStackTraceString(throwable));
        }

        private void log(String level, String message) {
            Log.println("E".equals(level) ? Log.ERROR : "W".equals(level) ? Log.WARN : Log.INFO, "StormDiagnostics", message);
        }
    }
}
