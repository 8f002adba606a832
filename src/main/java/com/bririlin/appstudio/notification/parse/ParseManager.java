package com.bririlin.appstudio.notification.parse;

import android.content.Context;

import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.subscription.SubscriptionManager;
import com.bririlin.mobileiq.common.event.Event;
import com.bririlin.mobileiq.common.event.EventCentre;
import com.bririlin.mobileiq.common.event.EventListener;

/**
 * This class manages the event of notifications.
 * 
 * 
 */
public class  ParseManager
{
	private static final String TAG = "ParseManager";
	public static final String USER_ID = "userId";
	
	private EventListener userIdObtained = new EventListener()
	{
		@Override
		public void handleEvent(Event event)
		{
			ParseManager.this.saveUserId(SubscriptionManager.getObfuscatedUserId());
		}
	};
	private EventListener logoutSuccess = new EventListener()
	{
		@Override
		public void handleEvent(Event event)
		{
			ParseManager.this.removeUserId();
		}
	};
	
	/**
	 * @param con The context to be passsed here.
	 */
	public void onCreate(Context con)
	{
		boolean isProductionMode = Constants.ENABLE_PRODUCTION_MODE;
		String appID;

		if (isProductionMode){
			appID = Constants.PARSE_PROD_APP_ID;
		}else{
			appID = Constants.PARSE_DEV_APP_ID;
		}
		
		// The app ID and client key are chosen by the same flag, so production and development
		// credentials are never mixed.
		Parse.initialize(con, appID, isProductionMode ? Constants.PARSE_PROD_CLIENT_KEY : Constants.PARSE_DEV_CLIENT_KEY);

		// Subscribe all devices to the "All" broadcast channel.
		ParsePush.subscribeInBackground("All");

		EventCentre eventCentre = AppStudioCore.getEventCentre();
		// The user ID is stored when the subscription user ID is obtained and removed on logout.
		// Only events after this registration reach these listeners.
		eventCentre.registerEventListener(userIdObtained, "SUBSCRIPTION_USERID_OBTAINED");
		eventCentre.registerEventListener(logoutSuccess, "SUBSCRIPTION_LOGOUT");
	}
	
	/**
	 * @param userId This method stores the user id in the parse and sends into the servers.
	 */
	public void saveUserId(String userId)
	{
		ParseInstallation currentInstall = ParseInstallation.getCurrentInstallation();
		// removeUserId clears this same key, so both methods must keep using USER_ID.
		currentInstall.put(USER_ID, userId);
		// The save runs in the background, so this method returns before the installation is
		// stored.
		currentInstall.saveInBackground();
	}
	
	/**
	 * This method removes the user id.
	 */
	public void removeUserId()
	{
		ParseInstallation currentInstall = ParseInstallation.getCurrentInstallation();
		currentInstall.remove(USER_ID);
		currentInstall.saveInBackground();
	}

}
