/*
 * Reads a framework bool; where the device lacks that resource, getIdentifier gives 0 and the
 * wallpaper counts as enabled.
 */
package danny.free.crochet.flower.patterns;

import android.content.res.Resources;

/**
 * Checks of the device.
 */
public class DeviceCheck {

	/**
	 * True where the device's own configuration turns its wallpaper service off.
	 */
	public static boolean isWallpaperDisabled() {
		Resources system = Resources.getSystem();
		int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
		return id != 0 && !system.getBoolean(id);
	}
}
