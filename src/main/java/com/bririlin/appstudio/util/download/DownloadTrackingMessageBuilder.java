package com.bririlin.appstudio.util.download;

import android.content.Context;

import com.bririlin.appstudio.db.Issue;

/**
 * Builds the download-tracking message for one issue download, which IssueTaskManager keeps until
 * an IssueDownloadTrackerTask has posted it.
 */
public class DownloadTrackingMessageBuilder
{
	/**
	 * Returns the message for this download, or null or empty when there is nothing to track.
	 */
	public static String createMessage(Context context, Issue issue, boolean downloadSucceeded)
	{
		throw new UnsupportedOperationException("Building the download-tracking message not yet: issue #5");
	}
}
