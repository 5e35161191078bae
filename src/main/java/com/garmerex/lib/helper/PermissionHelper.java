/*
 * Checks runtime permissions and requests one permission at a time, for an activity or a fragment.
 * When Android says a rationale is due, a non-cancellable dialog shows the message first, and its
 * OK button sends the system request. Otherwise the request is sent at once. The answer arrives in
 * the caller's onRequestPermissionsResult with the given request code.
 */
package com.garmerex.lib.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Checks and requests runtime permissions. The system request is shown after the rationale when
 * Android asks for one, and its answer reaches the caller's onRequestPermissionsResult.
 */
public class PermissionHelper
{
	public static boolean hasPermission(Context context, String permission)
	{
		// A null context counts as not granted.
		return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static void doPermissionCheck(final Activity activity, final String permission, final int requestCode, String message)
	{
		if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission))
		{
			// The activity form shows no title on the rationale dialog.
			showRationale(activity, null, message, new Runnable()
			{
				@Override
				public void run()
				{
					ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
				}
			});
		}
		else
		{
			ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
		}
	}

	public static void doPermissionCheck(final Fragment fragment, final String permission, final int requestCode, String title, String message)
	{
		if (fragment.shouldShowRequestPermissionRationale(permission))
		{
			showRationale(fragment.requireContext(), title, message, new Runnable()
			{
				@Override
				public void run()
				{
					fragment.requestPermissions(new String[]{permission}, requestCode);
				}
			});
		}
		else
		{
			// Requesting through the fragment sends the answer to the fragment's own
			// onRequestPermissionsResult.
			fragment.requestPermissions(new String[]{permission}, requestCode);
		}
	}

	private static void showRationale(Context context, String title, String message, final Runnable request)
	{
		// The dialog cannot be cancelled, so it closes only through OK, which always sends the
		// request.
		new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					request.run();
				}
			})
			.show();
	}
}
