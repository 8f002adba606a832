package com.urbanairship;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for Urban Airship's push SDK (a push service, not rebuilt): take-off keeps the
 * application and its options on the device.
 */
public class UAirship {

	private static UAirship sShared;

	private final Application mApplication;
	private final AirshipConfigOptions mOptions;

	private UAirship(Application application, AirshipConfigOptions options) {
		mApplication = application;
		mOptions = options;
	}

	public static synchronized void takeOff(Application application, AirshipConfigOptions options) {
		sShared = new UAirship(application, options);
		Log.i("UAirship", "take-off with app key " + options.getAppKey() + " over " + options.transport);
	}

	public static synchronized UAirship shared() {
		return sShared;
	}

	public Application getApplication() {
		return mApplication;
	}

	public AirshipConfigOptions getAirshipConfigOptions() {
		return mOptions;
	}
}
