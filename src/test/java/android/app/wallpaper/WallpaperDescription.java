/*
 * The host's gap, not the app's: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
 * class, which android-all 15 lacks, so WallpaperManager.getInstance fails without it.
 */
package android.app.wallpaper;

/**
 * Left empty, since only the class's presence on the class path is needed.
 */
public class WallpaperDescription {
}
