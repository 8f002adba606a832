package com.bririlin.mobileiq.common.plugins.abstracts;

import android.app.Activity;

/**
 * Stand-in for the mobileiq plug-in library (not served by any registry): a plug-in that passes
 * app events on to a push notification provider.
 */
public abstract class AppStudioNotificationProvider extends AppStudioPlugin {

	protected Activity mActivity;

	public void setActivity(Activity activity) {
		mActivity = activity;
	}

	public abstract void sendEvent(String event);

	public abstract void initialise();

	public abstract void shutdown();
}
