// Stand-in for the Storm UI library's legacy (v1) list view names.
package com.garmerex.storm.ui.lib.migration;

import com.garmerex.storm.ui.model.list.ListItem;
import com.garmerex.storm.ui.model.list.LogoListItem;
import com.garmerex.storm.ui.model.list.StandardListItem;
import com.garmerex.storm.ui.model.list.VideoListItem;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.garmerex.storm.ui.view.holder.list.ButtonListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.ListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.LogoListItemViewHolder;
import com.garmerex.storm.ui.view.holder.list.VideoListItemViewHolder;

public enum LegacyViews {
    StandardListItemView(StandardListItem.class, ListItemViewHolder.Factory.class),
    TitleListItemView(ListItem.class, ListItemViewHolder.Factory.class),
    DescriptionListItemView(ListItem.class, ListItemViewHolder.Factory.class),
    TextListItemView(ListItem.class, ListItemViewHolder.Factory.class),
    ButtonListItemView(ListItem.class, ButtonListItemViewHolder.Factory.class),
    LogoListItemView(LogoListItem.class, LogoListItemViewHolder.Factory.class),
    VideoListItemView(VideoListItem.class, VideoListItemViewHolder.Factory.class);

    private final Class<?> model;
    private final Class<? extends ViewHolderFactory> holder;

    LegacyViews(Class<?> model, Class<? extends ViewHolderFactory> holder) {
        this.model = model;
        this.holder = holder;
    }

    public Class<?> getModel() {
        return model;
    }

    public Class<? extends ViewHolderFactory> getHolder() {
        return holder;
    }
}
