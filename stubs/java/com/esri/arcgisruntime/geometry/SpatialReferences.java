// Stand-in for the ArcGIS Runtime SDK's SpatialReferences.
package com.esri.arcgisruntime.geometry;

public final class SpatialReferences {

    private SpatialReferences() {
    }

    public static SpatialReference getWgs84() {
        return new SpatialReference(4326);
    }

    public static SpatialReference getWebMercator() {
        return new SpatialReference(3857);
    }
}
