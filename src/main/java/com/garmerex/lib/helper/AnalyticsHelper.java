package com.garmerex.lib.helper;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends page views and events to the society's Google Analytics property. Without a tracker
 * (never initialised, or reset) nothing is sent.
 */
public class AnalyticsHelper
{
	private static Context context;
	private static Tracker tracker;
	private static Tracker idleTracker;

	public static void initialise(Context context, String gaAccountId)
	{
		AnalyticsHelper.context = context.getApplicationContext();
		tracker = GoogleAnalytics.getInstance(AnalyticsHelper.context).newTracker(gaAccountId);
	}

	public static void reset()
	{
		tracker = null;
	}

	/**
	 * Returns the live tracker, or, when there is none, a tracker that no hit is ever sent
	 * through, so settings made on it are dropped.
	 */
	public static Tracker getTracker()
	{
		if (tracker != null)
		{
			return tracker;
		}

		if (idleTracker == null)
		{
			idleTracker = GoogleAnalytics.getInstance(context).newTracker("");
		}

		return idleTracker;
	}

	public static void sendPage(String name)
	{
		if (tracker == null)
		{
			return;
		}

		tracker.setScreenName(name);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void sendEvent(String category, String action)
	{
		sendEvent(category, action, null);
	}

	public static void sendEvent(String category, String action, String label)
	{
		if (tracker == null)
		{
			return;
		}

		HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
			.setCategory(category)
			.setAction(action);

		if (label != null)
		{
			builder.setLabel(label);
		}

		tracker.send(builder.build());
	}
}
