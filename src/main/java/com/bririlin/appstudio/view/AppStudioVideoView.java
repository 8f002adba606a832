/*
 * Wraps the platform video player for an issue page and reports playback to analytics. It keeps
 * the issue and page number given to its setters and records the time when start was last called.
 * On pause, suspend or stopPlayback it sends a play-video event with the milliseconds elapsed
 * since that start. It can also tell whether its URL needs the network, and show an offline alert
 * dialog.
 */
package com.bririlin.appstudio.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Issue;
import com.bririlin.appstudio.tracking.AppStudioGATracker;

public class AppStudioVideoView extends VideoView implements InteractiveView {

	Issue mIssue;
	int mPageNumber;
	String videoUrl;
	/**
	 * Package-private placement values, returned as they are by the getters; the defaults apply
	 * until something in the package assigns them.
	 */
	int configuredWidth = 100;
	int configuredHeight = 75;
	int configuredX = 0;
	int configuredY = 0;
	boolean autoplay = false;
	boolean loop = false;
	boolean requestedVisible = true;
    /**
     * Wall-clock time of the last start call; it is 0 until start runs.
     */
    long startTime = 0;
	public AppStudioVideoView(Context context) {
		super(context);
	}
	public AppStudioVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AppStudioVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public void setIssue(Issue currentIssue) {
		mIssue = currentIssue;
	}
	public void setPageNumber(int pageNumber) {
		mPageNumber = pageNumber;
	}
	public boolean requiresNetwork() {
		// Only the http prefix (which also matches https) and the rtsp prefix count as network
		// sources; videoUrl must be set before this is called.
		return (this.videoUrl.startsWith("http") || this.videoUrl.startsWith("rtsp"));
	}
	public void notifyDisconnected() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext())
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.info_video_offline_title).setMessage(R.string.info_video_offline_message)
		.setPositiveButton(R.string.ok, null);
        // The dialog only informs the user; its OK button has no listener, so tapping it just
        // dismisses the dialog.
        alertDialogBuilder.show();

	}

	@Override
	protected int getSuggestedMinimumHeight() {
		// Returning the measured size makes the suggested minimum match the size from the last
		// measure pass.
		return getMeasuredHeight();
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return getMeasuredWidth();
	}
	public int getConfiguredWidth() {
		return configuredWidth;
	}
	public int getConfiguredHeight() {
		return configuredHeight;
	}
	public int getConfiguredX() {
		return configuredX;
	}
	public int getConfiguredY() {
		return configuredY;
	}
	@Override
	public void notifyWillAppear() {
	}
	@Override
	public void notifyWillDisappear() {
	}
	public boolean autoplay() {
		return this.autoplay;
	}

    @Override
	public void start() {
        super.start();
        startTime = System.currentTimeMillis();
	}

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
        trackPlayVideoEvent();
    }

    @Override
    public void suspend() {
        super.suspend();
        trackPlayVideoEvent();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        trackPlayVideoEvent();
    }

    /**
     * The duration is now minus startTime, cast to int. For example, a start at 10000 followed by
     * a pause at 25000 gives 15000. Nothing is sent when there is no issue or when analytics is
     * off.
     */
    public void trackPlayVideoEvent() {
        if (mIssue != null) {
            if(AppStudioGATracker.isGAEnabled()) {
			    AppStudioCore.getInstance().getGATracker().trackPlayVideoEvent(mIssue, this.videoUrl, mPageNumber, (int)(System.currentTimeMillis() - this.startTime));
            }
		}
    }
}
