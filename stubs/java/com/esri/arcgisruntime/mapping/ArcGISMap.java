// Stand-in for the ArcGIS Runtime SDK's ArcGISMap: a portal item's web map with its operational layers.
package com.esri.arcgisruntime.mapping;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.FeatureCollectionLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.loadable.LoadStatusChangedEvent;
import com.esri.arcgisruntime.loadable.LoadStatusChangedListener;
import com.esri.arcgisruntime.mapping.view.Graphic;
import com.esri.arcgisruntime.portal.PortalItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Web map JSON, as served at {@code <portal>/sharing/rest/content/items/<itemId>/data} and as saved offline:
 * {"title", "initialViewpoint": {"targetGeometry", "scale"}, "operationalLayers": [{"id", "featureCollection":
 * {"layers": [{"id", "visibility", "featureSet": {"features": [{"attributes", "geometry"}]}}]}}]}.
 */
public class ArcGISMap {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LoadStatusChangedListener> listeners = new ArrayList<>();
    private final LayerList operationalLayers = new LayerList();
    private final PortalItem item;
    private LoadStatus loadStatus = LoadStatus.NOT_LOADED;
    private Viewpoint initialViewpoint;
    private String title;

    public ArcGISMap(PortalItem item) {
        this.item = item;
    }

    /** A map read back from a saved package: loaded already. */
    ArcGISMap(JSONObject data) throws JSONException {
        this.item = null;
        read(data);
        loadStatus = LoadStatus.LOADED;
    }

    /** Nothing is drawn, so the basemap is accepted and ignored. */
    public void setBasemap(Basemap basemap) {
    }

    public LayerList getOperationalLayers() {
        return operationalLayers;
    }

    public Viewpoint getInitialViewpoint() {
        return initialViewpoint;
    }

    public void setInitialViewpoint(Viewpoint viewpoint) {
        initialViewpoint = viewpoint;
    }

    public void addLoadStatusChangedListener(LoadStatusChangedListener listener) {
        listeners.add(listener);
    }

    /** Fetches the portal item's data on a background thread; status events reach the listeners on the main thread. */
    public void loadAsync() {
        // In the SDK a failed load is retried only through retryLoadAsync; here a map in
        // FAILED_TO_LOAD fetches again on loadAsync.
        if (item == null || loadStatus == LoadStatus.LOADING || loadStatus == LoadStatus.LOADED) {
            return;
        }
        setLoadStatus(LoadStatus.LOADING);
        final String url = item.getPortal().getUri() + "/sharing/rest/content/items/" + item.getItemId() + "/data";
        new Thread(() -> {
            String body = null;
            try {
                body = get(url);
            } catch (IOException e) {
                Log.w("ArcGISMap", "Cannot load " + url + ": " + e);
            }
            final String data = body;
            mainHandler.post(() -> {
                try {
                    if (data == null) {
                        throw new JSONException("No data");
                    }
                    read(new JSONObject(data));
                    setLoadStatus(LoadStatus.LOADED);
                } catch (JSONException e) {
                    operationalLayers.clear();
                    setLoadStatus(LoadStatus.FAILED_TO_LOAD);
                }
            });
        }).start();
    }

    public String toJson() {
        try {
            JSONArray layers = new JSONArray();
            for (Layer layer : operationalLayers) {
                JSONArray subLayers = new JSONArray();
                // Each operational layer is cast to FeatureCollectionLayer, so a layer of another
                // kind added to the list throws ClassCastException here, where the SDK would write
                // it out.
                for (FeatureLayer featureLayer : ((FeatureCollectionLayer) layer).getLayers()) {
                    JSONArray features = new JSONArray();
                    for (GeoElement feature : featureLayer.getFeatureTable().getFeatures()) {
                        features.put(new JSONObject().put("attributes", new JSONObject(feature.getAttributes()))
                                .put("geometry", new JSONObject(feature.getGeometry().toJson())));
                    }
                    subLayers.put(new JSONObject().put("id", featureLayer.getId()).put("visibility", featureLayer.isVisible())
                            .put("featureSet", new JSONObject().put("features", features)));
                }
                layers.put(new JSONObject().put("id", layer.getId())
                        .put("featureCollection", new JSONObject().put("layers", subLayers)));
            }
            JSONObject json = new JSONObject().put("title", title).put("operationalLayers", layers);
            if (initialViewpoint != null) {
                json.put("initialViewpoint", new JSONObject().put("scale", initialViewpoint.getTargetScale())
                        .put("targetGeometry", new JSONObject(initialViewpoint.getTargetGeometry().toJson())));
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void setLoadStatus(final LoadStatus status) {
        loadStatus = status;
        mainHandler.post(() -> {
            for (LoadStatusChangedListener listener : new ArrayList<>(listeners)) {
                listener.loadStatusChanged(new LoadStatusChangedEvent(status));
            }
        });
    }

    private void read(JSONObject data) throws JSONException {
        title = data.optString("title");
        JSONObject viewpoint = data.optJSONObject("initialViewpoint");
        if (viewpoint != null) {
            initialViewpoint = new Viewpoint((Point) Geometry.fromJson(viewpoint.getJSONObject("targetGeometry").toString()),
                    viewpoint.getDouble("scale"));
        }
        JSONArray layers = data.getJSONArray("operationalLayers");
        for (int i = 0; i < layers.length(); i++) {
            JSONObject layer = layers.getJSONObject(i);
            // The SDK also loads other layer types, but here a layer without "featureCollection"
            // throws JSONException. The async load then clears the layers read so far and ends in
            // FAILED_TO_LOAD, while the package constructor passes the exception on.
            JSONArray subLayers = layer.getJSONObject("featureCollection").getJSONArray("layers");
            List<FeatureLayer> featureLayers = new ArrayList<>();
            for (int j = 0; j < subLayers.length(); j++) {
                JSONObject subLayer = subLayers.getJSONObject(j);
                JSONArray features = subLayer.getJSONObject("featureSet").getJSONArray("features");
                List<GeoElement> elements = new ArrayList<>();
                for (int k = 0; k < features.length(); k++) {
                    JSONObject feature = features.getJSONObject(k);
                    elements.add(new Graphic(Geometry.fromJson(feature.getJSONObject("geometry").toString()),
                            attributes(feature.getJSONObject("attributes"))));
                }
                FeatureLayer featureLayer = new FeatureLayer(subLayer.getString("id"), new FeatureTable(elements));
                featureLayer.setVisible(subLayer.optBoolean("visibility", true));
                featureLayers.add(featureLayer);
            }
            operationalLayers.add(new FeatureCollectionLayer(layer.getString("id"), featureLayers));
        }
    }

    private static Map<String, Object> attributes(JSONObject json) {
        Map<String, Object> attributes = new LinkedHashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            attributes.put(key, json.isNull(key) ? null : json.opt(key));
        }
        return attributes;
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
