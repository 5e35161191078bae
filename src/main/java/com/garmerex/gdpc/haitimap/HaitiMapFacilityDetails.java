/*
 * Shows the details of one map facility chosen elsewhere. The launching intent may carry a
 * "geometry" JSON string and a serialisable "attributes" map. onCreate parses the geometry into a
 * field, copies the attributes and fills the text views from them through populateData, then
 * setupMap loads the portal map, leaves only the locality outline layer visible, and centres on
 * the facility with a marker. The geometry and attributes fields are the shared state, and both
 * are read before setupMap runs so that its load listener and getFacilityIcon can see them.
 */
package com.garmerex.gdpc.haitimap;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.layers.FeatureCollectionLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.LayerList;
import com.esri.arcgisruntime.mapping.Viewpoint;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.mapping.view.GraphicsOverlay;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.portal.Portal;
import com.esri.arcgisruntime.portal.PortalItem;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleRenderer;
import com.tkm.crf.R;

import java.util.HashMap;

public class HaitiMapFacilityDetails extends AppCompatActivity
{
	/**
	 * Attribute names mapped to raw values from the intent, read by populateData and
	 * getFacilityIcon; it stays null when the intent has no "attributes" extra.
	 */
	HashMap attributes;
	/**
	 * Facility shape parsed from the "geometry" extra; when it is null the load listener falls
	 * back to the default viewpoint.
	 */
	Geometry geometry;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Shows the up arrow; pressing it reaches onOptionsItemSelected as android.R.id.home,
		// which finishes this screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setTitle(LocalisationHelper.localise("_HAITIMAP_NAVIGATION_TITLE"));

		setContentView(R.layout.activity_haiti_map_facility_details);

		if (getIntent().getExtras() != null)
		{
			if (getIntent().getExtras().containsKey("geometry"))
			{
				// Rebuilds the geometry from the JSON that HaitiMapFragment writes with
				// element.getGeometry().toJson().
				geometry = Geometry.fromJson(getIntent().getExtras().getString("geometry"));
			}

			if (getIntent().getExtras().containsKey("attributes"))
			{
				// populateData runs only when attributes arrive; without them every detail view
				// keeps the visibility set in the layout.
				this.attributes = (HashMap) getIntent().getSerializableExtra("attributes");
				populateData();
			}
		}

