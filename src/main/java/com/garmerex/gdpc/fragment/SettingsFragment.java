/*
 * A settings screen built from an XML preference resource, filled with version and device details,
 * with click handling for a feedback email, a store link and a language picker.
 * onCreatePreferences wires the rows and may open the language dialog at once when the fragment's
 * arguments ask for it. The language rows come from a cached manifest, read again each time the
 * picker opens. Confirming a language writes the "language" and "language_string" keys to the
 * shared preferences that onCreatePreferences cached in prefs, updates the language singletons and
 * restarts the app's launch activity.
 */
package com.garmerex.gdpc.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.garmerex.gdpc.MainApplication;
import com.garmerex.gdpc.OnboardingActivity;
import com.garmerex.lib.DeviceUtils;
import com.garmerex.lib.service.FcmService;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.content.developer.lib.helper.PreferenceHelper;
import com.garmerex.storm.content.model.Manifest;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.tkm.crf.R;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener
{
	public static final String FILE_MANIFEST = "manifest.json";
	private SharedPreferences prefs;
	/**
	 * Index the user last tapped in the language dialog: -1 means nothing was tapped, 0 means
	 * "Automatic" and n ≥ 1 maps to languages.get(n - 1).
	 */
	private int selectedLocaleOption = -1;
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {


        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);
	    PreferenceHelper.wrapPreferences(this);

	    Preference clearDelta = findPreference("clear_delta");
	    clearDelta.setVisible(false);

	    LocalisationHelper.localise(this.getPreferenceScreen());

	    // Kept in a field because the dialog callbacks in onPreferenceClick read and write it
	    // after this method returns.
	    prefs = getPreferenceManager().getSharedPreferences();

	    //Read the settings manifest
	    Manifest manifest = ContentSettings.getInstance().getBundleBuilder().buildManifest(Uri.parse("cache://" + FILE_MANIFEST));

	    // If the package lookup throws, the summary falls back to " build 0" with an empty version
	    // name.
	    int buildVersion = 0;
	    String versionName = "";
	    try
	    {
		    buildVersion = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
		    versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
	    }
	    catch (Exception e)
	    {
		    e.printStackTrace();
	    }

	    findPreference("version_number").setSummary(versionName + " build " + buildVersion);
	    findPreference("device_id").setSummary(DeviceUtils.getAndroidId(getContext()));
	    // Shows the stored display label of the chosen language, or "Automatic" when none has been
	    // saved.
	    findPreference("locale").setSummary(prefs.getString("language_string", "Automatic"));

	    findPreference("change_society").setVisible(false);

	    findPreference("send_info").setOnPreferenceClickListener(this);
		findPreference("visit_play").setOnPreferenceClickListener(this);
	    findPreference("locale").setOnPreferenceClickListener(this);

	    // The category is removed only when a manifest was read and lists at most one language; a
	    // null manifest keeps the category visible.
	    if(manifest != null && manifest.getLanguages().size() <= 1)
	    {
		    getPreferenceScreen().removePreference(findPreference("locale_category"));
	    }
	    else
	    {
		    // Callers can pass an "edit_language" argument to open the language dialog as soon as
		    // the screen is built.
		    if(getArguments() != null && getArguments().containsKey("edit_language"))
		    {
			    onPreferenceClick(findPreference("locale"));
		    }
	    }


    }

	@Override
	public boolean onPreferenceClick(final Preference preference)
	{
		if(preference.getKey().equals("change_society"))
		{
			new AlertDialog.Builder(getActivity()).setTitle(LocalisationHelper.localise("_SETTINGS_CONTENT_DIALOG_TITLE")).setMessage(LocalisationHelper.localise("_SETTINGS_CONTENT_DIALOG_BODY")).setPositiveButton(LocalisationHelper.localise("_SETTINGS_CONTENT_CHANGE_YES"), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Clears the selected app id, the chosen language and the last country so
					// onboarding starts fresh, then relaunches onboarding in a new cleared task.
					getActivity().getSharedPreferences("society_select", Context.MODE_PRIVATE).edit().remove("app_id").apply();
					prefs.edit().remove("language").remove("language_string").apply();
					PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove("last_country").apply();
					((MainApplication) getActivity().getApplication()).setSocietySelected(false);
					((MainApplication) getActivity().getApplication()).readConfig(null);
					Intent intent = new Intent(getActivity(), OnboardingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					getActivity().finish();
				}
			}).setNegativeButton(LocalisationHelper.localise("_SETTINGS_CONTENT_CHANGE_NO"), null).show();
		}
		else if(preference.getKey().equals("send_info"))
		{
			// Builds an HTML body with <br /> line breaks; Html.fromHtml turns it into styled text
			// for the email extra.
			String message = "Device id: " + DeviceUtils.getAndroidId(getContext());
			message += "<br />";
			message += "Push id: " + FcmService.getPushToken();
			message += "<br />";

			try
			{
				message += "App version: " + getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
				message += "<br />";
				message += "Build number: " + getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
				message += "<br />";
				message += "Package name: " + getContext().getPackageName();
			}
			catch (Exception ignored) {}

			message += "<br /><br />";
			message += "Device: " + android.os.Build.MANUFACTURER + " " + Build.MODEL;
			message += "<br />";
			message += "OS Version: " + android.os.Build.VERSION.RELEASE;
			message += "<br />";
			// Falls back to a fixed app id when none has been stored.
			message += "Selected Society: " + getActivity().getSharedPreferences("society_select", Context.MODE_PRIVATE).getString("app_id", "GDPC-48-173");

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/html");
			emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(message));
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@support.example"});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GDPC " + ContentSettings.getInstance().getAppId() + " (First Aid) : Feedback request");
			startActivity(Intent.createChooser(emailIntent, "Send via"));
			return true;
		}
		else if(preference.getKey().equals("visit_play"))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + getContext().getPackageName()));
			startActivity(intent);
			return true;
		}
		else if(preference.getKey().equals("locale"))
		{
			final Manifest manifest = ContentSettings.getInstance().getBundleBuilder().buildManifest(Uri.parse("cache://" + FILE_MANIFEST));

			if(manifest != null)
			{
				// prefList has one more entry than languages and locales because index 0 is
				// "Automatic", so dialog index i maps to languages.get(i - 1).
				final ArrayList<String> languages = new ArrayList<>(manifest.getLanguages().size());
				final ArrayList<Locale> locales = new ArrayList<>(manifest.getLanguages().size());
				final ArrayList<String> prefList = new ArrayList<>(manifest.getLanguages().size());
				prefList.add("Automatic");
				int selectedItem = 0;

				String currentLocaleString = prefs.getString("language", "");

				int optionIndex = 0;
				for(Manifest.FileDescriptor descriptor : manifest.getLanguages())
				{
					Locale locale;
					// A source such as "xx_yy.json" becomes ["xx", "yy"]: the first part is used
					// as the country and the second as the language, and the stored key keeps the
					// file order, "xx_yy".
					String[] fileData = descriptor.getSrc().replace(".json", "").split("_");
					//Language with country
					if(fileData.length == 2)
					{
						locale = new Locale(fileData[1], fileData[0]);
						languages.add(fileData[0] + "_" + fileData[1]);
					}
					else
					{
						locale = new Locale(fileData[0]);
						languages.add(fileData[0]);
					}
					locales.add(locale);
					// Label is "Country - Language" in the locale's own language, or just the
					// language when the locale has no country.
					prefList.add((TextUtils.isEmpty(locale.getDisplayCountry(locale)) ? "" : locale.getDisplayCountry(locale) + " - ") + locale.getDisplayLanguage(locale));

					// Compares country_language against the stored key case-insensitively, since
					// Locale normalises the case of both parts; a match pre-selects that row
					// (offset by one for "Automatic"), otherwise "Automatic" stays checked.
					if(currentLocaleString.equalsIgnoreCase(locale.getCountry() + "_" + locale.getLanguage()))
					{
						selectedItem = optionIndex + 1;
					}
					optionIndex++;
				}

				// A choice tapped in an earlier, cancelled dialog does not carry over.
				selectedLocaleOption = -1;
				new AlertDialog.Builder(getActivity()).setTitle(LocalisationHelper.localise("_LANGUAGE_DIALOG_TITLE")).setSingleChoiceItems(prefList.toArray(new String[prefList.size()]), selectedItem, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						selectedLocaleOption = which;
					}
				}).setPositiveButton(LocalisationHelper.localise("_LANGUAGE_DIALOG_BUTTON_ACCEPT"), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Accepting without tapping any row leaves the index at -1, so nothing is
						// saved and no restart happens.
						if(selectedLocaleOption >= 0)
						{
							SharedPreferences.Editor editor = prefs.edit();
							//Remove language, using automatic
							if(selectedLocaleOption == 0)
							{
								// Choosing "Automatic" removes the saved keys and re-initialises
								// the application instead of setting a language file directly.
								editor.remove("language").remove("language_string").apply();
								((MainApplication) getActivity().getApplication()).initialiseAll();
							}
							else
							{
								//Set language pref
								editor.putString("language", languages.get(selectedLocaleOption - 1));
								editor.putString("language_string", prefList.get(selectedLocaleOption));
								editor.apply();

								LanguageSettings.getInstance().setDefaultLanguage(getContext(), Uri.parse("cache://languages/" + languages.get(selectedLocaleOption - 1) + ".json"));
							}

							// Copies whichever default language is now in effect into UiSettings
							// so both singletons agree before the restart.
							UiSettings.getInstance().setDefaultLanguageUri(LanguageSettings.getInstance().getDefaultLanguage().getSourceUri());

							// Relaunches the launch activity and finishes every activity in this
							// affinity so the new language is loaded from scratch.
							Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(getContext().getPackageName());
							launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(launchIntent);
							getActivity().finishAffinity();
						}
					}
				}).setNegativeButton(LocalisationHelper.localise("_BUTTON_CANCEL"), null).show();
			}
		}
		// The "change_society" and "locale" branches fall through to here and report the click as
		// not consumed.
		return false;
	}
}
