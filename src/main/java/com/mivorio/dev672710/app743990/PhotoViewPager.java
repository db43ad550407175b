/*
 * A ViewPager that adds only its two constructors, the second being the one layout inflation uses,
 * plus one package-visible field.
 */
package com.mivorio.dev672710.app743990;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PhotoViewPager extends ViewPager {
	/* Cleared by Gallery177625_Content when a page is selected; nothing else reads it. */
	Object e;

	public PhotoViewPager(final Context context) {
		super(context);
	}

	public PhotoViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
}
