// Stand-in for the ArcGIS Runtime SDK's Portal.
package com.esri.arcgisruntime.portal;

public class Portal {

    private final String uri;

    public Portal(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
