/*
 * Watches for the user moving into another country and posts a notification pointing at
 * CrossBorderActivity. Once a society is selected, onCreate first tries to listen to SIM
 * service-state changes through CrossBorderPhoneStateListener, which receives this service as its
 * CarrierLocationChangeListener. If that is not possible, it falls back to periodic location
 * fixes, and ResolveCountryTask reports the country back through onCountryResolved. Both paths end
 * in onCountryChanged, which posts a bus event, runs sendNotification's filters and then stores
 * the code as "last_country" in default shared preferences, the value hasBeenNotified compares
 * against. onDestroy unregisters whichever source onCreate set up.
 */
package com.garmerex.lib.service;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.garmerex.gdpc.CrossBorderActivity;
import com.garmerex.gdpc.MainApplication;
import com.garmerex.lib.event.CarrierLocationChangeEvent;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.lib.helper.CrossBorderHelper;
import com.garmerex.lib.helper.PermissionHelper;
import com.garmerex.lib.listener.CarrierLocationChangeListener;
import com.garmerex.lib.listener.CrossBorderPhoneStateListener;
import com.garmerex.lib.listener.OnCountryResolverListener;
import com.garmerex.lib.task.ResolveCountryTask;
import com.garmerex.storm.content.developer.lib.helper.DeveloperHelper;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.language.lib.processor.Mapping;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tkm.crf.R;

import java.util.Locale;

import net.atomcode.bearing.Bearing;
import net.atomcode.bearing.location.LocationListener;
import net.atomcode.bearing.location.LocationTask;

/**
 * Listens for country borders changes to notify the user
 */
public class CrossBorderService extends Service implements CarrierLocationChangeListener, OnCountryResolverListener
{
	/**
	 * Returned by onBind. getService is package-private, so only callers in this package can reach
	 * the running instance.
	 */
	public class CrossBorderServiceBinder extends Binder
	{
		CrossBorderService getService()
		{
			return CrossBorderService.this;
		}
	}

	public final static String GA_CATEGORY = "Cross Border";

	/**
	 * 900000 ms is 15 minutes between location fixes in the fallback mode.
	 */
	public final static long LOCATION_UPDATE_INTERVAL = 900000;
	public final static long LOCATION_UPDATE_DISTANCE_MAX = 10000;

	/**
	 * A fixed id means each new border notification replaces the previous one in the shade instead
	 * of stacking.
	 */
	public final static int NOTIFICATION_ID = 2;
	/**
	 * Combined with FLAG_CANCEL_CURRENT, the earlier PendingIntent for this code is cancelled.
	 * Tapping therefore delivers the latest country's extras.
	 */
	public final static int NOTIFICATION_REQUEST_CODE = 102;

	/**
	 * Holds the result of registerForCellularUpdates and decides whether the location fallback is
	 * used.
	 */
	protected boolean cellularConnected = false;
	private PhoneStateListener phoneStateListener;
	private LocationTask locationTask;

