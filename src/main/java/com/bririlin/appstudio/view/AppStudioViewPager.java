package com.bririlin.appstudio.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.bririlin.appstudio.db.Page;

/**
 * The reader's pager: one issue, one web page per position. It tells its listener when the page
 * changes.
 */
public class AppStudioViewPager extends ViewPager {

	protected OnChangedPageListener mOnChangedPageListener;

	public AppStudioViewPager(Context context) {
		super(context);
	}

	public AppStudioViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnChangedPageListener(OnChangedPageListener listener) {
		mOnChangedPageListener = listener;
	}

	public void initializeWithIssue(Activity activity, String issueId) {
		throw new UnsupportedOperationException("Loading an issue into the pager not yet: issue #7");
	}

	public void setPageByIdentifier(String pageId, boolean pushHistory) {
		throw new UnsupportedOperationException("Paging to a page id not yet: issue #7");
	}

	public void setCurrentPage(Page page) {
		throw new UnsupportedOperationException("Paging to a page not yet: issue #7");
	}

	public int getCurrentPageIndex() {
		throw new UnsupportedOperationException("The current page index not yet: issue #7");
	}

	public long getVideoStartTime() {
		throw new UnsupportedOperationException("Web video tracking not yet: issue #7");
	}

	public String getWebVideoUrl() {
		throw new UnsupportedOperationException("Web video tracking not yet: issue #7");
	}

	public void highlightSearchTerm(String term) {
		throw new UnsupportedOperationException("Highlighting search terms not yet: issue #7");
	}

	public void stopInteractiveElements() {
		throw new UnsupportedOperationException("Stopping interactive elements not yet: issue #7");
	}

	public void startInteractiveElements() {
		throw new UnsupportedOperationException("Starting interactive elements not yet: issue #7");
	}

	public boolean isPagerAdapterAvailable() {
		return getAdapter() != null;
	}

	/**
	 * Told before and after the pager moves to another page.
	 */
	public interface OnChangedPageListener {

		void onChangePage(PageChangeType pageChangeType);

		void onChangedPage(Page page, int pageNumber, boolean isJustInitialised, boolean pushHistory);
	}

	/**
	 * How a page change came about. Its constants come with the paging, issue #7.
	 */
	public enum PageChangeType {
	}
}
