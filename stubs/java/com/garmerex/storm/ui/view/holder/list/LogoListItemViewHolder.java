// Stand-in for the Storm UI library's logo list item holder (title, image and link of the item).
package com.garmerex.storm.ui.view.holder.list;

import android.view.View;
import android.view.ViewGroup;

import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class LogoListItemViewHolder extends ListItemViewHolder {
    public LogoListItemViewHolder(View itemView) {
        super(itemView);
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public LogoListItemViewHolder createViewHolder(ViewGroup parent) {
            return new LogoListItemViewHolder(row(parent));
        }
    }
}
