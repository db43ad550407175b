/*
 * Opens Gallery177625 from the launcher and checks its grid and long-press actions: thumbnails
 * decoded in the background, a recycled cell showing only its last photo, the tap that opens the
 * pager, the share URI, set-as copies with unique names, the permission flow with its rationale
 * dialog, and the toast for a wallpaper change. FOLDER and the static helpers are shared with
 * FileAssetProviderTest and Gallery177625ContentTest.
 */
package com.mivorio.dev672710.app743990;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Native graphics makes BitmapFactory produce real pixels, so colour() can tell the photos apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Gallery177625Test {
	/**
	 * Asset subfolder holding red.jpg, green.jpg and blue.jpg; it is also the path after the
	 * provider's authority.
	 */
	static final String FOLDER = "Gallery177625/gallery_743990_672710_177625/";
	private final PausedExecutorService decoder = new PausedExecutorService();
	private Gallery177625 gallery;
	private RecyclerView recycler;

	@Before
	public void openFromTheLauncher() {
		// Clears the process-wide ImageCache so that images decoded in an earlier test cannot
		// appear before decode() runs, which showsOneSquareThumbnailPerPhoto relies on.
		ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
		ShadowPausedAsyncTask.overrideExecutor(decoder);
		final HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
		((RecyclerView) home.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(0).itemView.performClick();
		// The gallery is built from the intent that the tap on the launcher's first cell started.
		gallery = Robolectric.buildActivity(Gallery177625.class, shadowOf(home).getNextStartedActivity()).setup().get();
		recycler = gallery.findViewById(R.id.recycler);
	}

	private ImageView thumbnail(final int position) {
		return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
	}

	private static int colour(final ImageView view) {
		// Reads the pixel at (1,1) from the drawable; this fails unless the view holds a
		// BitmapDrawable, that is, unless a decode has been delivered.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(1, 1);
	}

	private static int colour(final String name) throws IOException {
		// Decodes the asset itself and reads the same pixel, giving the expected value for
		// comparison.
		return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(FOLDER + name)).getPixel(1, 1);
	}

	private void decode() {
		// Runs the queued decodes first and then idles the main looper, which delivers their
		// onPostExecute calls; the other order would show nothing.
		decoder.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void longPressAndChoose(final int position, final int group) {
		final ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		// Builds the cell's long-press menu as the framework would, then selects every item in the
		// given group; the tests use group 1 for set as wallpaper and group 3 for share.
		recycler.findViewHolderForAdapterPosition(position).itemView.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) {
				gallery.onContextItemSelected(menu.getItem(i));
			}
		}
	}

	static byte[] read(final InputStream in) throws IOException {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		// Copies in 4096-byte chunks until read returns -1, then closes the stream, so callers
		// need not.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static byte[] asset(final String name) throws IOException {
		return read(RuntimeEnvironment.getApplication().getAssets().open(FOLDER + name));
	}

	static File wallpaperCopy(final String name) {
		// Where set-as copies land: a Shadow Wallpaper folder in the public Pictures directory.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Shadow Wallpaper/" + name);
	}

	@Test
	public void showsOneSquareThumbnailPerPhoto() throws IOException {
		assertEquals(3, recycler.getAdapter().getItemCount());
		// No drawable before the queued decodes run.
		assertNull(thumbnail(0).getDrawable());
		decode();
		assertEquals(colour("red.jpg"), colour(thumbnail(0)));
		assertEquals(colour("green.jpg"), colour(thumbnail(1)));
		assertEquals(colour("blue.jpg"), colour(thumbnail(2)));
		// Equal layout width and height make each cell square.
		assertEquals(thumbnail(0).getLayoutParams().width, thumbnail(0).getLayoutParams().height);
	}

	@Test
	public void aRecycledCellShowsOnlyItsLastPhoto() throws IOException {
		final RecyclerView.ViewHolder cell = recycler.findViewHolderForAdapterPosition(0);
		// Rebinding cell 0 to position 2 queues a second decode for the same view; both decodes
		// then complete, yet only blue may be shown.
		recycler.getAdapter().onBindViewHolder(cell, 2);
		decode();
		assertEquals(colour("blue.jpg"), colour(thumbnail(0)));
	}

	@Test
	public void aTapOpensThePagerAtThatPhoto() {
		recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
		final Intent intent = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery177625_Content.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("index_position", -1));
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void shareSendsTheProvidersUriOfThePhoto() throws IOException {
		longPressAndChoose(2, 3);
		final Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		final Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The provider URI is the authority followed by the asset's path, and opening it yields
		// the asset's bytes.
		assertEquals("content://com.mivorio.dev672710.app743990.provider.FileAssetProvider/" + FOLDER + "blue.jpg", uri.toString());
		assertArrayEquals(asset("blue.jpg"), read(gallery.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void setAsWallpaperCopiesThePhotoUnderAUniqueNameAndOffersIt() throws IOException {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		longPressAndChoose(0, 1);
		// Two set-as actions in a row: the second copy is named wallpaper1.jpg rather than
		// overwriting wallpaper.jpg.
		longPressAndChoose(1, 1);
		assertArrayEquals(asset("red.jpg"), read(new FileInputStream(wallpaperCopy("wallpaper.jpg"))));
		assertArrayEquals(asset("green.jpg"), read(new FileInputStream(wallpaperCopy("wallpaper1.jpg"))));
		final Intent chooser = shadowOf(gallery).getNextStartedActivity();
		final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
	}

	/* Answers the permission request that the activity started, as the user would. */
	static void answer(final Activity activity, final int result) {
		final Intent request = shadowOf(activity).getNextStartedActivity();
		// The request is answered with RESULT_OK plus the permission's name and grant result, the
		// extras a permission request returns.
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE })
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] { result }));
	}

	@Test
	public void withoutPermissionItAsksAfterTheRationaleAndActsOnlyOnAGrant() {
		longPressAndChoose(0, 1);
		// Without a rationale the activity asks at once, with no dialog, using request code 2.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		answer(gallery, PackageManager.PERMISSION_DENIED);
		// After a denial nothing is started and no copy is written.
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertFalse(wallpaperCopy("wallpaper.jpg").exists());

		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		longPressAndChoose(0, 1);
		// button2 is the dialog's negative button: declining the rationale must not request
		// anything.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(gallery).getNextStartedActivity());
		longPressAndChoose(0, 1);
		// button1 is the positive button, which leads to the request; a grant then continues to
		// the chooser.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		answer(gallery, PackageManager.PERMISSION_GRANTED);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
	}

	@Test
	public void withoutAChooserTheWallpaperIsSetAndToastedOnceOnlyForItsOwnChange() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		final Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
		// A change the app did not cause must not be toasted.
		gallery.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ShadowToast.shownToastCount());

		// With activity checking on, starting an intent that no installed app resolves fails, so
		// set-as cannot use the chooser.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		longPressAndChoose(0, 1);
		// Two broadcasts for one change of its own: exactly one toast must appear.
		gallery.sendBroadcast(changed);
		gallery.sendBroadcast(changed);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}
}
