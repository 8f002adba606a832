package com.bririlin.appstudio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into image views: the fetch runs on a background thread, the bitmap is set
 * on the main thread, and fetched bitmaps are kept in an in-memory cache by URL. Each view is
 * tagged (View.setTag) with the URL it was last asked to show, so a view that has been rebound to
 * another URL meanwhile does not get the old bitmap. A URL that cannot be loaded leaves the view as
 * it is.
 */
public class ImageDownloader {

	private static final String TAG = "ImageDownloader";

	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Loads url into imageView. With useCache the bitmap is taken from, and kept in, the memory
	 * cache; without it the image is always fetched and not kept. FeaturedItemView passes true
	 * for covers.
	 */
	public void download(ImageView imageView, boolean useCache, String url) {
		load(imageView, new String[] { url }, useCache);
	}

	/**
	 * Loads the first of urls that can be loaded into imageView, trying them in order, through the
	 * memory cache.
	 */
	public void download(ImageView imageView, String[] urls) {
		load(imageView, urls, true);
	}

	private void load(final ImageView imageView, final String[] urls, final boolean useCache) {
		// The tag is the request: the first URL identifies it.
		final String key = urls[0];
		imageView.setTag(key);
		Bitmap cached = useCache ? mCache.get(key) : null;
		if (cached != null) {
			// Posted rather than set at once: a cell being bound in getView has no width yet, and
			// FeaturedItemImageView sizes itself from its width.
			show(imageView, key, cached);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = fetchFirst(urls, useCache);
				if (bitmap != null) {
					show(imageView, key, bitmap);
				}
			}
		});
	}

	/**
	 * Sets bitmap on the main thread, unless imageView has been asked for another URL meanwhile.
	 */
	private void show(final ImageView imageView, final String key, final Bitmap bitmap) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (key.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		});
	}

	/**
	 * Runs on a background thread. The first URL that gives a bitmap wins, whether cached or
	 * fetched.
	 */
	private Bitmap fetchFirst(String[] urls, boolean useCache) {
		for (String url : urls) {
			Bitmap bitmap = useCache ? mCache.get(url) : null;
			if (bitmap == null) {
				bitmap = fetch(url);
				if (bitmap != null && useCache) {
					mCache.put(url, bitmap);
				}
			}
			if (bitmap != null) {
				return bitmap;
			}
		}
		return null;
	}

	private Bitmap fetch(String url) {
		try {
			InputStream in = new URL(url).openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					Log.w(TAG, "Not an image: " + url);
				}
				return bitmap;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.w(TAG, "Could not load " + url, e);
			return null;
		}
	}
}
