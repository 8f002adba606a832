package com.bririlin.appstudio.install;

/**
 * Unzips the downloaded issue bundle ("<identifierAsDirectoryName>.zip" in the files directory).
 * Returns "UZIP_COMPLETE" or "UZIP_FAILED" followed by the message (spelled UZIP, as
 * IssueTaskManager compares them).
 */
public class UnzipAsyncTask extends IssueAsyncTask<Void, Void, String>
{
	public UnzipAsyncTask()
	{
		super(0, 0);
	}

	@Override
	protected String doIssueTaskInBackground(Void... params)
	{
		throw new UnsupportedOperationException("Unzipping the issue bundle not yet: issue #5");
	}
}
