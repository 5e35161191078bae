// Stand-in for the ArcGIS Runtime SDK's PictureMarkerSymbol.
package com.esri.arcgisruntime.symbology;

import android.graphics.drawable.BitmapDrawable;

/** Nothing is drawn, so the image is accepted and ignored. */
public class PictureMarkerSymbol extends Symbol {

    public PictureMarkerSymbol(BitmapDrawable image) {
    }
}
