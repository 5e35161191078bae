// Stand-in for the Storm UI library's tabbed page collection model.
package com.garmerex.storm.ui.model.page;

import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.descriptor.TabbedPageDescriptor;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TabbedPageCollection extends Page {
    @SerializedName(value = "pages", alternate = {"tabs"})
    protected List<TabbedPageDescriptor> pages;

    public List<TabbedPageDescriptor> getPages() {
        List<TabbedPageDescriptor> tabs = new ArrayList<>();
        if (pages != null) {
            tabs.addAll(pages);
        } else {
            for (Model child : getChildren()) {
                if (child instanceof TabbedPageDescriptor) {
                    tabs.add((TabbedPageDescriptor) child);
                }
            }
        }
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setTabIndex(i);
        }
        return tabs;
    }
}
