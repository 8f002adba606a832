/*
 * Runs the post off the main thread: doInBackground opens a connection, writes the message as the
 * UTF-8 request body and turns the HTTP status into the Boolean result, while any I/O failure is
 * logged and gives false.
 */
package com.bririlin.appstudio.command;

import android.content.Context;
import android.os.AsyncTask;

import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one pending download-tracking message (built by DownloadTrackingMessageBuilder) to the
 * tracking URL, R.string.application_callback_url. The result is true when the post succeeded;
 * IssueTaskManager then drops the message from its pending set.
 */
public class IssueDownloadTrackerTask extends AsyncTask<Void, Void, Boolean>
{
	private static final String TAG = IssueDownloadTrackerTask.class.getSimpleName();

	private final Context mContext;
	private final String mMessage;

	public IssueDownloadTrackerTask(Context context, Issue issue, String message)
	{
		mContext = context;
		mMessage = message;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		try
		{
			// A malformed callback URL throws MalformedURLException, an IOException, so it also
			// ends in the false branch.
			HttpURLConnection connection = (HttpURLConnection) new URL(mContext.getString(R.string.application_callback_url)).openConnection();
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json");
			// getOutputStream is only allowed after output is enabled.
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(mMessage.getBytes("UTF-8"));
			out.close();
			// Blocks until the server answers; only 200–299 count as success, so 204 gives true
			// and 404 or 500 give false.
			int status = connection.getResponseCode();
			connection.disconnect();
			return status >= 200 && status < 300;
		}
		catch (IOException e)
		{
			Log.w(TAG, "Failed to post the download-tracking message", e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
	}
}
