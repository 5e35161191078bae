package com.garmerex.view;

import com.garmerex.storm.ui.model.property.LinkProperty;

/**
 * Link that starts a countdown ("TimerLink").
 */
public class TimerLinkProperty extends LinkProperty {
}
