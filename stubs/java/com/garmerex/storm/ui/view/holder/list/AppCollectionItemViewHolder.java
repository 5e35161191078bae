// Stand-in for the Storm UI library's app collection cell holder (title, image and link of the item).
package com.garmerex.storm.ui.view.holder.list;

import android.view.View;
import android.view.ViewGroup;

import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class AppCollectionItemViewHolder extends ListItemViewHolder {
    public AppCollectionItemViewHolder(View itemView) {
        super(itemView);
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public AppCollectionItemViewHolder createViewHolder(ViewGroup parent) {
            return new AppCollectionItemViewHolder(row(parent));
        }
    }
}
