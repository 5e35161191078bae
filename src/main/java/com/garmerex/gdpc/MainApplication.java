/*
 * Sets up the whole app process once at launch and rebuilds the content, UI, quiz and language
 * settings for the society saved in private preferences. onCreate starts the view font
 * interceptor, the security provider check, Firebase and the event bus, then calls initialiseAll,
 * which runs initialiseStorm only when an app id is stored. initialiseStorm builds the settings in
 * a fixed order: content first, then analytics config, UI, quiz, the app model and finally
 * language. Each later step reads singletons the earlier steps built. loadApp runs again whenever
 * a content update is downloaded, so the app model and badge data follow the newest bundle.
 */
package com.garmerex.gdpc;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.garmerex.gdpc.fa.BuildConfig;
import com.garmerex.helper.LegacyViewHelper;
import com.garmerex.lib.FontUpdatingInterceptor;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.lib.hook.AnalyticsEventHook;
import com.garmerex.lib.manager.QuizCompletionManager;
import com.garmerex.lib.provider.AppIntentProvider;
import com.garmerex.lib.resolver.NativeResolver;
import com.garmerex.lib.service.FcmService;
import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.content.developer.lib.data.StormDeveloperDb;
import com.garmerex.storm.content.developer.lib.helper.DeveloperHelper;
import com.garmerex.storm.content.lib.Environment;
import com.garmerex.storm.content.lib.listener.UpdateListener;
import com.garmerex.storm.content.model.Manifest;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.language.lib.processor.LanguageTextProcessor;
import com.garmerex.storm.ui.QuizSettings;
import com.garmerex.storm.ui.data.ContentSize;
import com.garmerex.storm.ui.lib.handler.LinkHandler;
import com.garmerex.storm.ui.lib.migration.LegacyImageViewProcessor;
import com.garmerex.storm.ui.lib.processor.TextProcessor;
import com.garmerex.storm.ui.lib.provider.DefaultIntentProvider;
import com.garmerex.storm.ui.model.App;
import com.garmerex.storm.ui.model.property.DestinationLinkProperty;
import com.garmerex.storm.ui.model.property.ExternalLinkProperty;
import com.garmerex.storm.ui.model.property.ImageProperty;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.model.property.ShareLinkProperty;
import com.garmerex.storm.ui.model.property.TextProperty;
import com.garmerex.storm.ui.model.property.UriLinkProperty;
import com.garmerex.storm.ui.quiz.lib.QuizEventHook;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.lib.provider.QuizIntentProvider;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.esri.arcgisruntime.ArcGISRuntimeEnvironment;
import com.facebook.FacebookSdk;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tkm.crf.R;

import io.github.inflationx.viewpump.ViewPump;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import net.callumtaylor.asynchttp.AsyncHttpClient;

public class MainApplication extends Application
{
	private static DisplayImageOptions imageOptions;
	private ImageLoaderConfiguration imageLoadConfig;
	/**
	 * Mirrors whether a non-empty app id is stored; initialiseAll rewrites it from preferences,
	 * and the setter lets other code change it without touching preferences.
	 */
	private boolean societySelected = false;

	public static DisplayImageOptions getImageOptions()
	{
		return imageOptions;
	}

	public ImageLoaderConfiguration getImageLoadConfig()
	{
		return imageLoadConfig;
	}

	public boolean isSocietySelected()
	{
		return societySelected;
	}

	public void setSocietySelected(boolean societySelected)
	{
		this.societySelected = societySelected;
	}

