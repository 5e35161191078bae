package com.garmerex.lib.event;

/**
 * Posted on the bus when the user wins a quiz badge.
 */
public class BadgeAchievedEvent
{
}
