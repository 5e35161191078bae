/*
 * Sends screen views and events to a Google Analytics tracker held in one static field. initialise
 * creates the tracker for an account id and reset drops it. Each send method returns without
 * sending while the tracker is null.
 */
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
	private static Tracker tracker;

	public static void initialise(Context context, String gaAccountId)
	{
		// Calling this again replaces the tracker, for example with one for another account id.
		tracker = GoogleAnalytics.getInstance(context.getApplicationContext()).newTracker(gaAccountId);
	}

	public static void reset()
	{
		tracker = null;
	}

	public static Tracker getTracker()
	{
		return tracker;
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

		// The two-argument form passes null here, so its hits carry no label.
		if (label != null)
		{
			builder.setLabel(label);
		}

		tracker.send(builder.build());
	}
}
