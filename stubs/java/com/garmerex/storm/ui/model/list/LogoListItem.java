// Stand-in for the Storm UI library's LogoListItem model.
package com.garmerex.storm.ui.model.list;

public class LogoListItem extends ListItem {
}
