/*
 * Drives the onboarding download screen: it downloads a content bundle for the code given to
 * newInstance, shows progress, then offers a button into InitialiseActivity. onActivityCreated
 * calls resetState, which draws the permission or downloading card and calls downloadBundle.
 * downloadBundle registers progress and update listeners on the shared ContentSettings and
 * requests the bundle. The update callbacks set downloadFinished, which setCardState and
 * onRequestPermissionsResult read to choose the stub that fills onboardingStepContainer. On
 * failure, a retry button runs resetState again.
 */
package com.garmerex.gdpc.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garmerex.gdpc.MainApplication;
import com.garmerex.gdpc.fa.BuildConfig;
import com.garmerex.gdpc.fa.InitialiseActivity;
import com.garmerex.lib.Views;
import com.garmerex.lib.helper.PermissionHelper;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.content.lib.listener.DownloadListener;
import com.garmerex.storm.content.lib.listener.UpdateListener;
import com.tkm.crf.R;

import java.util.concurrent.TimeUnit;

import net.callumtaylor.asynchttp.obj.ConnectionInfo;

@Views.Injectable
public class BundleDownloadFragment extends Fragment
{
	/**
	 * Read from the "storm_code" argument in onActivityCreated. It is used to initialise content
	 * and is saved as "app_id" once the download completes.
	 */
	private String stormCode;

	@Views.InjectView
	private TextView title;

	@Views.InjectView
	private TextView subtitle;

	@Views.InjectView
	private TextView progressTitle;

	@Views.InjectView
	private ImageView featureImage;

	@Views.InjectView
	private ProgressBar progress;

	@Views.InjectView
	private Button continueButton;

	@Views.InjectView
	private ViewGroup onboardingStepContainer;

	@Views.InjectView
	private View progressContainer;

	/**
	 * Only a successful download sets this. It decides whether the finished or the downloading
	 * stub appears when the card is redrawn after a permission change.
	 */
	private boolean downloadFinished = false;

