package com.bririlin.appstudio.signin;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the subscription sign-in service, which can't be had here: it refuses every login.
 * Only a test's own call to setAccepted lets an email sign in (with any password).
 */
public class SignInService {

	private static final Set<String> sAccepted = new HashSet<String>();

	/**
	 * True when the service signs the user in.
	 */
	public static synchronized boolean signIn(String email, String password) {
		return sAccepted.contains(email);
	}

	/**
	 * For tests only: lets the email sign in, or refuses it again.
	 */
	public static synchronized void setAccepted(String email, boolean accepted) {
		if (accepted) {
			sAccepted.add(email);
		} else {
			sAccepted.remove(email);
		}
	}
}
