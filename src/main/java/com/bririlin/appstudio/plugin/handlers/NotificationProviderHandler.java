/*
 * Passes lifecycle calls and events on to every plugin returned by getPluginArray(1), treating
 * each one as a notification provider. Each public method fetches the list again and gives every
 * provider the current activity. It then makes one call on that provider, so a provider always
 * sees the activity passed to the latest call. A null list makes the method do nothing.
 */
package com.bririlin.appstudio.plugin.handlers;

import android.app.Activity;

import com.bririlin.appstudio.plugin.PlugInManager;
import com.bririlin.mobileiq.common.plugins.abstracts.AppStudioNotificationProvider;
import com.bririlin.mobileiq.common.plugins.abstracts.AppStudioPlugin;

import java.util.ArrayList;

public class NotificationProviderHandler
{
    protected ArrayList<AppStudioPlugin> getProviders()
    {
        // Overridable, so a subclass can supply a different provider list; the result may be null,
        // which every caller checks.
        return PlugInManager.getInstance().getPluginArray(1);
    }

    protected AppStudioNotificationProvider getNotificationProviderPlugin(AppStudioPlugin plugIn)
    {
        // Unchecked cast: a plugin in the list that is not an AppStudioNotificationProvider throws
        // ClassCastException here.
        return (AppStudioNotificationProvider) plugIn;
    }

    public void sendEvent(Activity activity, String event)
    {
        ArrayList<AppStudioPlugin> providers = getProviders();

        if (providers != null)
        {
            for (AppStudioPlugin plugIn : providers)
            {
                AppStudioNotificationProvider notificationProviderPlugin = getNotificationProviderPlugin(plugIn);
                // Set before the call below, because sendEvent, initialise and shutdown receive no
                // activity of their own.
                notificationProviderPlugin.setActivity(activity);

                notificationProviderPlugin.sendEvent(event);
            }
        }
    }

    public void initialise(Activity activity)
    {
        ArrayList<AppStudioPlugin> providers = getProviders();

        if (providers != null)
        {
            for (AppStudioPlugin plugIn : providers)
            {
                AppStudioNotificationProvider notificationProviderPlugin = getNotificationProviderPlugin(plugIn);
                notificationProviderPlugin.setActivity(activity);

                notificationProviderPlugin.initialise();
            }
        }

    }

    public void shutdown(Activity activity)
    {
        ArrayList<AppStudioPlugin> providers = getProviders();

        if (providers != null)
        {
            for (AppStudioPlugin plugIn : providers)
            {
                AppStudioNotificationProvider notificationProviderPlugin = getNotificationProviderPlugin(plugIn);
                notificationProviderPlugin.setActivity(activity);

                notificationProviderPlugin.shutdown();
            }
        }

    }
}
