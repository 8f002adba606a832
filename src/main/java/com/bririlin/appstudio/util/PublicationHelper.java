package com.bririlin.appstudio.util;

import android.database.sqlite.SQLiteDatabase;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.view.FeaturedItem;
import com.mobileiq.android.db.DatabaseException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the FeaturedItem lists shown on the featured and downloaded pages, in the application
 * config's order. The lists are new ArrayLists, which the adapters modify.
 */
public class PublicationHelper {

	/**
	 * The items of every publication's issues, publication by publication.
	 */
	public static List<FeaturedItem> getFeaturedItems() {
		SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
		List<ApplicationConfig> configs;
		try {
			configs = ApplicationConfig.allConfigs(db);
		} catch (DatabaseException e) {
			throw new IllegalStateException("Could not read the publications", e);
		}
		List<FeaturedItem> items = new ArrayList<FeaturedItem>();
		for (ApplicationConfig config : configs) {
			items.addAll(getPublicationItems(db, config, false));
		}
		return items;
	}

	/**
	 * The items of one publication's issues; with installedOnly (the downloaded page), only the
	 * installed ones (state 2).
	 */
	public static List<FeaturedItem> getPublicationItems(ApplicationConfig config, boolean installedOnly) {
		return getPublicationItems(AppStudioCore.getInstance().getReadableDatabase(), config, installedOnly);
	}

	private static List<FeaturedItem> getPublicationItems(SQLiteDatabase db, ApplicationConfig config, boolean installedOnly) {
		List<FeaturedItem> items = new ArrayList<FeaturedItem>();
		if (config == null) {
			// nothing is stored until the first config refresh
			return items;
		}
		for (Issue issue : config.getIssues(db)) {
			if (!installedOnly || issue.getIssueState() == 2) {
				items.add(new FeaturedItem(issue, config));
			}
		}
		return items;
	}
}
