/*
 * Callback that receives the position of a photo to open in detail.
 */
package com.mivorio.dev672710.app743990;

public interface PhotoClickListener {
	void openPhotoDetail(int position);
}
