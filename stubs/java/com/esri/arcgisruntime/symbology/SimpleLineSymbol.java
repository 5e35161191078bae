// Stand-in for the ArcGIS Runtime SDK's SimpleLineSymbol.
package com.esri.arcgisruntime.symbology;

public class SimpleLineSymbol extends Symbol {

    public enum Style { SOLID }

    private final int color;

    public SimpleLineSymbol(Style style, int color, float width) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
