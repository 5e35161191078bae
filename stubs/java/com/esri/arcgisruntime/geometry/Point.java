// Stand-in for the ArcGIS Runtime SDK's Point.
package com.esri.arcgisruntime.geometry;

public class Point extends Geometry {

    private final double x;
    private final double y;

    public Point(double x, double y, SpatialReference spatialReference) {
        super(spatialReference);
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public Envelope getExtent() {
        return new Envelope(this, this);
    }

    @Override
    public String toJson() {
        return "{\"x\":" + x + ",\"y\":" + y + spatialReferenceJson() + "}";
    }
}