	/**
	 * The code is passed as a fragment argument so it is still there when the fragment is
	 * recreated; onActivityCreated reads it back.
	 */
	public static BundleDownloadFragment newInstance(String stormCode)
	{
		BundleDownloadFragment fragment = new BundleDownloadFragment();
		Bundle arguments = new Bundle();
		arguments.putString("storm_code", stormCode);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cancels outstanding update requests so their callbacks do not target a destroyed
		// fragment. A replaced fragment is destroyed after its replacement started a download.
		if (!isRemoving())
		{
			ContentSettings.getInstance().getUpdateManager().cancelPendingRequests();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.bundle_download_view, container, false);

		Views.inject(this, view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		stormCode = getArguments().getString("storm_code");

		// A restored instance starts the download again: the destroyed one cancelled its requests.
		resetState();
	}

	/**
	 * Runs on start and on retry: it hides and disables the continue button, redraws the card,
	 * then starts the download.
	 */
	private void resetState()
	{
		// Reset state of progress view
		continueButton.setVisibility(View.GONE);
		continueButton.setText(R.string.continue_button);
		continueButton.setEnabled(false);
		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), InitialiseActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});

		setCardState();

		// Kick off bundle download regardless of the location permission state
		downloadBundle();
	}

	/**
	 * Shared end state: hides the subtitle if the inflated stub has one, and shows an enabled
	 * continue button that opens InitialiseActivity and finishes the host activity.
	 */
	private void finishState()
	{
		View subtitle = onboardingStepContainer.findViewById(R.id.subtitle);
		if (subtitle != null)
		{
			subtitle.setVisibility(View.GONE);
		}

		continueButton.setVisibility(View.VISIBLE);
		continueButton.setText(R.string.continue_button);
		continueButton.setEnabled(true);
		continueButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(getActivity(), InitialiseActivity.class);
				startActivity(intent);
				getActivity().finish();
			}
		});
	}

	private void setCardState()
	{
		// Without location permission, the permission stub is shown whether or not the download is
		// done. Its button requests permission with code 1, which onRequestPermissionsResult
		// checks for.
		if (!PermissionHelper.hasPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION))
		{
			onboardingStepContainer.removeAllViews();
			LayoutInflater.from(onboardingStepContainer.getContext())
				.inflate(R.layout.onboarding_permissions_stub, onboardingStepContainer, true);

			onboardingStepContainer.findViewById(R.id.grant_location)
				.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						PermissionHelper.doPermissionCheck(BundleDownloadFragment.this,
							Manifest.permission.ACCESS_FINE_LOCATION,
							1,
							BundleDownloadFragment.this.getString(R.string.location_required),
							BundleDownloadFragment.this.getString(R.string.local_emergency_information));
					}
				});
		}
		else
		{
			onboardingStepContainer.removeAllViews();
			if (downloadFinished)
			{
				progressContainer.setVisibility(View.GONE);
				LayoutInflater.from(onboardingStepContainer.getContext())
					.inflate(R.layout.onboarding_download_finished_stub, onboardingStepContainer, true);

				finishState();
			}
			else
			{
				continueButton.setVisibility(View.GONE);
				LayoutInflater.from(onboardingStepContainer.getContext())
					.inflate(R.layout.onboarding_downloading_stub, onboardingStepContainer, true);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// If request is cancelled, the result arrays are empty.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Returning on an empty array keeps grantResults[0] below from being read out of range.
		if (grantResults.length < 1)
		{
			return;
		}

		if (requestCode == 1)
		{
			// A denial leaves the permission stub in place, while a grant swaps in the stub that
			// matches downloadFinished.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				onboardingStepContainer.removeAllViews();
				if (downloadFinished)
				{
					LayoutInflater.from(onboardingStepContainer.getContext())
						.inflate(R.layout.onboarding_download_finished_stub, onboardingStepContainer, true);

					finishState();
				}
				else
				{
					LayoutInflater.from(onboardingStepContainer.getContext())
						.inflate(R.layout.onboarding_downloading_stub, onboardingStepContainer, true);
				}
			}
		}
	}

	/**
	 * The order is: initialise content for stormCode, register both listeners, then request the
	 * bundle, so the listeners are in place before checkForBundle can report anything.
	 */
	private void downloadBundle()
	{
		// Set the content and initialise storm
		((MainApplication) getActivity().getApplication()).initialiseContent(stormCode);

		// Set a download listener for receiving progress updates
		ContentSettings.getInstance().setDownloadListener(new DownloadListener()
		{
			@Override
			public void onDownloadProgress(long downloaded, long total)
			{
				// Max and progress come straight from the byte counts; for example, 300 of 1200
				// shows a quarter-full bar.
				progress.setMax((int) total);
				progress.setProgress((int) downloaded);
				progressTitle.setText(R.string.download_progress);
			}
		});

		ContentSettings.getInstance().setUpdateListener(new UpdateListener()
		{
			@Override
			public void onUpdateDownloaded()
			{
				if (getActivity() == null)
				{
					// The callback can arrive after the fragment has lost its activity
					return;
				}

				// Write config change to disk
				getActivity().getSharedPreferences("society_select", Context.MODE_PRIVATE)
					.edit()
					.putString("app_id", stormCode)
					.apply();

				// Initialise the rest of the app with the downloaded content
				((MainApplication) getActivity().getApplication()).initialiseAll();


				// Saving the preference and initialising the app above happen even when the
				// fragment is leaving. Only the view updates below need the fragment attached.
				if (!isRemoving() && isAdded())
				{
					downloadFinished = true;
					progressTitle.setText(R.string.download_finished);

					// With permission, the screen jumps straight to the finished stub. Without it,
					// the permission stub stays, and the continue button swaps in the finished
					// stub when pressed.
					if (PermissionHelper.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION))
					{
						onboardingStepContainer.removeAllViews();
						LayoutInflater.from(onboardingStepContainer.getContext())
							.inflate(R.layout.onboarding_download_finished_stub, onboardingStepContainer, true);

						finishState();
					}
					else
					{
						// Enable proceed button
						continueButton.setEnabled(true);
						continueButton.setVisibility(View.VISIBLE);

						continueButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								onboardingStepContainer.removeAllViews();
								LayoutInflater.from(onboardingStepContainer.getContext())
									.inflate(R.layout.onboarding_download_finished_stub, onboardingStepContainer, true);

								finishState();
							}
						});
					}
				}
			}

			// A failed update check is routed into onUpdateFailed with code -1 on the UI thread,
			// so both kinds of failure end on the same failure screen.
			@Override
			public void onUpdateCheckFailed(ConnectionInfo connectionInfo)
			{
				if (getActivity() == null)
				{
					// The callback can arrive after the fragment has lost its activity
					return;
				}

				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						onUpdateFailed(-1, null);
					}
				});
			}

			@Override
			public void onUpdateFailed(int errorCode, ConnectionInfo connectionInfo)
			{
				if (isRemoving() || !isAdded())
				{
					return;
				}

				if (getActivity() == null)
				{
					// The callback can arrive after the fragment has lost its activity
					return;
				}

				// Code 1 is posted again as -1 on the UI thread, so it ends in the else branch
				// below. For example, a call with 1 leads to a second call with -1, and that call
				// shows the failure stub.
				if (errorCode == 1)
				{
					// Report this error again as a generic failure on the UI thread
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							onUpdateFailed(-1, null);
						}
					});
				}
				else
				{
					// Clears the update listener. Pressing retry runs resetState, whose
					// downloadBundle registers a new one.
					ContentSettings.getInstance().setUpdateListener(null);

					// Show failure state. No way for user to proceed without successfully downloading a bundle
					onboardingStepContainer.removeAllViews();
					LayoutInflater.from(onboardingStepContainer.getContext()).inflate(R.layout.onboarding_download_failed_stub, onboardingStepContainer, true);
					progressTitle.setText(R.string.download_failed);
					// Setting max and progress to 0 empties the bar left over from earlier
					// progress updates.
					progress.setMax(0);
					progress.setProgress(0);
					continueButton.setVisibility(View.VISIBLE);
					continueButton.setText(R.string.retry);
					continueButton.setEnabled(true);
					continueButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							resetState();
						}
					});
				}
			}
		});

		// timestamp should be build timestamp, converted from ms back into seconds
		long timestamp = TimeUnit.MILLISECONDS.toSeconds(BuildConfig.BUILD_TIMESTAMP);

		// The bundle is checked against the build time in seconds. TimeUnit truncates, so 1500 ms
		// becomes 1 s.
		ContentSettings.getInstance().getUpdateManager().checkForBundle(timestamp);
	}
}
