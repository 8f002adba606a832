package com.bririlin.appstudio.activities;

/**
 * Web view of the URL in the extra "com.bririlin.appstudio.activities.WebViewActivity.url"
 * (e.g. a map). The view comes with issue #7.
 */
public class WebViewActivity extends AppStudioActivity {
}
