package com.bririlin.appstudio.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A tablet issue page with borders: the web view sits in a fixed-width column between them, and
 * the neighbouring pages show in the borders. A transparency overlay over the column shades the
 * page while it is not the one shown.
 */
public class TabletWebViewPage extends AppStudioWebViewPage {

	protected int mBorderWidth;
	private View mOverlay;

	public TabletWebViewPage(Context context, int borderWidth) {
		super(context);
		mBorderWidth = borderWidth;
	}

	public void setAppStudioWebView(AppStudioWebView webView, View overlay, RelativeLayout.LayoutParams webViewLayoutParams) {
		mWebView = webView;
		mOverlay = overlay;
		addView(webView, webViewLayoutParams);
		addView(overlay, new RelativeLayout.LayoutParams(webViewLayoutParams));
	}

	@Override
	void startInteractiveViews() {
		mOverlay.setVisibility(GONE);
		super.startInteractiveViews();
	}

	@Override
	void stopInteractiveViews() {
		mOverlay.setVisibility(VISIBLE);
		super.stopInteractiveViews();
	}
}
