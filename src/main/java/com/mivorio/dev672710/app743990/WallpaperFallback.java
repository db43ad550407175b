/*
 * Returns fixed settings for the set-as flow and starts the system's set-wallpaper screen as the
 * alternative route.
 */
package com.mivorio.dev672710.app743990;

import android.app.Activity;
import android.content.Intent;

/* What to do when no app takes the "set as" chooser's image. */
public final class WallpaperFallback {
	private WallpaperFallback() {}

	/* The chooser is always used, even where the wallpaper could be set directly. */
	public static boolean isChooserForced() {
		return true;
	}

	/* Off: without a "set as" app the photo goes straight to WallpaperManager. */
	public static boolean isFallbackEnabled() {
		return false;
	}

	public static void launchFallback(final Activity activity) {
		// startActivity throws ActivityNotFoundException if no app handles ACTION_SET_WALLPAPER.
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
