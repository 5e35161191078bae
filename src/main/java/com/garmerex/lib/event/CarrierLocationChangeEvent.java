package com.garmerex.lib.event;

/**
 * Posted on the bus whenever a new country code is detected.
 */
public class CarrierLocationChangeEvent
{
	private final String countryCode;

	public CarrierLocationChangeEvent(String countryCode)
	{
		this.countryCode = countryCode;
	}

	public String getCountryCode()
	{
		return countryCode;
	}
}
