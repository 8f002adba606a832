package com.bririlin.appstudio.view;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.activities.PageViewActivity;
import com.bririlin.appstudio.activities.WebViewActivity;
import com.bririlin.appstudio.constants.PageOrientation;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.tracking.AppStudioGATracker;

import java.io.File;

/**
 * The web view that shows one page of an issue: it loads the page's HTML file from the issue's
 * bundle folder and hands the page's links to the reader (the link forms are in the README).
 */
public class AppStudioWebView extends WebView {

	AppStudioViewPager mPager;
	private File mBundle;
	private int mPosition;

	public AppStudioWebView(Context context) {
		super(context);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleLink(url);
			}
		});
	}

	/**
	 * Loads the page at the position in its pager from the issue's bundle folder.
	 */
	void loadPage(Page page, int position, File bundle) {
		mBundle = bundle;
		mPosition = position;
		loadUrl(Uri.fromFile(new File(bundle, page.getHtmlPath())).toString());
	}

	/**
	 * Hands a link to the reader; true when the link was handled, so the page stays.
	 */
	boolean handleLink(String url) {
		PageViewActivity reader = (PageViewActivity) getContext();
		AppStudioGATracker tracker = AppStudioGATracker.isGAEnabled() ? AppStudioCore.getInstance().getGATracker() : null;
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
		if ("mailto".equals(scheme)) {
			reader.handleMailTo(url);
		} else if ("geo".equals(scheme)) {
			reader.showMapView(uri.getSchemeSpecificPart());
		} else if ("screenshot".equals(scheme)) {
			reader.takeScreenShot();
			if (tracker != null) {
				tracker.trackScreenShotWidgetEvent(reader.getCurrentIssue(), mPosition);
			}
		} else if ("issue".equals(scheme)) {
			openIssueLink(reader, uri.getSchemeSpecificPart());
		} else if (path.matches(".*\\.(mp4|3gp|webm)")) {
			mPager.playVideo((AppStudioWebViewPage) getParent(), url, reader.getCurrentIssue(), mPosition);
		} else if ("http".equals(scheme) || "https".equals(scheme)) {
			Intent intent = new Intent(reader, WebViewActivity.class);
			intent.putExtra("com.bririlin.appstudio.activities.WebViewActivity.url", url);
			reader.startActivity(intent);
			if (tracker != null) {
				tracker.trackExternalWebLinkEvent(reader.getCurrentIssue(), url, mPosition);
			}
		} else if ("file".equals(scheme) && path.matches(".*\\.(mp3|wav|m4a|aac|ogg)")) {
			reader.playAudio(uri.getPath());
		} else if ("file".equals(scheme) && path.matches(".*\\.(png|jpg|jpeg|gif)")) {
			reader.showImageView(uri.getPath());
		} else if ("file".equals(scheme) && uri.getPath().startsWith(mBundle.getPath() + "/")) {
			// another page of this issue, by its HTML file
			mPager.setPageByHtmlPath(uri.getPath().substring(mBundle.getPath().length() + 1));
			if (tracker != null) {
				tracker.trackLocalLinkEvent(reader.getCurrentIssue(), url, mPosition);
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Opens "ISSUE_ID" or "ISSUE_ID/HTML_PATH" of another issue, when it is installed.
	 */
	private void openIssueLink(PageViewActivity reader, String link) {
		int slash = link.indexOf('/');
		String issueId = slash < 0 ? link : link.substring(0, slash);
		SQLiteDatabase db = AppStudioCore.getInstance().getReadableDatabase();
		Issue issue = Issue.issueForIdentifier(db, issueId, false);
		if (issue == null) {
			reader.handleLinkedIssueNotAvailable();
		} else if (issue.getIssueState() != 2) {
			reader.handleLinkedIssueNotInstalled(issue);
		} else {
			String pageId = null;
			PageOrientation orientation = PageOrientation.getPageOrientation(getResources().getConfiguration().orientation);
			for (Page page : issue.getPagesForVariation(db, orientation)) {
				if (slash >= 0 && link.substring(slash + 1).equals(page.getHtmlPath())) {
					pageId = page.getIdentifier();
				}
			}
			reader.reinitializeIssue(issueId, pageId);
		}
	}
}
