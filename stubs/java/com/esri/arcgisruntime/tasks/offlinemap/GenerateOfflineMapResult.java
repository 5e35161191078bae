// Stand-in for the ArcGIS Runtime SDK's GenerateOfflineMapResult (the stand-in never fails a single layer).
package com.esri.arcgisruntime.tasks.offlinemap;

import com.esri.arcgisruntime.ArcGISRuntimeException;
import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.layers.Layer;

import java.util.Collections;
import java.util.Map;

public class GenerateOfflineMapResult {

    public boolean hasErrors() {
        return false;
    }

    public Map<Layer, ArcGISRuntimeException> getLayerErrors() {
        return Collections.emptyMap();
    }

    public Map<FeatureTable, ArcGISRuntimeException> getTableErrors() {
        return Collections.emptyMap();
    }
}
