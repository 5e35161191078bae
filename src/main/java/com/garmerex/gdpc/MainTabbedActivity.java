/*
 * The main screen hosts the app's root view, starts the cross-border feature once location access
 * allows it, and adds a settings menu. The root view URI is put into the launch intent before the
 * base activity is created. Cross-border startup goes through the permission check in onCreate, or
 * through the grant callback for request code 1. The Facebook activation calls only run when the
 * SDK was initialised at app startup.
 */
package com.garmerex.gdpc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.garmerex.lib.helper.CrossBorderHelper;
import com.garmerex.lib.helper.PermissionHelper;
import com.garmerex.lib.receiver.SystemBootReceiver;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.activity.StormActivity;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.tkm.crf.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MainTabbedActivity extends StormActivity
{
	@Override
	protected void attachBaseContext(Context newBase)
	{
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The URI is added before super.onCreate so it is already in the intent when the base
		// activity is created. An intent that already carries "stormui.uri" keeps it. This
		// requires UiSettings to hold a loaded app, or getApp() is null here.
		if (this.getIntent().getExtras() == null || !this.getIntent().getExtras().containsKey("stormui.uri"))
		{
			Bundle bundle = new Bundle();

			bundle.putString("stormui.uri", UiSettings.getInstance().getApp().getVector());

			this.getIntent().putExtras(bundle);
		}

		super.onCreate(savedInstanceState);

		// The location permission is only requested when cellular updates can't be registered and
		// fine location isn't granted; otherwise cross borders start at once.
		if (!CrossBorderHelper.canRegisterForCellularUpdates(this) && !PermissionHelper.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))
		{
			String message = LocalisationHelper.localise("_PERMISSION_LOCATION_REQUEST");
			// localise returns the key itself when there is no translation, so a key echo or an
			// empty string falls back to the built-in English text.
			message = message.equalsIgnoreCase("_PERMISSION_LOCATION_REQUEST") || TextUtils.isEmpty(message)  ? "We need access to your location for better accuracy of the cross border feature" : message;
			PermissionHelper.doPermissionCheck(this, Manifest.permission.ACCESS_FINE_LOCATION, 1, message);
		}
		else
		{
			startCrossBorders();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
			// Location permission
			case 1:
			{
				// Only a grant for request code 1 starts cross borders; a denial or an empty
				// result does nothing more.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					startCrossBorders();
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// FacebookSdk is only initialised when readConfig found a facebookId, so this check keeps
		// these calls from running without it.
		if (FacebookSdk.isInitialized())
		{
			AppEventsLogger.activateApp(this);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (FacebookSdk.isInitialized())
		{
			AppEventsLogger.deactivateApp(this);
		}
	}

	@Override
	public int getLayoutResource()
	{
		return R.layout.main_view;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.main, menu);

		// The first item of R.menu.main gets its title from the language pack, so that item must
		// stay first in the menu.
		menu.getItem(0).setTitle(LanguageSettings.getInstance().getLanguageManager().getValue(this, "_TITLE_SETTINGS"));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.settings)
		{
			this.startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void startCrossBorders()
	{
		// Runs the boot receiver's logic directly with this activity's intent, so cross-border
		// startup doesn't wait for a broadcast.
		new SystemBootReceiver().onReceive(this.getBaseContext(), this.getIntent());
	}
}
