// Stand-in for the ArcGIS Runtime SDK's SimpleLineSymbol.
package com.esri.arcgisruntime.symbology;

/** Nothing is drawn, so style, colour and width are accepted and ignored. */
public class SimpleLineSymbol extends Symbol {

    public enum Style { SOLID }

    public SimpleLineSymbol(Style style, int color, float width) {
    }
}
