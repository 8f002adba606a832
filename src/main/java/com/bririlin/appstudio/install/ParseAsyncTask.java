package com.bririlin.appstudio.install;

import android.database.sqlite.SQLiteDatabase;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.install.parser.IssueParserContext;
import com.bririlin.appstudio.util.Log;

import org.json.JSONException;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Parses the unzipped issue into the database in one transaction (issue state 5). On success the
 * issue is installed (state 2) with its downloaded date; otherwise nothing is stored and it is
 * downloadable again (state 0). Returns "PARSE_COMPLETE" or "PARSE_FAILED" followed by the message.
 */
public class ParseAsyncTask extends IssueAsyncTask<Void, Void, String>
{
	private static final String TAG = ParseAsyncTask.class.getSimpleName();

	// shared by all parse tasks of one IssueTaskManager
	protected IssueParserContext mParserContext;

	public ParseAsyncTask()
	{
		super(0, 0);
	}

	public void setParserContext(IssueParserContext parserContext)
	{
		mParserContext = parserContext;
	}

	@Override
	protected String doIssueTaskInBackground(Void... params)
	{
		updateIssueState(mIssue, 5);
		String result;
		SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
		File bundleFolder = new File(AppStudioCore.getInstance().getAppStudioFilesDirectory(null), mIssue.identifierAsDirectoryName());
		db.beginTransaction();
		try
		{
			mParserContext.parse(db, mIssue, bundleFolder);
			if (isCancelled())
			{
				result = "PARSE_FAILED" + "Cancelled";
			}
			else
			{
				db.setTransactionSuccessful();
				result = "PARSE_COMPLETE";
			}
		}
		catch (IOException | JSONException | DatabaseException e)
		{
			Log.e(TAG, "Failed to parse issue " + mIssue.identifier, e);
			result = "PARSE_FAILED" + e.getMessage();
		}
		finally
		{
			db.endTransaction();
		}
		if ("PARSE_COMPLETE".equals(result))
		{
			mIssue.setDownloadedDate(new Date());
			updateIssueState(mIssue, 2);
		}
		else
		{
			updateIssueState(mIssue, 0);
		}
		return result;
	}

	@Override
	protected String cancelledBeforeRunning()
	{
		updateIssueState(mIssue, 0);
		return "PARSE_FAILED" + "Cancelled";
	}
}
