package com.bririlin.appstudio.activities;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

import com.mobileiq.android.db.DatabaseException;
import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.tracking.AppStudioGATracker;
import com.bririlin.appstudio.util.OnCloseLeftMenuListener;
import com.bririlin.appstudio.view.AppStudioLeftMenuView;

/**
 * Base of the pages reached from the left menu (bookmarks, notes, library, featured, store). It
 * sets the page's layout, whose drawer (main_menu_drawer_layout) holds the left menu (left_menu)
 * with this page highlighted, and tracks a GA page view on every resume as AppStudioActivity does.
 */
public abstract class BaseLeftMenuManagerFragmentActivity extends AppStudioFragmentActivity {

	public static final String EXTRA_KEY_CONFIG_ID = "EXTRA_KEY_CONFIG_ID";

	protected ActionBarDrawerToggle mDrawerToggle;
	protected DrawerLayout mDrawerLayout;
	protected AppStudioLeftMenuView mLeftMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses look up their views right after super.onCreate, so the layout is set here.
		setContentView(getContentView());
		setupLeftMenu();
		configActionBar();
	}

	private void setupLeftMenu() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.main_menu_drawer_layout);
		mLeftMenu = (AppStudioLeftMenuView) findViewById(R.id.left_menu);
		mLeftMenu.highlightActiveItem(getPageIndexCode());
		mLeftMenu.setOnCloseLeftMenuListener(new OnCloseLeftMenuListener() {
			@Override
			public void notifyCloseLeftMenu() {
				mDrawerLayout.closeDrawer(mLeftMenu);
			}
		});
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_drawer, R.string.drawer_open,
				R.string.drawer_close) {
			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				handleDrawerOpened();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				handleDrawerClosed();
			}
		};
		mDrawerLayout.setDrawerListener(mDrawerToggle);
	}

	/**
	 * Shows the page title and the drawer indicator in the action bar.
	 */
	protected void configActionBar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setTitle(getPageTitle());
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mLeftMenu.refreshMenuView(getOrientation());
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
		invalidateOptionsMenu();
	}

	/**
	 * Called by the drawer toggle when the drawer has closed. Subclasses call super.
	 */
	public void handleDrawerClosed() {
		invalidateOptionsMenu();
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
