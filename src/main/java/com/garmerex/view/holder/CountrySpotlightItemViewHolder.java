/*
 * Shows a bold spotlight message that names the item's country. A tap posts an event on the app's
 * bus and sends an analytics event carrying the current country code. populateView builds the text
 * and sets the click listener on every bind, so each bind replaces the listener from the previous
 * one.
 */
package com.garmerex.view.holder;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmerex.lib.event.EmergencyCountryInfoClickedEvent;
import com.garmerex.lib.helper.AnalyticsHelper;
import com.garmerex.lib.helper.BusHelper;
import com.garmerex.lib.helper.CrossBorderHelper;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.garmerex.storm.language.lib.processor.Mapping;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.garmerex.storm.ui.view.holder.ViewHolderFactory;
import com.garmerex.view.CountrySpotlightListItem;
import com.tkm.crf.R;

public class CountrySpotlightItemViewHolder extends ViewHolder<CountrySpotlightListItem> {

    private TextView mText;


    public CountrySpotlightItemViewHolder(View view) {
        super(view);

        mText = view.findViewById(R.id.text);
    }

    @Override
    public void populateView(CountrySpotlightListItem item) {
        // The country name is passed through the text processor first and then fills the
        // COUNTRYNAME placeholder in the localised title.
        SpannableString message = new SpannableString(LocalisationHelper.localise("_CROSSBORDERS_SPOTLIGHT_TITLE", new Mapping("COUNTRYNAME", UiSettings.getInstance().getTextProcessor().process(item.getCountry().getCountry()))));
        // One bold span covers the whole message. The inclusive flags would also extend it to text
        // inserted at either end.
        message.setSpan(new StyleSpan(Typeface.BOLD), 0, message.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mText.setText(message);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The event is built with no arguments. The analytics label is the code that
                // CrossBorderHelper returns for the tapped view's context, not a value taken from
                // the bound item.
                BusHelper.getInstance().post(new EmergencyCountryInfoClickedEvent());
                AnalyticsHelper.sendEvent("Cross Border",
                        "Tapped Spotlight",
                        CrossBorderHelper.getCurrentCountryCode(v.getContext()));
            }
        });
    }
    public static class Factory extends ViewHolderFactory
    {
        @Override
        public CountrySpotlightItemViewHolder createViewHolder(ViewGroup parent)
        {
            // Inflates item_country_spotlight with attachToRoot false so that the list attaches
            // the view.
            return new CountrySpotlightItemViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_spotlight, parent, false));
        }
    }
}
