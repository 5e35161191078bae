// Stand-in for the ArcGIS Runtime SDK's LoadStatusChangedEvent.
package com.esri.arcgisruntime.loadable;

public class LoadStatusChangedEvent {

    private final LoadStatus newLoadStatus;

    public LoadStatusChangedEvent(LoadStatus newLoadStatus) {
        this.newLoadStatus = newLoadStatus;
    }

    public LoadStatus getNewLoadStatus() {
        return newLoadStatus;
    }
}
