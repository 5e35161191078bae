// Stand-in for the Storm UI library's list item holders (image, title, description; a tap follows the link).
package com.garmerex.storm.ui.view.holder.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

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
    protected LinearLayout texts;
    protected LinkProperty link;

    public ListItemViewHolder(View itemView) {
        super(itemView);
        LinearLayout row = (LinearLayout) itemView;
        Context context = itemView.getContext();
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        image = new ImageView(context);
        row.addView(image, new LinearLayout.LayoutParams(padding * 3, padding * 3));
        texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding / 2, 0, 0, 0);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        title = new TextView(context);
        title.setTextSize(16);
        texts.addView(title);
        description = new TextView(context);
        texts.addView(description);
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

    protected static LinearLayout row(ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public ListItemViewHolder createViewHolder(ViewGroup parent) {
            return new ListItemViewHolder(row(parent));
        }
    }
}
