package com.bririlin.appstudio.host;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSearchManager;

/**
 * Stands in for Android's search dialog, which Robolectric does not show: this shadow of
 * SearchManager keeps the search an activity starts (onSearchRequested, startSearch), and
 * submit(query) makes the intent the dialog sends for a query: ACTION_SEARCH to the activity that
 * the caller's android.app.default_searchable meta-data names, with the query and the app data.
 */
@Implements(SearchManager.class)
public class SystemSearch extends ShadowSearchManager {

	private static ComponentName sCaller;
	private static Bundle sAppData;

	@Implementation
	protected void startSearch(String initialQuery, boolean selectInitialQuery, ComponentName launchActivity,
			Bundle appSearchData, boolean globalSearch) {
		sCaller = launchActivity;
		sAppData = appSearchData;
	}

	/** Whether a search was started and is waiting for its query. */
	public static boolean isOpen() {
		return sCaller != null;
	}

	/** The intent for the query to the open search, which it closes. */
	public static Intent submit(Context context, String query) throws PackageManager.NameNotFoundException {
		Bundle meta = context.getPackageManager().getActivityInfo(sCaller, PackageManager.GET_META_DATA).metaData;
		Intent intent = new Intent(Intent.ACTION_SEARCH)
				.setClassName(context, meta.getString("android.app.default_searchable"))
				.putExtra(SearchManager.QUERY, query)
				.putExtra(SearchManager.APP_DATA, sAppData);
		reset();
		return intent;
	}

	@Resetter
	public static void reset() {
		sCaller = null;
		sAppData = null;
	}
}
