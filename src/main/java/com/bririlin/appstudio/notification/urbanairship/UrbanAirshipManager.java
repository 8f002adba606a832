/*
 * Sets up Urban Airship push over GCM and lets callers replace the device's push tags. onCreate
 * builds the config from Constants, using one flag to pick production or development mode. It then
 * takes off, installs UAIntentReceiver and enables push. setTags uses the shared PushManager that
 * takeOff configures, so onCreate has to run first.
 */
package com.bririlin.appstudio.notification.urbanairship;

import android.app.Application;
import android.os.AsyncTask;

import com.bririlin.appstudio.AppStudioRuntimeException;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.Log;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.lang.reflect.Field;
import java.util.Set;

public class UrbanAirshipManager
{
	private static final String TAG = "UrbanAirshipManager";

	public void setTags(final Set<String> tags)
	{
		// Tags are set on a background thread.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
		{
			@Override
			protected Void doInBackground(Void... voids)
			{
				// Runs off the main thread, and the task has no result or completion callback, so
				// callers cannot tell when the tags have been stored.
				doSetTags(tags);
				return null;
			}
		};
		task.execute();
	}

	private void doSetTags(Set<String> tags)
	{
		PushManager pushManager = PushManager.shared();

		PushPreferences preferences = pushManager.getPreferences();

		preferences.setTags(tags);
	}

	public void onCreate(Application application)
	{
		AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(application);
		// This flag decides which of the two key and secret pairs below Airship uses.
		options.inProduction = Constants.ENABLE_PRODUCTION_MODE;

		options.developmentAppKey = Constants.DK;
		options.developmentAppSecret = Constants.DS;
		options.productionAppKey = Constants.PK;
		options.productionAppSecret = Constants.PS;

		options.transport = "gcm";

		// The GCM sender id is set through reflection.
		try
		{
			Field field = AirshipConfigOptions.class.getField("gcmSender");
			field.set(options, Constants.GCM_SENDER_ID);
		}
		catch (Exception e)
		{
			// Any reflection failure, such as the field being absent, aborts setup before takeOff.
			throw new AppStudioRuntimeException(e);
		}

		// Take off
		UAirship.takeOff(application, options);

		// Register the custom receiver
		PushManager.shared().setIntentReceiver(UAIntentReceiver.class);
		PushPreferences pushPreferences = PushManager.shared().getPreferences();
		Log.i(TAG, "MyApplication onCreate - App APID: " + pushPreferences.getPushId());

		// Enable user notifications
		PushManager.enablePush();
	}
}
