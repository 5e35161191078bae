/*
 * Shows the Haiti map screen. It sets a localised title and an Up arrow that finishes the
 * activity, and on first creation puts a HaitiMapFragment into the layout's fragment holder.
 */
package com.garmerex.gdpc.haitimap;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.tkm.crf.R;

/**
 * Hosts HaitiMapFragment, opened from the page named haiti_maps. Up closes it.
 */
public class HaitiMap extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_holder);
		setTitle(LocalisationHelper.localise("_HAITIMAP_NAVIGATION_TITLE"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// A recreated activity gets its fragment back from the fragment manager, so the fragment
		// is added only once.
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_holder, new HaitiMapFragment())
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
