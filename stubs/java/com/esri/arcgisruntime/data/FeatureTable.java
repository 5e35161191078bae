// Stand-in for the ArcGIS Runtime SDK's FeatureTable.
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.List;

public class FeatureTable {

    private final List<GeoElement> features;

    public FeatureTable(List<GeoElement> features) {
        this.features = features;
    }

    /**
     * The SDK's FeatureTable is read through async queries; this stub just returns the list it was
     * given.
     */
    public List<GeoElement> getFeatures() {
        return features;
    }
}
