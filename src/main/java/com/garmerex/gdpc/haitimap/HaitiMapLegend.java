/*
 * Full-window legend screen opened from the map's options menu: it fills the window, tints the
 * status bar, localises its views and closes when the close card is tapped.
 */
package com.garmerex.gdpc.haitimap;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.tkm.crf.R;

public class HaitiMapLegend extends FragmentActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.haiti_map_legend);

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.arc_red));
		// Runs after setContentView so the inflated views exist to be localised.
		LocalisationHelper.localise(this);

		findViewById(R.id.close_card).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
