package com.bririlin.appstudio.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.db.Issue;

/**
 * The container of one issue page in the reader's pager: the page's web view and, over it, the
 * interactive views its links open.
 */
public class AppStudioWebViewPage extends RelativeLayout {

	protected AppStudioWebView mWebView;

	public AppStudioWebViewPage(Context context) {
		super(context);
	}

	/**
	 * Makes the web view the page's full-size content.
	 */
	public void setAppStudioWebView(AppStudioWebView webView) {
		mWebView = webView;
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public AppStudioWebView getAppStudioWebView() {
		return mWebView;
	}

	/**
	 * Plays the video over the page, in place of one shown before; a video that needs the network
	 * while there is none only tells the user so.
	 */
	void showVideo(String url, Issue issue, int pageNumber) {
		AppStudioVideoView video = new AppStudioVideoView(getContext());
		video.videoUrl = url;
		if (video.requiresNetwork() && !AppStudioCore.getInstance().isConnected()) {
			video.notifyDisconnected();
			return;
		}
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i) instanceof AppStudioVideoView) {
				((AppStudioVideoView) getChildAt(i)).stopPlayback();
				removeViewAt(i);
			}
		}
		video.setIssue(issue);
		video.setPageNumber(pageNumber);
		MediaController controller = new MediaController(getContext());
		controller.setAnchorView(AppStudioCore.getInstance().getMediaControllerAnchor());
		video.setMediaController(controller);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(video, params);
		video.setVideoURI(Uri.parse(url));
		video.start();
	}

	/**
	 * Tells the page's interactive views that the page comes into view; autoplay videos start.
	 */
	void startInteractiveViews() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof InteractiveView) {
				((InteractiveView) child).notifyWillAppear();
			}
			if (child instanceof AppStudioVideoView && ((AppStudioVideoView) child).autoplay()) {
				((AppStudioVideoView) child).start();
			}
		}
	}

	/**
	 * Tells the page's interactive views that the page leaves the view; videos pause.
	 */
	void stopInteractiveViews() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof InteractiveView) {
				((InteractiveView) child).notifyWillDisappear();
			}
			if (child instanceof AppStudioVideoView && ((AppStudioVideoView) child).isPlaying()) {
				((AppStudioVideoView) child).pause();
			}
		}
	}
}
