package com.urbanairship.push;

import android.content.BroadcastReceiver;

import com.urbanairship.UAirship;

/**
 * Stand-in for Urban Airship's push SDK (a push service, not rebuilt): after take-off it keeps the
 * preferences, the app's intent receiver and whether push is enabled. No push ever arrives.
 */
public class PushManager {

	/** The action of the intent sent to the app's intent receiver when the user opens a push. */
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";

	private static PushManager sShared;

	private final PushPreferences mPreferences;
	private Class<? extends BroadcastReceiver> mIntentReceiver;
	private boolean mPushEnabled;

	private PushManager() {
		mPreferences = new PushPreferences(UAirship.shared().getApplication());
	}

	public static synchronized PushManager shared() {
		if (sShared == null) {
			sShared = new PushManager();
		}
		return sShared;
	}

	public static void enablePush() {
		shared().mPushEnabled = true;
	}

	public boolean isPushEnabled() {
		return mPushEnabled;
	}

	public PushPreferences getPreferences() {
		return mPreferences;
	}

	public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
		mIntentReceiver = receiver;
	}

	public Class<? extends BroadcastReceiver> getIntentReceiver() {
		return mIntentReceiver;
	}
}
