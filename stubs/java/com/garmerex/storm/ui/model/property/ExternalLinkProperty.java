// Stand-in for the Storm UI library's external (web or video) link.
package com.garmerex.storm.ui.model.property;

public class ExternalLinkProperty extends DestinationLinkProperty {
}
