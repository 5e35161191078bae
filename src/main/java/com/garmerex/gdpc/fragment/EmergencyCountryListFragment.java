/*
 * Shows every country in a searchable list, ordered by processed display name, and opens
 * cross-border details for the chosen one. `onActivityCreated` wires the `RecyclerView` to an
 * `EmergencyCountryListAdapter` and loads the country list into `mAllCountries`, then sorts it and
 * hands the adapter a copy. As the search text changes, `onQueryTextChange` swaps the adapter
 * contents between the full list and the result of `filter`. Picking a country logs an analytics
 * event and starts `CrossBorderActivity` with that country's code.
 */
package com.garmerex.gdpc.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.gdpc.CrossBorderActivity;
import com.garmerex.gdpc.adapter.EmergencyCountryListAdapter;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.lib.helper.CrossBorderHelper;
import com.garmerex.lib.listener.OnCountryListItemSelectedListener;
import com.garmerex.model.Country;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.tkm.crf.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EmergencyCountryListFragment extends Fragment implements OnCountryListItemSelectedListener, SearchView.OnQueryTextListener {
    private RecyclerView mList;
    private EmergencyCountryListAdapter mAdapter;
    /**
     * The full sorted list; `filter` always reads from it and never changes it.
     */
    private List<Country> mAllCountries;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allow fragment to hook into the appbar menu
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cross_border_list, container, false);
        mList = root.findViewById(R.id.list);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Create our adapter and assign to the list
        mAdapter = new EmergencyCountryListAdapter(this);
        mList.setAdapter(mAdapter);
        // Create a linear layout manager and apply to the list
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));

        mAllCountries = CrossBorderHelper.getAllCountries();
        // A null or empty list leaves the adapter without countries.
        if (mAllCountries != null && mAllCountries.size() > 0) {
            Collections.sort(mAllCountries, new Comparator<Country>() {
                @Override
                public int compare(Country first, Country second) {

                    // Sorting uses the processed, displayed names rather than the raw values.
                    // `compareTo` is case-sensitive, so "Zambia" sorts before "austria".
                    String secondCountry = UiSettings.getInstance().getTextProcessor().process(second.getCountry());
                    String firstCountry = UiSettings.getInstance().getTextProcessor().process(first.getCountry());

                    return firstCountry.compareTo(secondCountry);
                }
            });
            // The adapter gets a copy at first, but clearing the search later passes
            // `mAllCountries` itself.
            mAdapter.setCountries(new ArrayList<>(mAllCountries));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item is inflated only into an empty menu, so a menu that already holds items
        // gets no search box.
        if(menu.size() == 0) {
            inflater.inflate(R.menu.list_search, menu);

            MenuItem item = menu.findItem(R.id.action_search);
            item.setTitle(LocalisationHelper.localise("_SEARCH_TITLE"));
            // The action view is cast to the AndroidX `SearchView` so that query changes reach
            // this fragment.
            SearchView sv = (SearchView) MenuItemCompat.getActionView(item);
            sv.setOnQueryTextListener(this);
        }
    }

    /*-------------------------------------*
     * OnCountryListItemSelectedListener
     * ------------------------------------*/
    @Override
    public void onCountrySelected(Country country) {
        AnalyticsHelper.sendEvent("Cross Border", "Selected Country from List", country.getCode());
        Intent crossBorderActivity = new Intent(getActivity(), CrossBorderActivity.class);
        // `CrossBorderActivity` receives the selected country through the "country_code" extra.
        crossBorderActivity.putExtra("country_code", country.getCode());
        startActivity(crossBorderActivity);
    }

    /*-------------------------------------*
     * SearchView.OnQueryTextListener
     *-------------------------------------*/
    @Override
    public boolean onQueryTextSubmit(String query) { return false; }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query restores the full list.
        if (TextUtils.isEmpty(newText)) {
            mAdapter.setCountries(mAllCountries);
        } else {
            List<Country> filteredModelList = filter(newText);
            mAdapter.setCountries(filteredModelList);
        }
        // Returning true marks each change as handled here.
        return true;
    }

    protected List<Country> filter(String query) {
        List<Country> filteredModelList = new ArrayList<>();
        // The list is still null before `onActivityCreated` loads it, or if the helper returned
        // null; an empty result is returned then.
        if (mAllCountries == null) {
            return filteredModelList;
        }
        for (Country model : mAllCountries) {
            // Matching is a case-insensitive substring test on the processed name. For example,
            // "ger" matches Germany, Niger and Algeria.
            String text = UiSettings.getInstance().getTextProcessor().process(model.getCountry()).toLowerCase();
            // Countries whose processed name is empty never match.
            if (!TextUtils.isEmpty(text) && text.contains(query.toLowerCase()))
                filteredModelList.add(model);

        }
        return filteredModelList;
    }
}
