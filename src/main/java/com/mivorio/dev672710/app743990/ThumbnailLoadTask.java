/*
 * ImageCache.getDrawable starts this task on a miss; doInBackground decodes on a worker thread and
 * stores the result in the cache, and onPostExecute then runs on the main thread and only touches
 * the view.
 */
package com.mivorio.dev672710.app743990;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread and caches it. The image is shown only if the view's
 * tag still names this path, so a recycled view never shows a photo it is no longer bound to.
 */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
	private final ImageView imageView;
	private final String path;

	public ThumbnailLoadTask(final ImageView imageView, final String path) {
		this.imageView = imageView;
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(final Void... params) {
		final Resources resources = imageView.getResources();
		// The path is relative to the assets root; try-with-resources closes the stream whether
		// decoding succeeds or not.
		try (InputStream in = resources.getAssets().open(path)) {
			final Bitmap bitmap = BitmapFactory.decodeStream(in);
			// Data that does not decode gives a null bitmap: nothing is cached and the view is
			// left unchanged.
			if (bitmap == null) {
				return null;
			}
			final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			// Caching happens here, before the tag check, so the image is kept even if the view
			// has since been rebound.
			ImageCache.getInstance(imageView.getContext()).put(path, drawable);
			return drawable;
		} catch (final IOException ex) {
			// A missing asset ends the same way as undecodable data.
			return null;
		}
	}

	@Override
	protected void onPostExecute(final BitmapDrawable drawable) {
		if (drawable != null && path.equals(imageView.getTag())) {
			imageView.setImageDrawable(drawable);
		}
	}
}
