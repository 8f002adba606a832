package com.bririlin.appstudio.util;

import com.bririlin.appstudio.db.Page;

/**
 * Keeps the reader's page history and remembers the last visited issue in the application config.
 */
public class HistoryManager {

	public void saveLastVisitedIssueToApplicationConfig(String issueId) {
		throw new UnsupportedOperationException("Saving the last visited issue not yet: issue #7");
	}

	public void pushPage(Page page) {
		throw new UnsupportedOperationException("Page history not yet: issue #7");
	}

	public void clearHistory() {
		throw new UnsupportedOperationException("Page history not yet: issue #7");
	}
}
