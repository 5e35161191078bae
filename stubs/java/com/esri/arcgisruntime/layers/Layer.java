// Stand-in for the ArcGIS Runtime SDK's Layer.
package com.esri.arcgisruntime.layers;

/**
 * Unlike the SDK's Layer, this one is not loadable: it has no load status or loadAsync.
 */
public abstract class Layer {

    private final String id;
    private boolean visible = true;

    protected Layer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
