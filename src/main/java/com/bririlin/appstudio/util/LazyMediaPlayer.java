package com.bririlin.appstudio.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The reader's shared audio player. It remembers the path it was given and whether it has been
 * prepared, so the reader can tell whether a path is already loaded and ready to start.
 */
public class LazyMediaPlayer extends MediaPlayer {

	private String mDataPath;
	private boolean mPrepared;

	@Override
	public void setDataSource(String path) throws IOException {
		super.setDataSource(path);
		mDataPath = path;
	}

	@Override
	public void prepare() throws IOException {
		super.prepare();
		mPrepared = true;
	}

	// A stopped player must be prepared again before it can start; it keeps its path.
	@Override
	public void stop() {
		super.stop();
		mPrepared = false;
	}

	@Override
	public void reset() {
		super.reset();
		mDataPath = null;
		mPrepared = false;
	}

	@Override
	public void release() {
		super.release();
		mDataPath = null;
		mPrepared = false;
	}

	/**
	 * The path given to setDataSource, or null after reset or release.
	 */
	public String getLastDataPath() {
		return mDataPath;
	}

	/**
	 * True once prepare has finished, until stop, reset or release.
	 */
	public boolean isInitialized() {
		return mPrepared;
	}

	public boolean isUsingDataPath(String path) {
		return path != null && path.equals(mDataPath);
	}

	/**
	 * Loads path again unless it is still loaded and prepared, and sets the position and looping
	 * it had, after the activity was recreated. Playing waits for the play button.
	 */
	public void resumeMediaPlayer(String path, int position, boolean loop) {
		try {
			if (!isUsingDataPath(path) || !isInitialized()) {
				reset();
				setDataSource(path);
				prepare();
			}
			seekTo(position);
			setLooping(loop);
		} catch (IOException e) {
			Log.e("LazyMediaPlayer", "Could not resume audio at path: " + path, e);
		}
	}
}
