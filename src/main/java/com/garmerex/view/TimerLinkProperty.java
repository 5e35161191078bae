package com.garmerex.view;

import com.garmerex.storm.ui.model.property.LinkProperty;

/**
 * Link that starts a countdown ("TimerLink"); its duration is in seconds.
 */
public class TimerLinkProperty extends LinkProperty {
    private long duration;
}
