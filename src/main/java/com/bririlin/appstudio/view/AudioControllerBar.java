package com.bririlin.appstudio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bririlin.appstudio.core.R;

/**
 * The reader's audio bar: stop, play/pause and loop buttons and a seek bar, hidden until audio
 * plays. The buttons only report clicks; the activity drives the player and sets the buttons.
 */
public class AudioControllerBar extends LinearLayout {

	protected onStopAudioClickListener mStopAudioClickListener;
	protected onPlayAndPauseAudioClickListener mPlayAndPauseAudioClickListener;
	protected OnLoopClickListener mLoopClickListener;
	protected onSeekBarChangeListener mSeekBarChangeListener;
	private boolean mLoop;

	public AudioControllerBar(Context context) {
		super(context);
	}

	public AudioControllerBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AudioControllerBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Wires the bar's children (audio_stop, audio_play_pause, audio_loop and seekBar) to the
	 * listeners set later.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.audio_stop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStopAudioClickListener != null) {
					mStopAudioClickListener.onClick(v);
				}
			}
		});
		findViewById(R.id.audio_play_pause).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayAndPauseAudioClickListener != null) {
					mPlayAndPauseAudioClickListener.onClick(v);
				}
			}
		});
		findViewById(R.id.audio_loop).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLoopClickListener != null) {
					mLoopClickListener.onClick(v);
				}
			}
		});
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
		getSeekBar().setOnSeekBarChangeListener(listener);
	}

	private SeekBar getSeekBar() {
		return (SeekBar) findViewById(R.id.seekBar);
	}

	public void showAudioController() {
		setVisibility(View.VISIBLE);
	}

	public void dismissAudioControllerBar() {
		setVisibility(View.GONE);
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * The button offers the other action: Pause while playing, Play otherwise.
	 */
	public void setPlayAndPauseButton(boolean playing) {
		((Button) findViewById(R.id.audio_play_pause)).setText(playing ? "Pause" : "Play");
	}

	public void setLoopButton(boolean loop) {
		mLoop = loop;
		((Button) findViewById(R.id.audio_loop)).setText(loop ? "Loop on" : "Loop off");
	}

	public boolean isLoopEnabled() {
		return mLoop;
	}

	/**
	 * Shows the bar again, paused at the position, after the activity was recreated.
	 */
	public void resumeAudioController(int position, int max, boolean loop) {
		showAudioController();
		setSeekBarMax(max);
		setSeekBarPosition(position);
		setLoopButton(loop);
		setPlayAndPauseButton(false);
	}

	public void setSeekBarMax(int max) {
		getSeekBar().setMax(max);
	}

	public void setSeekBarPosition(int position) {
		getSeekBar().setProgress(position);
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
