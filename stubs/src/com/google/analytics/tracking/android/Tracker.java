package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Analytics v3 SDK's tracker: a hit is the tracker's set fields merged
 * with the sent map; each is kept and logged, and nothing leaves the machine.
 */
public class Tracker {

	private final String mTrackingId;
	private final Logger mLogger;
	private final Map<String, String> mFields = new HashMap<String, String>();
	private final List<Map<String, String>> mSentHits = new ArrayList<Map<String, String>>();

	Tracker(String trackingId, Logger logger) {
		mTrackingId = trackingId;
		mLogger = logger;
	}

	public synchronized void set(String field, String value) {
		if (value == null) {
			mFields.remove(field);
		} else {
			mFields.put(field, value);
		}
	}

	public synchronized void send(Map<String, String> params) {
		Map<String, String> hit = new HashMap<String, String>(mFields);
		hit.putAll(params);
		hit.put("&tid", mTrackingId);
		mSentHits.add(hit);
		mLogger.log(Logger.LogLevel.INFO, "hit " + hit);
	}

	/** The hits sent so far, oldest first. */
	public synchronized List<Map<String, String>> getSentHits() {
		return Collections.unmodifiableList(new ArrayList<Map<String, String>>(mSentHits));
	}
}
