// Stand-in for the Storm UI library's legacy (v1) list view names.
package com.garmerex.storm.ui.lib.migration;

import com.garmerex.storm.ui.model.list.StandardListItem;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.garmerex.storm.ui.view.holder.list.ListItemViewHolder;

public enum LegacyViews {
    StandardListItemView(StandardListItem.class, ListItemViewHolder.Factory.class);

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
