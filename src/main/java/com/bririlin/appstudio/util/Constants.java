package com.bririlin.appstudio.util;

import com.bririlin.appstudio.constants.ActionBarOptions;
import com.bririlin.appstudio.notification.NotificationConstants;

/**
 * The app's build settings. Flags are plain static fields (not compile-time constants) so that a
 * test can take each path; keys and ids are placeholders, not real credentials.
 */
public class Constants
{
	// push notifications: the provider is one of the NotificationConstants names
	public static String PUSH_PROVIDER = NotificationConstants.NOTIFICATION_PROVIDER_URBAN_AIRSHIP;
	// chooses the production or the development keys below
	public static boolean ENABLE_PRODUCTION_MODE = false;

	public static final String PARSE_PROD_APP_ID = "parse-prod-app-id";
	public static final String PARSE_DEV_APP_ID = "parse-dev-app-id";
	public static final String PARSE_PROD_CLIENT_KEY = "parse-prod-client-key";
	public static final String PARSE_DEV_CLIENT_KEY = "parse-dev-client-key";

	// Urban Airship development key and secret, production key and secret
	public static final String DK = "ua-dev-app-key";
	public static final String DS = "ua-dev-app-secret";
	public static final String PK = "ua-prod-app-key";
	public static final String PS = "ua-prod-app-secret";
	public static final String GCM_SENDER_ID = "000000000000";

	// features
	public static boolean ENABLE_STANDARD_SUBSCRIPTION = false;
	public static boolean ENABLE_MULTI_PUB = false;
	public static boolean ENABLE_TABLET_PAGE_LEFT_NAV = true;
	// tablet reader pages as a centred column (768 dp portrait, 1024 dp landscape) between borders
	public static boolean ENABLE_TABLET_PAGE_MARGIN = false;
	public static boolean ENABLE_BOOKMARK = true;
	public static boolean ENABLE_TABLET_NOTE = true;
	public static boolean ENABLE_SEARCH = true;
	public static boolean ENABLE_SHARE = true;
	public static boolean ENABLE_HIDE_BARS_ON_ADVERT = true;

	// reader
	public static ActionBarOptions ACTION_BAR_OPTION = ActionBarOptions.SHOW;
	// "portrait", "landscape" or "sensor" (follow the device)
	public static String PHONE_ORIENTATION = "sensor";
	public static String TABLET_ORIENTATION = "sensor";
	// milliseconds
	public static int PAGE_SCROLL_ANIMATION_TIME = 300;

	// Google Analytics site; "none" disables GA
	public static String GOOGLE_ANALYTICS_SITE = "UA-TEST-1";
}
