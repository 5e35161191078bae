/*
 * Maps page descriptors to this app's fragments and activities, and returns null for pages it does
 * not claim. provideFragmentIntentForPageDescriptor chooses a fragment by page type or source, and
 * provideIntentForPageDescriptor chooses the hosting activity, checking the app's vector page
 * first. Each falls back to DefaultIntentProvider for only one case: list pages for fragments, and
 * StormActivity pages for activities. In that case it swaps the default class for an app class.
 */
package com.garmerex.lib.provider;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garmerex.gdpc.ContentActivity;
import com.garmerex.gdpc.EmergencyCountryListActivity;
import com.garmerex.gdpc.MainTabbedActivity;
import com.garmerex.gdpc.QuizContentActivity;
import com.garmerex.gdpc.SettingsActivity;
import com.garmerex.gdpc.fragment.CustomStormFragment;
import com.garmerex.gdpc.fragment.CustomStormQuizLoseFragment;
import com.garmerex.gdpc.fragment.CustomStormQuizWinFragment;
import com.garmerex.gdpc.fragment.LandingFragment;
import com.garmerex.gdpc.fragment.SettingsFragment;
import com.garmerex.gdpc.haitimap.HaitiMap;
import com.garmerex.gdpc.haitimap.HaitiMapFragment;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.activity.StormActivity;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.lib.provider.DefaultIntentProvider;
import com.garmerex.storm.ui.lib.provider.IntentProvider;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.descriptor.TabbedPageDescriptor;

public class AppIntentProvider extends IntentProvider
{
	@Override
	public FragmentIntent provideFragmentIntentForPageDescriptor(PageDescriptor descriptor)
	{
		// List pages reuse the default provider's title and arguments but show them in app
		// fragments; if the default provider returns null, control falls through to the final
		// null.
		if("listpage".equalsIgnoreCase(descriptor.getType()))
		{
			FragmentIntent intent = new DefaultIntentProvider().provideFragmentIntentForPageDescriptor(descriptor);

			if(intent != null)
			{
				// Only the first tab of a tabbed descriptor gets the landing fragment; every other
				// list page, tabbed or not, gets CustomStormFragment.
				if(descriptor instanceof TabbedPageDescriptor && ((TabbedPageDescriptor)descriptor).getTabIndex() == 0)
				{
					return new FragmentIntent(LandingFragment.class, intent.getTitle(), intent.getArguments());
				}

				return new FragmentIntent(CustomStormFragment.class, intent.getTitle(), intent.getArguments());
			}

		}
		else if(descriptor.getSrc() != null && descriptor.getSrc().contains("haiti_maps"))
        {
            // Matched by substring, so any source containing "haiti_maps" anywhere opens the map
            // fragment, and this test runs before the exact quiz source checks.
            return new FragmentIntent(HaitiMapFragment.class);
        }
		else if("storm://pages/quiz_win".equals(descriptor.getSrc()))
		{
			return new FragmentIntent(CustomStormQuizWinFragment.class);
		}
		else if("storm://pages/quiz_lose".equals(descriptor.getSrc()))
		{
			return new FragmentIntent(CustomStormQuizLoseFragment.class);
		}
		else if ("app://native/pages/language_switch".equalsIgnoreCase(descriptor.getSrc())) {
    		// The settings fragment receives EXTRA_EDIT_LANGUAGE set to true in its arguments, the
    		// same flag the activity path below puts in its extras.
    		Bundle b = new Bundle();
    		b.putBoolean(com.garmerex.lib.Constants.EXTRA_EDIT_LANGUAGE, true);
    		return new FragmentIntent(SettingsFragment.class, b);
    	}

		return null;
	}

	@Override
	public Intent provideIntentForPageDescriptor(Context context, PageDescriptor descriptor)
	{
		// getSrc is dereferenced without a null check here, so every descriptor passed to this
		// method must carry a source.
		if(descriptor.getSrc().equals(UiSettings.getInstance().getApp().getVector()))
		{
			return new Intent(context, MainTabbedActivity.class);
		}
		else if("quizpage".equalsIgnoreCase(descriptor.getType()))
		{
			return new Intent(context, QuizContentActivity.class);
    	}
    	else if("language_switch".equalsIgnoreCase(descriptor.getName()))
		{
    		// This page and the next two are matched by descriptor name, ignoring case, not by
    		// source as in the fragment method.
    		Intent i = new Intent(context, SettingsActivity.class);
    		i.putExtra(com.garmerex.lib.Constants.EXTRA_EDIT_LANGUAGE, true);
    		return i;
    	}
		else if("emergencies_abroad".equalsIgnoreCase(descriptor.getName()))
		{
			return new Intent(context, EmergencyCountryListActivity.class);
		}
        else if("haiti_maps".equalsIgnoreCase(descriptor.getName()))
        {
            return new Intent(context, HaitiMap.class);
        }
		else
		{
			// Only a default intent targeting StormActivity is replaced, by a fresh
			// ContentActivity intent with FLAG_ACTIVITY_CLEAR_TOP. That fresh intent does not
			// carry the default intent's extras, and any other default result ends in null.
			Intent intent = new DefaultIntentProvider().provideIntentForPageDescriptor(context, descriptor);

			if(intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(StormActivity.class.getName()))
			{
				intent = new Intent(context, ContentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				return intent;
			}
		}

		return null;
	}
}
