// Stand-in for the ArcGIS Runtime SDK's Basemap (nothing is drawn, so it holds nothing).
package com.esri.arcgisruntime.mapping;

public class Basemap {

    private Basemap() {
    }

    public static Basemap createOpenStreetMap() {
        return new Basemap();
    }
}
