package com.bririlin.appstudio.view;

import com.bririlin.mobileiq.common.event.Event;

/**
 * Told by a FeaturedItem about new observers, issue state changes and download progress.
 */
public interface FeaturedItemObserver {

	/**
	 * Another observer has started observing the same item.
	 */
	void notifyObserverAdded(FeaturedItemObserver featuredItemObserver);

	void notifyStateUpdated(Event event);

	void notifyDownloadProgress(long soFar, long total, boolean showText);

	void notifyDownloadProgressIndeterminate();
}
