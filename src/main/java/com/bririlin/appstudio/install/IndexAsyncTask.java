package com.bririlin.appstudio.install;

/**
 * Builds the search index of an installed issue. IssueTaskManager runs it after
 * ISSUE_INSTALL_COMPLETE when Constants.ENABLE_SEARCH is set.
 */
public class IndexAsyncTask extends IssueAsyncTask<Void, Void, Void>
{
	public IndexAsyncTask()
	{
		super(0, 0);
	}

	@Override
	protected Void doIssueTaskInBackground(Void... params)
	{
		throw new UnsupportedOperationException("Indexing the issue for search not yet: issue #5");
	}
}
