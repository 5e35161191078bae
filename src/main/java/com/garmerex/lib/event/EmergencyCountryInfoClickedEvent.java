package com.garmerex.lib.event;

/**
 * Posted on the bus when the country spotlight is tapped.
 */
public class EmergencyCountryInfoClickedEvent
{
}
