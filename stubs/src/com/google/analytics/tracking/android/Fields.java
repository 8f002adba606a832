package com.google.analytics.tracking.android;

/**
 * Stand-in for the Google Analytics v3 SDK's hit field names (measurement protocol parameters).
 */
public class Fields {

	public static final String HIT_TYPE = "&t";
	public static final String EVENT_CATEGORY = "&ec";
	public static final String EVENT_ACTION = "&ea";
	public static final String EVENT_LABEL = "&el";
	public static final String EVENT_VALUE = "&ev";

	public static String customDimension(int index) {
		return "&cd" + index;
	}
}
