/*
 * Shows a short toast for a wallpaper-change broadcast only while the gallery's settingWallpaper
 * flag is up.
 */
package danny.free.crochet.flower.patterns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Tells the user that the wallpaper was set, when the gallery was setting one.
 */
public class WallpaperChangeReceiver extends BroadcastReceiver {

	private final Gallery55685 gallery;

	public WallpaperChangeReceiver(Gallery55685 gallery) {
		this.gallery = gallery;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (gallery.settingWallpaper) {
			// Clearing the flag first keeps later changes silent, whether they come from this app
			// or any other.
			gallery.settingWallpaper = false;
			Toast.makeText(gallery, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
		}
	}
}
