/*
 * Shows one saved note, named by its id in the fragment arguments, by filling the title and text
 * views of previous_notes_view.
 */
package com.bririlin.appstudio.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.UserNote;

/**
 * One pager page of AddNoteActivity showing a note already saved for the page: its title and
 * text.
 */
public class PreviousNoteFragment extends Fragment {

	/**
	 * The id travels in the arguments, which are kept when the fragment is recreated, so it is
	 * read back there rather than held in a field.
	 */
	public static PreviousNoteFragment newInstance(long noteId) {
		PreviousNoteFragment fragment = new PreviousNoteFragment();
		Bundle args = new Bundle();
		args.putLong("note_id", noteId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.previous_notes_view, container, false);
		// The note is loaded each time the view is built, so it shows its stored values at that
		// moment.
		UserNote note = UserNote.getNoteById(getArguments().getLong("note_id"));
		((TextView) view.findViewById(R.id.pre_note_title)).setText(note.name);
		((TextView) view.findViewById(R.id.pre_note_text)).setText(note.text);
		return view;
	}
}
