/*
 * Static wrappers pass each tag and message straight to android.util.Log at the matching level;
 * two more methods write one info line per issue or page view under a fixed tag, printing null for
 * a null issue or page.
 */
package com.bririlin.appstudio.util;

import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.Page;

/**
 * The app's logging: static wrappers of android.util.Log, plus one line per issue and page view.
 */
public class Log
{
	/**
	 * Used only by the two view lines; every other method logs under the caller's tag.
	 */
	private static final String TAG = "AppStudio";

	public static void d(String tag, String msg)
	{
		android.util.Log.d(tag, msg);
	}

	public static void i(String tag, String msg)
	{
		android.util.Log.i(tag, msg);
	}

	public static void v(String tag, String msg)
	{
		android.util.Log.v(tag, msg);
	}

	public static void w(String tag, String msg)
	{
		android.util.Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr)
	{
		android.util.Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg)
	{
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr)
	{
		android.util.Log.e(tag, msg, tr);
	}

	public static void logIssueView(Issue issue)
	{
		android.util.Log.i(TAG, "issue view: " + (issue == null ? null : issue.getIdentifier()));
	}

	/**
	 * For identifier "p1" and pageNumber 3 this writes "page view: p1 (3)"; the number is printed
	 * as passed, with no offset.
	 */
	public static void logPageView(Page page, int pageNumber)
	{
		android.util.Log.i(TAG, "page view: " + (page == null ? null : page.getIdentifier()) + " (" + pageNumber + ")");
	}
}
