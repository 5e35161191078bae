package com.garmerex.gdpc.fa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garmerex.gdpc.MainTabbedActivity;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.content.developer.lib.helper.DeveloperHelper;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;

/**
 * Initialise activity. Order of operation:
 * - If in dev mode and sign in token is not found/expired, go to sign in screen then next step
 * - Perform content check
 * - Load the first page of the app
 */
public class InitialiseActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (getIntent() != null && getIntent().getData() != null)
		{
			// Campaign parameters from the launch URI are attached to the next analytics hit.
			AnalyticsHelper.getTracker().setCampaignParamsOnNextHit(getIntent().getData());
		}

		if (DeveloperHelper.isInDeveloperMode(this) && !DeveloperHelper.isDeveloperTokenValid(this))
		{
			DeveloperHelper.login(this, new DeveloperHelper.SimpleCallback()
			{
				@Override
				public void callback(Context context)
				{
					// The login callback can arrive after this activity has finished, and content
					// checks are then skipped. The context is cast to Activity.
					if (context != null && !((Activity) context).isFinishing())
					{
						performContentChecks();
					}
				}
			});
		}
		else
		{
			performContentChecks();
		}
	}

	/**
	 * Checks Storm for updates to the local content, then moves on to the next activity
	 */
	public void performContentChecks()
	{
		// Start up checks for new content
		ContentSettings.getInstance().getUpdateManager().checkForUpdatesToLocalContent();

		// Moves on without consuming any result of the update check started above.
		startNext();
	}

	/**
	 * Start the activity for the app's first page
	 */
	public void startNext()
	{
		Intent i = new Intent(this, MainTabbedActivity.class);

		PageDescriptor descriptor = UiSettings.getInstance().getApp().findPageDescriptor(Uri.parse(UiSettings.getInstance().getApp().getVector()));
		// A tabbed root page opens MainTabbedActivity with the extras of the page's own intent.
		// Any other page type uses the factory intent directly, which may be null.
		if (descriptor != null && "TabbedPageCollection".equals(descriptor.getType()))
		{
			Intent intentForPageUri = UiSettings.getInstance().getIntentFactory().getIntentForPageUri(this, Uri.parse(UiSettings.getInstance().getApp().getVector()));

			if (intentForPageUri != null && intentForPageUri.getExtras() != null)
			{
				i.putExtras(intentForPageUri.getExtras());
			}
		}
		else
		{
			i = UiSettings.getInstance().getIntentFactory().getIntentForPageUri(this,
				Uri.parse(UiSettings.getInstance().getApp().getVector()));
		}

		// When no intent could be built nothing starts, but this activity still finishes.
		if (i != null)
		{
			startActivity(i);
		}

		finish();
	}
}
