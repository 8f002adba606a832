package com.bririlin.appstudio.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view of the URL in the extra "com.bririlin.appstudio.activities.WebViewActivity.url"
 * (e.g. a map); the links it follows stay in it.
 */
public class WebViewActivity extends AppStudioActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("com.bririlin.appstudio.activities.WebViewActivity.url"));
		setContentView(webView);
	}
}