	@Override
	public void onCreate()
	{

		super.onCreate();

		// Without a selected society nothing is registered and both listener fields stay null, so
		// onDestroy has nothing to unregister.
		if(!((MainApplication)getApplicationContext()).isSocietySelected())
		{
			DeveloperHelper.diagnostics().i("Not creating cross border service");

			return;
		}

		DeveloperHelper.diagnostics().i("Creating cross border service");

		cellularConnected = registerForCellularUpdates();
		if(!cellularConnected)
		{
			DeveloperHelper.diagnostics().i("Cannot listen for cellular updates... falling back to location updates");

			if(PermissionHelper.hasPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION))
			{
				registerForLocationUpdates();
			}
			else
			{
				DeveloperHelper.diagnostics().w("No location permissions. Stopping service.");

				// stopSelf leads to onDestroy, where both fields are still null.
				stopSelf(); // stop service, it can't function with no permissions.
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Stops whichever updates onCreate registered.
		if(phoneStateListener != null)
		{
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		// onCreate sets at most one of the two sources, so each one is checked separately before
		// being stopped.
		if(locationTask != null)
		{
			locationTask.stop();
		}

		super.onDestroy();
	}

	/**
	 * Register for updates through location
	 * Please use registerForCellularUpdates instead.
	 */
	@Deprecated
	protected void registerForLocationUpdates()
	{
		// Kept in a field so onDestroy can stop tracking. Each fix starts a new
		// ResolveCountryTask, whose result arrives at onCountryResolved.
		locationTask = Bearing.with(getBaseContext())
			.track()
			.rate(LOCATION_UPDATE_INTERVAL)
			.displacement(LOCATION_UPDATE_DISTANCE_MAX)
			.listen(new LocationListener()
			{
				@Override
				public void onUpdate(Location location)
				{
					new ResolveCountryTask(location.getLatitude(), location.getLongitude(), CrossBorderService.this).execute();
				}
			})
			.start();
	}

	protected boolean registerForCellularUpdates()
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		if(telephonyManager != null)
		{
			// Only a SIM in the ready state counts. Absent, locked or otherwise unready SIMs
			// return false, which sends onCreate to the location fallback.
			if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
			{
				DeveloperHelper.diagnostics().i("Listening for changes in SIM service state");

				phoneStateListener = new CrossBorderPhoneStateListener(CrossBorderService.this);
				// Only service-state changes are requested. The listener is kept so onDestroy can
				// detach it with LISTEN_NONE.
				telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);

				return true;
			}
			else
			{
				DeveloperHelper.diagnostics().w("Device does not have a SIM");
			}
		}
		else
		{
			DeveloperHelper.diagnostics().w("Device does not have a telephony manager");
		}

		return false;
	}

	/**
	 * Display a notification to the user when they traverse country-lines
	 *
	 * @param countryCode    ISO country code that the user appears to be located in now
	 */
	protected void sendNotification(String countryCode)
	{
		// Don't display a new notification for a country we've already notified
		if(hasBeenNotified(countryCode))
		{
			DeveloperHelper.diagnostics().i("Suppress notification for already notified country: %s", countryCode);
			return;
		}

		// Suppress notifications if the user has disabled them
		if (!CrossBorderHelper.isEnabled(getApplicationContext()))
		{
			DeveloperHelper.diagnostics().i("Suppress notification as cross borders is disabled: %s", countryCode);
			return;
		}

		// Only notify for countries that are known to the cross border helper
		if(CrossBorderHelper.getCountry(this, countryCode) == null)
		{
			DeveloperHelper.diagnostics().i("Notification is not available in this country: %s", countryCode);
			AnalyticsHelper.sendEvent(GA_CATEGORY, "Failed to detect country", countryCode);

			return;
		}

		// Read before onCountryChanged overwrites it, so this is the previous country, used only
		// in the logs and analytics below.
		String lastCountry = PreferenceManager.getDefaultSharedPreferences(this)
			.getString("last_country", null);

		// Suppress notifications while the user is in their home country
		if(CrossBorderHelper.isInHomeCountry(getApplicationContext()))
		{
			// Any exception while building the home-country log or analytics event is recorded and
			// swallowed. The method still returns without notifying.
			try
			{
				DeveloperHelper.diagnostics().i("Suppress notification for user's home country: %s %s %s",
												CrossBorderHelper.getUserHomeCountryCode(this), lastCountry, countryCode);
				AnalyticsHelper.sendEvent(GA_CATEGORY, "Returned home", lastCountry + " - " + CrossBorderHelper.getUserHomeCountryCode(this));
			}
			catch (Exception e)
			{
				DeveloperHelper.diagnostics().e(e);
				FirebaseCrashlytics.getInstance().recordException(e);
				e.printStackTrace();
			}

			return;
		}

		DeveloperHelper.diagnostics().i("Crossed Border from %s to %s", lastCountry, countryCode);
		AnalyticsHelper.sendEvent(GA_CATEGORY, "Crossed Border", lastCountry + " - " + countryCode);

		// Create the intent that will open when the user taps the notification
		Intent intent = new Intent(getApplicationContext(), CrossBorderActivity.class);
		// The extra is lower-cased, so "FR" reaches CrossBorderActivity as "fr".
		intent.putExtra("country_code", countryCode.toLowerCase());
		intent.putExtra("from_notification", true);

		// Set up mappings for the country name in the device's language
		Mapping COUNTRYNAME = new Mapping("COUNTRYNAME", CrossBorderHelper.getCountryName(countryCode, Locale.getDefault().getLanguage()));

		// Grab app name (as user sees it)
		PackageManager pm = getPackageManager();
		ApplicationInfo applicationInfo;
		try
		{
			applicationInfo = pm.getApplicationInfo(getPackageName(), 0);
		}
		catch(final PackageManager.NameNotFoundException ignored)
		{
			applicationInfo = null;
		}

		// The literal label is used only when the package lookup fails.
		String applicationName = applicationInfo != null ? String.valueOf(pm.getApplicationLabel(applicationInfo)) : "First Aid";

		// Display the actual notification
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts on the channel that FcmService.createChannel registers.
		notificationManager.notify(
			NOTIFICATION_ID,
			new NotificationCompat.Builder(CrossBorderService.this, FcmService.CHANNEL_ID_DEFAULT)
				.setContentTitle(applicationName)
				.setContentIntent(PendingIntent.getActivity(getApplicationContext(), NOTIFICATION_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT))
				.setAutoCancel(true)
				.setContentText(LocalisationHelper.localise("_CROSSBORDERS_NOTIFICATION_BODY", COUNTRYNAME))
				.setSmallIcon(R.drawable.ic_notif_info)
				.setColor(getResources().getColor(R.color.arc_red))
				.build()
		);

	}

