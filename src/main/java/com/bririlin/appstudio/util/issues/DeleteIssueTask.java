package com.bririlin.appstudio.util.issues;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.install.IssueAsyncTask;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.Log;

/**
 * Deletes an issue's downloaded content in the background: its sections, pages, contents, files
 * and search data. The issue shows state 6 meanwhile and is downloadable (state 0) afterwards, or
 * back in its old state when the delete failed.
 * UPDATE keeps the rest of the issue record, so a new download reopens the page last read; DELETE
 * also forgets that page. The result is true on success.
 */
public class DeleteIssueTask extends AsyncTask<Issue, Void, Boolean>
{
	private static final String TAG = DeleteIssueTask.class.getSimpleName();

	public enum DeleteType
	{
		UPDATE,
		DELETE
	}

	protected final DeleteType mDeleteType;

	public DeleteIssueTask(DeleteType deleteType)
	{
		mDeleteType = deleteType;
	}

	/**
	 * true means DELETE, false means UPDATE.
	 */
	public DeleteIssueTask(boolean delete)
	{
		this(delete ? DeleteType.DELETE : DeleteType.UPDATE);
	}

	@Override
	protected Boolean doInBackground(Issue... issues)
	{
		Issue issue = issues[0];
		SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
		int state = issue.getIssueState();
		IssueAsyncTask.updateIssueState(issue, 6);
		try
		{
			issue.deleteContentsAndPages(db);
		}
		catch (DatabaseException e)
		{
			// the rows are kept and no file was deleted yet, so the issue stays as it was
			Log.e(TAG, "Delete failed", e);
			IssueAsyncTask.updateIssueState(issue, state);
			return false;
		}
		if (Constants.ENABLE_SEARCH)
		{
			issue.deleteSearchData();
		}
		issue.setDownloadedDate(null);
		issue.setDownloadManagerId(null);
		if (mDeleteType == DeleteType.DELETE)
		{
			issue.setLastViewedPageId(null);
		}
		IssueAsyncTask.updateIssueState(issue, 0);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
	}
}
