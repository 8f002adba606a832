/*
 * Application subclass that, when the process starts, reads whether the device is a phone from a
 * string resource, starts the push-notification manager chosen by Constants.PUSH_PROVIDER,
 * registers an activity lifecycle callback and hands the application context to AppStudioCore. The
 * constructor stores the object in the static sInstance so other code can reach it, and
 * configureUrbanAirship and initialiseScreenDimensions use it that way. Each static push manager
 * is created only while it is still null. The core object is built lazily through a factory method
 * that subclasses can override, and it is told to terminate in onTerminate.
 */
package com.bririlin.appstudio;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.notification.NotificationConstants;
import com.bririlin.appstudio.notification.parse.ParseManager;
import com.bririlin.appstudio.notification.urbanairship.UrbanAirshipManager;
import com.bririlin.appstudio.util.AppStudioLifeCycle;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.Log;
import com.bririlin.appstudio.util.VariableConstants;

public class AppStudioCoreApplication extends Application {

	private static final String TAG = AppStudioCoreApplication.class.getSimpleName();

	/**
	 * Set in the constructor, which runs before onCreate, so it is already non-null when
	 * configureUrbanAirship passes it to the manager.
	 */
	public static AppStudioCoreApplication sInstance = null;
	protected AppStudioCore mAppStudioCore = null;

	public int mWidth;
	public int mHeight;
	public static UrbanAirshipManager sUrbanAirshipManager;
	public static ParseManager sParseManager;
	protected boolean isSmartPhone = true;
	
	public AppStudioCoreApplication() {
		sInstance = this;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		determineDeviceType();

		// The two provider checks are independent. If PUSH_PROVIDER matches neither constant, no
		// push manager is created and getUrbanAirshipManager returns null.
		if (Constants.PUSH_PROVIDER.equals(NotificationConstants.NOTIFICATION_PROVIDER_URBAN_AIRSHIP)) {
			configureUrbanAirship();
		}
		
		if (Constants.PUSH_PROVIDER.equals(NotificationConstants.NOTIFICATION_PROVIDER_PARSE)) {
			configureParse();
		}

		initializeLifeCycle();
		
		// The context is published last, after push setup and lifecycle registration have run.
		AppStudioCore.appContext = getApplicationContext();
	}

	public void initializeLifeCycle() {
		registerActivityLifecycleCallbacks(new AppStudioLifeCycle());
	}

	protected void configureUrbanAirship() {
		if (sUrbanAirshipManager == null) {
			sUrbanAirshipManager = new UrbanAirshipManager();
			sUrbanAirshipManager.onCreate(sInstance);
		}
	}
	
	protected void configureParse() {
		if (sParseManager == null) {
			sParseManager = new ParseManager();
			sParseManager.onCreate(getApplicationContext());
		}
	}
	
	public UrbanAirshipManager getUrbanAirshipManager() {
		return sUrbanAirshipManager;
	}

	/**
	 * The first call builds the object through createAppStudioCoreInstance and later calls return
	 * the cached one. The method is final, so subclasses change what is built by overriding the
	 * factory, not the caching.
	 */
	public final AppStudioCore getAppStudioCoreInstance() {
		if (mAppStudioCore == null)
			mAppStudioCore = createAppStudioCoreInstance();
		return mAppStudioCore;
	}

	protected AppStudioCore createAppStudioCoreInstance() {
		return new AppStudioCore();
	}

	public VariableConstants getVariableConstants() {
		return new VariableConstants();
	}

	/**
	 * onCreate does not call this, so mWidth and mHeight stay 0 until some caller invokes it. Each
	 * call overwrites them with the default display's pixel size at that moment.
	 */
	public void initialiseScreenDimensions() {
		WindowManager windowsManager = (WindowManager) AppStudioCoreApplication.sInstance.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowsManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		mWidth = outMetrics.widthPixels;
		mHeight = outMetrics.heightPixels;
	}

	private void determineDeviceType() {
		// parseBoolean gives true only for the text "true" in any letter case, so any other
		// resource value makes the app treat the device as a tablet.
		isSmartPhone = Boolean.parseBoolean(getString(R.string.is_phone));
		Log.d(TAG, "IS SMARTPHONE ? " + isSmartPhone);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Runtime.getRuntime().gc();
		System.gc();
	}

	@Override
	public void onTerminate() {
		// Null check because the core may never have been requested during the process's life.
		if (mAppStudioCore != null)
			mAppStudioCore.onTerminate();
		super.onTerminate();
	}
}
