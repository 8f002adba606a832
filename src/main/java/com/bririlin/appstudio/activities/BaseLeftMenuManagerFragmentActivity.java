package com.bririlin.appstudio.activities;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.tracking.AppStudioGATracker;

/**
 * Base of the pages reached from the left menu (bookmarks, notes, library, featured, store). It
 * sets the page's layout, tracks a GA page view on every resume as AppStudioActivity does, and
 * will own the drawer that holds the left menu.
 */
public abstract class BaseLeftMenuManagerFragmentActivity extends AppStudioFragmentActivity {

	public static final String EXTRA_KEY_CONFIG_ID = "EXTRA_KEY_CONFIG_ID";

	// Set up with the drawer (issue #4).
	protected ActionBarDrawerToggle mDrawerToggle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses look up their views right after super.onCreate, so the layout is set here.
		setContentView(getContentView());
		// Drawer and left menu set-up, highlighting getPageIndexCode(): issue #4.
	}

	@Override
	protected void onResume() {
		super.onResume();
		trackGAPageView();
	}

	protected abstract int getContentView();

	/**
	 * The left-menu entry of this page: 1 store, 2 bookmark, 3 notes, 4 library, 5 featured.
	 */
	protected abstract int getPageIndexCode();

	protected abstract String getPageTitle();

	/**
	 * Called by the drawer toggle when the drawer has opened. Subclasses call super.
	 */
	public void handleDrawerOpened() {
		throw new UnsupportedOperationException("Drawer handling not yet: issue #4");
	}

	/**
	 * Called by the drawer toggle when the drawer has closed. Subclasses call super.
	 */
	public void handleDrawerClosed() {
		throw new UnsupportedOperationException("Drawer handling not yet: issue #4");
	}

	/**
	 * The config named by the EXTRA_KEY_CONFIG_ID extra, or the single stored config when the
	 * extra is absent. Reads only the intent, so it may run before onCreate.
	 */
	protected ApplicationConfig findAppConfig() {
		try {
			SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
			Long configId = getIntent().getLongExtra(EXTRA_KEY_CONFIG_ID, -1);
			if (configId == -1) {
				// no config was passed so assume 1 config
				return ApplicationConfig.getRecord(this, db);
			} else {
				return ApplicationConfig.configForId(db, configId);
			}
		} catch (DatabaseException dbe) {
			throw new RuntimeException("Failed to get app config for store page", dbe);
		}
	}

	/**
	 * Nothing is sent unless GA is enabled. The page itself is tracked by trackGACurPage, which
	 * subclasses override; by default it does nothing.
	 */
	protected void trackGAPageView() {
		if (isGAEnabled()) {
			trackGACurPage();
		}
	}

	protected void trackGACurPage() {
	}

	protected boolean isGAEnabled() {
		return AppStudioGATracker.isGAEnabled();
	}
}
