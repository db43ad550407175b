/*
 * Hides a screen's ad container when the activity reports that ads are off; otherwise the
 * container is left as it is and nothing is loaded.
 */
package com.mivorio.dev672710.app743990;

import android.view.View;
import android.widget.LinearLayout;

/* Places banners in a screen's ad container. Every screen names the network "none", so no ad SDK is used. */
public final class AdBannerLoader {
	private AdBannerLoader() {}

	public static void loadBanner(final MivorioActivity activity, final LinearLayout container, final MivorioActivity.AdSettings.Placement placement) {
		// A null container is skipped rather than hidden.
		if (container != null && !activity.shouldShowAds()) {
			container.setVisibility(View.GONE);
		}
	}

	/* With no banner loaded there is nothing to refresh. */
	public static void refresh() {
	}
}
