/*
 * Hosts the main facility map. onCreateView inflates the layout and sets the localised no-internet
 * text, then onViewCreated builds the portal map. A load listener styles the layers and passes the
 * map to OfflineMapManager once it has loaded, or passes the map view and status text when loading
 * fails. A single-tap listener identifies the feature under the finger, and openCallout shows a
 * small card for it; tapping the card starts HaitiMapFacilityDetails with that feature's geometry
 * JSON and attributes. The callout field is the only state shared between taps, which lets each
 * tap dismiss the previous card, and the legend menu item opens HaitiMapLegend.
 */
package com.garmerex.gdpc.haitimap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.garmerex.lib.Views;
import com.garmerex.storm.language.lib.helper.LocalisationHelper;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.layers.FeatureCollectionLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.Basemap;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.mapping.LayerList;
import com.esri.arcgisruntime.mapping.view.Callout;
import com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener;
import com.esri.arcgisruntime.mapping.view.IdentifyLayerResult;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.esri.arcgisruntime.portal.Portal;
import com.esri.arcgisruntime.portal.PortalItem;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.Renderer;
import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleRenderer;
import com.tkm.crf.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class HaitiMapFragment extends Fragment
{

	/**
	 * Last callout shown; it is null until the first openCallout, after which it holds the
	 * MapView's own callout, which is reused and dismissed on each tap.
	 */
	Callout callout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.activity_haiti_map, container, false);
		Views.inject(this, view);
		LocalisationHelper.localise(view);

		((TextView) view.findViewById(R.id.map_load_status)).setText(LocalisationHelper.localise("_HAITIMAP_NO_INTERNET"));

		// Without this call, onCreateOptionsMenu is never invoked and the legend item does not
		// appear.
		setHasOptionsMenu(true);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// setupMap uses getView(), which is still null inside onCreateView, so this call has to
		// stay in onViewCreated.
		setupMap();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.haiti_map_menu, menu);
		// The menu title comes from the localised string rather than from the menu resource.
		menu.findItem(R.id.map_legend).setTitle(LocalisationHelper.localise("_HAITIMAP_NAVIGATION_BUTTON_KEY"));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.map_legend) {
			startActivity(new Intent(getContext(), HaitiMapLegend.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupMap()
	{
		final MapView mapView = getView().findViewById(R.id.mapView);

		final Portal portal = new Portal("http://www.arcgis.com");

		final PortalItem item = new PortalItem(portal, "74109013606d4705b34005646a389ff5");
		// Same portal item and OpenStreetMap basemap as in HaitiMapFacilityDetails, so both
		// screens show the same layers.
		final ArcGISMap map = new ArcGISMap(item);
		map.setBasemap(Basemap.createOpenStreetMap());

		map.addLoadStatusChangedListener(new LoadStatusChangedListener()
		{
			@Override
			public void loadStatusChanged(LoadStatusChangedEvent loadStatusChangedEvent)
			{
				LoadStatus loadStatus = loadStatusChangedEvent.getNewLoadStatus();

				// The screen may have been left before the map finished loading or failed
				if (getView() == null)
				{
					return;
				}

				// Display the progressbar during loading
				getView().findViewById(R.id.map_loading).setVisibility(loadStatus == LoadStatus.LOADING ? View.VISIBLE : View.INVISIBLE);

				// apply the custom renderers to the operational layers
				setCustomLayersRenderer(map.getOperationalLayers());


				// store the map offline once loaded, fall back to the offline copy on failure
				if (loadStatus == LoadStatus.LOADED)
				{
					OfflineMapManager.downloadMap(map, mapView.getContext());
				}
				else if (loadStatus == LoadStatus.FAILED_TO_LOAD)
                {
								// NOT_LOADED and LOADING fall through both branches, so for those
								// statuses only the progress bar and the renderers are updated.
								OfflineMapManager.showOfflineMapIfAvailable(mapView, getView().findViewById(R.id.map_load_status));
                }
			}
		});

		// The listener is registered before setMap starts loading, so no status change is missed.
		mapView.setMap(map);
		// Replaces the map view's touch listener, so taps go to the identify logic below.
		setupMapOnClickListener(mapView, getContext());
	}

	private void setCustomLayersRenderer(LayerList operationalLayers)
	{
		// Each operational layer must be a FeatureCollectionLayer; any other type makes the cast
		// throw.
		for (Layer layer: operationalLayers)
		{
			// provided layers are featureCollectionLayers so let's loop each featureLayer that the
			// collection may have
			FeatureCollectionLayer featureCollectionLayer = (FeatureCollectionLayer) layer;
			for (FeatureLayer featureLayer : featureCollectionLayer.getLayers())
			{
				// Disable the labels
				featureLayer.setLabelsEnabled(false);
				// Looked up by the outer collection's id, so all sublayers of one collection share
				// a single renderer.
				Renderer rendererForLayer = getCustomRendererForLayer(layer.getId());

				if (rendererForLayer != null)
				{
					featureLayer.setRenderer(rendererForLayer);
					// enable popups
					featureLayer.setPopupEnabled(true);
				}
				else
				{
					// A null renderer means the id is not one of the four known ones, so the
					// sublayer is hidden.
					featureLayer.setVisible(false);
				}
			}
		}
	}

	/**
	 * Maps four collection ids to renderers: three picture markers built from drawables and one
	 * red filled polygon symbol. Any other id gets null, which makes setCustomLayersRenderer hide
	 * that layer and leave its popups as they were.
	 */
	private Renderer getCustomRendererForLayer(String layerId)
	{
		switch (layerId)
		{
			case "Ouest-Metropolitain-Hospital_geojson_4514":
				return new SimpleRenderer(new PictureMarkerSymbol((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.haiti_map_hospital)));
			case "CF-Health-Institution_geojson_5265":
				return new SimpleRenderer(new PictureMarkerSymbol((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.haiti_map_health_center)));
			case "Basic_Community Organization_geojson_7424":
				return new SimpleRenderer(new PictureMarkerSymbol((BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.haiti_map_local_organisation)));
			case "carrefour-feuille-Localities_geojson_3960":
				SimpleLineSymbol fillLineSymbol = new SimpleLineSymbol(
						SimpleLineSymbol.Style.SOLID,
						getResources().getColor(R.color.haiti_map_red_line), 1.0f);
				SimpleFillSymbol symbol = new SimpleFillSymbol(
						SimpleFillSymbol.Style.SOLID,
						getResources().getColor(R.color.haiti_map_red_fill), fillLineSymbol);

				return  new SimpleRenderer(symbol);
			default:
				return null;
		}
	}

	private void setupMapOnClickListener(MapView mapView, Context context)
	{
		mapView.setOnTouchListener(new DefaultMapViewOnTouchListener(context, mapView)
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent event)
			{
				// remove any existing callout
				if (callout != null)
				{
					// Dismissed before the identify call, so the old card closes even when the tap
					// hits nothing.
					callout.dismiss();
				}

				// get the screen point that was clicked
				final Point clickedPoint = new Point((int) event.getX(), (int) event.getY());
				// Identifies features at the tapped pixel across all layers, with a tolerance of
				// 0, full elements rather than popups only, and up to 10 results; mMapView is the
				// map view passed to the listener's constructor.
				final ListenableFuture<List<IdentifyLayerResult>> identifyLayerResults = mMapView.identifyLayersAsync(clickedPoint, 0, false, 10);
				identifyLayerResults.addDoneListener(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							// The done listener runs after the future completes, so get() returns
							// straight away or throws the stored failure.
							List<IdentifyLayerResult> identifyLayerResultList = identifyLayerResults.get();

                            // return if nothing was found
							if (identifyLayerResultList.size() == 0)
							{
								return;
							}

							// get identified elements from result
							List<GeoElement> geoElementList;

							// Only the first layer result is used; later results are ignored.
							IdentifyLayerResult identifyLayerResult = identifyLayerResultList.get(0);

							// if result has elements
							if (identifyLayerResult.getElements().size() > 0)
							{
								// get GeoElements of result
								geoElementList = identifyLayerResult.getElements();
								// open callout on result
								openCallout(mapView, geoElementList.get(0));
							}

							// else check for sub result elements and use first of those
							else if (identifyLayerResult.getSublayerResults().size() > 0 && identifyLayerResult.getSublayerResults().get(0).getElements().size() > 0)
							{
								// Used when the top-level result has no elements; only the first
								// sublayer and its first element are checked.
								geoElementList = identifyLayerResult.getSublayerResults().get(0).getElements();
								openCallout(mapView, geoElementList.get(0));
							}
						}
						catch (InterruptedException | ExecutionException e)
						{
							// A failed identify is only printed, and no callout appears.
							e.printStackTrace();
						}

					}
				});

				// Returning true consumes the tap, so the default single-tap handling does not
				// run.
				return true;
			}
		});
	}

	private void openCallout(MapView mapView, final GeoElement element)
	{
		// The callout anchors at the centre of the feature's extent, which for a polygon can lie
		// outside the shape.
		com.esri.arcgisruntime.geometry.Point centroid = element.getGeometry().getExtent().getCenter();
		Map<String, Object> attributes = element.getAttributes();

		// check if any of 'Name' 'Heures_d_o' attribute are null
		if (attributes.get("Name") == null || attributes.get("Heures_d_o") == null)
		{
			// A feature missing either value gets no callout, so tapping it only dismisses the
			// previous card.
			return;
		}

		// inflate custom callout layout
		View calloutView = View.inflate(getContext(), R.layout.haiti_map_callout, null);
		ImageView facilityIcon = calloutView.findViewById(R.id.facility_icon);
		TextView name = calloutView.findViewById(R.id.facility_name);
		TextView hours = calloutView.findViewById(R.id.facility_hours);

		facilityIcon.setImageDrawable(getFacilityIcon(attributes));
		// String.valueOf lets any non-null value type be displayed.
		name.setText(String.valueOf(attributes.get("Name")).trim());
		// Both text views are capped at 400 pixels wide so long names wrap.
		name.setMaxWidth(400);
		hours.setMaxWidth(400);
		hours.setText(String.valueOf(attributes.get("Heures_d_o")).trim());

		calloutView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// open facility information custom activity
				Intent intent = new Intent(mapView.getContext(), HaitiMapFacilityDetails.class);
				// These extra keys match the ones HaitiMapFacilityDetails reads in onCreate.
				intent.putExtra("geometry", element.getGeometry().toJson());
				intent.putExtra("attributes", new HashMap(element.getAttributes())); // copy the attributes into a serializable HashMap
				startActivity(intent);

			}
		});

		// get the callout, set its content
		callout = mapView.getCallout();

		// A new style is built on each call: white, borderless, at most 250 wide, with a 20-long
		// leader of zero width at the lower middle.
		Callout.Style style = new Callout.Style(mapView.getContext());
		style.setBorderWidth(0);
		style.setBorderColor(getResources().getColor(R.color.white));
		style.setBackgroundColor(getResources().getColor(R.color.white));
		style.setMaxWidth(250);
		style.setLeaderLength(20);
		style.setLeaderWidth(0);
		style.setLeaderPosition(Callout.Style.LeaderPosition.LOWER_MIDDLE);

		callout.setStyle(style);



		callout.setLocation(centroid);
		callout.setContent(calloutView);

		// show the callout
		callout.show();
		// Pans so the centroid is centred and the card is in view; the future returned here is not
		// observed.
		mapView.setViewpointCenterAsync(centroid);
	}

	private BitmapDrawable getFacilityIcon(Map<String, Object> attributes)
	{
		// Uses the same "Type" presence rule as the details screen, but with the smaller callout
		// drawables.
		return (BitmapDrawable) ContextCompat.getDrawable(getContext(), attributes.containsKey("Type") ? R.drawable.callout_health_center : R.drawable.callout_local_organisation);
	}
}
