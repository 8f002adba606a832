package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bririlin.appstudio.db.UserTag;

/**
 * The portrait action bar header of the notes screen: a spinner of tags, starting with the "all
 * notes" entry, or the title of the note being edited.
 */
public class NoteManagerHeaderView extends LinearLayout {

	public NoteManagerHeaderView(Context context) {
		super(context);
	}

	public NoteManagerHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoteManagerHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initialiseSpinner() {
		throw new UnsupportedOperationException("The notes tag spinner not yet: issue #10");
	}

	public void showSpinner() {
		throw new UnsupportedOperationException("The notes tag spinner not yet: issue #10");
	}

	public void setSpinnerSelection(UserTag tag) {
		throw new UnsupportedOperationException("The notes tag spinner not yet: issue #10");
	}

	public void showNoteTitle(String title) {
		throw new UnsupportedOperationException("The note title header not yet: issue #10");
	}

	public void updateTagList() {
		throw new UnsupportedOperationException("The notes tag spinner not yet: issue #10");
	}
}
