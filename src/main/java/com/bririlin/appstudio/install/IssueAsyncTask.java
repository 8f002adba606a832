package com.bririlin.appstudio.install;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.IssueTask;
import com.bririlin.appstudio.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the install stage tasks (download, unzip, parse, index). Holds the issue the stage works
 * on and hands doInBackground and onPostExecute over to the doIssueTaskInBackground and
 * onIssuePostExecute hooks; a cancelled task hands its result to onIssuePostExecute too. The
 * running stage of each issue can be cancelled by the issue's identifier.
 */
public abstract class IssueAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	private static final String TAG = IssueAsyncTask.class.getSimpleName();

	// the running stage of each issue, by identifier; used on the main thread only
	private static final Map<String, IssueAsyncTask<?, ?, ?>> sRunningTasks = new HashMap<String, IssueAsyncTask<?, ?, ?>>();

	// the two values the subclass passes to the constructor; no stage reads them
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

	/**
	 * Cancels the running stage of the issue; false when none is running. The stage sees
	 * isCancelled() and ends as a failure.
	 */
	public static boolean cancelRunningTask(String issueIdentifier)
	{
		IssueAsyncTask<?, ?, ?> task = sRunningTasks.get(issueIdentifier);
		return task != null && task.cancel(false);
	}

	@Override
	protected void onPreExecute()
	{
		sRunningTasks.put(mIssue.identifier, this);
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
		stopRunning();
		onIssuePostExecute(result);
	}

	/**
	 * Android calls this instead of onPostExecute for a cancelled task; the result goes the same
	 * way, so the install ends. A stage cancelled while it waited on its executor never ran: its
	 * result is cancelledBeforeRunning().
	 */
	@Override
	protected void onCancelled(Result result)
	{
		stopRunning();
		onIssuePostExecute(result != null ? result : cancelledBeforeRunning());
	}

	/**
	 * The result of a stage cancelled before it ran; the stages end it as a cancel while running
	 * does. Null by default.
	 */
	protected Result cancelledBeforeRunning()
	{
		return null;
	}

	private void stopRunning()
	{
		// a later stage of the same issue may have taken the place already
		if (sRunningTasks.get(mIssue.identifier) == this)
		{
			sRunningTasks.remove(mIssue.identifier);
		}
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

	/**
	 * Saves the issue's new state code and sends ISSUE_STATE_UPDATED with its ISSUE_ID, so the
	 * views of the issue show it.
	 */
	public static void updateIssueState(Issue issue, int state)
	{
		issue.setIssueState(state);
		try
		{
			issue.save(AppStudioCore.getInstance().getWritableDatabase());
		}
		catch (DatabaseException e)
		{
			Log.e(TAG, "Failed to save the state of issue " + issue.identifier, e);
		}
		Bundle bundle = new Bundle();
		bundle.putString("ISSUE_ID", issue.identifier);
		AppStudioCore.getEventCentre().send("ISSUE_STATE_UPDATED", bundle);
	}

	/**
	 * Saves the install stage the issue has reached, so IssueTaskManager resumes from it.
	 */
	protected void saveIssueTaskState(IssueTaskState state)
	{
		SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();
		IssueTask task = IssueTask.allIssueTasks(db).get(mIssue._id);
		if (task == null)
		{
			task = new IssueTask();
			task.issue = mIssue;
		}
		task.setIssueTaskState(state);
		try
		{
			task.save(db);
		}
		catch (DatabaseException e)
		{
			Log.e(TAG, "Failed to save the install task of issue " + mIssue.identifier, e);
		}
	}
}
