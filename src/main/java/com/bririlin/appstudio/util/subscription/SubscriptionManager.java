package com.bririlin.appstudio.util.subscription;

import android.content.Context;
import android.content.SharedPreferences;

import com.bririlin.appstudio.AppStudioCore;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Subscription state of the user: the signed-in account, kept on the device. Signing in and out
 * come with issue #6.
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
