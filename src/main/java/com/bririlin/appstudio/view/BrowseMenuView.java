package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The browse panel of the reader's left drawer (layout browse_featured_menu_bar): with several
 * publications, a bar with the last viewed publication's store and the featured page; with one,
 * it stays empty, since the reader's menu bar has every other entry. It asks its listener to
 * close the drawer.
 */
public class BrowseMenuView extends AppStudioLeftMenuView {

	public BrowseMenuView(Context context) {
		super(context);
	}

	public BrowseMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BrowseMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void initializeView() {
		super.initializeView();
		initializeBrowse();
	}
}
