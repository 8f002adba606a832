package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The horizontal strip of page thumbnails inside the Scrubber.
 */
public class PageViewScrubber extends HorizontalScrollView {

	public PageViewScrubber(Context context) {
		super(context);
	}

	public PageViewScrubber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageViewScrubber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Told when a thumbnail is tapped.
	 */
	public interface OnItemClickListener {
		void onItemClick(PageViewScrubber parent, View v, int position, long id);
	}
}
