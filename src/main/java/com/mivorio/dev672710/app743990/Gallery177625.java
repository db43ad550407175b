/*
 * Shows the image assets named in resource string arrays as a grid of square thumbnails sized from
 * the display, and opens a detail screen when a thumbnail is tapped. A long press builds a context
 * menu whose item id is the adapter position and whose group id picks the action: set as wallpaper
 * (group 1) or share (group 3). Setting a wallpaper first asks for storage write permission if it
 * is not granted, keeping the request code and position in fields so the permission callback can
 * resume. It then streams the asset to WallpaperManager, or copies it into the public Pictures
 * folder, registers it with MediaStore and offers a "set as" chooser. A receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast only when this screen set the
 * wallpaper itself.
 */
package com.mivorio.dev672710.app743990;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Acts as its own PhotoClickListener, so taps on thumbnails come back to openPhotoDetail in this
 * class.
 */
public class Gallery177625 extends MivorioActivity implements PhotoClickListener {
    /* Local state. */
    int categoryId = -1;
    private int unusedIndex = -1;
    /**
     * Set to true just before WallpaperManager.setStream and cleared on IOException or by the
     * receiver after its toast, so wallpaper changes made elsewhere produce no toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Side length in pixels of each square thumbnail, computed in onCreate and handed to the
     * adapter and holders.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    Gallery177625.PhotoAdapter photoAdapter;

    /* Controls. */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /* Layout type. */
    private int layoutType = 1;

    /* Static state. */
    private static boolean canShare = true;
    /**
     * Evaluated once when the class loads; it controls the context menu entry, the handling in
     * onContextItemSelected and every path through setAsWallpaper.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    /**
     * Static, so every instance of this screen shares one ad settings object.
     */
    private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();
    /**
     * The rationale dialog's callback reads this value as the request code, so it must be 2 to
     * match the case in onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Position of the photo chosen from the context menu, saved so that setAsWallpaper can run
     * with it after the permission result arrives.
     */
    private int pendingPosition;

    /* Wallpaper receiver. */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Non-static inner class so it can read and reset wallpaperPending on the activity.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The system sends ACTION_WALLPAPER_CHANGED for any wallpaper change; the flag limits
            // the toast to changes this screen started.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /* Is ad enabled. */
    @Override
    protected final boolean shouldShowAds() { return adSettings.isEnabled(this, "none"); }

    /* Get activity titles/classes. */
    @Override public final String[] getActivityClasses() { return getResources().getStringArray(R.array.activity_000_classes); }
    @Override protected final String getActivityTitle() { return getString(R.string.Gallery177625_activity_title); }

    /* Initialize the layout. */
    @Override protected final void initLayout() { setContentView(R.layout.photo_index_main); }

    /**
     * The order matters: the receiver is registered before any wallpaper action can run, and the
     * recycler view is looked up only after setupViews has run.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        /* Call base class. */
        super.onCreate(savedInstanceState);

        /* Register for wallpaper changes. */
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; each onCreate registers a fresh receiver
        // for this instance.
        registerReceiver(wallpaperReceiver, intentFilter);

        /* Resolve the category ID. */
        if (this.categoryId == -1) {
            // Resolved only while the field still holds its default of -1.
            this.categoryId = CategoryResolver.resolve(this);
        }

        /* Setup views. */
        setupViews();

