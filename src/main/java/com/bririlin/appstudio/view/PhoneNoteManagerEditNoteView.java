package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The phone note editor: its tags fill the editor in place of the note, opened from the action
 * bar and closed with Back or Up.
 */
public class PhoneNoteManagerEditNoteView extends NoteManagerEditNoteView {

	public PhoneNoteManagerEditNoteView(Context context) {
		super(context);
	}

	public PhoneNoteManagerEditNoteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhoneNoteManagerEditNoteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void showSingleNoteView() {
		super.showSingleNoteView();
		mTagView.setVisibility(GONE);
	}

	public void showTagView() {
		mSingleNoteView.setVisibility(GONE);
		mTagView.setVisibility(VISIBLE);
	}
}
