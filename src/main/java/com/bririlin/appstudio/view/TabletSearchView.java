package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.bririlin.appstudio.constants.PageOrientation;

/**
 * The tablet reader's search panel, shown in a popup: a query box and its results. A tapped
 * result is reported with its page and issue.
 */
public class TabletSearchView extends LinearLayout {

	protected String mCurrentIssueIdentifier;
	protected PageOrientation mCurrentOrientation;
	protected String mPreviousQuery;
	protected OnResultItemClickListener mOnResultItemClickListener;

	public TabletSearchView(Context context) {
		super(context);
	}

	public TabletSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TabletSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCurrentIssueIdentifier(String issueIdentifier) {
		mCurrentIssueIdentifier = issueIdentifier;
	}

	public void setCurrentOrientation(PageOrientation orientation) {
		mCurrentOrientation = orientation;
	}

	/**
	 * May be null.
	 */
	public void setPreviousQuery(String query) {
		mPreviousQuery = query;
	}

	public void executeSearch() {
		throw new UnsupportedOperationException("Searching issues not yet: issue #8");
	}

	public String getCurrentQuery() {
		throw new UnsupportedOperationException("The search query box not yet: issue #8");
	}

	public void setOnResultItemClickListener(OnResultItemClickListener listener) {
		mOnResultItemClickListener = listener;
	}

	public interface OnResultItemClickListener {
		void onResultItemClick(String pageIdentifier, String issueIdentifier);
	}
}
