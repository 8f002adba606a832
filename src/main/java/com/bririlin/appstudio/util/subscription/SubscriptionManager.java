package com.bririlin.appstudio.util.subscription;

/**
 * Subscription state of the user. Skeleton: issue #6.
 */
public class SubscriptionManager {

	/**
	 * The subscriber's id in obfuscated form (sent to GA and Parse).
	 */
	public static String getObfuscatedUserId() {
		throw new UnsupportedOperationException("Subscription user id not yet: issue #6");
	}
}
