// Stand-in for the ArcGIS Runtime SDK's Callout: shows its content view inside the MapView.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.geometry.Point;

public class Callout {

    private final MapView mapView;
    private Style style;
    private View content;
    Point location;

    Callout(MapView mapView) {
        this.mapView = mapView;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public void setContent(View content) {
        dismiss();
        this.content = content;
    }

    public View getContent() {
        return content;
    }

    public boolean isShowing() {
        return content != null && content.getParent() == mapView;
    }

    /** The content is added to the map, which lays it out above the location, in the style's background colour. */
    public void show() {
        if (content == null || isShowing()) {
            return;
        }
        if (style != null) {
            content.setBackgroundColor(style.backgroundColor);
        }
        mapView.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    int leaderLength() {
        return style == null ? 0 : style.leaderLength;
    }

    public void dismiss() {
        if (isShowing()) {
            mapView.removeView(content);
        }
    }

    public static class Style {

        public enum LeaderPosition { LOWER_MIDDLE }

        private int backgroundColor = Color.WHITE;
        private int leaderLength;

        public Style(Context context) {
        }

        public void setBackgroundColor(int color) {
            backgroundColor = color;
        }

        /** In dp; the leader itself is not drawn. */
        public void setLeaderLength(int length) {
            leaderLength = length;
        }

        // The frame and leader are not drawn, so these are accepted and ignored.
        public void setBorderWidth(int width) {
        }

        public void setBorderColor(int color) {
        }

        public void setMaxWidth(int width) {
        }

        public void setLeaderWidth(int width) {
        }

        public void setLeaderPosition(LeaderPosition position) {
        }
    }
}
