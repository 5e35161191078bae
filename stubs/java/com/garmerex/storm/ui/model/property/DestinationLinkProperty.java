// Stand-in for the Storm UI library's link to a destination (a page uri or a web address).
package com.garmerex.storm.ui.model.property;

public class DestinationLinkProperty extends LinkProperty {
    protected String destination;

    public String getDestination() {
        return destination == null ? "" : destination;
    }
}
