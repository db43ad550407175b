/*
 * Checks the launcher and shared pieces: the gallery cell's label and launch, the share chooser,
 * ColumnGridLayoutManager's span count, the recycler letting go of its adapter when detached, the
 * Glide module declared in the manifest, and AudioItem's Parcelable round trip.
 */
package com.mivorio.dev672710.app743990;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void listsTheGalleryByItsLabelAndATapOpensIt() {
		final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		final RecyclerView recycler = home.findViewById(R.id.recycler);
		final TextView cell = (TextView) recycler.findViewHolderForAdapterPosition(0).itemView;
		// The text is the gallery activity's manifest label, not its class name.
		assertEquals("Gallery", cell.getText().toString());
		cell.performClick();
		assertEquals(Gallery177625.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareStartsAChooserForTheApp() {
		final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		shadowOf(home).clickMenuItem(R.id.share);
		final Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
	}

	@Test
	@Config(qualifiers = "w1080dp-h1920dp-mdpi")
	public void columnCountFollowsTheMeasuredWidthAndStaysOnReattach() {
		final RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
		// Lays the recycler out 1600 px wide at mdpi before the manager is attached, so that a
		// measured width is available.
		recycler.layout(0, 0, 1600, 100);
		final ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(recycler.getContext(), 2);
		layoutManager.onAttachedToWindow(recycler);
		// Built with two columns, the manager reports three once attached to the 1600 px recycler.
		assertEquals(3, layoutManager.getSpanCount());
		layoutManager.onDetachedFromWindow(recycler, null);
		layoutManager.onAttachedToWindow(recycler);
		// A detach and a second attach must leave the count at three.
		assertEquals(3, layoutManager.getSpanCount());
	}

	@Test
	public void recyclerDropsItsAdapterWhenDetached() {
		final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		final RecyclerView recycler = home.findViewById(R.id.recycler);
		((ViewGroup) recycler.getParent()).removeView(recycler);
		// Taking the recycler out of its parent detaches it from the window, after which its
		// adapter must be gone.
		assertNull(recycler.getAdapter());
	}

	@Test
	public void glideFindsTheConfigurationThatPrefersArgb8888() {
		// ManifestParser reads the GlideModule entries from the manifest's meta-data; exactly one
		// is expected.
		final List<GlideModule> modules = new ManifestParser(RuntimeEnvironment.getApplication()).parse();
		assertEquals(1, modules.size());
		// A one-element array lets the anonymous builder record the format it receives, since a
		// captured local must be final.
		final DecodeFormat[] format = new DecodeFormat[1];
		modules.get(0).applyOptions(RuntimeEnvironment.getApplication(), new GlideBuilder(RuntimeEnvironment.getApplication()) {
			@Override
			public GlideBuilder setDecodeFormat(final DecodeFormat decodeFormat) {
				format[0] = decodeFormat;
				return this;
			}
		});
		assertTrue(modules.get(0) instanceof GlideConfiguration);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, format[0]);
	}

	@Test
	public void audioItemComesBackFromAParcel() {
		final Parcel parcel = Parcel.obtain();
		// The item is created by reading the still-empty parcel, then written back and read again
		// from the start.
		parcel.writeParcelable(AudioItem.CREATOR.createFromParcel(parcel), 0);
		parcel.setDataPosition(0);
		assertTrue(parcel.readParcelable(AudioItem.class.getClassLoader()) instanceof AudioItem);
	}
}
