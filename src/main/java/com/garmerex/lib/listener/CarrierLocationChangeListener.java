package com.garmerex.lib.listener;

import android.telephony.CellLocation;

/**
 * Told when the carrier's service state or cell location changes.
 */
public interface CarrierLocationChangeListener
{
	void onCarrierLocationChanged(CellLocation location);
}
