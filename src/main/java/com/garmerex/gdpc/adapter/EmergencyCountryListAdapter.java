/*
 * Binds Country objects to list rows and passes a tapped row's Country to the listener given at
 * construction. setCountries swaps the list and refreshes the whole view, and getItemCount treats
 * a null list as empty. The SectionIndexer methods treat each country as its own section.
 */
package com.garmerex.gdpc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.lib.listener.OnCountryListItemSelectedListener;
import com.garmerex.model.Country;
import com.garmerex.view.holder.EmergencyCountryItemViewHolder;
import com.tkm.crf.R;

import java.util.List;

public class EmergencyCountryListAdapter extends RecyclerView.Adapter<EmergencyCountryItemViewHolder> implements SectionIndexer
{
	/**
	 * This is null until setCountries is first called, which getItemCount reports as zero items.
	 */
	private List<Country> mCountries;
	private OnCountryListItemSelectedListener mListener;

	public EmergencyCountryListAdapter(OnCountryListItemSelectedListener listener)
	{
		this.mListener = listener;
	}

	public List<Country> getCountries()
	{
		return mCountries;
	}

	public void setCountries(List<Country> countries)
	{
		this.mCountries = countries;
		notifyDataSetChanged();
	}

	@Override
	public EmergencyCountryItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_country, parent, false);

		return new EmergencyCountryItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(EmergencyCountryItemViewHolder holder, int position) 
	{
		final Country emergencyCountry = mCountries.get(position);
		holder.populateView(emergencyCountry);

		// With no listener, rows get no click handler at all. The Country captured here is the one
		// bound to the row, not looked up again at click time.
		if(mListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onCountrySelected(emergencyCountry);
				}
			});
		}
	}

	@Override
	public int getItemCount() 
	{
		return mCountries != null ? mCountries.size() : 0;
	}

	@Override
	public Object[] getSections() {
		return mCountries.toArray();
	}

	@Override
	public int getPositionForSection(int i) {
		return 0;
	}

	@Override
	public int getSectionForPosition(int i) {
		// Positions past the end clamp to the last index: with 5 countries, position 7 maps to
		// section 4, while position 3 maps to 3.
		return i >= mCountries.size() ? mCountries.size() - 1 : i;
	}
}
