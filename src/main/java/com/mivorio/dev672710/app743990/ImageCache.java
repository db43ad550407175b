/*
 * Holds one process-wide LruCache of decoded asset images keyed by asset path; PhotoViewerFragment
 * asks it for a page's image and ThumbnailLoadTask fills it from a worker thread after decoding.
 */
package com.mivorio.dev672710.app743990;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/* One per process: decoded asset images by asset path. */
public final class ImageCache {
	private static ImageCache instance;
	/**
	 * LruCache counts entries when sizeOf is not overridden, so at most 32 images are kept, the
	 * least recently used evicted first.
	 */
	private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>(32);

	private ImageCache() {}

	/**
	 * The context argument plays no part; synchronized makes concurrent first calls share one
	 * instance.
	 */
	public static synchronized ImageCache getInstance(final Context context) {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	/* The cached image, or null after starting the task that decodes it and shows it when done. */
	public BitmapDrawable getDrawable(final String path, final ThumbnailLoadTask task) {
		final BitmapDrawable drawable = drawables.get(path);
		if (drawable == null) {
			// An AsyncTask runs only once, so each call needs a fresh task; two misses on one path
			// before a decode finishes start two decodes.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		return drawable;
	}

	void put(final String path, final BitmapDrawable drawable) {
		drawables.put(path, drawable);
	}
}
