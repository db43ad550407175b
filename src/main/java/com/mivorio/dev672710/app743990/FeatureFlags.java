/*
 * Fixed switches plus a share intent: wallpaper actions are never disabled, and the share chooser
 * carries only the app's name as plain text.
 */
package com.mivorio.dev672710.app743990;

import android.content.Context;
import android.content.Intent;

public final class FeatureFlags {
	private FeatureFlags() {}

	public static boolean isWallpaperDisabled() {
		return false;
	}

	/* A chooser that shares the app's name as text. */
	public static Intent createShareIntent(final Context context) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name));
		return Intent.createChooser(intent, context.getString(R.string.share_using));
	}
}
