package com.bririlin.appstudio.install;

import android.os.AsyncTask;

import com.bririlin.appstudio.db.Issue;

/**
 * Base of the install stage tasks (download, unzip, parse, index). Holds the issue the stage works
 * on and hands doInBackground and onPostExecute over to the doIssueTaskInBackground and
 * onIssuePostExecute hooks.
 */
public abstract class IssueAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	// The two values given by the subclass (IssueDownloadAsyncTask passes 10 and 100). What they
	// mean is not visible from the existing callers.
	protected final int mFirstValue;
	protected final int mSecondValue;

	// the issue this stage works on
	protected Issue mIssue;

	public IssueAsyncTask(int firstValue, int secondValue)
	{
		mFirstValue = firstValue;
		mSecondValue = secondValue;
	}

	public void setIssue(Issue issue)
	{
		mIssue = issue;
	}

	@Override
	protected Result doInBackground(Params... params)
	{
		return doIssueTaskInBackground(params);
	}

	/**
	 * The stage's work, run on the executor's thread.
	 */
	protected abstract Result doIssueTaskInBackground(Params... params);

	@Override
	protected void onPostExecute(Result result)
	{
		onIssuePostExecute(result);
	}

	/**
	 * Runs on the main thread with the stage's result. Does nothing by default.
	 */
	protected void onIssuePostExecute(Result result)
	{
	}

	/**
	 * True when the issue is in state 2 (installed).
	 */
	protected boolean issueIsInstalled()
	{
		return mIssue.getIssueState() == 2;
	}
}
