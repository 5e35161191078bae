// Stand-in for the ArcGIS Runtime SDK's OfflineMapItemInfo.
package com.esri.arcgisruntime.tasks.offlinemap;

public class OfflineMapItemInfo {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
