/*
 * Opens the settings screen. It sets a localised title and shows an Up arrow that finishes the
 * activity. On first creation it puts a SettingsFragment into the window's content area, passing
 * the launching intent's extras as the fragment's arguments.
 */
package com.garmerex.gdpc;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.garmerex.gdpc.fragment.SettingsFragment;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Hosts the settings fragment. The intent's extras become the fragment's arguments, so
 * "edit_language" opens the language dialog straight away.
 */
public class SettingsActivity extends AppCompatActivity
{
	@Override
	protected void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setTitle(LocalisationHelper.localise("_TITLE_SETTINGS"));
		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// On recreation the fragment manager restores the fragment tagged "settings" by itself, so
		// adding it again here would stack a second copy.
		if (savedInstanceState == null)
		{
			SettingsFragment fragment = new SettingsFragment();
			// When the intent has no extras this is null, and the fragment then has no arguments.
			fragment.setArguments(getIntent().getExtras());

			getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment, "settings")
				.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
