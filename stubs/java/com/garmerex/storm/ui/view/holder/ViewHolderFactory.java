// Stand-in for the Storm UI library's view holder factory.
package com.garmerex.storm.ui.view.holder;

import android.view.ViewGroup;

public abstract class ViewHolderFactory {
    public abstract ViewHolder createViewHolder(ViewGroup parent);
}
