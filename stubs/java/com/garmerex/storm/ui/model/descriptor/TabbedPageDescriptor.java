// Stand-in for the Storm UI library's tab descriptor of a tabbed page collection.
package com.garmerex.storm.ui.model.descriptor;

import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.property.TextProperty;

public class TabbedPageDescriptor extends PageDescriptor {
    protected int tabIndex;
    protected TabBarItem tabBarItem;

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public TextProperty getTitle() {
        return tabBarItem == null ? null : tabBarItem.title;
    }

    public static class TabBarItem extends Model {
        protected TextProperty title;
    }
}
