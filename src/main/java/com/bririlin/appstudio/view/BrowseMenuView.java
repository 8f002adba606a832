package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bririlin.appstudio.util.OnCloseLeftMenuListener;

/**
 * The browse panel of the reader's left drawer. It asks its listener to close the drawer.
 */
public class BrowseMenuView extends LinearLayout {

	protected OnCloseLeftMenuListener mCloseMenuListener;

	public BrowseMenuView(Context context) {
		super(context);
	}

	public BrowseMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrowseMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCloseLeftMenuListener(OnCloseLeftMenuListener listener) {
		mCloseMenuListener = listener;
	}
}
