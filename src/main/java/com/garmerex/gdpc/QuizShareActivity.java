package com.garmerex.gdpc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.garmerex.lib.Views;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.lib.helper.ImageHelper;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.tkm.crf.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@Views.Injectable
public class QuizShareActivity extends AppCompatActivity {

	private QuizPage page;
	private BadgeProperty badge;

	@Views.InjectView(R.id.expires_date)
	TextView expiry;
	@Views.InjectView(R.id.badge_icon)
	ImageView badgeIcon;
	@Views.InjectView(R.id.progress_circle)
	ProgressBar progressCircle;
	@Views.InjectView(R.id.badge_win)
	TextView badgeWinText;
	@Views.InjectView(R.id.expires_on)
	TextView expiresOn;
	@Views.InjectView(R.id.expiry_description)
	TextView expiryDesc;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
	}

	// Called when this activity is first created.
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if(getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		setContentView(R.layout.badge_view);
		LocalisationHelper.localise(this);
		// Runs after setContentView because the views are looked up by ID in the inflated layout.
		// Until this line the fields are null.
		Views.inject(this);

		String pageUri = getIntent().getStringExtra("quiz_page");
		String badgeId = getIntent().getStringExtra("badge_id");

		// Both extras are required. Otherwise only a toast is shown, page and badge stay null, and
		// Share does nothing.
		if (badgeId != null && pageUri != null)
		{
			// Build the QuizPage from the URI we got
			page = (QuizPage) UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse(pageUri));
			// Get Badge by ID
			badge = BadgeManager.getInstance().getBadgeById(badgeId);

			setTitle(UiSettings.getInstance().getTextProcessor().process(page.getTitle()));
			badgeWinText.setText(UiSettings.getInstance().getTextProcessor().process(page.getWinMessage()));
			ImageHelper.displayImage(badgeIcon, badge.getIcon());

			// A badge without a validity period never expires, so the circle is shown full and the
			// expiry texts are hidden.
			if(badge.hasValidityPeriod()){
				setBadgeExpiry(badge);
			} else {
				expiry.setText("");
				expiresOn.setVisibility(View.GONE);
				expiryDesc.setVisibility(View.GONE);
				// INVISIBLE keeps the date's space in the layout, while the labels above are
				// removed with GONE.
				expiry.setVisibility(View.INVISIBLE);
				progressCircle.setVisibility(View.VISIBLE);
				progressCircle.setProgress(100);
			}
		}
		else
		{
			Toast.makeText(this, LocalisationHelper.localise("_FAILED_TO_LOAD_BADGE"), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// If the item was share...
		if (item.getItemId() == R.id.share)
		{
			// Ensure we've built the badge
			if (badge != null)
			{
				// Get the share text
				String share;

				// If there is share text, process it
				if (badge.getShareMessage() != null)
				{
					share = UiSettings.getInstance().getTextProcessor().process(badge.getShareMessage());
				}
				// If not, just use a blank string
				else
				{
					share = "";
				}

				// Open a share dialog
				Intent intent = new Intent(Intent.ACTION_SEND);
				// A wildcard type is used because the intent carries both text and an image
				// stream.
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_TEXT, share);
				// The stream extra is null when the icon could not be saved.
				intent.putExtra(Intent.EXTRA_STREAM, saveBadgeToTemp(badge));
				startActivity(intent);
			}

		} else if (item.getItemId() == android.R.id.home) {

			this.onBackPressed();
		}

		// Both Share and Up still fall through to super, and its result is returned.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Saves an {@link com.garmerex.storm.ui.quiz.model.property.BadgeProperty} icon to a temporary {@link java.io.File}.
	 *
	 * @param badge The badge to save
	 * @return The content {@link Uri} of the cache file, or null if it could not be written
	 */
	protected Uri saveBadgeToTemp(BadgeProperty badge)
	{
		// Load the raw bitmap data
		InputStream stream = UiSettings.getInstance().getFileFactory().loadFromUri(Uri.parse(ImageHelper.getImageSrc(badge.getIcon())));
		Bitmap bitmap = null;
		if(stream != null)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inScaled set to false decodes the icon at its source pixel size, with no density
			// scaling.
			options.inScaled = false;
			bitmap = BitmapFactory.decodeStream(stream, new Rect(0, 0, 0, 0), options);
		}
		try
		{
			if(stream != null)
			{
				stream.close();
			}

			// Create a file in the cache directory
			File file = new File(getExternalCacheDir(), "badge." + badge.hashCode() + ".png");
			FileOutputStream out = new FileOutputStream(file);

			// Compress the bitmap into a png
			if(bitmap != null)
			{
				// PNG is lossless, so the quality value of 90 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			}
			// When no bitmap was decoded, an empty file is still created and its URI is returned.
			out.close();
			// The authority has to match a FileProvider declared for this app, and that provider's
			// paths must cover the external cache directory.
			return FileProvider.getUriForFile(this, "com.tkm.crf.provider", file);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	private void setBadgeExpiry(BadgeProperty badge){
		Context context = badgeIcon.getContext();
		long expiresIn = badge.getTimeRemaining(context);
		// A badge with no time remaining (zero or less) counts as expired. Both the date and the
		// circle are hidden.
		if(expiresIn > 0){
			long expiryTimestamp = badge.getExpiryTime(context);
			expiry.setText(DateUtils.formatDateTime(badgeIcon.getContext(), expiryTimestamp,
					DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR));
			expiry.setVisibility(View.VISIBLE);
			// The percentage of validity left, for example 25 remaining of 100 gives 25.
			// getValidFor must be non-zero and in the same unit as getTimeRemaining.
			int progress = (int)(expiresIn * 100 / badge.getValidFor());
			progressCircle.setProgress(progress);
			progressCircle.setVisibility(View.VISIBLE);
		} else {
			expiry.setText("");
			expiresOn.setVisibility(View.GONE);
			expiryDesc.setVisibility(View.GONE);
			expiry.setVisibility(View.INVISIBLE);
			progressCircle.setVisibility(View.INVISIBLE);
		}
	}
}
