package com.garmerex.lib.task;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.garmerex.lib.listener.OnCountryResolverListener;

import java.util.List;
import java.util.Locale;

/**
 * Looks up the ISO country code of a latitude/longitude with the Geocoder off the main thread and
 * reports it to the listener on the main thread (null when it cannot be resolved).
 */
public class ResolveCountryTask extends AsyncTask<Void, Void, String>
{
	private final double latitude;
	private final double longitude;
	private final Context context;
	private final OnCountryResolverListener listener;

	// The listener is also the context the Geocoder needs (e.g. a service).
	public <L extends Context & OnCountryResolverListener> ResolveCountryTask(double latitude, double longitude, L listener)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.context = listener.getApplicationContext();
		this.listener = listener;
	}

	@Override
	protected String doInBackground(Void... params)
	{
		if (!Geocoder.isPresent())
		{
			return null;
		}

		try
		{
			List<Address> addresses = new Geocoder(context, Locale.ENGLISH).getFromLocation(latitude, longitude, 1);
			if (addresses != null && !addresses.isEmpty())
			{
				return addresses.get(0).getCountryCode();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(String countryCode)
	{
		listener.onCountryResolved(countryCode);
	}
}
