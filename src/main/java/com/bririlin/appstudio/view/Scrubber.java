package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bririlin.appstudio.db.Page;

/**
 * The reader's page scrubber: thumbnails of the pages, with the current page marked.
 */
public class Scrubber extends LinearLayout {

	protected PageViewScrubber.OnItemClickListener mGalleryOnItemClickListener;

	public Scrubber(Context context) {
		super(context);
	}

	public Scrubber(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Scrubber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initialize() {
		throw new UnsupportedOperationException("Loading the scrubber not yet: issue #7");
	}

	public void setGalleryOnItemClickListener(PageViewScrubber.OnItemClickListener listener) {
		mGalleryOnItemClickListener = listener;
	}

	/**
	 * Null when there is no page at the position.
	 */
	public Page getPageAtPosition(int position) {
		throw new UnsupportedOperationException("Scrubber pages not yet: issue #7");
	}

	public void setPage(Page page) {
		throw new UnsupportedOperationException("Marking the current page in the scrubber not yet: issue #7");
	}
}
