// Stand-in for the ArcGIS Runtime SDK's Graphic (also holds the features of the stand-in's feature layers).
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.symbology.Symbol;

import java.util.HashMap;
import java.util.Map;

public class Graphic implements GeoElement {

    private final Geometry geometry;
    private final Map<String, Object> attributes;

    /** Nothing is drawn, so the symbol is accepted and ignored. */
    public Graphic(Geometry geometry, Symbol symbol) {
        this(geometry, new HashMap<String, Object>());
    }

    public Graphic(Geometry geometry, Map<String, Object> attributes) {
        this.geometry = geometry;
        this.attributes = attributes;
    }

    @Override
    public Geometry getGeometry() {
        return geometry;
    }

    @Override
    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
