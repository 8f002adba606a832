package com.bririlin.appstudio.activities;

import android.widget.ArrayAdapter;

import com.bririlin.appstudio.db.UserTag;

/**
 * Bookmarks of the bookmarks page, filtered by tag.
 */
public class TabletBookmarkFragment extends TabletItemBaseFragment {

	@Override
	protected ArrayAdapter getAdapter() {
		throw new UnsupportedOperationException("Bookmark list not yet: issue #9");
	}

	/**
	 * Shows the bookmarks of this tag; null shows all bookmarks.
	 */
	public void updateView(UserTag tag) {
		throw new UnsupportedOperationException("Bookmark list not yet: issue #9");
	}

	/**
	 * Reloads the bookmarks of this tag after a change.
	 */
	public void refreshView(UserTag tag) {
		throw new UnsupportedOperationException("Bookmark list not yet: issue #9");
	}
}
