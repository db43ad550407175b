/*
 * Reports fixed column scaling and a display size that does not depend on orientation.
 */
package com.mivorio.dev672710.app743990;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenMetrics {
	private ScreenMetrics() {}

	public static boolean isColumnScalingEnabled(final Context context) {
		return true;
	}

	/* The shorter side of the display, in pixels. */
	public static int getReferenceWidth(final Context context) {
		final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// A 1080x1920 display gives 1080 in both portrait and landscape.
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}
}
