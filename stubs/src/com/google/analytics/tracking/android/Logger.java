package com.google.analytics.tracking.android;

/**
 * Stand-in for the Google Analytics v3 SDK's logger: writes to the Android log at or above the
 * chosen level.
 */
public class Logger {

	public enum LogLevel { VERBOSE, INFO, WARNING, ERROR }

	private LogLevel mLevel = LogLevel.WARNING;

	public void setLogLevel(LogLevel level) {
		mLevel = level;
	}

	void log(LogLevel level, String message) {
		if (level.compareTo(mLevel) >= 0) {
			android.util.Log.println(level == LogLevel.VERBOSE ? android.util.Log.VERBOSE : android.util.Log.INFO,
					"GAV3", message);
		}
	}
}
