// Stand-in for the Storm UI library's list item holders (image, title, description; a tap follows the link).
package com.garmerex.storm.ui.view.holder.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmerex.storm.R;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.list.ListItem;
import com.garmerex.storm.ui.model.property.LinkProperty;
import com.garmerex.storm.ui.view.ImageView;
import com.garmerex.storm.ui.view.TextView;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class ListItemViewHolder extends ViewHolder<ListItem> implements View.OnClickListener {
    protected ImageView image;
    protected TextView title;
    protected TextView description;
    protected LinkProperty link;

    public ListItemViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.storm_image);
        title = itemView.findViewById(R.id.storm_title);
        description = itemView.findViewById(R.id.storm_description);
        itemView.setOnClickListener(this);
    }

    @Override
    public void populateView(ListItem item) {
        image.populate(item.getImage());
        title.populate(item.getTitle());
        description.populate(item.getDescription());
        link = item.getLink();
    }

    @Override
    public void onClick(View v) {
        if (link != null) {
            UiSettings.getInstance().getLinkHandler().handleLink(v.getContext(), link);
        }
    }

    protected static View row(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.storm_list_item, parent, false);
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public ListItemViewHolder createViewHolder(ViewGroup parent) {
            return new ListItemViewHolder(row(parent));
        }
    }
}
