package com.bririlin.appstudio.util;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.Page;
import com.mobileiq.android.db.DatabaseException;

/**
 * Gives the default title of a new bookmark or note on a page: the title of the page's first
 * content, or else the title of its issue.
 */
public class UserItemTitleProvider {

	private static final String TAG = "UserItemTitleProvider";

	public String getUserItemTitle(Page page) {
		SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
		String title = page.getFirstContentTitle(db);
		if (TextUtils.isEmpty(title)) {
			Issue issue = page.getIssue();
			try {
				issue.refreshIfLazy(db);
				title = issue.getTitle();
			} catch (DatabaseException e) {
				Log.e(TAG, "No issue for the page " + e);
			} catch (NoSuchFieldException e) {
				Log.e(TAG, "No issue for the page " + e);
			}
		}
		return title;
	}
}
