package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;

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

	/**
	 * Builds the page at the position with its web view, tagged with the issue id, and adds it to
	 * the container full size. The pager loads the page's HTML into it.
	 */
	public AppStudioWebViewPage instantiateWebViewPage(Context context, ViewGroup container, String issueId,
			AppStudioViewPager pager, int position, int count) {
		AppStudioWebView webView = new AppStudioWebView(context);
		configureWebView(webView, pager);
		AppStudioWebViewPage page = new AppStudioWebViewPage(context);
		page.setTag(issueId);
		page.setAppStudioWebView(webView);
		container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return page;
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

	/**
	 * Full-width pages sit edge to edge.
	 */
	protected void configureViewPager() {
		mPager.setPageMargin(0);
	}

	/**
	 * Ties the web view to its pager for the page's links, and lets it read the bundle's files and
	 * fit the page to its width, zoomable.
	 */
	protected void configureWebView(AppStudioWebView webView, AppStudioViewPager pager) {
		webView.mPager = pager;
		WebSettings settings = webView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(false);
	}
}
