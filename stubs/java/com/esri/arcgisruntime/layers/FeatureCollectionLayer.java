// Stand-in for the ArcGIS Runtime SDK's FeatureCollectionLayer.
package com.esri.arcgisruntime.layers;

import java.util.List;

public class FeatureCollectionLayer extends Layer {

    private final List<FeatureLayer> layers;

    /**
     * The SDK builds this layer from a FeatureCollection; this stub takes the id and sub-layers
     * directly.
     */
    public FeatureCollectionLayer(String id, List<FeatureLayer> layers) {
        super(id);
        this.layers = layers;
    }

    public List<FeatureLayer> getLayers() {
        return layers;
    }
}
