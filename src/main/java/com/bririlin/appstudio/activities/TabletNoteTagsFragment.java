package com.bririlin.appstudio.activities;

/**
 * Tag list of the notes page. Row 0 is the "all notes" row.
 */
public class TabletNoteTagsFragment extends TabletTagsFragment {

	@Override
	protected String getAllTagName() {
		throw new UnsupportedOperationException("Tag list of notes not yet: issue #10");
	}
}
