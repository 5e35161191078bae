// Stand-in for the ArcGIS Runtime SDK's Envelope.
package com.esri.arcgisruntime.geometry;

public class Envelope extends Geometry {

    private final Point min;
    private final Point max;

    public Envelope(Point min, Point max) {
        super(min.spatialReference);
        this.min = min;
        this.max = max;
    }

    public double getXMin() {
        return min.getX();
    }

    public double getYMin() {
        return min.getY();
    }

    public double getXMax() {
        return max.getX();
    }

    public double getYMax() {
        return max.getY();
    }

    public Point getCenter() {
        return new Point((getXMin() + getXMax()) / 2, (getYMin() + getYMax()) / 2, spatialReference);
    }

    @Override
    public Envelope getExtent() {
        return this;
    }

    @Override
    public String toJson() {
        return "{\"xmin\":" + getXMin() + ",\"ymin\":" + getYMin() + ",\"xmax\":" + getXMax() + ",\"ymax\":" + getYMax()
                + spatialReferenceJson() + "}";
    }
}