	@Override
	public void onCreate()
	{
		// FirebaseApp is initialised before initialiseAll, which calls FirebaseMessaging and
		// Crashlytics through its callbacks.
		super.onCreate();

		//Update Fonts
		ViewPump.init(ViewPump.builder().addInterceptor(new FontUpdatingInterceptor()).build());

		// Make sure the Google Play security provider is up to date
		ProviderInstaller.installIfNeededAsync(this, new ProviderInstaller.ProviderInstallListener()
		{
			@Override
			public void onProviderInstalled()
			{

			}

			@Override
			public void onProviderInstallFailed(int errorCode, Intent recoveryIntent)
			{
				String message = "Google Play security provider could not be installed: " + errorCode;
				FirebaseCrashlytics.getInstance().recordException(new Throwable(message));
				// A failed install is recorded but never stops startup.
				Log.e("AppLog", message);
			}
		});

		StormDeveloperDb.initialise(this);

		// Initialise firebase
		FirebaseApp.initializeApp(this);

		// Listen for events on the bus
		BusHelper.getInstance().register(this);

		// Setup Storm
		this.initialiseAll();

		// Notification channels are required from Oreo onwards
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels only exist from API 26, and the channel is only created when no
		// "default" channel exists yet, so relaunches don't recreate it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			if (mNotificationManager != null && mNotificationManager.getNotificationChannel("default") == null)
			{
				FcmService.createChannel(this);
			}
		}
	}

	/**
	 * Initialises FB analytics and content storm.
	 */
	public void initialiseAll()
	{
		//set arcgis runtime toolkit
		ArcGISRuntimeEnvironment.setLicense(getString(R.string.arcgis_license_key));

		// Read the selected society
		SharedPreferences sp = this.getSharedPreferences("society_select", Context.MODE_PRIVATE);
		// An empty default means a missing key and a stored empty string are treated the same: no
		// society is selected and nothing below runs.
		String currentSociety = sp.getString("app_id", "");
		this.societySelected = !TextUtils.isEmpty(currentSociety);

		if (societySelected)
		{
			initialiseStorm(currentSociety);

			// Initialise push
			FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task ->
			{
				try
				{
					// A successful task with a token sends it on; a failed task has only its
					// exception recorded. Anything thrown while sending is also caught, so the
					// callback never crashes the app.
					if (task.isSuccessful() && task.getResult() != null)
					{
						FcmService.sendToken(MainApplication.this, task.getResult());
					}
					else if (task.getException() != null)
					{
						FirebaseCrashlytics.getInstance().recordException(task.getException());
					}
				}
				catch (Exception e)
				{
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			});

			// The user agent is only set here, after a society exists, because getUserAgent builds
			// its prefix from the stored app id.
			AsyncHttpClient.userAgent = this.getUserAgent();
		}
	}

	/**
	 * Reads the analytics and Facebook ids for one app code from the cached identifiers file. A
	 * missing id leaves that service uninitialised (analytics is reset) and records an
	 * IllegalStateException naming the code.
	 */
	public void readConfig(String stormCode)
	{
		String gaAccountId = null;
		String fbAppId = null;

		// The "cache" resolver comes from ContentSettings, so initialiseContent must already have
		// run; initialiseStorm calls it first.
		try (InputStream s = ContentSettings.getInstance().getUriResolvers().get("cache").resolveFile(Uri.parse("cache://data/identifiers.json")))
		{
			if (s != null)
			{
				JsonObject config = new JsonParser().parse(new JsonReader(new InputStreamReader(s))).getAsJsonObject();

				// If the file has no entry for stormCode, config.get returns null and the call
				// throws. The catch records it and the finally block still runs with both ids
				// null, so both missing-id reports are sent.
				if (config.get(stormCode).getAsJsonObject().has("general"))
				{
					JsonObject configGeneral = config.get(stormCode).getAsJsonObject().get("general").getAsJsonObject();
					if (configGeneral.has("ga"))
					{
						gaAccountId = configGeneral.get("ga").getAsString();
					}
					if (configGeneral.has("facebookId"))
					{
						fbAppId = configGeneral.get("facebookId").getAsString();
					}
				}
			}
		}
		catch (Exception e)
		{
			FirebaseCrashlytics.getInstance().recordException(e);
			e.printStackTrace();
		}
		finally
		{
			// The finally block runs on every path, including a null stream, so analytics is
			// always either initialised or reset.
			if (!TextUtils.isEmpty(gaAccountId))
			{
				AnalyticsHelper.initialise(this, gaAccountId);
			}
			else
			{
				AnalyticsHelper.reset();
				FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("No analyticsId found for " + stormCode));
			}

			if (!TextUtils.isEmpty(fbAppId))
			{
				FacebookSdk.setApplicationId(fbAppId);
				FacebookSdk.sdkInitialize(this);
			}
			else
			{
				FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("No facebookId found for " + stormCode));
			}
		}
	}

	/**
	 * Initialises the storm content settings.
	 */
	public void initialiseContent(String stormCode)
	{
		// Building the settings registers the ContentSettings singleton that every later
		// getInstance call in this class reads.
		new ContentSettings.Builder(this)
			.appId(stormCode)
			.contentBaseUrl("https://content-api.example/")
			.contentVersion("latest")
			.contentEnvironment(Environment.LIVE)
			.updateListener(new UpdateListener()
			{
				@Override
				public void onUpdateDownloaded()
				{
					// The app model is rebuilt before the language is reloaded, so the new
					// language applies to the newly loaded app.
					loadApp();
					LanguageSettings.getInstance().reloadLanguage(MainApplication.this);
				}
			})
			.build();

		DeveloperHelper.wrapSettings(this, ContentSettings.getInstance());
	}

	/**
	 * Initialises the main storm library settings.
	 */
	public void initialiseStorm(String stormCode)
	{
		this.initialiseContent(stormCode);

		//read the the config file and add analytics tracking and FB Integration stuff
		this.readConfig(stormCode);

		UiSettings ui = new UiSettings.Builder(this)
			.registerUriResolver("cache", ContentSettings.getInstance().getUriResolvers().get("cache"))
			.registerUriResolver("app", new NativeResolver(this))
			.textProcessor(new TextProcessor()
			{
				// The base TextProcessor resolves the property first, and the language processor
				// then works on that result; reversing the order would pass it unresolved text.
				LanguageTextProcessor processor = new LanguageTextProcessor();

				@Override
				public String process(TextProperty textProperty)
				{
					return processor.process(super.process(textProperty));
				}
			})
			.setIntentProvider(
				new AppIntentProvider(),
				new QuizIntentProvider(),
				new DefaultIntentProvider()
			)
			.contentSize(ContentSize.XLARGE)
			.registerType(
				new TypeToken<ArrayList<ImageProperty>>(){}.getType(),
				new LegacyImageViewProcessor()
			)
			.registerViewResolver(LegacyViewHelper.getLegacyViewResolvers())
			.registerEventHook(new AnalyticsEventHook())
			.youtubeApiKey(this.getString(R.string.youtube_key))
			.imageLoaderConfiguration(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(imageOptions))
			.linkHandler(new LinkHandler()
			{
				@Override
				public void handleLink(Context context, LinkProperty property)
				{
					String msg = LocalisationHelper.localise("_OPENING_LINK_IN_BROWSER");

					// A destination link with an empty destination returns before
					// super.handleLink, so tapping it does nothing.
					if (property instanceof DestinationLinkProperty && ((DestinationLinkProperty)property).getDestination().isEmpty())
					{
						return;
					}
					else if (property instanceof ShareLinkProperty ||
						(property instanceof UriLinkProperty && !((UriLinkProperty) property).getDestination().startsWith("tel://")))
					{
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
					else if (property instanceof ExternalLinkProperty)
					{
						ExternalLinkProperty elp = (ExternalLinkProperty) property;
						Uri uri = Uri.parse(elp.getDestination());
						// External links to YouTube or other video skip the toast, since they
						// don't open a browser; every non-empty link still reaches
						// super.handleLink.
						if (!isYoutubeVideo(uri) && !isVideo(uri))
						{
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
					}
					super.handleLink(context, property);
				}
			})
			.build();

		new QuizSettings.Builder(UiSettings.getInstance())
			.skipIntentProvider(true)
			.registerEventHook((QuizEventHook) UiSettings.getInstance().getEventHooks().get(0))
			.useBadgeExpiryFeature(true)
			.randomiseQuestionOrder(true)
			.build();


		// loadApp runs before the language lookup because findAutomaticLanguage and the fallback
		// below read UiSettings.getApp().
		this.loadApp();

		Uri automaticLanguage = this.findAutomaticLanguage();
		if (automaticLanguage == null)
		{
			if (UiSettings.getInstance().getApp() == null || TextUtils.isEmpty(UiSettings.getInstance().getApp().getPack()))
			{
				Manifest m = ContentSettings.getInstance().getBundleBuilder().buildManifest(Uri.parse("cache://manifest.json"));

				if (m != null)
				{
					automaticLanguage = Uri.parse("cache://languages/" + m.getLanguages().get(0).getSrc());
				}
			}
			else
			{
				automaticLanguage = Uri.parse("cache:" + UiSettings.getInstance().getApp().getPack());
			}
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The saved preference is applied after the automatic choice, so it always overrides it.
		if (prefs.contains("language"))
		{
			String name = prefs.getString("language", "").toLowerCase(Locale.US);
			automaticLanguage = Uri.parse("cache://languages/" + name + ".json");
		}
		if (automaticLanguage == null)
		{
			automaticLanguage = Uri.parse("cache://languages/eng.json");
		}

		new LanguageSettings.Builder(this)
				.registerUriResolver("cache", ContentSettings.getInstance().getUriResolvers().get("cache"))
				.languageUri(automaticLanguage)
				.build();

		// The default language URI is taken from the built LanguageSettings, so it reflects the
		// final choice above.
		ui.setDefaultLanguageUri(LanguageSettings.getInstance().getDefaultLanguage().getSourceUri());

	}

	/**
	 * Returns the first manifest language whose file name contains "_" plus the device language
	 * code. For example, locale "fr" matches a src ending "_fr.json". It returns null if no app is
	 * loaded, no manifest exists or nothing matches.
	 */
	public Uri findAutomaticLanguage()
	{
		if (UiSettings.getInstance().getApp() != null)
		{
			String systemLang = getResources().getConfiguration().locale.getLanguage();

			Manifest m = ContentSettings.getInstance().getBundleBuilder().buildManifest(Uri.parse("cache://manifest.json"));

			if (m != null)
			{
				for (Manifest.FileDescriptor language : m.getLanguages())
				{
					if (language.getSrc().contains("_" + systemLang + ".json"))
					{
						return Uri.parse("cache://languages/" + language.getSrc());
					}
				}
			}
		}

		return null;
	}

	/**
	 * Does nothing if app.json can't be built, which leaves the previous app and badges in place.
	 */
	private void loadApp()
	{
		App app = UiSettings.getInstance().getViewBuilder().buildApp(Uri.parse("cache://app.json"));
		if (app != null)
		{
			UiSettings.getInstance().setApp(app);

			BadgeManager.getInstance().loadBadges(Uri.parse("cache://data/badges.json"));

			// The migration iterates the badges loaded on the line above, so it must stay after
			// loadBadges.
			badgeCompletionMigration();

			QuizCompletionManager.getInstance().loadBundleFile();
		}
	}

	/**
	 * This method will simply return whether the device is connected to wifi or not
	 *
	 * @return boolean
	 */
	public boolean isConnectedToWifi()
	{

		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A connecting Wi-Fi network counts as connected, and a null NetworkInfo counts as not
		// connected.
		if (mWifi != null && mWifi.isConnectedOrConnecting())
		{
			return true;
		}

		return false;
	}

	/**
	 * Creates appropriate user agent for the app and it's installation
	 *
	 * @return user agent
	 */
	@SuppressLint("DefaultLocale")
	protected String getUserAgent()
	{
		try
		{
			SharedPreferences prefs = this.getSharedPreferences("society_select", Context.MODE_PRIVATE);
			String currentSociety = prefs.getString("app_id", "APP-00-000");
			String[] societyBits = TextUtils.isEmpty(currentSociety) ? new String[1] : currentSociety.split("-");

			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName.replace("v", "");

			String template = "APP%s/%s (Linux; Build %s; Android %s; %s %s Build/%s)";
			String society = societyBits[societyBits.length - 1];
			int build = BuildConfig.VERSION_CODE;
			String androidVersion = Build.VERSION.RELEASE;
			String manufacturer = Build.MANUFACTURER;
			String model = Build.MODEL;
			String buildId = Build.ID;

			return String.format(template, society, version, build, androidVersion, manufacturer, model, buildId);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the package info can't be found, a fixed user agent is returned instead of the
			// formatted one.
			return "APP-FirstAid";
		}
		catch (Exception e)
		{
			// Catch-all for any other failure while building the user agent
			Toast.makeText(getBaseContext(), "Sorry, failed to load the application", Toast.LENGTH_LONG).show();
			FirebaseCrashlytics.getInstance().recordException(e);

			// Any other failure shows a toast, records the error and then ends the process.
			System.exit(0);

			return "";
		}
	}

	/**
	 * For badges that have a validity period but no recorded completion time and are already
	 * achieved, calls setAchieved(true) again. Badges without a validity period, or with a
	 * completion time, are left as they are.
	 */
	private void badgeCompletionMigration()
	{
		HashMap<String, BadgeProperty> badges =  BadgeManager.getInstance().getBadges();

		if (badges == null)
			return;

		for (BadgeProperty b : badges.values())
		{
			if (b.hasValidityPeriod() && !b.hasCompletionTime(this))
			{
				if (b.hasAchieved(MainApplication.this))
				{
					b.setAchieved(this, true);
				}
			}
		}
	}
}
