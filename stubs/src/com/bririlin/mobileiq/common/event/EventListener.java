package com.bririlin.mobileiq.common.event;

/**
 * Stand-in for the mobileiq common event library (not served by any registry): a listener of
 * named events sent through EventCentre.
 */
public interface EventListener {
	void handleEvent(Event event);
}
