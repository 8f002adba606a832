package com.bririlin.appstudio.util;

/**
 * Told when the left menu asks for its drawer to be closed.
 */
public interface OnCloseLeftMenuListener {
	public void notifyCloseLeftMenu();
}
