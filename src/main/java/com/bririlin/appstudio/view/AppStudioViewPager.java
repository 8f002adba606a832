package com.bririlin.appstudio.view;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.util.Constants;
import com.bririlin.appstudio.util.Log;
import com.mobileiq.android.db.DatabaseException;

import java.io.File;
import java.util.List;

/**
 * The reader's pager: one issue, one web page per position, the issue's pages for the current
 * orientation in reading order. It tells its listener when the page changes, and starts the
 * interactive views of the page it shows and stops those of the page it leaves.
 */
public class AppStudioViewPager extends ViewPager {

	private static final String TAG = "AppStudioViewPager";

	protected OnChangedPageListener mOnChangedPageListener;

	private Activity mActivity;
	private Issue mIssue;
	private File mBundle;
	private PageOrientation mOrientation;
	private List<Page> mPages;
	private PhoneViewPageFactory mFactory;
	private final SparseArray<AppStudioWebViewPage> mWebViewPages = new SparseArray<AppStudioWebViewPage>();
	private int mShownPosition = -1;
	private boolean mJustInitialised;
	private boolean mJumping;
	private long mVideoStartTime;
	private String mWebVideoUrl;

	public AppStudioViewPager(Context context) {
		super(context);
		listenToSwipes();
	}

	public AppStudioViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		listenToSwipes();
	}

	private void listenToSwipes() {
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (!mJumping) {
					if (mOnChangedPageListener != null) {
						mOnChangedPageListener.onChangePage(PageChangeType.SWIPE);
					}
					showPage(position, true);
				}
			}
		});
	}

	public void setOnChangedPageListener(OnChangedPageListener listener) {
		mOnChangedPageListener = listener;
	}

	/**
	 * Loads the issue's pages for the current orientation, with the page factory of the device
	 * type, in place of the pages shown so far. The next page change counts as just initialised.
	 */
	public void initializeWithIssue(Activity activity, String issueId) {
		stopInteractiveElements();
		SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
		mActivity = activity;
		mIssue = Issue.issueForIdentifier(db, issueId, false);
		mBundle = new File(AppStudioCore.getInstance().getAppStudioFilesDirectory(null), mIssue.identifierAsDirectoryName());
		mOrientation = PageOrientation.getPageOrientation(getResources().getConfiguration().orientation);
		mPages = mIssue.getPagesForVariation(db, mOrientation);
		mFactory = AppStudioCore.getInstance().isSmartPhone() ? new PhoneViewPageFactory(this, mOrientation)
				: new TabletViewPageFactory(this, mOrientation, Constants.ENABLE_TABLET_PAGE_MARGIN);
		mFactory.initializeFactory(activity);
		mFactory.configureViewPager();
		mShownPosition = -1;
		mJustInitialised = true;
		mJumping = true;
		setAdapter(new IssuePagerAdapter());
		mJumping = false;
	}

	/**
	 * Shows the page with the identifier, or its variation for the current orientation; the first
	 * page when there is neither.
	 */
	public void setPageByIdentifier(String pageId, boolean pushHistory) {
		SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
		Page page = Page.pageForIdentifier(db, pageId);
		int position = -1;
		if (page != null) {
			try {
				position = mPages.indexOf(page.getPageForVariation(db, mOrientation));
			} catch (DatabaseException e) {
				Log.e(TAG, "No variation of page " + pageId + " " + e);
			} catch (NoSuchFieldException e) {
				Log.e(TAG, "No variation of page " + pageId + " " + e);
			}
		}
		jumpTo(Math.max(position, 0), pushHistory);
	}

	public void setCurrentPage(Page page) {
		setPageByIdentifier(page.getIdentifier(), true);
	}

	/**
	 * Shows the page of this issue whose HTML file is at the path in the bundle, if there is one.
	 */
	void setPageByHtmlPath(String htmlPath) {
		for (int i = 0; i < mPages.size(); i++) {
			if (htmlPath.equals(mPages.get(i).getHtmlPath())) {
				jumpTo(i, true);
			}
		}
	}

	private void jumpTo(int position, boolean pushHistory) {
		if (mOnChangedPageListener != null) {
			mOnChangedPageListener.onChangePage(PageChangeType.JUMP);
		}
		mJumping = true;
		setCurrentItem(position, false);
		mJumping = false;
		showPage(position, pushHistory);
	}

	private void showPage(int position, boolean pushHistory) {
		stopInteractiveElements();
		startInteractiveElements();
		if (mOnChangedPageListener != null && position < mPages.size()) {
			mOnChangedPageListener.onChangedPage(mPages.get(position), position, mJustInitialised, pushHistory);
		}
		mJustInitialised = false;
	}

	public int getCurrentPageIndex() {
		return getCurrentItem();
	}

	/**
	 * Plays a video link of the reader's issue on the page at the position, and records when and
	 * which video started.
	 */
	void playVideo(AppStudioWebViewPage page, String url, Issue issue, int position) {
		mVideoStartTime = System.currentTimeMillis();
		mWebVideoUrl = url;
		page.showVideo(url, issue, position);
	}

	/**
	 * When the last video started, in milliseconds since the epoch.
	 */
	public long getVideoStartTime() {
		return mVideoStartTime;
	}

	public String getWebVideoUrl() {
		return mWebVideoUrl;
	}

	/**
	 * Highlights the term's matches in the page shown.
	 */
	public void highlightSearchTerm(String term) {
		AppStudioWebViewPage page = mWebViewPages.get(getCurrentItem());
		if (page != null) {
			page.getAppStudioWebView().findAllAsync(term);
		}
	}

	public void stopInteractiveElements() {
		AppStudioWebViewPage page = mWebViewPages.get(mShownPosition);
		if (page != null) {
			page.stopInteractiveViews();
		}
	}

	public void startInteractiveElements() {
		mShownPosition = getCurrentItem();
		AppStudioWebViewPage page = mWebViewPages.get(mShownPosition);
		if (page != null) {
			page.startInteractiveViews();
		}
	}

	public boolean isPagerAdapterAvailable() {
		return getAdapter() != null;
	}

	/**
	 * Builds each page with the factory and loads its HTML file.
	 */
	private class IssuePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			AppStudioWebViewPage page = mFactory.instantiateWebViewPage(mActivity, container, mIssue.getIdentifier(),
					AppStudioViewPager.this, position, getCount());
			page.getAppStudioWebView().loadPage(mPages.get(position), position, mBundle);
			mWebViewPages.put(position, page);
			if (position == mShownPosition) {
				page.startInteractiveViews();
			}
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			if (mWebViewPages.get(position) == object) {
				mWebViewPages.remove(position);
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public float getPageWidth(int position) {
			return mFactory.getPageWidth(position, getCount());
		}
	}

	/**
	 * Told before and after the pager moves to another page.
	 */
	public interface OnChangedPageListener {

		void onChangePage(PageChangeType pageChangeType);

		void onChangedPage(Page page, int pageNumber, boolean isJustInitialised, boolean pushHistory);
	}

	/**
	 * How a page change came about: the user swiped, or the reader jumped to a page.
	 */
	public enum PageChangeType {
		SWIPE, JUMP
	}
}
