package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * The landscape notes screen: a row of the tag list and the notes, the notes as wide as this view,
 * so that scrolling by the tag list's width slides the tag list out and back in.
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

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		((ViewGroup) getChildAt(0)).getChildAt(1).getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void toggleMenu() {
		int menuWidth = ((ViewGroup) getChildAt(0)).getChildAt(0).getWidth();
		smoothScrollTo(getScrollX() == 0 ? menuWidth : 0, 0);
	}
}
