package com.bririlin.appstudio.install;

/**
 * The download task IssueTaskManager runs when R.string.issue_download_class names no other class.
 * It runs its DoBeforeTask on the background thread before the download and hands the download's
 * result string to its DoOnPostExecute. The issue is in state 1 while it downloads and back in 0
 * when the download does not complete. Classes named in issue_download_class extend this one and
 * keep a public no-arg constructor.
 */
public class DefaultIssueDownloadTask extends IssueDownloadAsyncTask
{
	/**
	 * Work run on the background thread just before the download starts.
	 */
	public interface DoBeforeTask
	{
		void doBeforeTask();
	}

	/**
	 * Receives the download result ("DOWNLOAD_COMPLETE", "DOWNLOAD_ENDED", "DOWNLOAD_CANCELLED" or
	 * "DOWNLOAD_FAILED" followed by the message) on the main thread.
	 */
	public interface DoOnPostExecute
	{
		void doOnPostExecute(String result);
	}

	private DoBeforeTask mBeforeTask;
	private DoOnPostExecute mOnPostExecuteTask;

	public DefaultIssueDownloadTask()
	{
		super();
	}

	public void setBeforeTask(DoBeforeTask beforeTask)
	{
		mBeforeTask = beforeTask;
	}

	public void setOnPostExecuteTask(DoOnPostExecute onPostExecuteTask)
	{
		mOnPostExecuteTask = onPostExecuteTask;
	}

	@Override
	protected String doIssueTaskInBackground(Void... params)
	{
		if (mBeforeTask != null)
		{
			mBeforeTask.doBeforeTask();
		}
		boolean installed = issueIsInstalled();
		if (!installed)
		{
			updateIssueState(mIssue, 1);
		}
		String result = super.doIssueTaskInBackground(params);
		if ("DOWNLOAD_COMPLETE".equals(result))
		{
			saveIssueTaskState(IssueTaskState.DOWNLOAD_COMPLETE);
		}
		else if (!installed)
		{
			updateIssueState(mIssue, 0);
		}
		return result;
	}

	@Override
	protected String cancelledBeforeRunning()
	{
		return "DOWNLOAD_CANCELLED";
	}

	@Override
	protected void onIssuePostExecute(String result)
	{
		super.onIssuePostExecute(result);
		if (mOnPostExecuteTask != null)
		{
			mOnPostExecuteTask.doOnPostExecute(result);
		}
	}
}
