/*
 * Builds the pager's web view pages for tablets. With page margins off, each call goes to the
 * phone factory unchanged. With them on, initializeFactory must run first. It fixes a web view
 * width of 768 dp in portrait or 1024 dp otherwise, scaled by density, and centres that width with
 * a border of equal size on each side. It then reports to the pager a page width covering one
 * border plus the web view. configureViewPager overlaps neighbouring pages by one border, and
 * getPageWidth widens the last page of a multi-page issue to the full screen.
 */
package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.core.R;

public class TabletViewPageFactory extends PhoneViewPageFactory
{

    /**
     * Fixed at construction. Every override checks it before touching the three fields below,
     * which stay unset while it is false.
     */
    private boolean mIsPageMarginEnabled;
    private LayoutInflater mInflater;
    private int mWidth;
    private int mBorderWidth;

    public TabletViewPageFactory(AppStudioViewPager pager,
            PageOrientation orientation, boolean isPageMarginEnabled)
    {
        super(pager, orientation);
        mIsPageMarginEnabled = isPageMarginEnabled;
    }

    @Override
    public AppStudioWebViewPage instantiateWebViewPage(Context context,
            ViewGroup container, String issueId, AppStudioViewPager pager,
            int position, int count)
    {
        AppStudioWebViewPage tabletPage;
        if (!mIsPageMarginEnabled)
        {
            tabletPage = super.instantiateWebViewPage(context, container,
                    issueId, pager, position, count);
        } else
        {

            AppStudioWebView appStudioWebView = new AppStudioWebView(context);
            RelativeLayout.LayoutParams webViewLayoutParams = new RelativeLayout.LayoutParams(
                    mWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            // A single page gets only a left border. The last of several pages gets a border on
            // both sides, since its page width is the whole screen. Every other page gets a left
            // border only.
            if (count == 1)
            {
                webViewLayoutParams.leftMargin = mBorderWidth;
            } else if (position == count - 1)
            {
                webViewLayoutParams.rightMargin = mBorderWidth;
                webViewLayoutParams.leftMargin = mBorderWidth;
            } else
            {
                webViewLayoutParams.leftMargin = mBorderWidth;
            }
            configureWebView(appStudioWebView, pager);

            TabletWebViewPage marginPage = new TabletWebViewPage(context, mBorderWidth);
            tabletPage = marginPage;
            // Inflated against the page for its layout params but not attached;
            // setAppStudioWebView takes it along with the web view.
            View transparencyOverlay = mInflater.inflate(
                    R.layout.transparency_overlay, marginPage, false);
            marginPage.setTag(issueId);
            marginPage.setAppStudioWebView(
                    appStudioWebView, transparencyOverlay,
                    webViewLayoutParams);
            RelativeLayout.LayoutParams pageLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            container.addView(marginPage, pageLayoutParams);
        }
        return tabletPage;
    }

    @Override
    protected void initializeFactory(Context context)
    {
        super.initializeFactory(context);
        if (mIsPageMarginEnabled)
        {
            mInflater = LayoutInflater.from(context);
            DisplayMetrics outMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(outMetrics);
            float density = outMetrics.density;
            // Example at density 2 in portrait on a 2048 px display: mWidth = ceil(768 × 2) =
            // 1536, mBorderWidth = (2048 − 1536) / 2 = 256, and mPageWidth = (256 + 1536) / 2048 =
            // 0.875.
            if (mOrientation == PageOrientation.PORTRAIT)
            {
                mWidth = (int) Math.ceil(768 * density);
            } else
            {
                mWidth = (int) Math.ceil(1024 * density);
            }
            mBorderWidth = (mDisplayWidth - mWidth) / 2;
            mPageWidth = (mBorderWidth + (float) mWidth)
                    / (float) mDisplayWidth;
        }

    }

    @Override
    public float getPageWidth(int position, int count)
    {
        // The last page of a multi-page issue takes the full width
        return mIsPageMarginEnabled && count != 1 && position == count - 1 ? 1.0f
                : super.getPageWidth(position, count);
    }

    @Override
    protected void configureViewPager()
    {
        super.configureViewPager();
        if (mIsPageMarginEnabled)
        {
            // Each page is border + web view wide and starts one border before the previous page
            // ends, so each web view begins where the previous one ends.
            mPager.setPageMargin(-mBorderWidth);
        }
    }

}
