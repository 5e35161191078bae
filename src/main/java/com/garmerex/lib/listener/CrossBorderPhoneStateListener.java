package com.garmerex.lib.listener;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

/**
 * Passes service-state changes of the SIM's network on to a CarrierLocationChangeListener.
 * Service-state changes carry no cell location, so the listener gets null.
 */
public class CrossBorderPhoneStateListener extends PhoneStateListener
{
	private final CarrierLocationChangeListener listener;

	public CrossBorderPhoneStateListener(CarrierLocationChangeListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onServiceStateChanged(ServiceState serviceState)
	{
		super.onServiceStateChanged(serviceState);

		if (listener != null)
		{
			listener.onCarrierLocationChanged(null);
		}
	}
}
