// Stand-in for the Storm UI library's StandardListItem model.
package com.garmerex.storm.ui.model.list;

public class StandardListItem extends ListItem {
}
