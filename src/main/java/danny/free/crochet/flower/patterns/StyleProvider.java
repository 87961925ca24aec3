/*
 * Resolves a style name to its resource id in the app's own package.
 */
package danny.free.crochet.flower.patterns;

import android.content.Context;

/**
 * Looks up the app's styles by name.
 */
public class StyleProvider {

	/**
	 * Returns the id of the app's style of this name, or 0 where the app has none (as for "none").
	 */
	public int getStyle(Context context, String name) {
		// getIdentifier gives 0 for a name with no such style.
		return context.getResources().getIdentifier(name, "style", context.getPackageName());
	}
}
