package com.bririlin.appstudio.plugin;

import com.bririlin.appstudio.AppStudioCoreApplication;
import com.bririlin.appstudio.notification.NotificationConstants;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.Log;
import com.bririlin.mobileiq.common.plugins.abstracts.AppStudioNotificationProvider;
import com.urbanairship.push.PushManager;

import java.util.Set;

/**
 * The app's own notification-provider plugin, registered by PlugInManager: it passes the plug-in
 * calls on to the push manager that Constants.PUSH_PROVIDER names. With Urban Airship an event
 * becomes one more of the device's tags; Parse takes no events (SplashActivity tracks the launch
 * through ParseAnalytics).
 */
public class PushNotificationProvider extends AppStudioNotificationProvider {

	private static final String TAG = PushNotificationProvider.class.getSimpleName();

	@Override
	public void sendEvent(String event) {
		Log.i(TAG, "Event " + event + " from " + mActivity.getClass().getSimpleName() + " to " + Constants.PUSH_PROVIDER);
		if (Constants.PUSH_PROVIDER.equals(NotificationConstants.NOTIFICATION_PROVIDER_URBAN_AIRSHIP)) {
			Set<String> tags = PushManager.shared().getPreferences().getTags();
			tags.add(event);
			AppStudioCoreApplication.sInstance.getUrbanAirshipManager().setTags(tags);
		}
	}

	@Override
	public void initialise() {
		Log.d(TAG, "Initialise for " + mActivity.getClass().getSimpleName());
	}

	@Override
	public void shutdown() {
		Log.d(TAG, "Shutdown for " + mActivity.getClass().getSimpleName());
	}
}
