package com.bririlin.appstudio.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bririlin.appstudio.plugin.handlers.NotificationProviderHandler;

/**
 * Activity lifecycle callbacks of the app, registered by AppStudioCoreApplication: the
 * notification-provider plugins are initialised as each activity starts and shut down as it stops.
 */
public class AppStudioLifeCycle implements Application.ActivityLifecycleCallbacks {

	private final NotificationProviderHandler mNotificationProviderHandler = new NotificationProviderHandler();

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		mNotificationProviderHandler.initialise(activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
		mNotificationProviderHandler.shutdown(activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
