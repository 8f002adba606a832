package com.bririlin.appstudio.util;

import com.bririlin.appstudio.db.ApplicationConfig;
import com.bririlin.appstudio.view.FeaturedItem;

import java.util.List;

/**
 * Builds the FeaturedItem lists shown on the featured and downloaded pages.
 */
public class PublicationHelper {

	public static List<FeaturedItem> getFeaturedItems() {
		throw new UnsupportedOperationException("Featured item lists not yet: issue #4");
	}

	/**
	 * The items of one publication (config); the flag is true on the downloaded page.
	 */
	public static List<FeaturedItem> getPublicationItems(ApplicationConfig config, boolean downloadedOnly) {
		throw new UnsupportedOperationException("Publication item lists not yet: issue #4");
	}
}
