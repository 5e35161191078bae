// Stand-in for the ArcGIS Runtime SDK's MapView: an Android view with a plain background that keeps the map,
// viewpoint, insets, graphics overlays and callout, and identifies the visible features under a screen point.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.layers.FeatureCollectionLayer;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.GeoElement;
import com.esri.arcgisruntime.mapping.LayerList;
import com.esri.arcgisruntime.mapping.Viewpoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    /** ArcGIS takes 96 dots per inch to turn a scale into ground metres per pixel. */
    private static final double METRES_PER_PIXEL_AT_SCALE_1 = 0.0254 / 96;
    private static final double METRES_PER_DEGREE = 111320;
    /** Half the size of a drawn point marker, in dp: a tap this close to a point lands on it. */
    private static final double MARKER_RADIUS_DP = 12;

    private final List<GraphicsOverlay> graphicsOverlays = new ArrayList<>();
    private final Callout callout = new Callout(this);
    private final double[] insets = new double[4];
    private ArcGISMap map;
    private Viewpoint viewpoint;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFEDE9E1);
    }

    /** Shows the map from its initial viewpoint and starts loading it. */
    public void setMap(ArcGISMap map) {
        this.map = map;
        viewpoint = null;
        if (map != null) {
            map.loadAsync();
        }
    }

    public void setViewpoint(Viewpoint viewpoint) {
        this.viewpoint = viewpoint;
        requestLayout();
    }

    /** Keeps the current scale. */
    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center) {
        Viewpoint current = getCurrentViewpoint();
        if (current != null) {
            setViewpoint(new Viewpoint(center, current.getTargetScale()));
        }
        return ListenableFuture.completed(current != null);
    }

    /** The viewpoint set last, else the map's initial viewpoint, else null. */
    public Viewpoint getCurrentViewpoint() {
        return viewpoint != null ? viewpoint : map != null ? map.getInitialViewpoint() : null;
    }

    /** Insets in dp; the viewpoint's centre sits in the middle of the area inside them. */
    public void setViewInsets(double left, double top, double right, double bottom) {
        insets[0] = left;
        insets[1] = top;
        insets[2] = right;
        insets[3] = bottom;
    }

    public List<GraphicsOverlay> getGraphicsOverlays() {
        return graphicsOverlays;
    }

    public Callout getCallout() {
        return callout;
    }

    /**
     * Screen to map, in the degrees (WGS84) of the portal data: the viewpoint's centre sits in the middle of the
     * inset area; one pixel covers scale * 0.0254 / 96 m of ground; a degree is 111320 m of latitude and
     * 111320 * cos(latitude) m of longitude; screen y grows downwards, latitude upwards.
     */
    public Point screenToLocation(android.graphics.Point screenPoint) {
        Viewpoint current = getCurrentViewpoint();
        if (current == null) {
            return null;
        }
        Point center = current.getTargetGeometry().getExtent().getCenter();
        double[] frame = frame(current);
        double x = center.getX() + (screenPoint.x - frame[0]) * frame[2] / Math.cos(Math.toRadians(center.getY()));
        double y = center.getY() - (screenPoint.y - frame[1]) * frame[2];
        return new Point(x, y, null);
    }

    /** The inverse of screenToLocation. */
    private android.graphics.Point locationToScreen(Point location, Viewpoint current) {
        Point center = current.getTargetGeometry().getExtent().getCenter();
        double[] frame = frame(current);
        double x = frame[0] + (location.getX() - center.getX()) * Math.cos(Math.toRadians(center.getY())) / frame[2];
        double y = frame[1] - (location.getY() - center.getY()) / frame[2];
        return new android.graphics.Point((int) Math.round(x), (int) Math.round(y));
    }

    /** Screen x and y of the viewpoint's centre, and the degrees of latitude one pixel covers. */
    private double[] frame(Viewpoint current) {
        double density = getResources().getDisplayMetrics().density;
        return new double[] {density * insets[0] + (getWidth() - density * (insets[0] + insets[2])) / 2,
                density * insets[1] + (getHeight() - density * (insets[1] + insets[3])) / 2,
                current.getTargetScale() * METRES_PER_PIXEL_AT_SCALE_1 / METRES_PER_DEGREE};
    }

    /** A showing callout sits centred above its location, its leader's length higher, and follows the viewpoint. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View content = callout.getContent();
        Viewpoint current = getCurrentViewpoint();
        if (callout.isShowing() && callout.location != null && current != null) {
            android.graphics.Point anchor = locationToScreen(callout.location, current);
            int width = content.getMeasuredWidth();
            int bottomY = anchor.y - Math.round(callout.leaderLength() * getResources().getDisplayMetrics().density);
            content.layout(anchor.x - width / 2, bottomY - content.getMeasuredHeight(), anchor.x - width / 2 + width, bottomY);
        }
    }

    /**
     * One result per visible operational layer with hits, top-most layer first; each holds one sub-layer result
     * per visible feature layer with hits (at most maximumResults elements each). A point is hit within its
     * marker's radius plus the tolerance (dp), an envelope when the tap is inside it or within the tolerance.
     */
    public ListenableFuture<List<IdentifyLayerResult>> identifyLayersAsync(android.graphics.Point screenPoint,
            double tolerance, boolean returnPopupsOnly, int maximumResults) {
        List<IdentifyLayerResult> results = new ArrayList<>();
        Point tap = screenToLocation(screenPoint);
        if (map != null && tap != null) {
            double degreesPerDp = getCurrentViewpoint().getTargetScale() * METRES_PER_PIXEL_AT_SCALE_1 / METRES_PER_DEGREE
                    * getResources().getDisplayMetrics().density;
            double longitudeFactor = Math.cos(Math.toRadians(tap.getY()));
            LayerList layers = map.getOperationalLayers();
            for (int i = layers.size() - 1; i >= 0; i--) {
                Layer layer = layers.get(i);
                if (!layer.isVisible() || !(layer instanceof FeatureCollectionLayer)) {
                    continue;
                }
                List<IdentifyLayerResult> sublayerResults = new ArrayList<>();
                for (FeatureLayer featureLayer : ((FeatureCollectionLayer) layer).getLayers()) {
                    List<GeoElement> hits = new ArrayList<>();
                    for (GeoElement element : featureLayer.getFeatureTable().getFeatures()) {
                        Geometry geometry = element.getGeometry();
                        double slack = (tolerance + (geometry instanceof Point ? MARKER_RADIUS_DP : 0)) * degreesPerDp;
                        Envelope extent = geometry.getExtent();
                        if (featureLayer.isVisible() && hits.size() < maximumResults
                                && tap.getX() >= extent.getXMin() - slack / longitudeFactor
                                && tap.getX() <= extent.getXMax() + slack / longitudeFactor
                                && tap.getY() >= extent.getYMin() - slack && tap.getY() <= extent.getYMax() + slack) {
                            hits.add(element);
                        }
                    }
                    if (!hits.isEmpty()) {
                        sublayerResults.add(new IdentifyLayerResult(hits, new ArrayList<IdentifyLayerResult>()));
                    }
                }
                if (!sublayerResults.isEmpty()) {
                    results.add(new IdentifyLayerResult(new ArrayList<GeoElement>(), sublayerResults));
                }
            }
        }
        return ListenableFuture.completed(results);
    }
}
