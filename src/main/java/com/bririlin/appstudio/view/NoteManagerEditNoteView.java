package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bririlin.appstudio.db.UserNote;

/**
 * The note editor beside or in place of the note list: a single note view, an edit view and the
 * note's tags.
 */
public class NoteManagerEditNoteView extends LinearLayout {

	public NoteManagerEditNoteView(Context context) {
		super(context);
	}

	public NoteManagerEditNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoteManagerEditNoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initializeView(UserNote note) {
		throw new UnsupportedOperationException("The note editor not yet: issue #10");
	}

	public boolean isChanged() {
		throw new UnsupportedOperationException("The note editor not yet: issue #10");
	}

	public void saveNote() {
		throw new UnsupportedOperationException("Saving an edited note not yet: issue #10");
	}

	public void cleanView() {
		throw new UnsupportedOperationException("The note editor not yet: issue #10");
	}

	public boolean isNewTagAdded() {
		throw new UnsupportedOperationException("Tagging notes not yet: issue #10");
	}

	public void showEditNoteView() {
		throw new UnsupportedOperationException("The note editor not yet: issue #10");
	}

	public boolean isTagViewFullScreenVisible() {
		throw new UnsupportedOperationException("Tagging notes not yet: issue #10");
	}

	public void showSingleNoteView() {
		throw new UnsupportedOperationException("The single note view not yet: issue #10");
	}
}
