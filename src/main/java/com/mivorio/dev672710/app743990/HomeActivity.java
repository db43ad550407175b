/*
 * Configures the launcher screen purely through overrides: no ads, the app name as title, a
 * toolbar, and the list of screens from resources.
 */
package com.mivorio.dev672710.app743990;

/* The launcher: lists the app's screens. */
public class HomeActivity extends DashboardActivity {
	@Override protected boolean isHomeScreen() { return true; }
	@Override protected boolean shouldShowContentAd() { return false; }
	@Override protected boolean shouldShowAds() { return false; }
	/**
	 * The same array CategoryResolver checks, so every screen listed here resolves to category 0.
	 */
	@Override public String[] getActivityClasses() { return getResources().getStringArray(R.array.activity_000_classes); }
	@Override protected String getActivityTitle() { return getString(R.string.app_name); }
	@Override protected boolean isToolbarEnabled() { return true; }
	@Override protected String getScreenName() { return "Home"; }
}
