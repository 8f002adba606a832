package com.bririlin.appstudio.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * The horizontal strip of page thumbnails inside the Scrubber. It reports taps on its items and
 * marks the selected one.
 */
public class PageViewScrubber extends HorizontalScrollView {

	private static final int SELECTED_COLOR = 0xFF0D47A1;

	private LinearLayout mStrip;
	private OnItemClickListener mOnItemClickListener;

	public PageViewScrubber(Context context) {
		super(context);
		addStrip();
	}

	public PageViewScrubber(Context context, AttributeSet attrs) {
		super(context, attrs);
		addStrip();
	}

	public PageViewScrubber(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addStrip();
	}

	private void addStrip() {
		mStrip = new LinearLayout(getContext());
		mStrip.setOrientation(LinearLayout.HORIZONTAL);
		addView(mStrip);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Replaces the strip's items; a tap on one is reported with its position, which is also its id.
	 */
	public void setItems(List<View> items) {
		mStrip.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			View item = items.get(i);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						mOnItemClickListener.onItemClick(PageViewScrubber.this, v, position, position);
					}
				}
			});
			mStrip.addView(item);
		}
	}

	public View getItem(int position) {
		return mStrip.getChildAt(position);
	}

	/**
	 * Marks the item at the position and scrolls it into view; -1 marks none.
	 */
	public void setSelection(int position) {
		for (int i = 0; i < mStrip.getChildCount(); i++) {
			mStrip.getChildAt(i).setBackgroundColor(i == position ? SELECTED_COLOR : Color.TRANSPARENT);
		}
		final View selected = mStrip.getChildAt(position);
		if (selected != null) {
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(selected.getLeft(), 0);
				}
			});
		}
	}

	/**
	 * Told when a thumbnail is tapped.
	 */
	public interface OnItemClickListener {
		void onItemClick(PageViewScrubber parent, View v, int position, long id);
	}
}
