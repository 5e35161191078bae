// Stand-in for the ArcGIS Runtime SDK's GeoElement.
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Geometry;

import java.util.Map;

public interface GeoElement {

    Geometry getGeometry();

    Map<String, Object> getAttributes();
}
