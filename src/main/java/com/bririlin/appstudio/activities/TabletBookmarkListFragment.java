package com.bririlin.appstudio.activities;

import com.bririlin.appstudio.core.R;

/**
 * Bookmarks of TabletBookmarkListActivity shown as a list instead of a grid; otherwise as
 * TabletBookmarkFragment.
 */
public class TabletBookmarkListFragment extends TabletBookmarkFragment {

	@Override
	protected int getContentView() {
		return R.layout.bookmark_list_page;
	}
}
