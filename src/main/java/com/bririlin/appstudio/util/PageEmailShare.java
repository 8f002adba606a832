package com.bririlin.appstudio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.bririlin.appstudio.db.Issue;

/**
 * Takes a screenshot of the current page of an issue for sharing.
 */
public class PageEmailShare {

	private final Context mContext;
	private final Issue mIssue;

	public PageEmailShare(Context context, Issue issue) {
		mContext = context;
		mIssue = issue;
	}

	public Bitmap takeScreenShot(View view) {
		throw new UnsupportedOperationException("Page screenshots not yet: issue #7");
	}
}
