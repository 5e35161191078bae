// Stand-in for the ArcGIS Runtime SDK's SimpleRenderer.
package com.esri.arcgisruntime.symbology;

/** Nothing is drawn, so the symbol is accepted and ignored. */
public class SimpleRenderer extends Renderer {

    public SimpleRenderer(Symbol symbol) {
    }
}
