package com.bririlin.appstudio.activities;

import android.widget.ArrayAdapter;

import com.bririlin.appstudio.db.UserTag;

/**
 * Tag list of the bookmarks page. Row 0 is the "all bookmarks" row.
 */
public class TabletBookmarkTagsFragment extends TabletTagsFragment {

	@Override
	protected ArrayAdapter getAdapter() {
		throw new UnsupportedOperationException("Tag list of bookmarks not yet: issue #9");
	}

	/**
	 * Reloads the tags.
	 */
	public void refreshView() {
		throw new UnsupportedOperationException("Tag list of bookmarks not yet: issue #9");
	}

	/**
	 * Highlights the row of this tag.
	 */
	public void notifySelectedRowIndexChanged(UserTag tag) {
		throw new UnsupportedOperationException("Tag list of bookmarks not yet: issue #9");
	}

	/**
	 * Highlights this row; 0 is the "all" row.
	 */
	public void notifySelectedRowIndexChanged(int row) {
		throw new UnsupportedOperationException("Tag list of bookmarks not yet: issue #9");
	}
}
