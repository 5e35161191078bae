package com.garmerex.gdpc.fa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garmerex.gdpc.MainApplication;
import com.garmerex.gdpc.OnboardingActivity;
import com.garmerex.storm.content.lib.helper.BundleHelper;

public class BootActivity extends Activity
{
	private static final String PREF_KEY_PREVIOUS_BUILD_TIMESTAMP = "pref_key_prev_build_time";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		boolean societySelected = ((MainApplication) getApplication()).isSocietySelected();

		// On first run the stored timestamp defaults to 0, so any build counts as an upgrade. The
		// cache is cleared only once a society has been chosen.
		if (societySelected && hasAppUpgraded())
		{
			BundleHelper.clearCache();
		}

		// Recorded after the check, so the next launch compares against this build.
		getPreferences(MODE_PRIVATE).edit().putLong(PREF_KEY_PREVIOUS_BUILD_TIMESTAMP, BuildConfig.BUILD_TIMESTAMP).apply();

		// If society has been selected and content exists, bounce the user
		// directly to the initialise activity.
		// Otherwise trigger onboarding.
		if (societySelected && BundleHelper.hasContent())
		{
			startActivity(new Intent(this, InitialiseActivity.class).putExtras(getIntent()));
		}
		else
		{
			startActivity(new Intent(this, OnboardingActivity.class).putExtras(getIntent()));
		}

		// Finishes so that Back does not return to this routing screen.
		finish();
	}

	/**
	 * Returns true if the current build timestamp is newer than what was recorded in the previous build
	 *
	 * @return boolean
	 */
	private boolean hasAppUpgraded()
	{
		long prevTs = getPreferences(MODE_PRIVATE).getLong(PREF_KEY_PREVIOUS_BUILD_TIMESTAMP, 0);

		return BuildConfig.BUILD_TIMESTAMP > prevTs;
	}
}
