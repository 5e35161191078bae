// Stand-in for the Storm UI library's button list item holder (the button follows the item's link).
package com.garmerex.storm.ui.view.holder.list;

import android.view.View;
import android.view.ViewGroup;

import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.model.list.ListItem;
import com.garmerex.storm.ui.view.Button;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;

public class ButtonListItemViewHolder extends ListItemViewHolder {
    protected Button button;

    public ButtonListItemViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(null);
        button = new Button(itemView.getContext());
        button.setOnClickListener(this);
        texts.addView(button);
    }

    @Override
    public void populateView(ListItem item) {
        super.populateView(item);
        String text = link == null ? null : UiSettings.getInstance().getTextProcessor().process(link.getTitle());
        button.setText(text);
        button.setVisibility(link == null ? View.GONE : View.VISIBLE);
    }

    public static class Factory extends ViewHolderFactory {
        @Override
        public ButtonListItemViewHolder createViewHolder(ViewGroup parent) {
            return new ButtonListItemViewHolder(row(parent));
        }
    }
}
