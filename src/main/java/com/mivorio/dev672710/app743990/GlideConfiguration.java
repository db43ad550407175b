/*
 * Registered as a Glide module, it only adjusts the decode preference; registerComponents adds
 * nothing, so Glide's default loaders stay in use.
 */
package com.mivorio.dev672710.app743990;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

// Configures Glide to decode images as ARGB_8888
public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
	@Override
	public final void applyOptions(Context context, GlideBuilder options){
		options.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(Context context, Glide glide) {
	}
}
