package com.bririlin.appstudio.notification.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bririlin.appstudio.util.Log;

/**
 * Receives Urban Airship's push intents (registered by UrbanAirshipManager).
 */
public class UAIntentReceiver extends BroadcastReceiver {

	private static final String TAG = UAIntentReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		// issue #11: handle received and opened pushes. Until then the intent is only logged.
		Log.i(TAG, "Received " + intent.getAction());
	}
}
