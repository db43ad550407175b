/*
 * Base activity for dashboard screens. On create it either hides the Up button on the home screen
 * or finds its own position in getActivityClasses() by matching its class name against
 * package-qualified entries. Subclasses decide through isHomeScreen and shouldShowContentAd
 * whether Up is hidden and whether a content banner loads into contentAdLayout; the banner loader
 * is refreshed on every create either way. The options menu adds a share action, and a selected
 * item goes first to share, then to CategoryResolver, then to the superclass.
 */
package com.mivorio.dev672710.app743990;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

	private ImageView imageView;
	/**
	 * Position of this activity's class in getActivityClasses(), or -1 when it is not listed.
	 * It stays -1 on the home screen.
	 */
	int selectedIndex = -1;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isHomeScreen()) {
			final ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setDisplayHomeAsUpEnabled(false);
			}
		} else if (selectedIndex == -1) {
			final String[] activityClasses = getActivityClasses();
			final String name = getClass().getName();
			boolean found = false;
			int activityIndex = 0;
			for (final String activityClass : activityClasses) {
				// An entry matches only when it is the class name relative to the application
				// package, since getPackageName() plus a dot is prefixed to it.
				if (name.equals(getPackageName() + "." + activityClass)) {
					found = true;
					break;
				}
				activityIndex++;
			}

			// Without this reset, an unmatched class would get the array length as its index.
			if (!found) {
				activityIndex = -1;
			}
			selectedIndex = activityIndex;
		}
		if (shouldShowContentAd()) {
			AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
		}
		AdBannerLoader.refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears both drawables so the view stops holding its images once the activity is
		// destroyed.
		if (imageView != null) {
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
			imageView = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		if (inflater != null) {
			inflater.inflate(R.menu.dashboard_options_menu, menu);
		}
		// Added in code after inflation, with SHOW_AS_ACTION_ALWAYS so share stays in the action
		// bar rather than the overflow menu.
		final MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
		if (item != null) {
			item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			item.setIcon(R.drawable.ic_share_black_24dp);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.share) {
			startActivity(FeatureFlags.createShareIntent(this));
			return true;
		}
		// Short-circuits: the superclass sees the item only when CategoryResolver returns false.
		return CategoryResolver.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
	}

	protected abstract boolean isHomeScreen();

	protected abstract boolean shouldShowContentAd();
}
