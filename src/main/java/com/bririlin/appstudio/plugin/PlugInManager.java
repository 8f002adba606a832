package com.bririlin.appstudio.plugin;

import com.bririlin.mobileiq.common.plugins.abstracts.AppStudioPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the plugins of the app by type (1: notification providers), in registration order. The
 * app's own notification provider, PushNotificationProvider, is registered when it is made.
 */
public class PlugInManager {

	private static final PlugInManager sInstance = new PlugInManager();

	private final Map<Integer, ArrayList<AppStudioPlugin>> mPlugins = new HashMap<Integer, ArrayList<AppStudioPlugin>>();

	private PlugInManager() {
		registerPlugin(1, new PushNotificationProvider());
	}

	public static PlugInManager getInstance() {
		return sInstance;
	}

	public void registerPlugin(int type, AppStudioPlugin plugin) {
		ArrayList<AppStudioPlugin> plugins = mPlugins.get(type);
		if (plugins == null) {
			plugins = new ArrayList<AppStudioPlugin>();
			mPlugins.put(type, plugins);
		}
		plugins.add(plugin);
	}

	/**
	 * The plugins registered for this type, or null if there are none.
	 */
	public ArrayList<AppStudioPlugin> getPluginArray(int type) {
		return mPlugins.get(type);
	}
}
