/*
 * Shows a list of country names in a RecyclerView and reports taps by position. setItems copies
 * the "name" value of each map into the adapter's own list, which onBindViewHolder and
 * getItemCount read. A click forwards the row's current adapter position to the optional listener.
 */
package com.garmerex.gdpc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.view.holder.CountryItemViewHolder;
import com.tkm.crf.R;

import java.util.ArrayList;
import java.util.Map;

public class CountryListAdapter extends RecyclerView.Adapter<CountryItemViewHolder>
{
	private OnCountrySelectedListener onCountrySelectedListener;
	/**
	 * The adapter owns this list, and setItems clears it first, so repeated calls replace the
	 * names rather than append to them.
	 */
	private ArrayList<String> items = new ArrayList<>();

	public void setOnCountrySelectedListener(OnCountrySelectedListener onCountrySelectedListener)
	{
		this.onCountrySelectedListener = onCountrySelectedListener;
	}

	public void setItems(ArrayList<Map<String, String>> items)
	{
		this.items.clear();

		for (Map<String, String> item : items)
		{
			this.items.add(item.get("name"));
		}
	}

	@Override
	public CountryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_item_view, parent, false);
		return new CountryItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final CountryItemViewHolder holder, int position)
	{
		holder.label.setText(items.get(position));
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (onCountrySelectedListener != null)
				{
					// The position is read at click time rather than the one bound here, so it
					// follows rows that moved after binding.
					onCountrySelectedListener.onCountrySelected(holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}

	public interface OnCountrySelectedListener {
		void onCountrySelected(int position);
	}
}
