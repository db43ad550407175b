/*
 * Drives Gallery177625_Content as the gallery opens it, starting from the intent a tap on the
 * third thumbnail produces. It checks the starting page, each page's title and caption, the
 * decoded image, Up navigation, the caption toggle across pages and recreation, and the share and
 * set-as actions on the shown photo. Image decodes wait on a paused executor, so each test decides
 * when they run.
 */
package com.mivorio.dev672710.app743990;

import static com.mivorio.dev672710.app743990.Gallery177625Test.FOLDER;
import static com.mivorio.dev672710.app743990.Gallery177625Test.asset;
import static com.mivorio.dev672710.app743990.Gallery177625Test.read;
import static com.mivorio.dev672710.app743990.Gallery177625Test.wallpaperCopy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class Gallery177625ContentTest {
	/**
	 * AsyncTasks submitted while this is the executor wait until runAll is called.
	 */
	private final PausedExecutorService decoder = new PausedExecutorService();
	private ActivityController<Gallery177625_Content> controller;

	/* Opens the pager as a tap on the gallery's third thumbnail does. */
	@Before
	public void openTheThirdPhoto() {
		// Installed before any activity is created so that every decode task lands in the paused
		// queue.
		ShadowPausedAsyncTask.overrideExecutor(decoder);
		final Gallery177625 gallery = Robolectric.setupActivity(Gallery177625.class);
		((RecyclerView) gallery.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(2).itemView.performClick();
		// Reuses the exact intent the gallery started, so the pager sees the same extras a real
		// tap sends.
		controller = Robolectric.buildActivity(Gallery177625_Content.class, shadowOf(gallery).getNextStartedActivity()).setup();
	}

	private View page(final int position) {
		final Gallery177625_Content content = controller.get();
		// Only pages the pager has created are reachable; at item 2, with the default offscreen
		// limit of one, these are pages 1 and 2, and page 0 appears only after moving to it.
		return content.pagerAdapter.fragmentRefs.get(position).get().getView();
	}

	private int captionVisibility(final int position) {
		return page(position).findViewById(R.id.caption).getVisibility();
	}

	@Test
	public void pagesShowEachPhotoWithTitleAndCaptionFromTheTappedIndex() {
		assertEquals(2, controller.get().pager.getCurrentItem());
		assertEquals("Blue", ((TextView) page(2).findViewById(R.id.title)).getText().toString());
		assertEquals("A blue placeholder photo", ((TextView) page(2).findViewById(R.id.caption)).getText().toString());
		assertEquals(View.VISIBLE, captionVisibility(2));
		// runAll decodes on the test thread, and idling the main looper then delivers
		// onPostExecute; the order matters.
		decoder.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(((ImageView) page(2).findViewById(R.id.image)).getDrawable());

		controller.get().pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Red", ((TextView) page(0).findViewById(R.id.title)).getText().toString());
		// A pager opened without the index extra starts at page 0.
		assertEquals(0, Robolectric.setupActivity(Gallery177625_Content.class).pager.getCurrentItem());
	}

	/* Robolectric doesn't carry out the system's navigateUpTo: the bar shows Up and Up leads to the manifest's parent. */
	@Test
	public void upLeadsToTheGallery() {
		final Gallery177625_Content content = controller.get();
		// Masks the display options so that only the Up bit is compared.
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, content.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// True means the activity handled the Up item.
		assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
		assertEquals(Gallery177625.class.getName(), content.getSupportParentActivityIntent().getComponent().getClassName());
	}

	@Test
	public void captionsToggleOnEveryPageAndSurviveRecreation() {
		// One tap hides captions on the current page and on page 1, already built beside it; page
		// 0, built later, must also start hidden.
		shadowOf(controller.get()).clickMenuItem(R.id.captions);
		assertEquals(View.GONE, captionVisibility(2));
		assertEquals(View.GONE, captionVisibility(1));
		controller.get().pager.setCurrentItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, captionVisibility(0));

		// Recreation rebuilds the activity and its pages; captions must stay hidden, and a second
		// tap then shows them again.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, captionVisibility(0));
		shadowOf(controller.get()).clickMenuItem(R.id.captions);
		assertEquals(View.VISIBLE, captionVisibility(0));
		assertEquals(View.VISIBLE, captionVisibility(1));
	}

	@Test
	public void shareAndSetAsWallpaperActOnTheShownPhoto() throws IOException {
		final Gallery177625_Content content = controller.get();
		final ContextMenuBuilder menu = new ContextMenuBuilder(content);
		page(2).findViewById(R.id.image).createContextMenu(menu);
		// Guards the index: item 1 of the image's long-press menu must be share before it is
		// chosen.
		assertEquals(content.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());
		content.onContextItemSelected(menu.getItem(1));
		final Intent send = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shown page is 2, so the stream must be the provider URI of blue.jpg.
		assertEquals(Uri.parse("content://com.mivorio.dev672710.app743990.provider.FileAssetProvider/" + FOLDER + "blue.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Granted up front so that set-as goes straight to the copy and the chooser without a
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(content).clickMenuItem(R.id.set_as_wallpaper);
		final Intent attach = shadowOf(content).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertArrayEquals(asset("blue.jpg"), read(new FileInputStream(wallpaperCopy("wallpaper.jpg"))));
	}
}
