package com.bririlin.appstudio.util;

import android.app.Activity;
import android.view.View;

import com.bririlin.appstudio.db.Content;
import com.bririlin.appstudio.db.Issue;

/**
 * Shares the current content of an issue, through a share intent or by email with a screenshot.
 */
public class ShareManager {

	public static void shareContentByShareIntent(Activity activity, Issue issue, Content content) {
		throw new UnsupportedOperationException("Sharing by intent not yet: issue #7");
	}

	public static void shareContentByGmail(Activity activity, Issue issue, View pageView) {
		throw new UnsupportedOperationException("Sharing by email not yet: issue #7");
	}
}
