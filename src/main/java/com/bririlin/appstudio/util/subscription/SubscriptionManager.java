package com.bririlin.appstudio.util.subscription;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.signin.SignInService;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Subscription state of the user: the signed-in account, kept on the device. Signing in asks the
 * sign-in service (SignInService in stubs/, which refuses every login); signing in and out are
 * announced on the EventCentre as SUBSCRIPTION_USERID_OBTAINED and SUBSCRIPTION_LOGOUT.
 */
public class SubscriptionManager {

	private static final String PREFERENCES = "subscription";
	private static final String KEY_EMAIL = "account_email";

	static SharedPreferences getPreferences() {
		return AppStudioCore.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * The signed-in account's email, or null when nobody is signed in.
	 */
	public static String getAccountEmail() {
		return getPreferences().getString(KEY_EMAIL, null);
	}

	/**
	 * Signs the user in if the sign-in service accepts the email and password; false when it
	 * refuses.
	 */
	public static boolean login(String email, String password) {
		if (!SignInService.signIn(email, password)) {
			return false;
		}
		getPreferences().edit().putString(KEY_EMAIL, email).commit();
		AppStudioCore.getEventCentre().send("SUBSCRIPTION_USERID_OBTAINED", new Bundle());
		return true;
	}

	public static void logout() {
		getPreferences().edit().remove(KEY_EMAIL).commit();
		AppStudioCore.getEventCentre().send("SUBSCRIPTION_LOGOUT", new Bundle());
	}

	/**
	 * The subscriber's id in obfuscated form (sent to GA and Parse): a SHA-256 of the account's
	 * email in hex, or null when nobody is signed in.
	 */
	public static String getObfuscatedUserId() {
		String email = getAccountEmail();
		if (email == null) {
			return null;
		}
		try {
			StringBuilder id = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(email.getBytes("UTF-8"))) {
				id.append(String.format("%02x", b));
			}
			return id.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
