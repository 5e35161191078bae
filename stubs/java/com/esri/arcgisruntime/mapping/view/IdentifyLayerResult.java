// Stand-in for the ArcGIS Runtime SDK's IdentifyLayerResult.
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.List;

/**
 * Unlike the SDK's result, this carries no layer content, popups or error.
 */
public class IdentifyLayerResult {

    private final List<GeoElement> elements;
    private final List<IdentifyLayerResult> sublayerResults;

    IdentifyLayerResult(List<GeoElement> elements, List<IdentifyLayerResult> sublayerResults) {
        this.elements = elements;
        this.sublayerResults = sublayerResults;
    }

    public List<GeoElement> getElements() {
        return elements;
    }

    public List<IdentifyLayerResult> getSublayerResults() {
        return sublayerResults;
    }
}
