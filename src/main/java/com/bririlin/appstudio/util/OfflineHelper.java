package com.bririlin.appstudio.util;

import com.bririlin.appstudio.AppStudioCore;

/**
 * Tells whether the device is offline.
 */
public class OfflineHelper
{
	public static boolean isOffline()
	{
		return !AppStudioCore.getInstance().isConnected();
	}
}
