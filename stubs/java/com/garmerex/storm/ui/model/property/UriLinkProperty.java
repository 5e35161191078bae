// Stand-in for the Storm UI library's link opened by the system (web, tel://).
package com.garmerex.storm.ui.model.property;

public class UriLinkProperty extends DestinationLinkProperty {
}
