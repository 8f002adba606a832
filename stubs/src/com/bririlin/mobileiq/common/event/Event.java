package com.bririlin.mobileiq.common.event;

import android.os.Bundle;

/**
 * Stand-in for the mobileiq common event library (not served by any registry): one named event
 * and the Bundle it was sent with.
 */
public class Event {

	private final String mName;
	private final Bundle mBundle;

	public Event(String name, Bundle bundle) {
		mName = name;
		mBundle = bundle == null ? new Bundle() : bundle;
	}

	public String getName() {
		return mName;
	}

	public Bundle getBundle() {
		return mBundle;
	}

	public String getStringProperty(String key) {
		return mBundle.getString(key);
	}
}
