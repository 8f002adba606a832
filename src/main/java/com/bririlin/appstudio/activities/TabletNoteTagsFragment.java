package com.bririlin.appstudio.activities;

import com.bririlin.appstudio.core.R;

/**
 * Tag list of the notes page. Row 0 is the "all notes" row: TabletNotesFragment knows it by its
 * name, R.string.all_notes.
 */
public class TabletNoteTagsFragment extends TabletTagsFragment {

	@Override
	protected String getAllTagName() {
		return getString(R.string.all_notes);
	}
}
