/*
 * Checks that CountryListAdapter shows each map's "name" value as a row label and passes the
 * clicked row's position to its listener.
 */
package com.garmerex.gdpc.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.tkm.crf.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryListAdapterTest {
    @Test
    public void reportsPickedPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<Map<String, String>> societies = new ArrayList<>();
        societies.add(Collections.singletonMap("name", "Alpha"));
        societies.add(Collections.singletonMap("name", "Beta"));
        List<Integer> picked = new ArrayList<>();
        CountryListAdapter adapter = new CountryListAdapter();
        adapter.setItems(societies);
        adapter.setOnCountrySelectedListener(picked::add);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // A measure and layout pass makes the RecyclerView create its rows; without it getChildAt
        // returns null, and 480 by 800 leaves room for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);

        assertEquals("Beta", ((TextView) list.getChildAt(1).findViewById(R.id.country_label)).getText().toString());
        list.getChildAt(1).performClick();
        // The second row was clicked, so exactly one call with position 1 is expected.
        assertEquals(List.of(1), picked);
    }
}
