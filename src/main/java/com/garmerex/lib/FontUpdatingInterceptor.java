/*
 * Hooks into view inflation and swaps fonts to the bundled faruma font only when the selected
 * society is the Maldives one and the language is Divehi. intercept lets inflation run first, then
 * checks the two cached settings and dispatches on the view type. Toolbars get their title
 * restyled after layout, tab strips restyle their labels on every layout change, other view groups
 * are walked recursively, and single text views are set directly. Both settings are read lazily
 * from shared preferences on the first check, then kept current by this object's own
 * preference-change callback.
 */
package com.garmerex.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.garmerex.storm.ui.view.PagerSlidingTabStrip;
import com.tkm.crf.R;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

import static com.garmerex.lib.Constants.APP_ID;
import static com.garmerex.lib.Constants.DIVEHI_LANGUAGE;
import static com.garmerex.lib.Constants.MALDIVES_SOCIETY;
import static com.garmerex.lib.Constants.PREFS_LANGUAGE;
import static com.garmerex.lib.Constants.SOCIETY_SELECT;

public class FontUpdatingInterceptor implements Interceptor, SharedPreferences.OnSharedPreferenceChangeListener{
    /**
     * Cached APP_ID preference. Null means it has not been read yet; once read it holds the stored
     * string, or "" when nothing is stored.
     */
    private String societySelected;
    /**
     * Cached result of getDeviceLanguage. Null means it has not been read yet; once read it is
     * never null, because an empty value becomes "".
     */
    private String userLanguageSelected;

    public String getSocietySelected() {
        return societySelected;
    }

    public void setSocietySelected(String societySelected) {
        this.societySelected = societySelected;
    }

    public String getUserLanguageSelected() {
        return userLanguageSelected;
    }

    public void setUserLanguageSelected(String userLanguageSelected) {
        this.userLanguageSelected = userLanguageSelected;
    }

    @Override
    public InflateResult intercept(Chain chain) {
        // Inflation runs first so there is a view to restyle. The same result is always returned,
        // and only the view's fonts may change.
        InflateResult inflateResult = chain.proceed(chain.request());
        View view = inflateResult.view();

        if(view == null)
            return inflateResult;

        Context context = view.getContext();

        if(context == null)
            return inflateResult;

        //Only replaces fonts when the Maldives society and the Divehi language are selected
        if(isNotMaldivesSocietyNeitherDivehiLanguage(context)) {
            return inflateResult;
        }

        // Toolbar is itself a ViewGroup, so it is tested before the general ViewGroup branch.
        // Otherwise it would only get the plain child walk and not the title restyling.
        if(view instanceof Toolbar) {
            replaceToolbarTextFonts(view);
        }
        else if(view instanceof PagerSlidingTabStrip) {
            replaceTabTextFonts(view);
        }
        else if(view instanceof ViewGroup){
            replaceViewFonts((ViewGroup) view);
        }
        else if(view instanceof TextView){
            replaceTextViewFonts(view);
        }
        return inflateResult;
    }

    /**
     * Returns false only when both values match: society "GDPC-159-328" with language "dv" gives
     * false, and fonts are replaced. Any other pair, including "" for either value, gives true and
     * the view is left alone. A null field triggers one preference read and one listener
     * registration; after that the cached values are used.
     */
    private boolean isNotMaldivesSocietyNeitherDivehiLanguage(Context context) {
        if(societySelected == null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SOCIETY_SELECT, Context.MODE_PRIVATE);
            sharedPreferences.registerOnSharedPreferenceChangeListener(this);
            setSocietySelected(sharedPreferences.getString(APP_ID, ""));
        }

