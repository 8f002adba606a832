package com.bririlin.appstudio.activities;

import com.bririlin.appstudio.core.R;

/**
 * Tag list of the bookmarks page. Row 0 is the "all bookmarks" row.
 */
public class TabletBookmarkTagsFragment extends TabletTagsFragment {

	@Override
	protected String getAllTagName() {
		return getString(R.string.all_bookmarks);
	}
}
