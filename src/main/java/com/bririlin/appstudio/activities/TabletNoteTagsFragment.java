package com.bririlin.appstudio.activities;

import android.widget.ArrayAdapter;

import com.bririlin.appstudio.db.UserTag;

/**
 * Tag list of the notes page. Row 0 is the "all notes" row.
 */
public class TabletNoteTagsFragment extends TabletTagsFragment {

	@Override
	protected ArrayAdapter getAdapter() {
		throw new UnsupportedOperationException("Tag list of notes not yet: issue #10");
	}

	/**
	 * Reloads the tags.
	 */
	public void refreshView() {
		throw new UnsupportedOperationException("Tag list of notes not yet: issue #10");
	}

	/**
	 * Highlights the row of this tag.
	 */
	public void notifySelectedRowIndexChanged(UserTag tag) {
		throw new UnsupportedOperationException("Tag list of notes not yet: issue #10");
	}

	/**
	 * Highlights this row; 0 is the "all" row.
	 */
	public void notifySelectedRowIndexChanged(int row) {
		throw new UnsupportedOperationException("Tag list of notes not yet: issue #10");
	}
}
