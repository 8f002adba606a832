package com.bririlin.appstudio.util.subscription;

import android.content.Context;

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
	 * Opens the log-in page, or logs out when logged in.
	 */
	public void openAccount(Context context) {
		throw new UnsupportedOperationException("Account page not yet: issue #6");
	}
}
