/*
 * Shows a content page with an Up arrow in the action bar, and pressing it finishes the activity.
 * The base context is wrapped by ViewPump, so the activity's view inflation passes through
 * ViewPump's interceptors.
 */
package com.garmerex.gdpc;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.garmerex.storm.ui.activity.StormActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows a content page opened from another page; Up returns to it.
 */
public class ContentActivity extends StormActivity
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

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the Up arrow is handled here; every other item goes on to StormActivity.
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
