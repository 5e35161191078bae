// Stand-in for the ArcGIS Runtime SDK's Geometry (Esri JSON of points and envelopes).
package com.esri.arcgisruntime.geometry;

import com.esri.arcgisruntime.ArcGISRuntimeException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Geometry {

    final SpatialReference spatialReference;

    Geometry(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public abstract Envelope getExtent();

    public abstract String toJson();

    /** Reads {"x","y"} as a Point and {"xmin","ymin","xmax","ymax"} as an Envelope. */
    public static Geometry fromJson(String json) {
        try {
            JSONObject o = new JSONObject(json);
            JSONObject sr = o.optJSONObject("spatialReference");
            SpatialReference reference = sr == null ? null : new SpatialReference(sr.getInt("wkid"));
            if (o.has("xmin")) {
                return new Envelope(new Point(o.getDouble("xmin"), o.getDouble("ymin"), reference),
                        new Point(o.getDouble("xmax"), o.getDouble("ymax"), reference));
            }
            // The SDK also reads polylines, polygons and multipoints; here any JSON without "xmin"
            // is read as a point, so those fail on the missing "x" with ArcGISRuntimeException.
            return new Point(o.getDouble("x"), o.getDouble("y"), reference);
        } catch (JSONException e) {
            throw new ArcGISRuntimeException("Invalid geometry JSON", e);
        }
    }

    String spatialReferenceJson() {
        return spatialReference == null ? "" : ",\"spatialReference\":{\"wkid\":" + spatialReference.getWkid() + "}";
    }
}
