/*
 * Handles a logout broadcast by dropping the authorization token, switching content to the LIVE
 * environment, and clearing the bundle cache and the stored developer preferences. It then
 * dismisses a posted notification and opens the onboarding screen. Nothing happens when the
 * context is null.
 */
package com.garmerex.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationManagerCompat;

import com.garmerex.gdpc.OnboardingActivity;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.content.lib.Environment;
import com.garmerex.storm.content.lib.helper.BundleHelper;

public class LogoutReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
    {
        if (context != null)
        {
            // Clearing the token and forcing LIVE undoes any developer session state held on the
            // shared ContentSettings instance.
            ContentSettings.getInstance().setAuthorizationToken(null);
            ContentSettings.getInstance().setContentEnvironment(Environment.LIVE);

            BundleHelper.clearCache();

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

            // apply updates the in-memory preferences at once and writes them to disk in the
            // background.
            settings.edit()
            		.remove("developer_token")
                    .remove("developer_mode")
                    .remove("developer_timeout")
                    .apply();

            //Cancel the notification posted under this id
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.cancel(1234567890);

            Intent i = new Intent(context, OnboardingActivity.class);
            // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP
            // removes activities above an existing onboarding instance in its task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
            // Asks the system to dismiss open system dialogs such as the notification shade.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }
}