        if(userLanguageSelected == null) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            settings.registerOnSharedPreferenceChangeListener(this);
            setUserLanguageSelected(getDeviceLanguage(settings));
        }

        return !(MALDIVES_SOCIETY.equals(societySelected) && DIVEHI_LANGUAGE.equals(userLanguageSelected));
    }

    //OnSharedPreferenceChangeListener implementation
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if(key.equals(APP_ID)) {
            setSocietySelected(sharedPreferences.getString(APP_ID, ""));
        }
        else if(key.equals(PREFS_LANGUAGE)) {
            setUserLanguageSelected(getDeviceLanguage(sharedPreferences));
        }
    }

    private String getDeviceLanguage(SharedPreferences sharedPreferences) {
        // When no language is stored, the system locale's language is the default.
        String preferredLanguage = sharedPreferences.getString(PREFS_LANGUAGE, Resources.getSystem().getConfiguration().locale.getLanguage());

        if (TextUtils.isEmpty(preferredLanguage)) {
            return "";
        }

        //Takes the last part of a value made of parts joined by "_"
        String[] splitLanguageCountryCode = preferredLanguage.split("_");
        // Keeps the part after the last "_": a stored "en_GB" yields "GB", and "dv" with no
        // separator yields "dv".
        return splitLanguageCountryCode[splitLanguageCountryCode.length - 1];
    }

    private Typeface getSelectedTypeface(Context context) {
        return ResourcesCompat.getFont(context, R.font.faruma);
    }

    private void replaceToolbarTextFonts(View view) {
        //Applies the selected font to the toolbar title
        final Toolbar toolbar = (Toolbar) view;

        // Waits for a layout pass in which the toolbar has a title, since the title may be set
        // only after inflation.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (toolbar.getTitle() != null) {
                    // The listener removes itself before calling setTitle, which would otherwise
                    // trigger it again during the relayout. It re-adds itself later through post,
                    // so titles set afterwards are styled too.
                    toolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    final SpannableString styledTitle = new SpannableString(toolbar.getTitle());
                    Typeface selectedTypeface = getSelectedTypeface(toolbar.getContext());

                    styledTitle.setSpan(new CalligraphyTypefaceSpan(selectedTypeface), 0, styledTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    toolbar.setTitle(styledTitle);

                    final ViewTreeObserver.OnGlobalLayoutListener listener = this;
                    toolbar.post(new Runnable() {
                        @Override
                        public void run() {
                            toolbar.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                        }
                    });
                }
            }
        });
    }

    private void replaceTabTextFonts(View view) {
        PagerSlidingTabStrip tabStrip = (PagerSlidingTabStrip) view;
        // Tab labels are looked for in the strip's first child. If the strip has no child yet, it
        // is skipped and gets no listener.
        final LinearLayout linearLayout = (LinearLayout) tabStrip.getChildAt(0);

        if (linearLayout == null) {
            return;
        }

        // Re-applies the fonts to the tab text views whenever the tabs are laid out again.
        linearLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Each layout change re-applies the font to every TextView child, so tabs added
                // after inflation are covered.
                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                    if (linearLayout.getChildAt(i) instanceof TextView) {
                        replaceTextViewFonts(linearLayout.getChildAt(i));
                    }
                }
            }
        });
    }

    /**
     * Walks the tree depth-first. Leaf views of any kind go to replaceTextViewFonts, which ignores
     * those that are not text views.
     */
    private void replaceViewFonts(ViewGroup view) {
        for(int i=0;i<view.getChildCount();i++){
            View child = view.getChildAt(i);

            if(child instanceof ViewGroup){
                replaceViewFonts((ViewGroup) child);
            }
            else {
                replaceTextViewFonts(child);
            }
        }
    }

    /**
     * The Storm TextView type is tested first and gets its own setTypeface call; any other
     * TextView falls to the second branch.
     */
    private void replaceTextViewFonts(View childView) {
        Context context = childView.getContext();

        //Take care of customised text views from Storm UI
        if (childView instanceof com.garmerex.storm.ui.view.TextView) {
            ((com.garmerex.storm.ui.view.TextView)childView).setTypeface(getSelectedTypeface(context));
        } else if (childView instanceof TextView) {
            ((TextView)childView).setTypeface(getSelectedTypeface(context));
        }
    }
}
