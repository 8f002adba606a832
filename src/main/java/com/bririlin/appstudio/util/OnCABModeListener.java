package com.bririlin.appstudio.util;

/**
 * Told when a list enters and leaves its contextual action bar (multi-select) mode.
 */
public interface OnCABModeListener {
	public void startCABMode();

	public void finishCABMode();
}
