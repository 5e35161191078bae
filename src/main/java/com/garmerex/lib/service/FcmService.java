package com.garmerex.lib.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.garmerex.gdpc.MainApplication;
import com.garmerex.gdpc.StreamedContentActivity;
import com.garmerex.lib.helper.PermissionHelper;
import com.garmerex.storm.util.lib.debug.Debug;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.tkm.crf.R;

import java.util.Map;
import java.util.Random;

import net.atomcode.bearing.Bearing;
import net.atomcode.bearing.location.Accuracy;
import net.atomcode.bearing.location.LocationListener;
import net.callumtaylor.asynchttp.AsyncHttpClient;
import net.callumtaylor.asynchttp.obj.JsonBody;
import net.callumtaylor.asynchttp.response.JsonResponseHandler;

public class FcmService extends FirebaseMessagingService
{
	public static final String CHANNEL_ID_DEFAULT = "default";

	public static final String TYPE_DEFAULT = "default";

	/**
	 * Empty until sendToken first runs. It is static, so it lasts only for the process lifetime.
	 */
	private static String TOKEN = "";

	public static String getPushToken()
	{
		return TOKEN;
	}

	public static void createChannel(Context context)
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			NotificationChannel defaultChannel = new NotificationChannel(
				CHANNEL_ID_DEFAULT,
				"Default",
				NotificationManager.IMPORTANCE_DEFAULT
			);
			defaultChannel.enableLights(true);
			defaultChannel.enableVibration(true);
			defaultChannel.setLightColor(Color.RED);
			defaultChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if(notificationManager != null)
			{
				notificationManager.createNotificationChannel(defaultChannel);
			}
		}
	}

	public static void sendToken(final Context context, final String token)
	{
		try
		{
			// The token is stored before any location or network work, so getPushToken returns it
			// even if the upload later fails.
			TOKEN = token;

			if(PermissionHelper.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
			{
				// A cached fix up to 24 × 60 × 60 × 1000 = 86,400,000 ms (one day) old is
				// accepted.
				Bearing.with(context)
					.locate()
					.fallback(0, 5000)
					.accuracy(Accuracy.LOW)
					.cache(true, 24 * 60 * 60 * 1000L)
					.listen(new LocationListener()
					{
						@Override
						public void onUpdate(Location location)
						{
							sendToken(context, token, location);
						}

						@Override
						public void onTimeout()
						{
							// A timeout is treated like a failure, so the token is still sent,
							// just without a location.
							onFailure();
						}

						@Override
						public void onFailure()
						{
							sendToken(context, token, null);
						}
					})
					.start();
			}
			else
			{
				sendToken(context, token, null);
			}
		}
		catch (Exception e)
		{
			FirebaseCrashlytics.getInstance().recordException(e);

			e.printStackTrace();
		}
	}

	private static void sendToken(final Context context, final String token, final Location location)
	{
		try
		{
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient("https://api.example/latest");

			String appId = context.getSharedPreferences("society_select", Context.MODE_PRIVATE).getString("app_id", "");

			// The server appId is the third dash-separated part of app_id, e.g. "a-b-c" gives "c".
			// A value with fewer parts throws here, and the catch below records it.
			String[] details = appId.split("-");

			// With no app_id stored (no society chosen yet), nothing is sent.
			if(TextUtils.isEmpty(appId))
			{
				return;
			}

			JsonObject body = new JsonObject();
			body.addProperty("appId", details[2]);
			body.addProperty("token", token);
			body.addProperty("idiom", "android");

			if(location != null)
			{
				JsonArray coordinates = new JsonArray();
				// GeoJSON Point order is longitude first, then latitude.
				coordinates.add(new JsonPrimitive(location.getLongitude()));
				coordinates.add(new JsonPrimitive(location.getLatitude()));

				JsonObject locationObject = new JsonObject();
				locationObject.addProperty("type", "Point");
				locationObject.add("coordinates", coordinates);

				body.add("location", locationObject);
			}

			asyncHttpClient.post("push/token/", JsonBody.create(body), new JsonResponseHandler()
			{
				@Override
				public void onSuccess()
				{
					Debug.out(getConnectionInfo());
				}

				@Override
				public void onFinish()
				{

				}
			});
		}
		catch(Exception e)
		{
			// Upload errors are only recorded. The token is not resent here, but it stays in
			// TOKEN.
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

	/**
	 * Called upon a firebase message received while the app is in the foreground/background or destroyed, and the
	 * messages themselves have a "data" key present.
	 */
	@Override
	public void onMessageReceived(RemoteMessage message)
	{
		super.onMessageReceived(message);

		// Sanity check: record a non-fatal exception if remoteMessage is unexpectedly null -- this should never occur.
		if(message == null)
		{
			FirebaseCrashlytics.getInstance().recordException(new NullPointerException("remoteMessage was unexpectedly null"));
			return;
		}

		// Grab the data payload from the message.
		Map<String, String> message_data = message.getData();

		// Sanity check: record a non-fatal exception if payload is unexpectedly null -- this should never occur.
		if(message_data == null)
		{
			FirebaseCrashlytics.getInstance().recordException(new NullPointerException("remoteMessage payload was unexpectedly null"));
			return;
		}

		// Query the type from the payload; this determines the actual method of notification we will use.
		String type = message_data.get("type");
		if(type == null)
		{
			FirebaseCrashlytics.getInstance().recordException(new NullPointerException("remoteMessage type was unexpectedly null"));
			return;
		}

		switch(type)
		{
			// Only the "default" type produces a notification. Any other type is reported and
			// dropped.
			case TYPE_DEFAULT: handleDefaultNotification(getApplicationContext(), message_data); break;

			/**
			 * An unexpected notification type was received.
			 * Rather than throw an Exception, report the unexpected type to Firebase Crashlytics and carry on.
			 */
			default: FirebaseCrashlytics.getInstance().recordException(new IllegalArgumentException("Received unexpected message type: " + type)); break;
		}
	}

	/**
	 * Create and share a notification for a "default" Firebase message payload type.
	 *
	 * @param context The application Context, which we'll use to refer to system resources
	 * @param message_data The remote message's data from the Firebase message, used to start an Activity if given
	 */
	private void handleDefaultNotification(Context context, Map<String, String> message_data)
	{
		/**
		 * Anti-spam check: Don't do anything if a society doesn't even exist yet!
		 * Don't want stray notifications at the "society selection wizard" eh?
		 */
		if(!((MainApplication)context.getApplicationContext()).isSocietySelected()) {
			return;
		}

		String message = message_data.get("message");
		String uri = message_data.get("url");
		String id = message_data.get("id");

		NotificationCompat.BigTextStyle big_text_style = new NotificationCompat.BigTextStyle();
		big_text_style.bigText(message);

		Intent intent = null;
		// A "url" in the payload opens that content. Without one, the tap falls back to the app's
		// launch intent.
		if(uri != null)
		{
			intent = new Intent(context, StreamedContentActivity.class);
			intent.putExtra("stormui.uri", uri);
		}

		if(intent == null)
		{
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}

		PendingIntent pending_intent;
		// FLAG_IMMUTABLE exists only from API 23, so older devices get the flag without it.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			pending_intent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else
		{
			pending_intent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL_ID_DEFAULT);

		// Configure the notification when the customer taps the notification in the shade!
		notification.setContentIntent(pending_intent);

		// Query the application's information; this allows us to display the app name on the notification.
		PackageManager package_manager = context.getPackageManager();
		ApplicationInfo application_information;
		try
		{
			application_information = package_manager.getApplicationInfo(context.getPackageName(), 0);
		}
		catch(final PackageManager.NameNotFoundException ignored)
		{
			application_information = null;
		}

		String app_name = application_information != null ? String.valueOf(package_manager.getApplicationLabel(application_information)) : "First Aid";

		// Configure the title, ticker and content text for the notification.
		notification.setContentTitle(app_name);
		notification.setTicker(message);
		notification.setContentText(message);
		notification.setStyle(big_text_style);

		// Set the small icon shown in the notification.
		notification.setSmallIcon(R.drawable.ic_fa_notification);

		// Configure the notification to use the device's default notification sound, vibration and lights.
		notification.setDefaults(Notification.DEFAULT_ALL);

		// Make the notification cancellable by clicking on it -- this is an Android standard.
		notification.setAutoCancel(true);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A random id lets push notifications stack instead of replacing each other, unlike the
		// fixed id used for border notifications.
		notificationManager.notify(new Random().nextInt(), notification.build());
	}

	@Override
	public void onNewToken(String token)
	{
		// A refreshed token goes through the same location lookup and upload as the first one.
		sendToken(getApplicationContext(), token);
	}
}
