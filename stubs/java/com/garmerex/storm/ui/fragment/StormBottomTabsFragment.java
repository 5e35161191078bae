// Stand-in for the Storm UI library's bottom tabs fragment (one tab per page of a tabbed page collection).
package com.garmerex.storm.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garmerex.storm.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.ui.activity.StormActivity;
import com.garmerex.storm.ui.activity.StormInterface;
import com.garmerex.storm.ui.data.FragmentIntent;
import com.garmerex.storm.ui.model.descriptor.TabbedPageDescriptor;
import com.garmerex.storm.ui.model.page.Page;
import com.garmerex.storm.ui.model.page.TabbedPageCollection;
import com.garmerex.storm.ui.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class StormBottomTabsFragment extends Fragment implements StormInterface {

    protected TabbedPageCollection page;
    protected PagerSlidingTabStrip tabStrip;
    protected final List<TabbedPageDescriptor> tabs = new ArrayList<>();
    protected int selectedTab = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.storm_bottom_tabs, container, false);
        tabStrip = root.findViewById(R.id.storm_tab_strip);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(StormActivity.EXTRA_URI)) {
            loadPage(getArguments().getString(StormActivity.EXTRA_URI));
        } else {
            onLoadFail();
        }
        switchToTab(0);
    }

    public void switchToTab(int index) {
        if (index < 0 || index >= tabs.size() || index == selectedTab) {
            return;
        }
        TabbedPageDescriptor tab = tabs.get(index);
        FragmentIntent intent = UiSettings.getInstance().getIntentFactory().getFragmentIntentForPageDescriptor(tab);
        if (intent == null) {
            return;
        }
        Bundle arguments = intent.getArguments() == null ? new Bundle() : new Bundle(intent.getArguments());
        if (!arguments.containsKey(StormActivity.EXTRA_URI)) {
            arguments.putString(StormActivity.EXTRA_URI, tab.getSrc());
        }
        Fragment fragment = getChildFragmentManager().getFragmentFactory()
                .instantiate(requireContext().getClassLoader(), intent.getFragment().getName());
        fragment.setArguments(arguments);
        getChildFragmentManager().beginTransaction().replace(R.id.storm_tab_page, fragment).commit();
        selectedTab = index;
        tabStrip.setSelectedTab(index);
    }

    @Override
    public void loadPage(String uri) {
        Page built = UiSettings.getInstance().getViewBuilder().buildPage(Uri.parse(uri));
        if (!(built instanceof TabbedPageCollection)) {
            onLoadFail();
            return;
        }
        page = (TabbedPageCollection) built;
        tabs.clear();
        for (TabbedPageDescriptor tab : page.getPages()) {
            final int index = tabs.size();
            tabs.add(tab);
            tabStrip.addTab(UiSettings.getInstance().getTextProcessor().process(tab.getTitle()), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchToTab(index);
                }
            });
        }
    }

    @Override
    public void onLoadFail() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), LocalisationHelper.localise("_FAILED_LOAD_PAGE"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getLayoutResource() {
        return 0;
    }
}
