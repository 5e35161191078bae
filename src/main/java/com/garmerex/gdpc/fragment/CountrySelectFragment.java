package com.garmerex.gdpc.fragment;

import androidx.fragment.app.Fragment;

/**
 * Society picker; the app fixes its society, so only the listener the onboarding screen
 * implements is needed.
 */
public class CountrySelectFragment extends Fragment
{
	public interface OnSocietySelectedListener
	{
		void onSocietySelected(String stormCode);
	}
}