        /* Get recycler view. */
        recyclerView = findViewById(R.id.recycler);
        // If the layout has no recycler view, no layout manager or adapter is created and only the
        // ad banner is loaded.
        if (recyclerView != null) {
            /* Compute the thumbnail size from the display. */
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = wm.getDefaultDisplay();
            // The cell starts at a third of the shorter screen side, e.g. on 1080x1920 it is
            // min(360, 640) = 360.
            thumbnailSize = Math.min(defaultDisplay.getWidth() / 3, defaultDisplay.getHeight() / 3);

            // Calculate the total column count
            columnCount =  defaultDisplay.getWidth() / thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple. For 1000x900:
            // cell = min(333, 300) = 300, 1000 / 300 = 3, 3 < 3.33 so columns become 4.
            if (columnCount < (1.0 * defaultDisplay.getWidth() / thumbnailSize)) {
                columnCount++;
            }

            // Recalculate the width
            thumbnailSize = defaultDisplay.getWidth() / columnCount;

            // The item count comes from a fixed resource array, so content changes never change
            // the view's own size.
            recyclerView.setHasFixedSize(true);

            // Create the layout to use.
            switch(layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                // Default
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Bind to adapter.
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // Spacing is added only for the grid layout; the list layouts get none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        /* Load ads. */
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreate so the activity is not leaked through it.
        super.onDestroy();

        // Unregister the wallpaper receiver.
        unregisterReceiver(wallpaperReceiver);
    }

    /* Triggers on any activity start. */
    protected void onStart() { super.onStart(); }

    /* Triggers when the activity is no longer visible. Opposite of onStart. */
    protected void onStop() { super.onStop(); }

    /* Called if another activity takes the initiative. */
    protected void onPause() { super.onPause(); }

    /* Called when the activity returns to the foreground. */
    protected void onResume() { super.onResume(); }

    @Override public void onBackPressed() { super.onBackPressed(); }

    /**
     * Reloads the content banner the same way onCreate does, after the base class refreshes its
     * own ads.
     */
    @Override
    public final void refreshAds() {
        /* Refresh base class. */
        super.refreshAds();

        /* Load ads. */
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    /**
     * The item id is the adapter position and the group id is the action, both set by
     * ThumbnailHolder.onCreateContextMenu.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        // NO_POSITION comes when the holder was not bound while the menu was built.
        if (position != RecyclerView.NO_POSITION) {
            // Group 1 sets the wallpaper and group 3 shares; group 2 is consumed with no action,
            // and the holder never adds group 2 items.
            switch (item.getGroupId()) {
                case 1:
                    if (canSetWallpaper) {
                        // Saves the request code and position before any permission request so the
                        // dialog callback and onRequestPermissionsResult can pick them up.
                        pendingRequestCode = 2;
                        pendingPosition = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When the user has refused before, a dialog explains the request
                            // first; the same callback serves both buttons and only OK asks again.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener callback = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        if (which == DialogInterface.BUTTON_POSITIVE) {
                                            ActivityCompat.requestPermissions(Gallery177625.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, callback).setNegativeButton(android.R.string.cancel, callback).create().show();
                            } else {
                                // Uses the literal 2, which is the same value pendingRequestCode
                                // holds at this point.
                                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                            }
                        } else {
                            // Permission is already granted, so the wallpaper is set at once with
                            // no callback round trip.
                            setAsWallpaper(pendingPosition);
                        }
                    }
                    // Returns true even when wallpaper setting is disabled, so the selection is
                    // treated as handled.
                    return true;
                case 2:
                    return true;
                case 3:
                    // Shares through ACTION_SEND with a content URI built from the provider's
                    // authority followed by the asset's relative path.
                    if (canShare) {
                        Intent intent = null;
                        if (canShare) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            String photoPath = getPhotoPath(position);
                            // An empty entry in the photo file array yields no intent, so nothing
                            // is started.
                            if (photoPath != "") {
                                Uri uri = Uri.parse("content://com.mivorio.dev672710.app743990.provider.FileAssetProvider/" + photoPath);
                                intent.putExtra(Intent.EXTRA_STREAM, uri);
                                // Wrapping the intent in a chooser lets the user pick the target
                                // app each time.
                                intent = Intent.createChooser(intent, getString(R.string.share_using));
                            } else {
                                intent = null;
                            }
                        }

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
        // Reached when the position is NO_POSITION; the base class then handles the item.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 is the wallpaper permission. When it is granted, the saved position is
        // used. When it is denied or grantResults is empty, nothing happens.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                    return;
                } else {
                    return;
                }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m) { return super.onCreateOptionsMenu(m); }

    /* Handle properties of the menu item. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { return super.onOptionsItemSelected(item); }

    /* Get photo path. */
    private String getPhotoPath(int which) {
        /* Store a list of photo files. */
        String[] photoFiles = getResources().getStringArray( R.array.Gallery177625_photo_files);
        // The array is read on each call. An empty entry gives an empty string, which callers
        // treat as having no file. An index beyond the array throws
        // ArrayIndexOutOfBoundsException. The adapter shows thumbnails from a different array, so
        // both arrays must share order and length for a position to mean the same photo.
        if (!"".equals(photoFiles[which])) {
            return "Gallery177625/gallery_743990_672710_177625/" + photoFiles[which];
        }

        return "";
    }

    /* Set the photo as wallpaper. */
    @SuppressLint("NewApi")
    private void setAsWallpaper(final int which) {
        // Each branch below checks the flag again before it does any work.
        if (!canSetWallpaper) {
            return;
        }

        // Old OS without exclusion: set the wallpaper directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isChooserForced()) {
            if (!canSetWallpaper) {
                return;
            }

            String photoPath = getPhotoPath(which);
            if (photoPath != "") {
                try {
                    // Set before setStream so that the change broadcast caused by setStream finds
                    // the flag true.
                    wallpaperPending = true;
                    final InputStream inputStream = getResources().getAssets().open(photoPath);
                    final WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery177625.this);
                    wallpaperManager.setStream(inputStream);
                    inputStream.close();
                } catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery177625.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (!canSetWallpaper) {
                return;
            }

            // Otherwise hand a gallery copy of the image to a "set as" chooser.
            String photoPath = getPhotoPath(which);
            if (photoPath != "") {
                // The copy gives a file URI in the public Pictures folder; its path is used for
                // the MediaStore lookup below.
                final Uri uri = copyImageToGallery(which, canSetWallpaper);
                final File uriPath = new File(uri.getPath());
                String absolutePath = uriPath.getAbsolutePath();
                // Look for an existing MediaStore row for the copied file. If there is none but
                // the file exists, insert one. If neither holds, result stays null, no chooser is
                // shown and the failure toast is.
                final Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { absolutePath }, null);
                final Uri result;
                if (cursor != null && cursor.moveToFirst()) {
                    final int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    result = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else if (uriPath.exists()) {
                    final ContentValues values = new ContentValues();
                    values.put("_data", absolutePath);
                    result = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    result = null;
                    Toast.makeText(Gallery177625.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
                if (cursor != null) {
                    cursor.close();
                }

                if (result != null) {
                    // ACTION_ATTACH_DATA with an image MIME type offers apps that can use the
                    // image, such as for a wallpaper or a contact photo.
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(result, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    // Grants the receiving app read and write access to the MediaStore URI.
                    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final Intent chooser = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    // Starts the chooser in a new task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooser);
                    } catch (final ActivityNotFoundException ex) {
                        // When no app handles the intent, an enabled fallback takes over;
                        // otherwise the asset is streamed to WallpaperManager as on old systems.
                        if (WallpaperFallback.isFallbackEnabled()) {
                            WallpaperFallback.launchFallback(Gallery177625.this);
                            return;
                        }
                        try {
                            if (photoPath != "") {
                                try {
                                    // The flag is set again here so the receiver toasts for this
                                    // direct change.
                                    wallpaperPending = true;
                                    final InputStream inputStream = getResources().getAssets().open(photoPath);
                                    final WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery177625.this);
                                    wallpaperManager.setStream(inputStream);
                                    inputStream.close();
                                } catch (IOException ex2) {
                                    wallpaperPending = false;
                                    Toast.makeText(Gallery177625.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (final NullPointerException ex3) {
                            // Ignore a failure to set the wallpaper.
                        }
                    }
                }
            }
        }
    }

    /* Copy image to user's picture directory. */
    private Uri copyImageToGallery(final int which, final boolean isWallpaper) {
        // Builds a unique output name, copies the asset into the public Pictures subfolder, and
        // asks the media scanner to index it. It returns null only when the photo path is empty.
        String photoPath = getPhotoPath(which);
        if (photoPath != "") {
            final Uri fileUri = Uri.parse(photoPath);
            if (fileUri != null) {
                // The last segment is the bare file name, e.g. "sunset.jpg" from the asset path.
                final String srcFilename = fileUri.getLastPathSegment();
                String outputLocation = "Shadow Wallpaper";
                // The suffix keeps the dot, so "sunset.jpg" gives ".jpg".
                String fileType = srcFilename.substring(srcFilename.lastIndexOf("."));
                String outputFilePrefix = srcFilename;
                // Wallpaper copies take the prefix "wallpaper" with the source suffix, e.g.
                // "wallpaper.jpg". Other copies keep the source name, or "image.jpg" when the name
                // is empty.
                if (isWallpaper) {
                    if (srcFilename != null && !"".equals(srcFilename)) {
                        fileType = srcFilename.substring(srcFilename.lastIndexOf("."));
                        outputFilePrefix = "wallpaper";
                    } else {
                        fileType = ".jpg";
                        outputFilePrefix = "wallpaper";
                    }
                } else if (srcFilename == null || "".equals(srcFilename)) {
                    fileType = ".jpg";
                    outputFilePrefix = "image";
                }

                final File storageFolder;
                // From Froyo on, the system's public Pictures directory is used; before that the
                // same path is built by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // The child name starts with a separator, but File still resolves it inside
                    // the Pictures directory.
                    storageFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + outputLocation);
                } else {
                    storageFolder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + outputLocation);
                }

                if (!storageFolder.exists()) {
                    storageFolder.mkdirs();
                }

                final String folderPath = storageFolder.getAbsolutePath();
                final File outFile;
                final Uri outFileUri;
                if (folderPath != null) {
                    String outputFileLocation = uniqueFilePath(folderPath, outputFilePrefix, fileType);
                    if (outputFileLocation != null) {
                        outFileUri = Uri.parse(outputFileLocation);
                        if (outFileUri != null) {
                            outFile = new File(outFileUri.getPath());
                        } else {
                            outFile = null;
                        }
                    } else {
                        outFileUri = null;
                        outFile = null;
                    }
                } else {
                    outFile = null;
                    outFileUri = null;
                }

                if (outFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the APK. A copy
                        // failure is logged and its partial file removed; the URI is still returned.
                        copyAsset(getResources().getAssets().openFd(photoPath), outFile);
                        // Asks the media scanner to index the new file so gallery apps can find
                        // it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outFileUri));
                    } catch (final IOException ex) {
                        ex.printStackTrace();
                        outFile.delete();
                    }
                }

                return outFileUri;
            }
        }

        return null;
    }

    /**
     * Tries prefix+suffix, then prefix1+suffix, prefix2+suffix and so on until no file exists.
     * With wallpaper.jpg and wallpaper1.jpg present it returns the URI for wallpaper2.jpg.
     */
    private static String uniqueFilePath(final String folderLocation, final String prefix, final String suffix) {
        int count = 0;
        String filename = prefix + suffix;
        File fileTemp = new File(folderLocation, filename);

        while (fileTemp.exists()) {
            ++count;
            filename = prefix + count + suffix;
            fileTemp = new File(folderLocation, filename);
        }

        return "file://" + folderLocation + File.separator + filename;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1, then closes both streams in the
     * finally block.
     */
    private static void copyAsset(final AssetFileDescriptor inputFileDescriptor, final File outputFile) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final byte[] buffer = new byte[8192];
            inputStream =  new BufferedInputStream(inputFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } catch (final IOException ex) {
            ex.printStackTrace();
            // Rethrown after logging so copyImageToGallery can delete the partial output file.
            throw ex;
        } finally {
            // Closing flushes the buffered output, so a close failure can also mean incomplete
            // data; it is rethrown as well.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (final IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Loads the detail activity class by name. If it is not found, the tap does nothing.
     */
    @Override
    public final void openPhotoDetail(int position) {
        try {
            Class<?> cls = Class.forName("com.mivorio.dev672710.app743990.Gallery177625_Content");
            Intent intent = new Intent(this, cls);
            // If the detail screen is already on the back stack, activities above it are cleared,
            // so there is not a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The detail screen receives the tapped adapter position under the key
            // "index_position".
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException ex) {
            return;
        }
    }

    /* Is toolbar enabled. */
    @Override
    protected final boolean isToolbarEnabled() { return false; }

    /* Get the screen name. */
    @Override
    protected final String getScreenName() { return "Photo Index"; }

    /**
     * A static nested class, so it keeps the inflater, resources and listener it is given and
     * holds no reference to the activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        Resources resources;
        private ImageCache imageCache = null;
        /**
         * Thumbnails come from this array, while sharing and wallpaper paths come from the photo
         * files array that getPhotoPath reads.
         */
        int photoFilesArrayId = R.array.Gallery177625_photo_index_files;
        String[] photoFiles;
        private int thumbnailSize;
        private PhotoClickListener clickListener;

        /**
         * Tags the view with the asset path before the cache lookup. On a hit the drawable is
         * shown at once and the tag cleared; on a miss the tag keeps the path and the load task is
         * handed to getDrawable.
         */
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ThumbnailHolder holder = (ThumbnailHolder)viewHolder;
            if (holder != null && holder.thumbnail != null) {
                String path = "Gallery177625/gallery_743990_672710_177625/" + photoFiles[position];
                ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnail, path);
                holder.thumbnail.setTag(path);
                BitmapDrawable cachedDrawable = imageCache.getDrawable(path, task);
                if (cachedDrawable != null) {
                    holder.thumbnail.setImageDrawable(cachedDrawable);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * The file list is read once here, so getItemCount and binding stay stable for the
         * adapter's lifetime.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener photoClickListener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = photoClickListener;
        }

        public final int getItemCount() {
            return photoFiles.length;
        }

        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, since RecyclerView attaches
            // cells itself.
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(cell, thumbnailSize, clickListener);
        }

    /**
     * Static, yet reads the outer class's static canSetWallpaper and canShare flags, so menu
     * contents follow them.
     */
    public static final class ThumbnailHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {
        ImageView thumbnail = null;
        private PhotoClickListener listener;

        public ThumbnailHolder(View itemView, int size, PhotoClickListener photoClickListener) {
            super(itemView);
            listener = photoClickListener;

            itemView.setOnClickListener(this);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            // The context menu is enabled only when at least one of its actions is allowed.
            if (canSetWallpaper || canShare) {
                itemView.setOnCreateContextMenuListener(this);
            }

            if (thumbnail != null) {
                // Forces a square cell of the computed size using LinearLayout parameters.
                thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }
        }

        /**
         * Passes the holder's current adapter position to the listener.
         */
        public final void onClick(View view) {
            if (listener != null) {
                int position = getAdapterPosition();
                listener.openPhotoDetail(position);
            }
        }

        /**
         * The adapter position is stored as each item's id, and onContextItemSelected reads it
         * back with getItemId.
         */
        public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
            int position = getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if (canSetWallpaper) {
                // Group 1 is the wallpaper action in onContextItemSelected.
                menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
            }

            if (canShare) {
                // Group 3 is the share action in onContextItemSelected.
                menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
    }
}
}
