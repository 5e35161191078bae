// Stand-in for the Storm UI library's share link ("body" text plus an optional destination).
package com.garmerex.storm.ui.model.property;

public class ShareLinkProperty extends LinkProperty {
    protected TextProperty body;
    protected String destination;

    public TextProperty getBody() {
        return body;
    }

    public String getDestination() {
        return destination == null ? "" : destination;
    }
}
