// Stand-in for the Storm UI library's video list item holder (title, image and link of the item).
package com.garmerex.storm.ui.view.holder.list;

import android.view.View;
import android.view.ViewGroup;

import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class VideoListItemViewHolder extends ListItemViewHolder {
    public VideoListItemViewHolder(View itemView) {
        super(itemView);
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public VideoListItemViewHolder createViewHolder(ViewGroup parent) {
            return new VideoListItemViewHolder(row(parent));
        }
    }
}
