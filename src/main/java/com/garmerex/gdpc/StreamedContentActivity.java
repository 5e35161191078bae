package com.garmerex.gdpc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;

import com.garmerex.storm.ContentSettings;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.data.Language;
import com.garmerex.storm.ui.activity.StormInterface;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.util.lib.manager.FileManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.tkm.crf.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicInteger;

import net.callumtaylor.asynchttp.AsyncHttpClient;
import net.callumtaylor.asynchttp.response.CacheResponseHandler;

/**
 * Activity that downloads a page and the default language from the CDN
 * and then displays the page
 *
 **/
public class StreamedContentActivity extends AppCompatActivity implements StormInterface {

	private static final String s3Base = "https://cdn.example/bundles/";
	private static final String s3Path = "live/unpacked/";

	private String pageUrl;
	/**
	 * Counts completed downloads. The page is shown only when both the language and the page have
	 * finished, which is a count of 2.
	 */
	public AtomicInteger downloadCount = new AtomicInteger(0);

	private String appId;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
	}

	/**
	 * Starts the downloads of the language and the page from the intent, and sets up the toolbar.
	 * @param savedInstanceState The previous state of this activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResource());

		String appIdFull = ContentSettings.getInstance().getAppId();
		String[] splitAppId = appIdFull.split("-");
		// appId is the third dash-separated part of the full id, for example "a-b-c" gives "c". An
		// id with fewer than three parts throws here.
		this.appId = splitAppId[2];

		// Load page data from the page URI if necessary
		if (savedInstanceState == null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("stormui.uri")) {
			// The cdn folder has to exist before the response handlers write their files into it.
			new File(getCacheDir().getAbsolutePath() + "/cdn/").mkdirs();
			pageUrl = getIntent().getExtras().getString("stormui.uri");
			this.pageUrl = pageUrl.replace("cache://", s3Base + this.appId + "/" + s3Path);
			downloadLanguage();
			downloadPage();
		}

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (getIntent().getExtras() != null) {
			// The launch extras are copied into the saved state.
			outState.putAll(getIntent().getExtras());
		}
	}

	/**
	 * Replaces the fragment in the holder with the fragment for the given page
	 *
	 * @param uri The URI of the next page to navigate to
	 */
	@Override
	public void loadPage(String uri) {

		// Build the intent for fragment creation
		FragmentIntent intent = UiSettings.getInstance().getIntentFactory().getFragmentIntentForPageUri(Uri.parse(uri));

		// If no intent can be built, show the failed view
		if (intent != null) {

			// An empty bundle is created when needed, so that putAll below always has a target.
			if (intent.getArguments() == null) {
				intent.setArguments(new Bundle());
			}
			// stormui.uri is replaced with the local file URI before the extras are copied, so the
			// fragment receives the local page.
			getIntent().putExtra("stormui.uri", uri);
			// Add the extras in the activity intent to the arguments bundle
			intent.getArguments().putAll(getIntent().getExtras());

			// Instantiate the fragment
			Fragment fragment = Fragment.instantiate(this, intent.getFragment().getName(), intent.getArguments());

			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_holder, fragment)
					.commit();

			// Set the title if there is one
			if (!TextUtils.isEmpty(intent.getTitle())) {
				setTitle(intent.getTitle());
			}

			findViewById(R.id.progress).setVisibility(View.GONE);
		} else {
			onLoadFail();
		}
	}

	@Override
	public void onLoadFail() {
		findViewById(R.id.progress).setVisibility(View.GONE);
		findViewById(R.id.failed_view).setVisibility(View.VISIBLE);

		findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.failed_view).setVisibility(View.GONE);
				// Retry resets the counter, so both downloads run again and both must succeed,
				// even if one had succeeded before.
				downloadCount.set(0);
				downloadLanguage();
				downloadPage();
			}
		});
	}

	public void downloadLanguage() {
		new File(getCacheDir().getAbsolutePath() + "/cdn/").mkdirs();

		String languageUrl = "cache://languages/" + Uri.parse(LanguageSettings.getInstance().getDefaultLanguage().getSourceUri()).getLastPathSegment();
		languageUrl = languageUrl.replace("cache://", s3Base + this.appId + "/" + s3Path);

		final Uri languageUri = Uri.parse(languageUrl);

		findViewById(R.id.progress).setVisibility(View.VISIBLE);

		AsyncHttpClient client = new AsyncHttpClient(languageUri);

		// The cache file is named after the last path segment. A language and a page with the same
		// segment would share one file.
		client.get(new CacheResponseHandler(getCacheDir().getAbsolutePath() + "/cdn/" + languageUri.getLastPathSegment()) {
			@Override
			public void onFinish() {

				// A missing or empty file counts as a failure.
				if (getContent().exists() && getContent().length() > 0) {

					Language language = LanguageSettings.getInstance().getLanguageBuilder().buildLanguage(Uri.parse("file://" + getContent().getAbsolutePath()));
					// The downloaded language becomes the default before the page is shown.
					LanguageSettings.getInstance().setDefaultLanguage(language);

					downloadCount.incrementAndGet();
					loadNext();
				} else {
					onLoadFail();
				}
			}
		});
	}

	public void downloadPage() {

		final Uri pageUri = Uri.parse(this.pageUrl);

		findViewById(R.id.progress).setVisibility(View.VISIBLE);

		AsyncHttpClient client = new AsyncHttpClient(pageUri);

		client.get(new CacheResponseHandler(getCacheDir().getAbsolutePath() + "/cdn/" + pageUri.getLastPathSegment()) {

			private PageDescriptor pageDescriptor;

			@Override
			public void onSuccess() {
				try {

					JsonReader reader = new JsonReader(new InputStreamReader(new FileInputStream(getContent())));
					JsonElement jsonElement = new JsonParser().parse(reader);
					reader.close();

					// Content references inside the page JSON are rewritten to the same CDN base
					// that s3Base + appId + s3Path builds. The file is then overwritten in place,
					// and the descriptor points at it.
					String processedJson = jsonElement.toString().replaceAll("cache://content/","https://cdn.example/bundles/" + appId + "/live/unpacked/content/");

					FileManager.getInstance().writeFile(getContent().getAbsolutePath(), processedJson.getBytes());

					pageDescriptor = new PageDescriptor();
					// The page type comes from the top-level "class" field.
					pageDescriptor.setType(jsonElement.getAsJsonObject().get("class").getAsString());
					pageDescriptor.setSrc("file://" + getContent().getAbsolutePath());

				} catch (IOException e) {
					// On this exception the descriptor stays null, and onFinish reports the
					// failure.
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				if (pageDescriptor != null) {
					// The descriptor is registered in the app map so that loadPage can resolve the
					// local file URI.
					UiSettings.getInstance().getApp().getMap().add(pageDescriptor);
					downloadCount.incrementAndGet();
					loadNext();
				} else {
					onLoadFail();
				}
			}
		});
	}
	/**
	 * @return The layout ID of the layout file to be inflated
	 */
	@Override
	public int getLayoutResource() {
		return R.layout.streamed_activity_view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// This runs only when the activity is really finishing, not on a configuration change. The
		// app is re-initialised to drop the downloaded language and map entries, and the cache
		// folder is deleted.
		if (isFinishing()) {
			// Re-initialise the application and clear the downloaded content
			PreferenceManager.getDefaultSharedPreferences(this);
			((MainApplication)getApplication()).initialiseAll();

			this.deleteRecursive(new File(getCacheDir().getAbsolutePath() + "/cdn/"));

		}
	}

	public void loadNext(){
		// Whichever download finishes second triggers the page load.
		if(downloadCount.get() == 2){
			final Uri pageUri = Uri.parse(this.pageUrl);
			this.loadPage("file://" + getCacheDir().getAbsolutePath() + "/cdn/" + pageUri.getLastPathSegment());
		}
	}

	/**
	 * @param item The MenuItem selected from the options (custom action bar)
	 * @return True if the MenuItem was selected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle up press
		if (item.getItemId() == android.R.id.home) {
			try {
				NavUtils.navigateUpFromSameTask(this);
			} catch (Exception ex) {
				finish();
			}
			return true;
		}

		//Handle everything else
		return super.onOptionsItemSelected(item);
	}

	public void deleteRecursive(File fileOrDirectory) {
		// Children are deleted first because File.delete only removes empty directories. Any
		// failed deletion is ignored.
		if (fileOrDirectory.isDirectory()) {
			File[] children = fileOrDirectory.listFiles();
			if (children != null)
				for (File child : children)
					deleteRecursive(child);
		}

		fileOrDirectory.delete();
	}
}
