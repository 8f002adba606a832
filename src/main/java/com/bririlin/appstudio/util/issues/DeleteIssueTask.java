package com.bririlin.appstudio.util.issues;

import android.os.AsyncTask;

import com.bririlin.appstudio.db.Issue;

/**
 * Deletes an issue's downloaded content in the background. UPDATE keeps the issue record so it can
 * be downloaded again; DELETE removes the download for good. The result is true on success.
 */
public class DeleteIssueTask extends AsyncTask<Issue, Void, Boolean>
{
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
		throw new UnsupportedOperationException("Deleting the issue's content not yet: issue #5");
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		throw new UnsupportedOperationException("Finishing the issue delete not yet: issue #5");
	}
}
