/*
 * Checks, under Robolectric, that inflating through a ViewPump-wrapped context gives text views
 * the faruma typeface only when both the stored society app id and the default-preference language
 * match. It also checks that activities built with those settings show the font in tab titles,
 * list rows and quiz texts. The first test flips the two preferences one at a time and re-inflates
 * a layout after each change. The second sets both preferences before building any activity.
 * Helpers walk view trees depth first to find a view of a given class or to gather every visible
 * text view.
 */
package com.garmerex.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.garmerex.gdpc.MainTabbedActivity;
import com.garmerex.gdpc.QuizContentActivity;
import com.garmerex.storm.ui.view.PagerSlidingTabStrip;
import com.tkm.crf.R;
import com.tkm.crf.TestSupport;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontUpdatingInterceptorTest {
    @Test
    public void farumaOnlyForMaldivesSocietyWithDivehiLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences society = app.getSharedPreferences("society_select", Context.MODE_PRIVATE);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        Typeface faruma = ResourcesCompat.getFont(app, R.font.faruma);

        // With neither preference set, and again after only the app id is set, the inflated view
        // must not get faruma.
        assertNotSame(faruma, inflatedTypeface(app));
        society.edit().putString("app_id", "GDPC-159-328").commit();
        assertNotSame(faruma, inflatedTypeface(app));
        prefs.edit().putString("language", "mdv_dv").commit();
        // Identity is compared, so the font loaded above must be the very Typeface object the
        // inflated view receives.
        assertSame(faruma, inflatedTypeface(app));
        // Changing only the app id to another value must turn the font off again, even though the
        // language is still set.
        society.edit().putString("app_id", "APP-00-000").commit();
        assertNotSame(faruma, inflatedTypeface(app));
    }

    @Test
    public void farumaReachesTabTitlesListRowsAndQuizTexts() throws Exception {
        Context app = TestSupport.installBundle();
        app.getSharedPreferences("society_select", Context.MODE_PRIVATE).edit().putString("app_id", "GDPC-159-328").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("language", "mdv_dv").commit();
        Typeface faruma = ResourcesCompat.getFont(app, R.font.faruma);

        View tabs = Robolectric.buildActivity(MainTabbedActivity.class).setup().get().getWindow().getDecorView();
        // Runs posted main-looper work so the tab strip and list are filled before their views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 of the tab strip is used as the container of the tab title views, and three of
        // them are expected.
        List<TextView> tabTitles = texts(((ViewGroup) find(tabs, PagerSlidingTabStrip.class)).getChildAt(0));
        assertEquals(3, tabTitles.size());
        List<TextView> rows = texts(find(tabs, RecyclerView.class));
        View quiz = Robolectric.buildActivity(QuizContentActivity.class,
                new Intent().putExtra("stormui.uri", "cache://pages/10.json")).setup().get().getWindow().getDecorView();
        List<TextView> quizTexts = texts(find(quiz, ScrollView.class));
        for (List<TextView> views : Arrays.asList(tabTitles, rows, quizTexts)) {
            assertFalse(views.isEmpty());
            // The view's text is passed as the failure message, so a failing assert names the
            // label that has the wrong font.
            for (TextView view : views) assertSame(view.getText().toString(), faruma, view.getTypeface());
        }
    }

    /**
     * Pre-order depth-first search that returns the first view, the root included, that is an
     * instance of type, or null if none is.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Collects visible TextViews in pre-order; children of an invisible container are still
     * visited, because visibility is tested only before adding a TextView itself.
     */
    private static List<TextView> texts(View v) {
        List<TextView> out = new ArrayList<>();
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add((TextView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /**
     * Inflates with a null parent through a ViewPump-wrapped inflater so its interceptors run,
     * then reads the typeface of the view with id name.
     */
    private static Typeface inflatedTypeface(Context context) {
        LayoutInflater inflater = LayoutInflater.from(ViewPumpContextWrapper.wrap(context));
        return ((TextView) inflater.inflate(R.layout.item_list_other_app, null).findViewById(R.id.name)).getTypeface();
    }
}
