/*
 * Checks the country list: rows are sorted by name, the search filters them, clearing it restores
 * all five, and tapping a row opens CrossBorderActivity with that country's code.
 */
package com.garmerex.gdpc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.tkm.crf.R;
import com.tkm.crf.TestSupport;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmergencyCountryListActivityTest {
    private static List<String> shown(RecyclerView list) {
        // Idles first so adapter updates from a query are applied before counting.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        // Without a layout pass the RecyclerView has no children; the tall 4000 px frame makes
        // room for every row, as only laid-out rows are read.
        list.layout(0, 0, 480, 4000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsSortedSearchesAndOpensPickedCountry() throws Exception {
        TestSupport.installBundle();
        EmergencyCountryListActivity activity = Robolectric.buildActivity(EmergencyCountryListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        assertEquals(List.of("France", "Germany", "Haiti", "Spain", "United Kingdom"), shown(list));

        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        // "AN" keeps only France and Germany, so matching ignores case and looks anywhere in the
        // name.
        search.setQuery("AN", false);
        assertEquals(List.of("France", "Germany"), shown(list));
        search.setQuery("", false);
        assertEquals(5, shown(list).size());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CrossBorderActivity.class.getName(), next.getComponent().getClassName());
        // The extra is upper case here, while CrossBorderActivityTest passes lower case.
        assertEquals("FR", next.getStringExtra("country_code"));
    }
}
