// Stand-in for the Storm UI library's VideoListItem model.
package com.garmerex.storm.ui.model.list;

public class VideoListItem extends ListItem {
}
