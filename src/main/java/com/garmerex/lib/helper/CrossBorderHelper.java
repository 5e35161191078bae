package com.garmerex.lib.helper;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garmerex.lib.Constants;
import com.garmerex.model.Country;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.util.lib.resolver.Resolver;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Cross-border countries of the content bundle (data/countries.json) and the user's home and
 * current country.
 */
public class CrossBorderHelper
{
	private static final Uri COUNTRIES_URI = Uri.parse("cache://data/countries.json");

	/**
	 * Reads every country of the bundle's data file; an empty list when it cannot be read.
	 */
	public static List<Country> getAllCountries()
	{
		List<Country> countries = null;
		try
		{
			Resolver resolver = ContentSettings.getInstance().getUriResolvers().get("cache");
			InputStream stream = resolver.resolveFile(COUNTRIES_URI);
			if (stream != null)
			{
				InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
				try
				{
					countries = new Gson().fromJson(reader, new TypeToken<List<Country>>(){}.getType());
				}
				finally
				{
					reader.close();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return countries != null ? countries : new ArrayList<Country>();
	}

	/**
	 * Finds a country by its ISO code, ignoring case; null when unknown.
	 */
	public static Country getCountry(Context context, String code)
	{
		if (TextUtils.isEmpty(code))
		{
			return null;
		}

		for (Country country : getAllCountries())
		{
			if (code.equalsIgnoreCase(country.getCode()))
			{
				return country;
			}
		}

		return null;
	}

	public static String getCountryName(String code, String language)
	{
		Country country = getCountry(null, code);
		if (country == null)
		{
			return code;
		}

		String name = country.getName(language);
		if (TextUtils.isEmpty(name) && country.getCountry() != null)
		{
			name = UiSettings.getInstance().getTextProcessor().process(country.getCountry());
		}

		return TextUtils.isEmpty(name) ? code : name;
	}

	public static boolean isEnabled(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.PREFS_CROSS_BORDER_ENABLED, true);
	}

	/**
	 * Stores the SIM's country, upper-cased, as the home country and returns it; null when the SIM
	 * gives none.
	 */
	public static String detectHomeCountry(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String simCountry = telephonyManager != null ? telephonyManager.getSimCountryIso() : null;
		if (TextUtils.isEmpty(simCountry))
		{
			return null;
		}

		String homeCountry = simCountry.toUpperCase(Locale.US);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(Constants.PREFS_CROSS_BORDER_HOME_COUNTRY, homeCountry).apply();
		return homeCountry;
	}

	public static String getUserHomeCountryCode(Context context)
	{
		String homeCountry = PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.PREFS_CROSS_BORDER_HOME_COUNTRY, null);
		return TextUtils.isEmpty(homeCountry) ? detectHomeCountry(context) : homeCountry;
	}

	/**
	 * The network's country, else the last detected one (the service stores each one, from the
	 * network or a location fix); upper-cased, or null when none is known.
	 */
	public static String getCurrentCountryCode(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String code = telephonyManager != null ? telephonyManager.getNetworkCountryIso() : null;
		if (TextUtils.isEmpty(code))
		{
			code = PreferenceManager.getDefaultSharedPreferences(context).getString(Constants.PREFS_LAST_DETECTED_COUNTRY, null);
		}

		return TextUtils.isEmpty(code) ? null : code.toUpperCase(Locale.US);
	}

	public static boolean isInHomeCountry(Context context)
	{
		String homeCountry = getUserHomeCountryCode(context);
		return !TextUtils.isEmpty(homeCountry) && homeCountry.equalsIgnoreCase(getCurrentCountryCode(context));
	}

	public static boolean canRegisterForCellularUpdates(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
	}
}
