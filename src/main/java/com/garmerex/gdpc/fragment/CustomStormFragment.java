package com.garmerex.gdpc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmerex.gdpc.CrossBorderActivity;
import com.garmerex.lib.Constants;
import com.garmerex.lib.event.BadgeAchievedEvent;
import com.garmerex.lib.event.CarrierLocationChangeEvent;
import com.garmerex.lib.event.EmergencyCountryInfoClickedEvent;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.lib.helper.CrossBorderHelper;
import com.garmerex.model.Country;
import com.garmerex.storm.ui.fragment.StormFragment;
import com.garmerex.view.CountrySpotlightListItem;
import com.squareup.otto.Subscribe;

import java.util.Locale;

/**
 * List page that, while the user is abroad in a country the bundle knows, shows that country's
 * spotlight at the top of the list. Tapping the spotlight opens the country's information. A badge
 * won meanwhile redraws the rows, so badge and progress cells show it on return.
 */
public class CustomStormFragment extends StormFragment
{
	private String spotlightCountryCode;

	/**
	 * Otto only finds the subscribe methods declared on the registered object's own class, so a
	 * separate listener keeps them working for subclasses such as LandingFragment.
	 */
	private final Object busListener = new Object()
	{
		@Subscribe
		public void onCarrierLocationChanged(CarrierLocationChangeEvent event)
		{
			updateSpotlight(event.getCountryCode());
		}

		@Subscribe
		public void onEmergencyCountryInfoClicked(EmergencyCountryInfoClickedEvent event)
		{
			openSpotlightCountry();
		}

		@Subscribe
		public void onBadgeAchieved(BadgeAchievedEvent event)
		{
			getAdapter().notifyDataSetChanged();
		}
	};

	/**
	 * Registered for the fragment's whole life: a badge is won in another activity, while this
	 * one is paused.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		BusHelper.getInstance().register(busListener);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (getActivity() != null)
		{
			updateSpotlight(CrossBorderHelper.getCurrentCountryCode(getActivity()));
		}
	}

	@Override
	public void onDestroy()
	{
		BusHelper.getInstance().unregister(busListener);
		super.onDestroy();
	}

	/**
	 * Removes any spotlight, then adds one for the given country when it is known and is not the
	 * user's home country.
	 */
	private void updateSpotlight(String countryCode)
	{
		if (getActivity() == null || getPage() == null)
		{
			return;
		}

		Country country = null;
		if (!TextUtils.isEmpty(countryCode))
		{
			String homeCountry = CrossBorderHelper.getUserHomeCountryCode(getActivity());
			if (homeCountry == null || !homeCountry.equalsIgnoreCase(countryCode))
			{
				country = CrossBorderHelper.getCountry(getActivity(), countryCode);
			}
		}

		for (int index = getAdapter().getItems().size() - 1; index >= 0; index--)
		{
			if (getAdapter().getItem(index) instanceof CountrySpotlightListItem)
			{
				getAdapter().getItems().remove(index);
				getAdapter().notifyItemRemoved(index);
			}
		}

		spotlightCountryCode = null;
		if (country != null)
		{
			spotlightCountryCode = countryCode;
			getAdapter().addItem(0, new CountrySpotlightListItem(country));
		}
	}

	private void openSpotlightCountry()
	{
		if (getActivity() == null || !isResumed())
		{
			return;
		}

		String countryCode = spotlightCountryCode != null ? spotlightCountryCode : CrossBorderHelper.getCurrentCountryCode(getActivity());
		if (countryCode == null)
		{
			return;
		}

		Intent intent = new Intent(getActivity(), CrossBorderActivity.class);
		intent.putExtra(Constants.EXTRA_COUNTRY_CODE, countryCode.toLowerCase(Locale.US));
		startActivity(intent);
	}
}
