package com.garmerex.lib;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import com.tkm.crf.R;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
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

        assertNotSame(faruma, inflatedTypeface(app));
        society.edit().putString("app_id", "GDPC-159-328").commit();
        assertNotSame(faruma, inflatedTypeface(app));
        prefs.edit().putString("language", "mdv_dv").commit();
        assertSame(faruma, inflatedTypeface(app));
        society.edit().putString("app_id", "APP-00-000").commit();
        assertNotSame(faruma, inflatedTypeface(app));
    }

    private static Typeface inflatedTypeface(Context context) {
        LayoutInflater inflater = LayoutInflater.from(ViewPumpContextWrapper.wrap(context));
        return ((TextView) inflater.inflate(R.layout.item_list_other_app, null).findViewById(R.id.name)).getTypeface();
    }
}
