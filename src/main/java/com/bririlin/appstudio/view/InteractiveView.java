package com.bririlin.appstudio.view;

/**
 * An interactive element on an issue page, told when its page comes into view and when it leaves.
 */
public interface InteractiveView {

	void notifyWillAppear();

	void notifyWillDisappear();
}
