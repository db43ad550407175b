/*
 * Fixes the creation order every screen follows: theme, then the platform's onCreate, then the
 * subclass's layout, then the title. Subclasses supply title, layout, ad and toolbar choices
 * through the abstract methods. setupViews is not part of that sequence, so subclasses call it
 * once their layout is set.
 */
package com.mivorio.dev672710.app743990;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of every screen: applies the theme, sets the layout and the title, and shows or hides the
 * action bar.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that AppCompat and the views inflated by
		// initLayout use it.
		setTheme(getThemeResId());
		super.onCreate(savedInstanceState);
		initLayout();
		setTitle(getActivityTitle());
	}

	/* With the toolbar enabled the action bar shows Up, otherwise it is hidden. */
	protected void setupViews() {
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			if (isToolbarEnabled()) {
				actionBar.setDisplayHomeAsUpEnabled(true);
			} else {
				actionBar.hide();
			}
		}
	}

	public int getThemeResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/* The ad service's hook; with no ad network there is nothing to refresh. */
	public void refreshAds() {
	}

	public abstract String[] getActivityClasses();

	protected abstract String getActivityTitle();

	/**
	 * Called from onCreate after super.onCreate; it must call setContentView, because later
	 * findViewById calls rely on the layout.
	 */
	protected abstract void initLayout();

	protected abstract boolean shouldShowAds();

	protected abstract boolean isToolbarEnabled();

	protected abstract String getScreenName();

	public static class AdSettings {
		public enum Placement { CONTENT }

		/* Every screen names the network "none", which turns its ads off. */
		public boolean isEnabled(final Context context, final String network) {
			// A null network also counts as enabled, since only the exact string none turns ads
			// off.
			return !"none".equals(network);
		}
	}
}
