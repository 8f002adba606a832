package com.bririlin.appstudio.activities;

/**
 * Search over the issues; it receives the current issue id in the search appData. When a result
 * is picked, the static slots keep the issue, the page and the query until the reader takes them
 * with the oneTimeGet methods, each of which clears its slot. The search UI comes with issue #8.
 */
public class SearchActivity extends AppStudioActivity {

	private static String sSearchIssueIdentifier;
	private static String sSearchPageIdentifier;
	private static String sQuery;

	public static String oneTimeGetSearchIssueIdentifier() {
		String issueIdentifier = sSearchIssueIdentifier;
		sSearchIssueIdentifier = null;
		return issueIdentifier;
	}

	public static String oneTimeGetSearchPageIdentifier() {
		String pageIdentifier = sSearchPageIdentifier;
		sSearchPageIdentifier = null;
		return pageIdentifier;
	}

	public static String oneTimeGetQuery() {
		String query = sQuery;
		sQuery = null;
		return query;
	}
}
