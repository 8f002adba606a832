package com.bririlin.appstudio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

	/**
	 * Draws the view, as it is laid out now, into a new bitmap.
	 */
	public Bitmap takeScreenShot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
