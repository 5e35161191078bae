/*
 * Callback that passes a selected Country to whoever implements it.
 */
package com.garmerex.lib.listener;

import com.garmerex.model.Country;

public interface OnCountryListItemSelectedListener
{
	void onCountrySelected(Country country);
}
