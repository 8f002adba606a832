package com.bririlin.appstudio.activities;

import android.widget.ListView;

import com.bririlin.appstudio.view.FeaturedManagerAdapter;

/**
 * Base of the grid pages of issues (featured and store). Subclasses fill the grid through
 * doSetupListView, which is called again to refresh it.
 */
public abstract class BaseFeaturedManagerActivity extends BaseLeftMenuManagerFragmentActivity {

	protected FeaturedManagerAdapter mFeaturedAdapter;
	// Columns of the grid; set with the grid set-up (issue #4).
	protected int mNumFeaturedCols;

	/**
	 * Sets the message shown when the grid is empty.
	 */
	protected abstract void setEmptyTextMessage();

	/**
	 * Fills the grid, an AsymmetricGridView. The first call creates mFeaturedAdapter, later calls
	 * refresh it.
	 */
	protected abstract void doSetupListView(ListView listView);

	protected void configActionBar() {
		throw new UnsupportedOperationException("Action bar set-up not yet: issue #4");
	}
}
