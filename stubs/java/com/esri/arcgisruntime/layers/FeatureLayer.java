// Stand-in for the ArcGIS Runtime SDK's FeatureLayer.
package com.esri.arcgisruntime.layers;

import com.esri.arcgisruntime.data.FeatureTable;
import com.esri.arcgisruntime.symbology.Renderer;

public class FeatureLayer extends Layer {

    private final FeatureTable featureTable;

    public FeatureLayer(String id, FeatureTable featureTable) {
        super(id);
        this.featureTable = featureTable;
    }

    public FeatureTable getFeatureTable() {
        return featureTable;
    }

    /** Nothing is drawn, so the renderer is accepted and ignored. */
    public void setRenderer(Renderer renderer) {
    }

    /** Nothing is drawn, so labels are accepted and ignored. */
    public void setLabelsEnabled(boolean enabled) {
    }

    /** Identify always returns features, so popups are accepted and ignored. */
    public void setPopupEnabled(boolean enabled) {
    }
}
