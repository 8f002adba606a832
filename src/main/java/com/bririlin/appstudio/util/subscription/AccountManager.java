package com.bririlin.appstudio.util.subscription;

import android.content.Context;
import android.content.Intent;

import com.bririlin.appstudio.AppStudioCore;

/**
 * The user's account, shown and opened from the left menu.
 */
public class AccountManager {

	public boolean isLogin() {
		return SubscriptionManager.getAccountEmail() != null;
	}

	public String getAccountEmail() {
		return SubscriptionManager.getAccountEmail();
	}

	/**
	 * Opens the settings page, where the user logs in or out.
	 */
	public void openAccount(Context context) {
		context.startActivity(new Intent(context, AppStudioCore.getInstance().getSettingsActivityClass()));
	}
}
