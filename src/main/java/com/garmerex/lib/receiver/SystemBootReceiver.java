/*
 * Starts or stops the cross-border service whenever a broadcast arrives, handling every intent the
 * same way. It does nothing until a society is selected. It tries to detect a home country if none
 * is saved. It then runs the service when GPS or network location is enabled or a telephony
 * service exists, and stops it otherwise.
 */
package com.garmerex.lib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garmerex.gdpc.MainApplication;
import com.garmerex.lib.helper.CrossBorderHelper;
import com.garmerex.lib.service.CrossBorderService;
import com.garmerex.storm.content.developer.lib.helper.DeveloperHelper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SystemBootReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// The cast requires the application object to be a MainApplication; any other class
			// throws ClassCastException, which the catch below records.
			if(!((MainApplication)context.getApplicationContext()).isSocietySelected())
			{
				DeveloperHelper.diagnostics().i("Not creating cross border service");
				return;
			}

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			String homeCountry = preferences.getString("home_country", null);
			// isEmpty covers both the null default for a missing preference and a stored empty
			// string.
			if(TextUtils.isEmpty(homeCountry))
			{
				// Try to detect the home country if none is stored yet
				CrossBorderHelper.detectHomeCountry(context);
			}

			final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// We need at least one of the location methods to move forward
			if(!isGpsEnabled && !isNetworkEnabled && telephonyManager == null)
			{
				context.stopService(new Intent(context, CrossBorderService.class));
			}
			else
			{
				// Reached when any one of the three is available: for example, GPS and network
				// both disabled but a TelephonyManager present still starts the service.
				context.startService(new Intent(context, CrossBorderService.class));
			}
		}
		catch(Exception e)
		{
			// Any failure, such as a null LocationManager, is recorded in Crashlytics and the
			// diagnostics log instead of crashing the receiver.
			FirebaseCrashlytics.getInstance().recordException(e);
			DeveloperHelper.diagnostics().e(e);
		}
	}
}
