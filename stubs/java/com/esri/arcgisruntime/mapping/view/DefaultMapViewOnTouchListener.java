// Stand-in for the ArcGIS Runtime SDK's DefaultMapViewOnTouchListener.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class DefaultMapViewOnTouchListener implements View.OnTouchListener {

    protected MapView mMapView;
    private final GestureDetector gestureDetector;

    public DefaultMapViewOnTouchListener(Context context, MapView mapView) {
        mMapView = mapView;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent event) {
                return DefaultMapViewOnTouchListener.this.onSingleTapConfirmed(event);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only single taps are detected. The SDK's listener pans, zooms and rotates the map on
        // drags, pinches and double taps, but this stub moves nothing.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }
}
