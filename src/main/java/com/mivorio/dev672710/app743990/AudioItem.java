/*
 * A Parcelable with no state: writeToParcel writes nothing, and CREATOR returns a new empty
 * instance for every parcel it reads.
 */
package com.mivorio.dev672710.app743990;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(final Parcel dest, final int flags) {
	}

	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		@Override
		public final AudioItem createFromParcel(final Parcel source) {
			return new AudioItem();
		}

		@Override
		public final AudioItem[] newArray(final int size) {
			return new AudioItem[size];
		}
	};

	/**
	 * Private, so outside code can get instances only through CREATOR.
	 */
	private AudioItem() {}

}
