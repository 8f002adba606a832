package com.bririlin.appstudio.command;

import android.content.Context;
import android.os.AsyncTask;

import com.bririlin.appstudio.db.Issue;

/**
 * Posts one pending download-tracking message (built by DownloadTrackingMessageBuilder) to the
 * tracking server. The result is true when the post succeeded; IssueTaskManager then drops the
 * message from its pending set.
 */
public class IssueDownloadTrackerTask extends AsyncTask<Void, Void, Boolean>
{
	private final Context mContext;
	private final Issue mIssue;
	private final String mMessage;

	public IssueDownloadTrackerTask(Context context, Issue issue, String message)
	{
		mContext = context;
		mIssue = issue;
		mMessage = message;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		throw new UnsupportedOperationException("Posting the download-tracking message not yet: issue #5");
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
	}
}
