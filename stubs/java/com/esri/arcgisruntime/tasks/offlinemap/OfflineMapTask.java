// Stand-in for the ArcGIS Runtime SDK's OfflineMapTask: takes a copy of a loaded map.
package com.esri.arcgisruntime.tasks.offlinemap;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.mapping.ArcGISMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMapTask {

    private final ArcGISMap map;

    public OfflineMapTask(ArcGISMap onlineMap) {
        map = onlineMap;
    }

    /** The whole map is saved, whatever the area of interest; the item title starts as the map's title. */
    public ListenableFuture<GenerateOfflineMapParameters> createDefaultGenerateOfflineMapParametersAsync(Geometry areaOfInterest) {
        GenerateOfflineMapParameters parameters = new GenerateOfflineMapParameters();
        try {
            parameters.getItemInfo().setTitle(new JSONObject(map.toJson()).optString("title"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return ListenableFuture.completed(parameters);
    }

    /** The map's layers and features are taken now, on the calling (main) thread. */
    public GenerateOfflineMapJob generateOfflineMap(GenerateOfflineMapParameters parameters, String downloadDirectory) {
        return new GenerateOfflineMapJob(map.toJson(), parameters, downloadDirectory);
    }
}
