package com.garmerex.gdpc.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.model.OtherApp;
import com.garmerex.view.holder.OtherAppItemViewHolder;
import com.tkm.crf.R;

import java.util.ArrayList;

public class OtherAppsListAdapter extends RecyclerView.Adapter<OtherAppItemViewHolder>
{
	private ArrayList<OtherApp> items = new ArrayList<>();

	public void setItems(ArrayList<OtherApp> items)
	{
		// The caller's list is kept as the same reference, not copied, so later changes to it show
		// up in getItemCount and in binding.
		this.items = items;
	}

	@Override
	public OtherAppItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_other_app, parent, false);
		return new OtherAppItemViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final OtherAppItemViewHolder holder, int position)
	{
		OtherApp item = items.get(position);
		holder.label.setText(item.getName());
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				String targetPackage = items.get(holder.getAdapterPosition()).getAppId();
				PackageManager manager = v.getContext().getPackageManager();
				Intent intent = manager.getLaunchIntentForPackage(targetPackage);

				if (intent == null)
				{
					intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=" + targetPackage));
				}

				// Starting an activity from a context that is not an Activity needs a new task,
				// and the view's context is used here.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				v.getContext().startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return items.size();
	}
}
