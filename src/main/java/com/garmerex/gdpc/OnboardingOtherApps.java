/*
 * Shows a fixed list of other apps in a RecyclerView and opens a web map page when a link is
 * tapped. onCreate inflates the layout first, then sets up the action bar, the list and the link,
 * since every view lookup depends on that layout. Each list entry pairs a localised label from
 * string resources with an Android package name. The up arrow acts like the back button.
 */
package com.garmerex.gdpc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.garmerex.gdpc.adapter.OtherAppsListAdapter;
import com.garmerex.model.OtherApp;
import com.tkm.crf.R;

import java.util.ArrayList;

public class OnboardingOtherApps extends AppCompatActivity {

	private OtherAppsListAdapter adapter;
	private RecyclerView otherAppsRecyclerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onboarding_other_apps);
		// Clears the title so the action bar shows no label beside the up arrow.
		setTitle("");
		// getSupportActionBar returns null when the theme has no action bar, so the guard avoids a
		// crash there.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		setUpOtherAppsList();

		TextView mapLink = findViewById(R.id.movement_apps_map);
		mapLink.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_VIEW with an https URI hands the page to whichever installed app handles
				// web links; startActivity throws if none can.
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://preparedness.example/movement-apps-map/"));
				startActivity(mapIntent);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Treats the up arrow as back, so the user returns to the previous screen; returning true
		// marks the event as handled.
		if (item.getItemId() == android.R.id.home) {
			this.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setUpOtherAppsList() {

		this.otherAppsRecyclerView = findViewById(R.id.other_apps_list);
		this.otherAppsRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		this.adapter = new OtherAppsListAdapter();

		// Entries appear in the order they are added here, since they are passed unchanged to the
		// adapter.
		ArrayList<OtherApp> otherApps = new ArrayList<OtherApp>();
		otherApps.add(new OtherApp(getString(R.string.other_apps_autralia) ,"com.garmerex.gdpc.aus"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_canada) ,"com.garmerex.gdpc.can"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_china) ,"com.garmerex.gdpc.chn"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_czech_republic) ,"com.garmerex.gdpc.cze"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_france) ,"com.tkm.crf"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_iceland) ,"com.garmerex.gdpc.isl"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_india) ,"org.indianredcross.firstaid"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_israel) ,"il.org.mda.mymada"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_mexico) ,"com.garmerex.gdpc.mex"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_netherlands) ,"nl.rodekruis.android"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_new_zealand) ,"com.garmerex.gdpc.nzl"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_qatar) ,"com.qrc"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_sweden) ,"com.garmerex.gdpc.swe"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_switzerland) ,"com.garmerex.gdpc.che"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_united_kingdom) ,"com.garmerex.rca"));
		otherApps.add(new OtherApp(getString(R.string.other_apps_usa) ,"com.garmerex.arc.fa"));

		// The items are set before the adapter is attached, and notifyDataSetChanged then makes
		// the view bind every row from the new list.
		this.adapter.setItems(otherApps);
		this.otherAppsRecyclerView.setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();
	}
}
