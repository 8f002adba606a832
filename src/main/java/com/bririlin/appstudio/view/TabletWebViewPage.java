package com.bririlin.appstudio.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A tablet issue page with borders: the web view sits in a fixed-width column between them.
 */
public class TabletWebViewPage extends AppStudioWebViewPage {

	protected int mBorderWidth;

	public TabletWebViewPage(Context context, int borderWidth) {
		super(context);
		mBorderWidth = borderWidth;
	}

	public void setAppStudioWebView(AppStudioWebView webView, View overlay, RelativeLayout.LayoutParams webViewLayoutParams) {
		throw new UnsupportedOperationException("Tablet pages with borders not yet: issue #7");
	}
}