		// Called after both fields are set so the load listener, which can fire later, sees the
		// geometry.
		setupMap();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// finish() returns to the previous screen instead of starting a parent activity.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupMap()
	{
		final MapView mapView = findViewById(R.id.mapView);

		final Portal portal = new Portal("http://www.arcgis.com");

		final PortalItem item = new PortalItem(portal, "74109013606d4705b34005646a389ff5");
		final ArcGISMap map = new ArcGISMap(item);
		// Replaces the portal item's own basemap with OpenStreetMap tiles.
		map.setBasemap(Basemap.createOpenStreetMap());

		// The listener runs on every load status change, not only on LOADED, so the renderer pass
		// and viewpoint are applied for each status; only the marker is guarded to LOADED so that
		// a single overlay is added.
		map.addLoadStatusChangedListener(new LoadStatusChangedListener()
		{
			@Override
			public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent)
			{
				// apply the custom renderers to the operational layers
				setCustomLayersRenderer(map.getOperationalLayers());


				// if geometry is provided, focus the map on the specified area
				if (geometry != null && geometry.getExtent() != null)
                {
//                     adjust offset of the map via setViewInsets to adjust the focus of the map
//                     more to the center/specified facility
//                    left, top, right, bottom parameters
                    mapView.setViewInsets(0.0, 0.0, 0.0, 68.0);

                    // Centres on the middle of the geometry's extent at scale 1:8000, much closer
                    // than the 1:30000 default; for a point feature the extent's centre is the
                    // point itself.
                    mapView.setViewpoint(new Viewpoint(geometry.getExtent().getCenter(), 8000d));


                    // add marker graphic on specified facility, once, when the map has loaded
					if (loadStatusChangedEvent.getNewLoadStatus() == LoadStatus.LOADED)
					{
						// The icon depends on whether the attributes contain a "Type" key.
						PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(getFacilityIcon());
						Graphic graphic = new Graphic(geometry, pictureMarkerSymbol);
						GraphicsOverlay graphicsOverlay = new GraphicsOverlay();
						graphicsOverlay.getGraphics().add(graphic);
						mapView.getGraphicsOverlays().add(graphicsOverlay);
					}

                }
                else
                {
                	// default position of the map
                    mapView.setViewpoint(new Viewpoint(18.523, -72.333, 30000));
                }
			}
		});

//        Have this to make sure the map is loading;
        mapView.setMap(map);
	}

	/**
	 * Assumes every operational layer is a FeatureCollectionLayer; any other layer type makes the
	 * cast throw ClassCastException.
	 */
	private void setCustomLayersRenderer(LayerList operationalLayers)
    {
        for (Layer layer: operationalLayers)
        {
			// provided layers are featureCollectionLayers so let's loop each featureLayer that the
			// collection may have
			FeatureCollectionLayer featureCollectionLayer = (FeatureCollectionLayer) layer;
            for (FeatureLayer featureLayer : featureCollectionLayer.getLayers())
            {
                // Disable the labels
                featureLayer.setLabelsEnabled(false);

                // Do not show existing renderers for the layers displayed
                // just show renderers to show area of covered facility
				if (layer.getId().equals("carrefour-feuille-Localities_geojson_3960"))
				{
					// The id being tested belongs to the outer collection layer, so every sublayer
					// of that collection gets this red solid fill with a 1-point red outline, with
					// both colours taken from resources.
					SimpleLineSymbol fillLineSymbol = new SimpleLineSymbol(
							SimpleLineSymbol.Style.SOLID,
							getResources().getColor(R.color.haiti_map_red_line), 1.0f);
					SimpleFillSymbol symbol = new SimpleFillSymbol(
							SimpleFillSymbol.Style.SOLID,
							getResources().getColor(R.color.haiti_map_red_fill), fillLineSymbol);

					SimpleRenderer simpleRenderer = new SimpleRenderer(symbol);
					featureLayer.setRenderer(simpleRenderer);
				}
				else
                {
                    // Other sublayers are hidden rather than removed, so they stay in the layer
                    // list.
                    featureLayer.setVisible(false);
                }
            }
        }
    }

	private BitmapDrawable getFacilityIcon()
	{
		// "Type" only has to be present, with any value including null, to pick the health centre
		// icon; otherwise the local organisation icon is used. The cast requires both drawables to
		// be bitmaps.
		return (BitmapDrawable) ContextCompat.getDrawable(getApplicationContext(), attributes.containsKey("Type") ? R.drawable.haiti_map_health_center_large : R.drawable.haiti_map_local_organisation_large);
	}

	private void populateData()
	{

		// Each block shows a field only when its key maps to a non-empty String; a missing key, a
		// null or non-String value, or "" hides the view instead. Shown text is trimmed.
		if (attributes.containsKey("Name") && attributes.get("Name") instanceof String && !TextUtils.isEmpty((String) attributes.get("Name")))
		{
			((TextView) findViewById(R.id.facility_name)).setText(((String) attributes.get("Name")).trim());
		}
		else
		{
			// GONE also frees the space the view took up, so the views below move up.
			findViewById(R.id.facility_name).setVisibility(View.GONE);
		}

		if (attributes.containsKey("Type_de_st") && attributes.get("Type_de_st") instanceof String && !TextUtils.isEmpty((String) attributes.get("Type_de_st")))
		{
			((TextView) findViewById(R.id.facility_type)).setText(((String) attributes.get("Type_de_st")).trim());
		}
		else
		{
			findViewById(R.id.facility_type).setVisibility(View.GONE);
		}

		if (attributes.containsKey("descriptio") && attributes.get("descriptio") instanceof String && !TextUtils.isEmpty((String) attributes.get("descriptio")))
		{
			// HTML line breaks become newlines before trimming; for example " Open<br />daily " is
			// shown as "Open" and "daily" on two lines.
			String description = ((String) attributes.get("descriptio"));
			((TextView) findViewById(R.id.description)).setText(description.replace("<br />","\n").trim());
		}
		else
		{
			// For description, address, hours and services, the whole container is hidden instead
			// of just the text view, so everything else inside it disappears too.
			findViewById(R.id.description_container).setVisibility(View.GONE);
		}

		if (attributes.containsKey("Adresse_ex") && attributes.get("Adresse_ex") instanceof String && !TextUtils.isEmpty((String) attributes.get("Adresse_ex")))
		{
			((TextView) findViewById(R.id.address)).setText(((String) attributes.get("Adresse_ex")).trim());
		}
		else
		{
			findViewById(R.id.address_container).setVisibility(View.GONE);
		}

		if (attributes.containsKey("Heures_d_o") && attributes.get("Heures_d_o") instanceof String && !TextUtils.isEmpty((String) attributes.get("Heures_d_o")))
		{
			((TextView) findViewById(R.id.hours)).setText(((String) attributes.get("Heures_d_o")).trim());
		}
		else
		{
			findViewById(R.id.hours_container).setVisibility(View.GONE);
		}

		if (attributes.containsKey("Quels_sont") && attributes.get("Quels_sont") instanceof String && !TextUtils.isEmpty((String) attributes.get("Quels_sont")))
		{
			((TextView) findViewById(R.id.services)).setText(((String) attributes.get("Quels_sont")).trim());
		}
		else
		{
			findViewById(R.id.services_container).setVisibility(View.GONE);
		}
	}
}
