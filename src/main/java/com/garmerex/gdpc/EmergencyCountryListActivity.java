/*
 * Shows the list of countries for emergency-abroad information, hosting
 * EmergencyCountryListFragment in the shared fragment_holder layout. onCreate logs a "Country
 * List" page view, adds the fragment only when none is attached under CURRENT_FRAGMENT, enables
 * the up arrow, and sets the title. The title comes from the app's "emergencies_abroad" page
 * descriptor when it has a source, and otherwise from a localised prompt. Pressing up finishes the
 * activity.
 */
package com.garmerex.gdpc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.garmerex.gdpc.fragment.EmergencyCountryListFragment;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;
import com.garmerex.storm.ui.model.page.Page;
import com.tkm.crf.R;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class EmergencyCountryListActivity extends AppCompatActivity {

    /**
     * Tag for the list fragment, used to find a fragment restored after recreation.
     */
    private static final String CURRENT_FRAGMENT = "current_fragment";

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder);

        AnalyticsHelper.sendPage("Country List");

        // Skipping the add when a tagged fragment exists keeps one list after a configuration
        // change.
        if( getSupportFragmentManager().findFragmentByTag(CURRENT_FRAGMENT) == null ) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_holder, new EmergencyCountryListFragment(), CURRENT_FRAGMENT)
                    .commit();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The whole page is built from the descriptor's src URI only to read its title, which the
        // text processor then transforms before display.
        PageDescriptor descriptor = UiSettings.getInstance().getApp().findPageDescriptor("emergencies_abroad");
        if (descriptor != null && !TextUtils.isEmpty(descriptor.getSrc())) {
            Page page = UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse(descriptor.getSrc()));
            setTitle(UiSettings.getInstance().getTextProcessor().process(page.getTitle()));
        } else {
            // Used when the descriptor is absent or its src is null or empty, both of which
            // TextUtils.isEmpty catches.
            setTitle(LocalisationHelper.localise("_CROSSBORDERS_LIST_PROMPT"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
