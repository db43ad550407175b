/*
 * Starts an intent from an activity; MivorioRecyclerActivity's cell taps send their launches
 * through this one call.
 */
package com.mivorio.dev672710.app743990;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {
	private ActivityLauncher() {}

	public static void start(final Activity activity, final Intent intent) {
		activity.startActivity(intent);
	}
}