	/**
	 * Checks if the given country has been notified
	 *
	 * @param countryCode    The ISO country code that the user appears to be located in now
	 */
	protected boolean hasBeenNotified(String countryCode)
	{
		// An empty or missing "last_country" gives false, so the first country ever seen passes
		// this check. The match ignores case, so "FR" after a stored "fr" is suppressed.
		// countryCode must be non-null, which both callers ensure.
		return !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
			.getString("last_country", null)) &&
		       countryCode.equalsIgnoreCase(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
			       .getString("last_country", null));
	}

	@Override
	public void onCarrierLocationChanged(CellLocation location)
	{
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager != null)
		{
			if(telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY)
			{
				// The network country is that of the network the phone is registered on. An empty
				// result is dropped by onCountryChanged.
				onCountryChanged(telephonyManager.getNetworkCountryIso());
			}
		}
	}

	public void onCountryChanged(String country)
	{
		if(TextUtils.isEmpty(country))
		{
			return;
		}

		// The event goes out for every non-empty country, even when sendNotification later
		// suppresses the notification.
		BusHelper.getInstance().post(new CarrierLocationChangeEvent(country));

		sendNotification(country);

		// Stored after sendNotification so its checks see the previous value. It is stored even
		// when the notification was suppressed. For example, if cross borders is disabled while in
		// "fr" and enabled again there, no notification follows until another country is seen.
		PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putString("last_country", country).apply();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// A new binder is created on each bind, but every one returns this same service instance.
		return new CrossBorderServiceBinder();
	}

	@Override
	public void onCountryResolved(String countryCode)
	{
		// Empty results are logged and dropped here, before reaching onCountryChanged.
		if(!TextUtils.isEmpty(countryCode))
		{
			DeveloperHelper.diagnostics().i("Country Resolved code is %s", countryCode);

			onCountryChanged(countryCode);
		}
		else
		{
			DeveloperHelper.diagnostics().i("Country Resolved code is empty");
		}
	}
}
