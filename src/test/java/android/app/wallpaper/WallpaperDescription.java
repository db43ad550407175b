// Stands in for the host's class that Robolectric 4.18.1's WallpaperManager needs on sdk 35 but doesn't ship.
package android.app.wallpaper;

/**
 * Declares no members; the tests need only that the class can be loaded.
 */
public class WallpaperDescription {
}
