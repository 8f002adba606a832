package com.bririlin.appstudio.util.subscription;

import android.content.Context;

/**
 * The user's account, shown and opened from the left menu. Skeleton: issue #6.
 */
public class AccountManager {

	public boolean isLogin() {
		throw new UnsupportedOperationException("Account not yet: issue #6");
	}

	public String getAccountEmail() {
		throw new UnsupportedOperationException("Account not yet: issue #6");
	}

	/**
	 * Opens the log-in page, or logs out when logged in.
	 */
	public void openAccount(Context context) {
		throw new UnsupportedOperationException("Account not yet: issue #6");
	}
}
