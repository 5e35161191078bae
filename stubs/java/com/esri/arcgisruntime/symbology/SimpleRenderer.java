// Stand-in for the ArcGIS Runtime SDK's SimpleRenderer.
package com.esri.arcgisruntime.symbology;

public class SimpleRenderer extends Renderer {

    private final Symbol symbol;

    public SimpleRenderer(Symbol symbol) {
        this.symbol = symbol;
    }

    public Symbol getSymbol() {
        return symbol;
    }
}
