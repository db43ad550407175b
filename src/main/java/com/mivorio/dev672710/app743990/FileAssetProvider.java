/*
 * Content provider that serves the app's bundled assets, taking the URI path without its leading
 * slash as the asset path. Both open methods return AssetManager.openFd for that path and turn an
 * IOException into a FileNotFoundException carrying the unable_to_open_file message; openFile
 * returns null. query returns a one-row cursor whose name and data columns hold the URI's last
 * segment, plus a size column when the asset's length could be read. Every type reported is
 * image/jpeg, and insert, update and delete change nothing.
 */
package com.mivorio.dev672710.app743990;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	private static String getOpenErrorMessage(final Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	/**
	 * Set in onCreate; the open and query methods rely on onCreate having run first.
	 */
	private AssetManager assetManager;

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(final Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode) throws FileNotFoundException {
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
		// For example, the path /images/a.jpg becomes the asset path images/a.jpg.
		final String assetPath = uri.getPath().substring(1);
		if (assetPath == null) {
			throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
		}
		try {
			// openFd needs the asset stored uncompressed in the package; otherwise it throws, and
			// the caller gets the FileNotFoundException below.
			return assetManager.openFd(assetPath);
		} catch (IOException e) {
			throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
		}
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
		// mimeTypeFilter and opts are not used, so this gives the same result as openAssetFile.
		final String assetPath = uri.getPath().substring(1);

		if (assetPath == null) {
			throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
		}

		try {
			return assetManager.openFd(assetPath);
		} catch (IOException e) {
			throw new FileNotFoundException(FileAssetProvider.getOpenErrorMessage(uri));
		}
	}

	@Override
	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		return 0;
	}

	/**
	 * Ignores projection, selection and sort order and always returns exactly one row.
	 */
	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		final String assetPath = uri.getPath().substring(1);
		// 0 means unknown: it stays 0 when the asset can't be opened, and a zero-length asset is
		// treated the same, so the SIZE column is left out.
		long assetLen = 0;
		if (assetPath != null) {
			try {
				final AssetFileDescriptor afd = assetManager.openFd(assetPath);
				if (afd != null) {
					assetLen = afd.getLength();
					try {
						// The descriptor was opened only to read its length, so it is closed right
						// away.
						afd.close();
					} catch (IOException e) {
						// The length is already known; a failed close is ignored.
					}

				}
			} catch (IOException e) {
				assetLen = 0;
			}
		}
		String[] columns;
		if (assetLen == 0) {
			columns = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		} else {
			columns = new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
		}
		final MatrixCursor cursor = new MatrixCursor(columns);
		if (assetLen == 0) {
			// DISPLAY_NAME and DATA both hold the last path segment, for example photo.jpg for
			// /images/photo.jpg.
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
		} else {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), assetLen, "image/jpeg", uri.getLastPathSegment() });
		}
		return cursor;
	}
}
