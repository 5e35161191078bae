// Stand-in for the Storm UI library's link to a native page named by its destination.
package com.garmerex.storm.ui.model.property;

public class NativeLinkProperty extends DestinationLinkProperty {
}
