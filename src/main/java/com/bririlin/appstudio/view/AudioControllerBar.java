package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The reader's audio bar: stop, play/pause and loop buttons and a seek bar. The buttons only report
 * clicks; the activity drives the player.
 */
public class AudioControllerBar extends LinearLayout {

	protected onStopAudioClickListener mStopAudioClickListener;
	protected onPlayAndPauseAudioClickListener mPlayAndPauseAudioClickListener;
	protected OnLoopClickListener mLoopClickListener;
	protected onSeekBarChangeListener mSeekBarChangeListener;

	public AudioControllerBar(Context context) {
		super(context);
	}

	public AudioControllerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AudioControllerBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnStopAudioClickListener(onStopAudioClickListener listener) {
		mStopAudioClickListener = listener;
	}

	public void setOnPlayAndPauseAudioClickListener(onPlayAndPauseAudioClickListener listener) {
		mPlayAndPauseAudioClickListener = listener;
	}

	public void setOnLoopClickListener(OnLoopClickListener listener) {
		mLoopClickListener = listener;
	}

	public void setOnSeekBarChangeListener(onSeekBarChangeListener listener) {
		mSeekBarChangeListener = listener;
	}

	public void showAudioController() {
		throw new UnsupportedOperationException("Showing the audio bar not yet: issue #7");
	}

	public void dismissAudioControllerBar() {
		throw new UnsupportedOperationException("Dismissing the audio bar not yet: issue #7");
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public void setPlayAndPauseButton(boolean playing) {
		throw new UnsupportedOperationException("The play/pause button not yet: issue #7");
	}

	public void setLoopButton(boolean loop) {
		throw new UnsupportedOperationException("The loop button not yet: issue #7");
	}

	public boolean isLoopEnabled() {
		throw new UnsupportedOperationException("The loop button not yet: issue #7");
	}

	public void resumeAudioController(int position, int max, boolean loop) {
		throw new UnsupportedOperationException("Restoring the audio bar not yet: issue #7");
	}

	public void setSeekBarMax(int max) {
		throw new UnsupportedOperationException("The audio seek bar not yet: issue #7");
	}

	public void setSeekBarPosition(int position) {
		throw new UnsupportedOperationException("The audio seek bar not yet: issue #7");
	}

	public interface onStopAudioClickListener {
		void onClick(View v);
	}

	public interface onPlayAndPauseAudioClickListener {
		void onClick(View v);
	}

	public interface OnLoopClickListener {
		void onClick(View v);
	}

	/**
	 * Told about the bar's seek bar, so it can be handed to the SeekBar itself.
	 */
	public interface onSeekBarChangeListener extends SeekBar.OnSeekBarChangeListener {
	}
}
