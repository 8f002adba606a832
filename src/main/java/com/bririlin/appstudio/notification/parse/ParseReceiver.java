/*
 * Opens the app's configured notification launch activity when a Parse push is tapped, copying the
 * push intent's extras onto it, then reports the app open to Parse analytics.
 */
package com.bririlin.appstudio.notification.parse;

import android.content.Context;
import android.content.Intent;

import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.bririlin.appstudio.AppStudioCoreApplication;

public class ParseReceiver extends ParsePushBroadcastReceiver
{
	@Override
	public void onPushOpen(Context context, Intent intent)
    {
		Class launchActivityClass = AppStudioCoreApplication.sInstance.getAppStudioCoreInstance().getNotificationLaunchActivityClass();
		Intent i = new Intent(context, launchActivityClass);
        i.putExtras(intent.getExtras());
        // Required because a broadcast receiver's context is not an activity, so the activity
        // cannot join an existing task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        ParseAnalytics.trackAppOpenedInBackground(intent);
    }
}
