/*
 * A plain RecyclerView holder that keeps the name label so an adapter can set the app's name on
 * each bind.
 */
package com.garmerex.view.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tkm.crf.R;

public class OtherAppItemViewHolder extends RecyclerView.ViewHolder {

    public TextView label;

    public OtherAppItemViewHolder(View v) {
        super(v);

        label = v.findViewById(R.id.name);
    }
}
