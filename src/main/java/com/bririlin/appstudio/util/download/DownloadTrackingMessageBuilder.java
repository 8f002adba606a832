package com.bririlin.appstudio.util.download;

import android.content.Context;

import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Issue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the download-tracking message for one issue download, which IssueTaskManager keeps until
 * an IssueDownloadTrackerTask has posted it: a JSON object with the app's package, the issue
 * identifier, whether the download succeeded and when it ended.
 */
public class DownloadTrackingMessageBuilder
{
	/**
	 * Returns the message for this download, or null when no tracking URL is set.
	 */
	public static String createMessage(Context context, Issue issue, boolean downloadSucceeded)
	{
		if (context.getString(R.string.application_callback_url).length() == 0)
		{
			return null;
		}
		try
		{
			JSONObject message = new JSONObject();
			message.put("app", context.getPackageName());
			message.put("issue", issue.getIdentifier());
			message.put("succeeded", downloadSucceeded);
			message.put("time", System.currentTimeMillis());
			return message.toString();
		}
		catch (JSONException e)
		{
			// put fails only for a non-finite number, which none of these is
			return null;
		}
	}
}
