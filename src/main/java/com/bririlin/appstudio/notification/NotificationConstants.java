package com.bririlin.appstudio.notification;

/**
 * Names of the push notification providers that Constants.PUSH_PROVIDER can choose.
 */
public class NotificationConstants
{
	public static final String NOTIFICATION_PROVIDER_URBAN_AIRSHIP = "urbanairship";
	public static final String NOTIFICATION_PROVIDER_PARSE = "parse";
}
