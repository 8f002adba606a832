package com.bririlin.appstudio.notification.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.util.Log;
import com.urbanairship.push.PushManager;

/**
 * Receives Urban Airship's push intents (registered by UrbanAirshipManager). An opened push starts
 * the core's notification launch activity with the push's extras, as ParseReceiver does for Parse.
 */
public class UAIntentReceiver extends BroadcastReceiver {

	private static final String TAG = UAIntentReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "Received " + intent.getAction());
		if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent launch = new Intent(context, AppStudioCore.getInstance().getNotificationLaunchActivityClass());
			launch.putExtras(intent);
			// started from a receiver, not an activity
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		}
	}
}
