package com.bririlin.appstudio.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.bririlin.appstudio.activities.PageViewActivity;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Content;
import com.bririlin.appstudio.db.Issue;

/**
 * Shares the current content of an issue, through a share intent or by email with a screenshot.
 * Both start a chooser for a result, with the request code the reader tracks.
 */
public class ShareManager {

	/**
	 * Shares the content's social comment as text, with the issue's title as the subject.
	 */
	public static void shareContentByShareIntent(Activity activity, Issue issue, Content content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, issue.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, content.getSocialComment());
		activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.share)),
				PageViewActivity.REQUEST_CODE_SHARE_BY_INTENT);
	}

	/**
	 * Emails a screenshot of the page view, stored in the media store, with the issue's title as
	 * the subject.
	 */
	public static void shareContentByGmail(Activity activity, Issue issue, View pageView) {
		Bitmap screenshot = new PageEmailShare(activity, issue).takeScreenShot(pageView);
		String image = MediaStore.Images.Media.insertImage(activity.getContentResolver(), screenshot,
				issue.getTitle(), issue.getTitle());
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_SUBJECT, issue.getTitle());
		if (image != null) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
		}
		activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.send_email)),
				PageViewActivity.REQUEST_CODE_SHARE_BY_EMAIL);
	}
}
