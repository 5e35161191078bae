package com.garmerex.gdpc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.gdpc.adapter.CountryListAdapter;
import com.tkm.crf.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists the societies by name and reports the storm code of the one picked. Each society is a map
 * with "name" and "code"; without the "societies" argument the app's own society is listed.
 */
public class CountrySelectFragment extends Fragment implements CountryListAdapter.OnCountrySelectedListener
{
	public static final String ARG_SOCIETIES = "societies";

	private ArrayList<Map<String, String>> societies = new ArrayList<>();
	private OnSocietySelectedListener listener;

	public static CountrySelectFragment newInstance(ArrayList<HashMap<String, String>> societies)
	{
		Bundle arguments = new Bundle();
		arguments.putSerializable(ARG_SOCIETIES, societies);

		CountrySelectFragment fragment = new CountrySelectFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		if (context instanceof OnSocietySelectedListener)
		{
			listener = (OnSocietySelectedListener)context;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		listener = null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		societies.clear();
		if (getArguments() != null && getArguments().getSerializable(ARG_SOCIETIES) != null)
		{
			societies.addAll((ArrayList<HashMap<String, String>>)getArguments().getSerializable(ARG_SOCIETIES));
		}
		else
		{
			HashMap<String, String> society = new HashMap<>();
			society.put("name", getString(R.string.app_name));
			society.put("code", "APP-00-000");
			societies.add(society);
		}

		CountryListAdapter adapter = new CountryListAdapter();
		adapter.setItems(societies);
		adapter.setOnCountrySelectedListener(this);

		RecyclerView list = new RecyclerView(inflater.getContext());
		list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
		list.setAdapter(adapter);
		return list;
	}

	@Override
	public void onCountrySelected(int position)
	{
		if (listener != null && position >= 0 && position < societies.size())
		{
			listener.onSocietySelected(societies.get(position).get("code"));
		}
	}

	public interface OnSocietySelectedListener
	{
		void onSocietySelected(String stormCode);
	}
}
