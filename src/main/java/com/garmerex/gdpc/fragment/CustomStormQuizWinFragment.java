/*
 * Shows the screen for a won quiz badge and lets the user share it. `loadPage` builds a `QuizPage`
 * from the "stormui.uri" argument and looks up its badge. It then marks the badge achieved and
 * fills in the win text, icon, optional expiry date and a full progress circle; if the page or the
 * badge is missing, the activity is closed. Once loading is done, `onActivityCreated` posts a
 * `BadgeAchievedEvent` and counts achieved badges to choose between a rating dialog and a
 * quiz-completion popup. The share menu item sends the badge's processed share message with a PNG
 * copy of its icon, written to the external cache and exposed through a `FileProvider`.
 */
package com.garmerex.gdpc.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.garmerex.lib.event.BadgeAchievedEvent;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.lib.manager.QuizCompletionManager;
import com.garmerex.model.property.QuizCompletionProperty;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.language.lib.processor.Mapping;
import com.garmerex.storm.ui.activity.StormInterface;
import com.garmerex.storm.ui.lib.helper.ImageHelper;
import com.garmerex.storm.ui.quiz.lib.manager.BadgeManager;
import com.garmerex.storm.ui.quiz.model.page.QuizPage;
import com.garmerex.storm.ui.quiz.model.property.BadgeProperty;
import com.garmerex.storm.ui.view.Button;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tkm.crf.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class CustomStormQuizWinFragment extends Fragment implements StormInterface {
    /**
     * Set by `loadPage`, so it stays null until a page URI has been loaded.
     */
    protected QuizPage page;

    private ImageView badgeIcon;
    private ProgressBar progressCircle;
    private TextView expiresOn;
    private TextView expiry;
    /**
     * Resolved from the page's badge id in `loadPage`; while null, the share item does nothing.
     */
    private BadgeProperty badge;
    private TextView badgeWinText;
    private TextView expiryDesc;

    /**
     * Used to get the associated [page]
     *
     * @return Quiz page
     */
    public QuizPage getPage() { return page; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, `onCreateOptionsMenu` and `onOptionsItemSelected` are never called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutResource(), container, false);
        // Localises the inflated tree before any of its views are looked up.
        LocalisationHelper.localise(root);

        badgeIcon = root.findViewById(R.id.badge_icon);
        progressCircle = root.findViewById(R.id.progress_circle);
        expiresOn = root.findViewById(R.id.expires_on);
        expiry = root.findViewById(R.id.expires_date);
        badgeWinText = root.findViewById(R.id.badge_win);
        expiryDesc = root.findViewById(R.id.expiry_description);


        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loading waits until here because `loadPage` writes into the views bound in
        // `onCreateView`.
        super.onActivityCreated(savedInstanceState);
        // Check if page was passed in args
        if (getArguments().containsKey("stormui.uri"))
            loadPage(getArguments().getString("stormui.uri"));

        // See if we need to show the rating or quiz completed dialog
        BusHelper.getInstance().post(new BadgeAchievedEvent());
        // `loadPage` has just marked this page's badge achieved, so that badge is already included
        // in the count.
        int achievedCount = 0;
        Map<String, BadgeProperty> badges = BadgeManager.getInstance().getBadges();
        for(Map.Entry<String, BadgeProperty> entry : badges.entrySet()) {
            BadgeProperty badge = entry.getValue();
            if(badge.hasAchieved(getActivity())) achievedCount++;
        }
        // An exact count of three is tested first, so the rating dialog wins when three is also
        // the total. For example, with three badges all achieved, the rating dialog opens and the
        // completion popup does not.
        if (achievedCount == 3)
            showRateThisApp();
        else if (achievedCount == BadgeManager.getInstance().getBadges().size())
            openQuizCompletionPopup();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the share action whose clicks are handled in `onOptionsItemSelected`.
        inflater.inflate(R.menu.share, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When a badge is loaded, the share item builds and starts a send intent. The call then
        // still falls through to the superclass result.
        if (item.getItemId() == R.id.share) {
            if (badge != null) {
                // Grab the shareable message
                String text = "";
                // A badge without a share message is shared with empty text.
                if (badge.getShareMessage() != null)
                    text = UiSettings.getInstance().getTextProcessor().process(badge.getShareMessage());

                // Build share intent
                Intent intent = new Intent(Intent.ACTION_SEND);
                // A wildcard type is used because the intent may carry both text and an image
                // stream.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_TEXT, text);

                // Save the badge in temp and attach it to the intent
                Uri imageUri = saveBadgeToTemp(badge);
                // The image is attached only when `saveBadgeToTemp` produced a URI; otherwise the
                // share goes out as text only.
                if (imageUri != null)
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);

                // Start activity
                startActivity(intent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the badge icon through the file factory, decodes it, writes it as a PNG into the
     * external cache dir and returns a `FileProvider` content URI. It returns null if the icon
     * can't be opened or decoded, or if writing or URI creation throws.
     */
    protected Uri saveBadgeToTemp(BadgeProperty property) {
        InputStream inputStream = UiSettings.getInstance().getFileFactory().loadFromUri(
                Uri.parse(
                                (ImageHelper.getImageSrc(property.getIcon()))
                )
        );
        Bitmap bitmap = null;
        if (inputStream != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Keeps the bitmap at the source pixel size instead of scaling it to screen density.
            options.inScaled = false;

            // The `Rect` argument receives any padding the decoder reports.
            bitmap = BitmapFactory.decodeStream(
                    inputStream,
                    new Rect(0, 0, 0, 0),
                    options
            );
            try {
                inputStream.close();
            } catch (IOException ignored) {
                // The icon has already been read
            }
        }

        // Reached when the stream could not be opened or the data could not be decoded.
        if (bitmap == null)
            return null;

        try {
            // Get a file to write to
            File file = new File(getActivity().getExternalCacheDir(), "badge." + property.hashCode() + ".png");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // PNG is lossless, so Android ignores the quality value of 90 here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            }

            // Expose the file through the app's FileProvider
            return FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", file);
        }
        catch (Exception e) {
            e.printStackTrace();
            // The failure is reported to Crashlytics, and returning null lets sharing continue
            // without an image.
            FirebaseCrashlytics.getInstance().recordException(e);
            return null;
        }
    }

    /*------------------------------*
     * StormInterface Implementation
     *------------------------------*/

    @Override
    public void loadPage(String uri) {
        // The built page is cast to `QuizPage`, so the URI must describe a quiz page.
        page = ((QuizPage) UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse(uri)));
        // The badge is looked up only for a non-null page, using the page's badge id.
        badge = page == null ? null : BadgeManager.getInstance().getBadgeById(page.getBadgeId());

        if(page != null && badge != null) {
            // Achievement is stored on every load before the UI is filled; `onActivityCreated`
            // relies on it when counting.
            badge.setAchieved(getActivity(), true);

            badgeWinText.setText(UiSettings.getInstance().getTextProcessor().process(page.getWinMessage()));

            // Load icon
            ImageHelper.displayImage(
                    badgeIcon,
                            badge.getIcon()
            );
            Context context = badgeIcon.getContext();

            // With a validity period the formatted expiry date is shown. Otherwise the date text
            // is cleared and set `INVISIBLE`, which keeps its space, while the label and
            // description are set `GONE`.
            if(badge.hasValidityPeriod()){
                setBadgeExpiry(badge.getExpiryTime(context));
            }else{
                expiry.setText("");
                expiry.setVisibility(View.INVISIBLE);
                expiresOn.setVisibility(View.GONE);
                expiryDesc.setVisibility(View.GONE);
            }

            // The circle is always shown full, since the badge has just been won.
            progressCircle.setProgress(100);
            progressCircle.setVisibility(View.VISIBLE);
        }
        else
            onLoadFail();
    }

    private void setBadgeExpiry(long expiryTime){
        // Formats the date numerically with the year, in the device locale.
        expiry.setText(DateUtils.formatDateTime(
                badgeIcon.getContext(), expiryTime,
                        DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR
        ));
        expiry.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFail() {
        // Shown when the page or its badge could not be resolved; the host activity is then
        // finished.
        Toast.makeText(getActivity(), LocalisationHelper.localise("_FAILED_LOAD_PAGE"), Toast.LENGTH_SHORT).show();
        getActivity().finish();
    }

    @Override
    public int getLayoutResource() { return R.layout.badge_view; }

    /**
     * Shows the rate this app dialog
     */
    private void showRateThisApp() {
        // Skip if the user has opted out of rating
        final Context mContext = getActivity();
        // Reads the opt-out flag that the negative button writes.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        // Only the negative button sets this flag. Choosing to rate leaves it unset, so the dialog
        // can appear again the next time exactly three badges are achieved.
        if (!prefs.getBoolean("dont_rate_this_app", false)) {
            // Supplies the app name to fill the `APP_NAME` placeholder in the localised title.
            Mapping mapping = new Mapping("APP_NAME", getString(R.string.app_name));
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setTitle(LocalisationHelper.localise("_QUIZ_WIN_DIALOG_TITLE", mapping));

            String msg = LocalisationHelper.localise("_QUIZ_WIN_DIALOG_MESSAGE", new Mapping("APP_NAME", getString(R.string.app_name)));

            alert.setMessage(msg);

            alert.setPositiveButton(LocalisationHelper.localise("_QUIZ_WIN_BUTTON_POSITIVE", new Mapping("APP_NAME", getString(R.string.app_name))), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, int whichButton) {
                    // Take user to the play store to leave a rating
                    Context context = mContext.getApplicationContext();
                    if (context != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The market scheme URI points the store at this app's package listing.
                        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                        mContext.startActivity(intent);
                    }
                    dialog.dismiss();
                }
            });
            alert.setNegativeButton(LocalisationHelper.localise("_QUIZ_WIN_BUTTON_NEGATIVE"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dont ever show this again
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
                    // The flag is saved with `apply()`, which writes asynchronously.
                    prefs.edit().putBoolean("dont_rate_this_app", true).apply();
                    dialog.dismiss();
                }
            });
            alert.show();
        }
    }

    private void openQuizCompletionPopup() {
        // With no completion configuration, the popup is skipped entirely.
        QuizCompletionProperty quizCompletionProperty = QuizCompletionManager.getInstance().getQuizCompletionProperty();

        if(quizCompletionProperty == null)
            return;

        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(getActivity());
        // Inflated with no parent because the dialog supplies the window it goes into.
        View alertLayout = layoutInflaterAndroid.inflate(R.layout.quiz_completion_popup_dialog, null);
        LocalisationHelper.localise(alertLayout);

        Button ctaButton = alertLayout.findViewById(R.id.cta_button);
        // The call-to-action gets a listener only when the layout has the button and the property
        // has a destination.
        if (ctaButton != null && quizCompletionProperty.getDestination() != null) {
            ctaButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The intent is built from the destination descriptor. If one is produced, it
                    // is started and this activity is finished; a null intent leaves the popup
                    // open.
                    Intent intent = UiSettings.getInstance().getIntentFactory().getIntentForPageDescriptor(getActivity(), quizCompletionProperty.getDestination());
                    if (intent != null) {
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }
            });
        }

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setView(alertLayout)
                .create();

        if(alertDialog.getWindow() != null){
            // A transparent window background lets the custom layout's own shape show through.
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            // When there is no window, the background stays unchanged and the case is logged to
            // Crashlytics.
            FirebaseCrashlytics.getInstance().log("E/" + CustomStormQuizWinFragment.class.getName() + ": AlertDialog from CustomStormQuizWinFragment could not get the window");
        }

        Button cancelButton = alertLayout.findViewById(R.id.cancel_button);

        if (cancelButton != null){
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cancel button only closes the popup; it does not finish the activity.
                    alertDialog.dismiss();
                }
            });
        }

        alertDialog.show();
    }
}
