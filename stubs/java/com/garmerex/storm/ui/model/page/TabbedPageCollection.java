// Stand-in for the Storm UI library's tabbed page collection model.
package com.garmerex.storm.ui.model.page;

import com.garmerex.storm.ui.model.descriptor.TabbedPageDescriptor;

import java.util.ArrayList;
import java.util.List;

public class TabbedPageCollection extends Page {
    protected List<TabbedPageDescriptor> pages;

    /** The tabs in order, each told its index. */
    public List<TabbedPageDescriptor> getPages() {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setTabIndex(i);
        }
        return pages;
    }
}
