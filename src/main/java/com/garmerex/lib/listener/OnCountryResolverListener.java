package com.garmerex.lib.listener;

/**
 * Receives the ISO country code resolved for a location, or null when none was found.
 */
public interface OnCountryResolverListener
{
	void onCountryResolved(String countryCode);
}
