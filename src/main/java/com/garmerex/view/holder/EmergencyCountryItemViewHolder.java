/*
 * Binds a Country to a single name label, passing the country name through the app's text
 * processor before it is shown.
 */
package com.garmerex.view.holder;

import android.view.View;
import android.widget.TextView;

import com.garmerex.model.Country;
import com.garmerex.storm.UiSettings;
import com.garmerex.storm.ui.view.holder.ViewHolder;
import com.tkm.crf.R;

public class EmergencyCountryItemViewHolder extends ViewHolder<Country> {

    private TextView mName;

    public EmergencyCountryItemViewHolder(View view) {
        super(view);

        mName = view.findViewById(R.id.name);
    }

    @Override
    public void populateView(Country item) {
        mName.setText(UiSettings.getInstance().getTextProcessor().process(item.getCountry()));
    }
}
