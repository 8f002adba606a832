package com.urbanairship;

import android.content.Context;

/**
 * Stand-in for Urban Airship's push SDK (a push service, not rebuilt): the take-off options.
 */
public class AirshipConfigOptions {

	public boolean inProduction;
	public String developmentAppKey;
	public String developmentAppSecret;
	public String productionAppKey;
	public String productionAppSecret;
	public String transport;
	public String gcmSender;

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}

	/** The key that take-off uses: the production or the development one, by inProduction. */
	public String getAppKey() {
		return inProduction ? productionAppKey : developmentAppKey;
	}
}
