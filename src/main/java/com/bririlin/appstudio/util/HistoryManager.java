package com.bririlin.appstudio.util;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.db.Page;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the reader's page history and remembers the last visited issue in the application config.
 */
public class HistoryManager {

	private final List<Page> mPages = new ArrayList<Page>();

	public void saveLastVisitedIssueToApplicationConfig(String issueId) {
		AppStudioCore.getInstance().getApplicationConfigManager().setLastViewedIssueIdentifier(issueId);
	}

	public void pushPage(Page page) {
		mPages.add(page);
	}

	public void clearHistory() {
		mPages.clear();
	}
}
