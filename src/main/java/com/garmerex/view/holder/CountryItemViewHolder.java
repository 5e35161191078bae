/*
 * A plain RecyclerView holder that keeps the country label view so an adapter can set its text on
 * each bind.
 */
package com.garmerex.view.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tkm.crf.R;

public class CountryItemViewHolder extends RecyclerView.ViewHolder {

    public TextView label;

    public CountryItemViewHolder(View v) {
        super(v);

        label = v.findViewById(R.id.country_label);
    }
}
