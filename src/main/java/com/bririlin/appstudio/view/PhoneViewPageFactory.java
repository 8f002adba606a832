package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bririlin.appstudio.constants.PageOrientation;

/**
 * Builds the reader's pages for a pager: on a phone each page fills the display width.
 * TabletViewPageFactory adds page margins.
 */
public class PhoneViewPageFactory {

	protected AppStudioViewPager mPager;
	protected PageOrientation mOrientation;
	protected int mDisplayWidth;
	/**
	 * The width of a page as a fraction of the pager width.
	 */
	protected float mPageWidth;

	/**
	 * Does not call initializeFactory or configureViewPager: subclasses set their own fields
	 * after this constructor.
	 */
	public PhoneViewPageFactory(AppStudioViewPager pager, PageOrientation orientation) {
		mPager = pager;
		mOrientation = orientation;
	}

	public AppStudioWebViewPage instantiateWebViewPage(Context context, ViewGroup container, String issueId,
			AppStudioViewPager pager, int position, int count) {
		throw new UnsupportedOperationException("Building reader pages not yet: issue #7");
	}

	/**
	 * Reads the display width; every page is one full width.
	 */
	protected void initializeFactory(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mDisplayWidth = outMetrics.widthPixels;
		mPageWidth = 1.0f;
	}

	public float getPageWidth(int position, int count) {
		return mPageWidth;
	}

	protected void configureViewPager() {
		throw new UnsupportedOperationException("Configuring the reader pager not yet: issue #7");
	}

	protected void configureWebView(AppStudioWebView webView, AppStudioViewPager pager) {
		throw new UnsupportedOperationException("Configuring page web views not yet: issue #7");
	}
}
