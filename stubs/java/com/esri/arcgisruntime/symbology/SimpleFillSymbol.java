// Stand-in for the ArcGIS Runtime SDK's SimpleFillSymbol.
package com.esri.arcgisruntime.symbology;

/** Nothing is drawn, so style, colour and outline are accepted and ignored. */
public class SimpleFillSymbol extends Symbol {

    public enum Style { SOLID }

    public SimpleFillSymbol(Style style, int color, SimpleLineSymbol outline) {
    }
}
