package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bririlin.appstudio.db.UserTag;

import java.util.List;

/**
 * Lets the user pick tags for a new bookmark or note.
 */
public class SelectTagView extends LinearLayout {

	public SelectTagView(Context context) {
		super(context);
	}

	public SelectTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows the tags with the given ones already selected.
	 */
	public void initializeView(List<UserTag> preselectedTags) {
		throw new UnsupportedOperationException("Selecting tags not yet: issue #9");
	}

	public List<UserTag> getSelectedTags() {
		throw new UnsupportedOperationException("Selecting tags not yet: issue #9");
	}
}
