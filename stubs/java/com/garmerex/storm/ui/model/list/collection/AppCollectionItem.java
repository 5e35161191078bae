// Stand-in for the Storm UI library's app collection cell model.
package com.garmerex.storm.ui.model.list.collection;

import com.garmerex.storm.ui.model.list.ListItem;

public class AppCollectionItem extends ListItem {
}
