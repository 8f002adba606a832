/*
 * Downloads the issue's zip bundle over HTTP into the app files directory and returns a status
 * string describing the outcome. It returns DOWNLOAD_ENDED when offline or already installed,
 * DOWNLOAD_COMPLETE after a full uncancelled read, DOWNLOAD_CANCELLED for a non-200 response or a
 * cancelled read, and DOWNLOAD_FAILED followed by the exception message for anything thrown. While
 * the loop runs, a timer thread reads the volatile byte counters and posts them as
 * DOWNLOAD_PROGRESS events every half second.
 */
package com.bririlin.appstudio.install;

import android.os.Bundle;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.util.Log;
import com.bririlin.mobileiq.common.event.EventCentre;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class IssueDownloadAsyncTask extends IssueAsyncTask<Void, Void, String>
{
	private static final String TAG = IssueDownloadAsyncTask.class.getSimpleName();

	// event centre for posting progress events
	protected EventCentre mEventCentre = AppStudioCore.getEventCentre();
	/**
	 * Bytes read so far, and the expected size, -1 until known.
	 */
	protected volatile long mBytesSoFar = 0;
	/**
	 * Set from getContentLength, which gives -1 when the server sends no length, so it can stay -1
	 * through the whole download.
	 */
	protected volatile long mExpected = -1;

	public IssueDownloadAsyncTask()
	{
		super(10,100);
	}

	@Override
	protected String doIssueTaskInBackground(Void... params)
	{
		AppStudioCore core = AppStudioCore.getInstance();
		String result;

		// Either check skips the network entirely.
		if (!core.isConnected() || issueIsInstalled())
		{
			result = "DOWNLOAD_ENDED";
		}
		else
		{
			// Default outcome; it survives when the status is not 200 or when cancellation breaks
			// the read loop.
			result = "DOWNLOAD_CANCELLED";

			// issue bundle (zip) url
			String issueBundleUrl = InstallManager.getIssueUrl(mIssue);

			String subPath = mIssue.identifierAsDirectoryName() + ".zip";
			File file = AppStudioCore.getInstance().getAppStudioFilesDirectory(null);
			// For example, the files directory followed by the separator, the issue's directory
			// name, then ".zip".
			String targetFile = file.getAbsolutePath() + File.separator + subPath;

			Timer progressTimer = new Timer();
			try
			{
				// use HttpUrlConnection to get the issue bundle .zip downloaded
				URL url = new URL(issueBundleUrl);
				HttpURLConnection huc = (HttpURLConnection)url.openConnection();
				int statusCode = huc.getResponseCode();
				if (statusCode == HttpURLConnection.HTTP_OK)
				{
					mExpected = huc.getContentLength();

					// make sure parent directories exist
					File downloadFile = new File(targetFile);

					File parentDir = downloadFile.getParentFile();
					if (!parentDir.exists())
					{
						parentDir.mkdirs();
					}

					TimerTask progressTask = new TimerTask()
					{
						@Override
						public void run()
						{
							sendProgress();
						}
					};
					// The first event fires after 500 ms and then every 500 ms, so a download
					// shorter than half a second posts no progress.
					progressTimer.schedule(progressTask, 500, 500);

					InputStream inputStream = huc.getInputStream();
					// Passing false truncates any earlier file at this path, so every run restarts
					// from byte zero.
					FileOutputStream outputStream = new FileOutputStream(downloadFile, false);
					byte[] buffer = new byte[4096];
					int read;
					while ((read = inputStream.read(buffer)) != -1)
					{
						// Cancellation is checked after each read, so the chunk just read is
						// dropped.
						if (isCancelled())
							break;

						outputStream.write(buffer, 0, read);
						mBytesSoFar += read;
					}
					outputStream.flush();
					outputStream.close();

					progressTask.cancel();

					if (!isCancelled())
						result = "DOWNLOAD_COMPLETE";
				}
			}
			catch (Throwable throwable)
			{
				// The message is appended with no separator; IssueTaskManager strips the prefix by
				// its length.
				result = "DOWNLOAD_FAILED" + throwable.getMessage();
				Log.e(TAG, "Error while retrieving issue data from " + issueBundleUrl, throwable);
			}
			finally
			{
				// Runs on every path, including exceptions, stopping the timer thread that
				// progressTask.cancel alone leaves alive.
				progressTimer.cancel();
			}
		}
		return result;
	}
	protected void sendProgress()
	{
		Bundle msgBundle = new Bundle();
		msgBundle.putLong("BYTES_EXPECTED", mExpected);
		msgBundle.putLong("BYTES_SO_FAR", mBytesSoFar);
		msgBundle.putString("ISSUE_ID", mIssue.identifier);
		mEventCentre.send("DOWNLOAD_PROGRESS", msgBundle);
	}
}
