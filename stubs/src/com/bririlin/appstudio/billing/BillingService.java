package com.bririlin.appstudio.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the store's in-app billing service, which can't be had here: no payment can be
 * made, so every purchase comes back unpaid. Only a test's own call to setPaid makes a product
 * paid.
 */
public class BillingService {

	private static final Set<String> sPaid = new HashSet<String>();

	/**
	 * Buys the product; true when it is paid.
	 */
	public static synchronized boolean purchase(String productId) {
		return sPaid.contains(productId);
	}

	/**
	 * For tests only: makes later purchases of the product paid or unpaid.
	 */
	public static synchronized void setPaid(String productId, boolean paid) {
		if (paid) {
			sPaid.add(productId);
		} else {
			sPaid.remove(productId);
		}
	}
}
