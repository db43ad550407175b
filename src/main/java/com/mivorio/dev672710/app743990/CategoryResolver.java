/*
 * Maps an activity to a category number by looking up its package-relative class name, and handles
 * the Up menu item by finishing the activity.
 */
package com.mivorio.dev672710.app743990;

import android.app.Activity;
import android.view.MenuItem;

import java.util.Arrays;

public final class CategoryResolver {
	private CategoryResolver() {}

	/* Category 0 holds the activities that activity_000_classes names; others have none (-1). */
	public static int resolve(final Activity activity) {
		// Drops the package name and the dot after it, so
		// com.mivorio.dev672710.app743990.Gallery177625 becomes Gallery177625; the class name must
		// begin with the package name.
		final String name = activity.getClass().getName().substring(activity.getPackageName().length() + 1);
		return Arrays.asList(activity.getResources().getStringArray(R.array.activity_000_classes)).contains(name) ? 0 : -1;
	}

	/* Up finishes the activity; other items are not handled here. */
	public static boolean handleMenuItem(final Activity activity, final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			activity.finish();
			return true;
		}
		return false;
	}
}
