/*
 * An entry screen that sends launch events and immediately hands off to the first real screen,
 * finishing itself so back does not return to it. The welcome page is chosen when standard
 * subscription is enabled and this is the first launch. Otherwise, multi-publication apps open the
 * featured page and the rest open the issue manager class supplied by AppStudioCore.
 */
package com.bririlin.appstudio.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.parse.ParseAnalytics;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.notification.NotificationConstants;
import com.bririlin.appstudio.plugin.handlers.NotificationProviderHandler;
import com.bririlin.appstudio.util.Constants;

/**
 * The main splash activity for launch.
 */
public class SplashActivity extends AppStudioActivity {
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initializeView();
	}
	
	public void initializeView(){		
		// send launch event, then launch
        sendLaunchEvent();

		launchMain();
	}

	public void launchMain(){
        Intent goToActivity;
        if (displayWelcomePage()) {
            goToActivity = new Intent(this, WelcomeActivity.class);
        } else {
            AppStudioCore core = AppStudioCore.getInstance();
            if(core.enabledMultiPub()){
                goToActivity = new Intent(this,FeaturedManagerActivity.class);
            } else {
                goToActivity = new Intent(this, core.getIssueManagerActivityClass());
            }
        }

		startActivity(goToActivity);
		finish();
	}
	
	public void sendLaunchEvent(){
		new NotificationProviderHandler().sendEvent(this, "launch");
		// Parse analytics is only notified when Parse is the configured push provider.
		if (Constants.PUSH_PROVIDER.equals(NotificationConstants.NOTIFICATION_PROVIDER_PARSE)) {
			ParseAnalytics.trackAppOpenedInBackground(null);
		}
		
		if(isGAEnabled()){
			AppStudioCore.getInstance().getGATracker().trackLaunchEvent();
		}
	}

    public boolean displayWelcomePage() {
        // The && short-circuits, so while standard subscription is off the first-launch flag is
        // never read or cleared.
        return Constants.ENABLE_STANDARD_SUBSCRIPTION && isFirstTimeLaunch();
    }

    public boolean isFirstTimeLaunch() {
        final SharedPreferences sharedPref = this.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        final boolean isFirstTimeLaunch = sharedPref.getBoolean("is_first_time_launch", true);
        // Reading the flag also clears it: the first call on a fresh install returns true, and
        // every later call returns false.
        if (isFirstTimeLaunch) {
            final SharedPreferences.Editor prefEditor = sharedPref.edit();
            prefEditor.putBoolean("is_first_time_launch", false);
            prefEditor.apply();
        }
        return isFirstTimeLaunch;
    }

}
