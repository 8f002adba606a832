package com.mobileiq.android.db;

/**
 * Stand-in for the mobileiq Android database library (not served by any registry): the checked
 * exception its entities throw when a read or write fails.
 */
public class DatabaseException extends Exception {

	public DatabaseException() {
	}

	public DatabaseException(String message) {
		super(message);
	}

	public DatabaseException(String message, Throwable cause) {
		super(message, cause);
	}

	public DatabaseException(Throwable cause) {
		super(cause);
	}
}
