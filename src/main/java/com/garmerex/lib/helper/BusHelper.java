package com.garmerex.lib.helper;

import com.squareup.otto.Bus;

/**
 * Holds the app's single event bus.
 */
public class BusHelper
{
	private static Bus instance;

	public static synchronized Bus getInstance()
	{
		if (instance == null)
		{
			instance = new Bus();
		}

		return instance;
	}
}
