/*
 * Answers which ways of setting a wallpaper the device allows, and tells the user when none is
 * left.
 */
package danny.free.crochet.flower.patterns;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

/**
 * What the device offers for setting a wallpaper.
 */
public class WallpaperSupport {

	/**
	 * Attach-data first copies the image to Pictures, so it needs shared storage mounted.
	 */
	public static boolean isAttachDataSupported() {
		// Any other state counts as unsupported, including mounted read-only.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Before SDK 5 there is no WallpaperManager to set the wallpaper in-process, so the user can
	 * only be told.
	 */
	public static boolean shouldNotifyNoHandler() {
		// Checks the level of the running device, not the build target.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}

	public static void notifyNoHandler(Activity activity) {
		Toast.makeText(activity, R.string.no_app_to_set_wallpaper, Toast.LENGTH_LONG).show();
	}
}
