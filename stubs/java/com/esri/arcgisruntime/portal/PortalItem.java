// Stand-in for the ArcGIS Runtime SDK's PortalItem.
package com.esri.arcgisruntime.portal;

/**
 * Not loadable, unlike the SDK's PortalItem.
 */
public class PortalItem {

    private final Portal portal;
    private final String itemId;

    public PortalItem(Portal portal, String itemId) {
        this.portal = portal;
        this.itemId = itemId;
    }

    public Portal getPortal() {
        return portal;
    }

    public String getItemId() {
        return itemId;
    }
}
