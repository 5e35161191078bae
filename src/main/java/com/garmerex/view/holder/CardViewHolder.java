package com.garmerex.view.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmerex.lib.Views;
import com.garmerex.storm.LanguageSettings;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.garmerex.view.Card;
import com.tkm.crf.R;

/**
 * Views.inject fills the InjectView fields from the item view, so they are null until the
 * constructor runs.
 */
@Views.Injectable
public class CardViewHolder extends ViewHolder<Card> {

    @Views.InjectView(R.id.title)
    private TextView title;

    @Views.InjectView(R.id.description)
    private TextView description;

    @Views.InjectView(R.id.action)
    private TextView positiveAction;

    @Views.InjectView(R.id.action_close)
    private TextView negativeAction;

    @Views.InjectView(R.id.action_icon)
    private ImageView image;

    public CardViewHolder(View itemView) {
        super(itemView);
        Views.inject(this, itemView);
    }

    @Override
    public void populateView(Card item) {

        title.setText(LanguageSettings.getInstance().getLanguageManager().getValue(item.getTitle()));
        description.setText(LanguageSettings.getInstance().getLanguageManager().getValue(item.getMessage()));

        // An action shows only when its listener is set. A recycled view may still show the
        // actions of the card it held before, so a missing one is hidden.
        if (item.getOnPositiveActionClickListener() != null) {
            positiveAction.setText(LanguageSettings.getInstance().getLanguageManager().getValue(item.getPositiveActionText()));
            positiveAction.setOnClickListener(item.getOnPositiveActionClickListener());
            positiveAction.setVisibility(View.VISIBLE);
        } else {
            positiveAction.setVisibility(View.GONE);
        }

        if (item.getOnNegativeActionClickListener() != null) {
            negativeAction.setText(LanguageSettings.getInstance().getLanguageManager().getValue(item.getNegativeActionText()));
            // An empty localised label falls back to the platform's cancel string.
            if (TextUtils.isEmpty(negativeAction.getText())) {
                negativeAction.setText(android.R.string.cancel);
            }
            negativeAction.setOnClickListener(item.getOnNegativeActionClickListener());
            negativeAction.setVisibility(View.VISIBLE);
        } else {
            negativeAction.setVisibility(View.GONE);
        }

        // Valid resource ids are positive, so 0 means the card has no icon. A recycled view may
        // still show the icon of the card it held before, so it is hidden then.
        if (item.getImageRes() > 0) {
            image.setImageResource(item.getImageRes());
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    public static class Factory extends ViewHolderFactory {

        @Override
        public CardViewHolder createViewHolder(ViewGroup parent) {

            return new CardViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view, parent, false)
            );
        }
    }
}
