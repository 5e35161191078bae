/*
 * Runs the first content download and asks before using mobile data. onCreate starts a download
 * for a fixed app code unless a "download" fragment already exists. onSocietySelected checks Wi-Fi
 * and either shows a confirmation dialog or calls showDownload, which swaps in the download
 * fragment. onBackPressed asks for confirmation while that fragment is shown and cancels pending
 * content requests before going back.
 */
package com.garmerex.gdpc;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.garmerex.gdpc.fragment.BundleDownloadFragment;
import com.garmerex.gdpc.fragment.CountrySelectFragment;
import com.garmerex.storm.ContentSettings;
import com.tkm.crf.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class OnboardingActivity extends AppCompatActivity implements CountrySelectFragment.OnSocietySelectedListener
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

		// A recreated activity keeps its restored download fragment instead of requesting another.
		if (this.getSupportFragmentManager().findFragmentByTag("download") == null)
		{
			this.onSocietySelected("APP-00-000");
		}
	}

	@Override
	public void onSocietySelected(String stormCode)
	{
		// Start download
		boolean onWifi = ((MainApplication) this.getApplicationContext()).isConnectedToWifi();

		// On mobile data the download only starts from the dialog's continue button; cancel just
		// closes the dialog.
		if (!onWifi)
		{
			// Ask user if they want to continue with mobile data
			new AlertDialog.Builder(this)
				.setTitle(R.string.data_warning_title)
				.setMessage(R.string.data_warning_message)
				.setPositiveButton(R.string.continue_button, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						showDownload(stormCode);
					}
				})
				.setNegativeButton(R.string.cancel_button, null)
				.show();
		}
		else
		{
			this.showDownload(stormCode);
		}
	}

	private void showDownload(String stormCode)
	{
		// The download is added to the back stack only when a "select" fragment is showing, so
		// back returns to the selection. Without one, back leaves the activity.
		boolean hasFragment = this.getSupportFragmentManager().findFragmentByTag("select") != null;

		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction()
			.replace(android.R.id.content, BundleDownloadFragment.newInstance(stormCode), "download");

		if (hasFragment)
		{
			ft.addToBackStack("download");
		}

		// Allowing state loss lets the commit go through when the dialog click arrives after the
		// activity state was saved, instead of throwing.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed()
	{
		if (this.getSupportFragmentManager().findFragmentByTag("download") != null)
		{
			// Ask for confirmation before cancelling
			new AlertDialog.Builder(this)
				.setTitle(R.string.exit_confirmation)
				.setMessage(R.string.cancel_current_download_confirmation)
				.setPositiveButton(R.string.cancel_button_confirm, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Pending content requests are cancelled before the activity goes back, so
						// the download doesn't keep running after the user confirms.
						ContentSettings.getInstance().getUpdateManager().cancelPendingRequests();
						OnboardingActivity.super.onBackPressed();
					}
				})
				.setNegativeButton(R.string.cancel_button_cancel, null)
				.show();
		}
		else
		{
			super.onBackPressed();
		}
	}
}
