package com.mivorio.dev672710.app743990;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

// Configures Glide to decode images as ARGB_8888
public class GlideConfiguration implements com.bumptech.glide.d.a {
	@Override
	public final void a(GlideBuilder options){
		// Prefers 32-bit ARGB_8888 decoding, trading memory for colour quality.
		options.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
	}
}
