package com.bririlin.appstudio.view;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that shows one page of an issue.
 */
public class AppStudioWebView extends WebView {

	public AppStudioWebView(Context context) {
		super(context);
	}
}
