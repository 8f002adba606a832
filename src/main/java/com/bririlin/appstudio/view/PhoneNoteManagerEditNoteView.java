package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The phone note editor. Its tag view is opened from the action bar.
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

	public void showTagView() {
		throw new UnsupportedOperationException("Tagging notes not yet: issue #10");
	}
}
