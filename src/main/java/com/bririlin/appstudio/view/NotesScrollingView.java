package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The landscape notes screen: scrolls the tag list in beside the notes and out again.
 */
public class NotesScrollingView extends HorizontalScrollView {

	public NotesScrollingView(Context context) {
		super(context);
	}

	public NotesScrollingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotesScrollingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void toggleMenu() {
		throw new UnsupportedOperationException("Sliding the tag list not yet: issue #10");
	}
}
