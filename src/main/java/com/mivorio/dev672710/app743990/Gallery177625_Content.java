/*
 * Shows a swipeable viewer of bundled photos whose asset file names, titles and captions come from
 * parallel string arrays, with a pager adapter creating one viewer fragment per position. A single
 * caption-visibility flag lives in the activity, is saved and restored across recreation, and is
 * pushed to fragments on scroll, on page selection and when the captions menu item toggles it.
 * Sharing builds an ACTION_SEND chooser whose stream is a content URI formed from the photo's
 * asset path. Setting a wallpaper first asks for storage permission, then either streams the asset
 * straight into WallpaperManager or copies it to the public Pictures folder, resolves a MediaStore
 * URI for the copy and offers an ATTACH_DATA chooser. A receiver registered in onCreate and
 * unregistered in onDestroy turns the platform's wallpaper-changed broadcast into a success toast
 * when a direct set is pending.
 */
package com.mivorio.dev672710.app743990;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery177625_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Request code for the storage permission needed before a wallpaper is set;
	 * onRequestPermissionsResult matches on it.
	 */
	private static final int WALLPAPER_PERMISSION_REQUEST = 2;

	/**
	 * Static, so one settings object is shared by every instance of this activity.
	 */
	private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();
	/**
	 * Set just before a permission request so the rationale dialog's click listener, which runs
	 * later, passes the same code.
	 */
	private int permissionRequestCode;

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;
	int currentPosition = -1;
	/**
	 * When true, onCreate opens the pager on the page given by the "index_position" intent extra.
	 */
	private boolean useIntentIndex = true;
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Set true right before a direct WallpaperManager write and reset on failure; the receiver
	 * shows the success toast only while this is true, then clears it.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Current caption visibility for all pages; starts from captionsEnabled and is flipped by the
	 * captions menu item.
	 */
	private boolean captionState = captionsEnabled;
	private ImageCache imageCache = null;

	@Override
	protected boolean shouldShowAds() {
		return adSettings.isEnabled(this, "none");
	}

	@Override
	public int getThemeResId() {
		// Only the two Unpinned theme variants are swapped for their Pinned counterparts; any
		// other theme is returned unchanged.
		int themeResId = super.getThemeResId();
		if(themeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) themeResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if(themeResId == R.style.DetailOverrides_UnpinnedNoImage) themeResId = R.style.DetailOverrides_PinnedNoImage;
		return themeResId;
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitle() { return getString(R.string.Gallery177625_activity_title); }

	@Override
	protected void initLayout() { setContentView(R.layout.photo_main); }

	@Override
	protected boolean isToolbarEnabled() { return true; }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupViews();

		// Determine the captions state based on presence of previous state or the default state
		if(savedInstanceState != null) {
			// Falls back to true when the saved bundle has no "CaptionState" key.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionState = captionsEnabled;
		}

		// Must be assigned before the adapter is attached below, because getItem hands this cache
		// to every fragment it creates.
		imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; registering once per onCreate keeps the two
		// calls balanced.
		registerReceiver(wallpaperReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		// Converts 16dp to pixels for the gap between pages, e.g. 32 px on a screen with density
		// 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);

		pager.setOnPageChangeListener(this);

		if(useIntentIndex) {
			int pos = -1;

			Bundle data = getIntent().getExtras();
			if(data != null) {
				// A missing extra or bundle leaves pos at -1, so the pager keeps its default first
				// page.
				pos = data.getInt("index_position", -1 );
			}
			if(pos != -1) {
				pager.setCurrentItem(pos, false);
			}
		}

		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Must mirror the registration in onCreate, or the receiver would outlive the activity.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public final void refreshAds() {
		super.refreshAds();
		AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
	}

	// Returns a chooser for the ACTION_SEND intent if the conditions are satisfied, null otherwise
	private Intent createShareIntent(int index) {
		// Null is the "cannot share" result: disabled sharing or an index with no asset path both
		// end up returning null.
		Intent shareIntent = null;

		if(shareEnabled) {
			if(shareEnabled) shareIntent = new Intent(Intent.ACTION_SEND);
			if(shareIntent != null) {
				shareIntent.setType("image/jpeg");
				String path = getPhotoPath(index);
				if (path != "") {
					// The asset path is appended to the provider authority, so the shared URI's
					// path is the full folder-plus-file asset path from getPhotoPath.
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev672710.app743990.provider.FileAssetProvider/" + path));
				} else {
					// The path is an empty string which means it must not be included in the assets
					shareIntent = null;
				}
			}
		}
		if(shareIntent != null) {
			return Intent.createChooser(shareIntent, getString(R.string.share_using));
		}
		return null;
	}

	/**
	 * Maps a page index to its asset path under the gallery folder; e.g. an entry "p1.jpg" yields
	 * "Gallery177625/gallery_743990_672710_177625/p1.jpg", while an out-of-range index or a blank
	 * entry yields "".
	 */
	private String getPhotoPath(int index) {
		String path = "";

		String[] files = getResources().getStringArray(R.array.Gallery177625_photo_files);
		if(index >= 0 && index < files.length) {
			if(!"".equals(files[index])) path = "Gallery177625/gallery_743990_672710_177625/" + files[index];
		}

		return path;
	}

	private void refreshFragment(int position, boolean captions, boolean animate) {
		// The range check skips positions outside 0..count-1, such as position + 1 while scrolling
		// on the last page; instantiateItem returns the adapter's existing fragment for a position
		// or creates it.
		if(position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment frag = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			if(frag != null) {
				frag.setCaptionsVisible(captions, animate);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// During a swipe both the page being left and the page coming in are updated, so neither
		// shows captions out of step with captionState.
		refreshFragment(position, captionState, false);
		refreshFragment(position + 1, captionState, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.e = null;
		refreshFragment(position, captionState, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if(menu != null) {
			// Items are removed from the inflated menu rather than hidden, so disabled features
			// leave no entry at all.
			if(!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if(!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// Share is added in code, not in the menu resource, and is always shown as a toolbar
			// action with its icon.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.captions:
				// The current page is updated with animation; the loop then updates every other
				// live fragment without animation.
				captionState = !captionState;
				// Update the current photo animated, then without animations for all the others
				int current = pager.getCurrentItem();
				refreshFragment(current, captionState, true);
				for(int index = 0; index < pagerAdapter.getCount(); index++) {
					Fragment fragment = null;
					// Only positions that were instantiated have entries, and a cleared or
					// collected reference yields null; such pages pick up captionState when
					// getItem recreates them.
					WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(index);
					if(fragRef != null) {
						fragment = fragRef.get();
					}
					PhotoViewerFragment frag = (PhotoViewerFragment)fragment;
					if((index != current) && (frag != null)) {
						frag.setCaptionsVisible(captionState, false);
					}
				}
				return true;
			case R.id.set_as_wallpaper:
				setWallpaperWithPermission();
				return true;
			case R.id.share:
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void setWallpaperWithPermission() {
		// Stored in a field so the dialog callback, which runs after this method returns, requests
		// with the same code.
		permissionRequestCode = WALLPAPER_PERMISSION_REQUEST;
		if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if(ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Show an explanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == DialogInterface.BUTTON_POSITIVE) {
							ActivityCompat.requestPermissions(Gallery177625_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode);
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message)
						.setPositiveButton(android.R.string.ok, callback)
						.setNegativeButton(android.R.string.cancel, callback);
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						WALLPAPER_PERMISSION_REQUEST);
			}

		} else {
			// Permission already granted, so the current page is applied immediately with no
			// dialog or request.
			applyWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch(requestCode) {
			case WALLPAPER_PERMISSION_REQUEST:
				// If request is cancelled, the result arrays are empty.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pager.getCurrentItem());
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Items are told apart by group id, 1 for wallpaper and 3 for share, all with item id 0;
		// onContextItemSelected switches on the group.
		if(wallpaperEnabled) { menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper); }
		if(shareEnabled) { menu.add(3, 0, 0, R.string.photo_context_menu_share); }
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int pos = pager.getCurrentItem();
		if(pos != -1) {
			switch(item.getGroupId()) {
				case 1: {
					if (wallpaperEnabled) setWallpaperWithPermission();
					return true;
				}
				case 2: {
					// Group 2 is consumed without any action.
					return true;
				}
				case 3: {
					if (shareEnabled) {
						Intent shareIntent = createShareIntent(pos);
						if(shareIntent != null) {
							startActivity(shareIntent);
						}
					}
					return true;
				}
			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Two routes: a direct WallpaperManager write from the asset stream before Gingerbread unless
	 * the chooser is forced, otherwise a public copy of the photo offered to other apps through an
	 * ATTACH_DATA chooser.
	 */
	private void applyWallpaper(int index) {
		// Set directly on older versions of Android, unless the chooser is forced
		if(wallpaperEnabled) {
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperFallback.isChooserForced()) {
				String path = getPhotoPath(index);
				if (path != "") {
					try {
						// Raised before setStream so the wallpaper-changed broadcast finds it
						// true; the catch lowers it so a failed attempt shows no success toast.
						wallpaperPending = true;
						InputStream is = getResources().getAssets().open(path);
						WallpaperManager.getInstance(this).setStream(is);
						is.close();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// Set through the Intent method
				if (wallpaperEnabled) {
					String path = getPhotoPath(index);
					if (path != "") {
						Uri destUri = getPhotoUri(index, wallpaperEnabled);
						File file = new File(destUri.getPath());
						String absolutePath = file.getAbsolutePath();

						// Find the URI associated with the file path for the MediaStore
						Uri mediaUri = null;
						// Looks up an existing MediaStore row whose DATA column equals the copy's
						// path. If there is none and the file exists, a new row is inserted; with no file,
						// the failure toast is shown.
						Cursor imageCursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.MediaColumns.DATA + "=? ",
								new String[]{absolutePath}, null);
						// The first matching row's _ID is appended to the images collection URI,
						// e.g. id 42 gives that collection URI followed by "/42".
						if (imageCursor != null && imageCursor.moveToFirst()) {
							int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.MediaColumns._ID));
							mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							if (file.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, absolutePath);
								// Inserting a row with just the DATA column registers the copy so
								// a content URI exists to hand to other apps.
								mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							} else {
								Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
						}
						if (imageCursor != null) {
							imageCursor.close();
						}
						if (mediaUri != null) {
							// Create the intent and present the chooser UI for it
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(mediaUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Grants let the app chosen in the chooser open the MediaStore URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chosen app start in its own task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							// If there's no handler available, use the fallback if it is enabled,
							// otherwise set the wallpaper directly.
							try {
								startActivity(chooser);
								return;
							} catch (ActivityNotFoundException e) {
								// With no app able to handle the chooser, the fallback takes over
								// when enabled; otherwise the asset is streamed directly as on
								// older platforms.
								if (WallpaperFallback.isFallbackEnabled()) {
									WallpaperFallback.launchFallback(this);
									return;
								} else {
									// Directly set through the WallpaperManager
									try {
										if (path != "") {
											try {
												wallpaperPending = true;
												InputStream is = getResources().getAssets().open(path);
												WallpaperManager.getInstance(this).setStream(is);
												is.close();
											} catch (IOException exception) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Receives every wallpaper change, including ones made elsewhere, but only reacts while a
	 * direct set from this screen is pending.
	 */
	private class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Builds the destination name as "wallpaper" plus the asset's extension for wallpapers, or the
	 * asset's own name otherwise, picks a free name in the public folder, copies the asset there
	 * and asks the media scanner to index it; returns null when the index has no asset path.
	 */
	private Uri getPhotoUri(int index, boolean wallpaper) {
		String path = getPhotoPath(index);
		if(path != "") {
			Uri assetUri = Uri.parse(path);
			if (assetUri != null) {
				File assetFile = null;
				String assetFileName = assetUri.getLastPathSegment();
				// The extension keeps its leading dot, e.g. "p1.jpg" gives ".jpg", and is appended
				// after any numeric suffix added for uniqueness.
				String fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
				String sourceFileName = assetFileName;
				String fileName;
				if (wallpaper) {
					if (assetFileName == null || "".equals(assetFileName)) {
						sourceFileName = "wallpaper";
						fileExtension = ".jpg";
					} else {
						fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
						sourceFileName = "wallpaper";
					}
					// Duplicate the file into the public folder with a unique name and a root using
					// the name Shadow Wallpaper
					fileName = sourceFileName;
				} else {
					// Duplicate the file into the public folder with a unique name and a root using
					// the name Shadow Wallpaper
					if (assetFileName == null || "".equals(assetFileName)) {
						sourceFileName = "image";
						fileExtension = ".jpg";
					}
					// Duplicate the file into the public folder with a unique name and a root using
					// the name Shadow Wallpaper
					fileName = sourceFileName;
				}
				File extDir;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// API 8 and later use the platform's public Pictures directory; earlier
					// versions build the same location from the external storage root.
					extDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), java.io.File.separator + "Shadow Wallpaper");
				} else {
					extDir = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + "Pictures" + java.io.File.separator + "Shadow Wallpaper");
				}
				// mkdirs also creates any missing parent directories.
				if (!extDir.exists())
					extDir.mkdirs();

				String imageUrl = extDir.getAbsolutePath();
				if(imageUrl != null) {
					imageUrl = buildUniqueFileUrl(imageUrl, fileName, fileExtension);
				}
				if (imageUrl != null) {
					assetUri = Uri.parse(imageUrl);
					if (assetUri != null) {
						assetFile = new File(assetUri.getPath());
					}
				} else {
					assetUri = null;
				}
				if (assetFile != null) {
					try {
						// AssetManager.openFd only works for assets stored uncompressed in the
						// APK. Otherwise it throws IOException, and a partial copy is removed.
						copyAssetToFile(getResources().getAssets().openFd(path), assetFile);
						// Ask the media scanner to index the copied file
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, assetUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						assetFile.delete();
					}
				}
				return assetUri;
			}
		}
		return null;
	}

	private static String buildUniqueFileUrl(String dir, String fileName, String fileExt) {
		StringBuilder sb = new StringBuilder();
		String importFileName = fileName + fileExt;
		File importFile = new File(dir, importFileName);
		int count = 0;
		while(importFile.exists()) {
			count++;
			importFileName = fileName + count + fileExt;
			importFile = new File(dir, importFileName);
		}
		sb.append("file://");
		sb.append(dir);
		sb.append(java.io.File.separator);
		sb.append(importFileName);

		return sb.toString();
	}

	// Copies the asset from the AssetFileDescriptor to the file specified on the file system
	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			// Copies in 8 KB chunks until read returns -1 at end of stream, writing only the bytes
			// actually read.
			byte[] buffer = new byte[8192];
			input = new BufferedInputStream(afd.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(file));
			int read = 0;
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closing the buffered output flushes its remaining bytes to the file; a close failure
			// is rethrown so callers treat the copy as failed.
			try {
				if (input != null) input.close();
				if (output != null) output.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Store persistent settings
		if(outState != null) {
			// Same key that onCreate and onRestoreInstanceState read back.
			outState.putBoolean("CaptionState", captionState);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restore values from previous state if it's available
		if(savedInstanceState != null) {
			// Runs after onCreate, so this value replaces the one read there; defaults to true
			// when the key is absent.
			captionState = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected String getScreenName() { return "Photo"; }

	/**
	 * Page count is the length of the photo file array; getItem reads titles and captions at the
	 * same index, so those arrays need at least as many entries.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by page position; weak references let destroyed fragments be collected while live
		 * ones stay reachable for the caption toggle.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
		public PhotoPagerAdapter(FragmentManager fm) { super(fm); }

		@Override
		public final int getCount() {
			return getResources().getStringArray(R.array.Gallery177625_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			String[] photoFiles;
			String[] photoTitles;
			String[] photoCaptions;
			Resources r = getResources();
			if(r != null) {
				photoFiles = r.getStringArray(R.array.Gallery177625_photo_files);
				photoTitles = r.getStringArray(R.array.Gallery177625_photo_titles);
				photoCaptions = r.getStringArray(R.array.Gallery177625_photo_captions);
				if(photoFiles != null && photoTitles != null && photoCaptions != null) {
					// Passing the current captionState makes newly created pages match the latest
					// toggle.
					return PhotoViewerFragment.newInstance("Gallery177625/gallery_743990_672710_177625/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionState, imageCache);
				}
			}
			return null;
		}

		// Removes fragment instances from the internal weak reference when they are destroyed
		@Override
		public void destroyItem(ViewGroup container, int position, Object fragmentContainer) {
			super.destroyItem(container, position, fragmentContainer);

			// Find the entry for the index and destroy the weak reference for it
			WeakReference<Fragment> fragRef = fragmentRefs.get(position);
			if(fragRef != null) {
				// Only the referent is cleared; the map entry stays and is replaced the next time
				// this position is instantiated.
				fragRef.clear();
			}
		}

		// Keeps a weak reference to each instantiated fragment so it can be looked up by position
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object obj = super.instantiateItem(container, position);
			if(obj != null) {
				PhotoViewerFragment frag = (PhotoViewerFragment)obj;
				WeakReference<Fragment> fragRef = fragmentRefs.get(position);
				if(fragRef != null) {
					// Drops any older reference for this position before storing the current
					// fragment.
					fragRef.clear();
				}
				fragmentRefs.put(position, new WeakReference<Fragment>(frag));
			}
			return obj;
		}
	}
}
