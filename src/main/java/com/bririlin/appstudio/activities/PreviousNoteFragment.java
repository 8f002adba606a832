package com.bririlin.appstudio.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One pager page of AddNoteActivity showing a note already saved for the page. The note's view
 * comes with issue #10.
 */
public class PreviousNoteFragment extends Fragment {

	public static PreviousNoteFragment newInstance(long noteId) {
		PreviousNoteFragment fragment = new PreviousNoteFragment();
		Bundle args = new Bundle();
		args.putLong("note_id", noteId);
		fragment.setArguments(args);
		return fragment;
	}
}
