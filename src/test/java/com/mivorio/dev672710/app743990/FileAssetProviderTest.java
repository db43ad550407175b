/*
 * Checks FileAssetProvider through the application's ContentResolver: a bundled photo's content
 * URI yields name, size and type metadata and the asset's exact bytes from two open calls, while a
 * missing photo yields no size and a FileNotFoundException.
 */
package com.mivorio.dev672710.app743990;

import static com.mivorio.dev672710.app743990.Gallery177625Test.FOLDER;
import static com.mivorio.dev672710.app743990.Gallery177625Test.asset;
import static com.mivorio.dev672710.app743990.Gallery177625Test.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
	/**
	 * The provider's authority; the path after it is the asset path, so BASE + FOLDER + green.jpg
	 * serves that asset.
	 */
	private static final String BASE = "content://com.mivorio.dev672710.app743990.provider.FileAssetProvider/";
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void servesABundledPhoto() throws IOException {
		final Uri uri = Uri.parse(BASE + FOLDER + "green.jpg");
		final Cursor cursor = resolver.query(uri, null, null, null, null);
		// A cursor starts before its first row, so it must be moved before columns are read.
		cursor.moveToFirst();
		assertEquals("green.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
		assertEquals(asset("green.jpg").length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
		assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
		cursor.close();
		assertArrayEquals(asset("green.jpg"), read(resolver.openAssetFileDescriptor(uri, "r").createInputStream()));
		assertArrayEquals(asset("green.jpg"), read(resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()));
	}

	@Test
	public void aMissingPhotoHasNoSizeAndCannotBeOpened() {
		final Uri uri = Uri.parse(BASE + FOLDER + "missing.jpg");
		final Cursor cursor = resolver.query(uri, null, null, null, null);
		// The query still returns a cursor, but it has no SIZE column, so getColumnIndex reports
		// -1.
		assertEquals(-1, cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
		cursor.close();
		try {
			resolver.openAssetFileDescriptor(uri, "r");
			fail();
		} catch (final FileNotFoundException expected) {
			assertEquals("Unable to open " + uri, expected.getMessage());
		}
	}
}
