package com.bririlin.appstudio.util;

import android.widget.ImageView;

/**
 * Loads images from URLs into image views in the background.
 */
public class ImageDownloader {

	/**
	 * Loads url into imageView. What the flag selects is not visible from the callers
	 * (FeaturedItemView passes true).
	 */
	public void download(ImageView imageView, boolean flag, String url) {
		throw new UnsupportedOperationException("Image downloading not yet: issue #4");
	}

	/**
	 * Loads the image at urls into imageView.
	 */
	public void download(ImageView imageView, String[] urls) {
		throw new UnsupportedOperationException("Image downloading not yet: issue #4");
	}
}
