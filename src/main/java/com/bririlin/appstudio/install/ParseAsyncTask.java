package com.bririlin.appstudio.install;

import com.bririlin.appstudio.install.parser.IssueParserContext;

/**
 * Parses the unzipped issue into the database. Returns "PARSE_COMPLETE" or "PARSE_FAILED"
 * followed by the message.
 */
public class ParseAsyncTask extends IssueAsyncTask<Void, Void, String>
{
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
		throw new UnsupportedOperationException("Parsing the issue not yet: issue #5");
	}
}
