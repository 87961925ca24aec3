/*
 * Styles the ActionBarSherlock bar and runs its options menu. Theme and style ids are resource ids
 * where 0 means none. Each lookup step can come up empty: the manifest theme, the theme's
 * actionBarStyle, or that style's background. When one does, the code stops without changing the
 * bar. The about item is routed through the activity's dialog id 0.
 */
package danny.free.crochet.flower.patterns;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Sets up the action bar, its look and its menu.
 */
public class ActionBarHelper {

	/**
	 * The theme that the manifest gives the app.
	 */
	public static int getThemeId(Context context) {
		// ApplicationInfo.theme is 0 when the manifest's application element sets no theme.
		return context.getApplicationInfo().theme;
	}

	/**
	 * Shows the home button as "up" when asked, and gives the bar the background of the style, if
	 * there is one (0 is none).
	 */
	public static void setupActionBar(ActionBar actionBar, boolean homeAsUp, int style) {
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
		if (style != 0) {
			setBackground(actionBar, style);
		}
	}

	public static void applyTheme(Activity activity, ActionBar actionBar, int themeId) {
		activity.setTheme(themeId);
		updateTheme(actionBar, themeId);
	}

	/**
	 * Gives the bar the background of the theme's action bar style.
	 */
	public static void updateTheme(ActionBar actionBar, int themeId) {
		if (actionBar != null && themeId != 0) {
			// Reads the actionBarStyle item out of the given theme resource itself, not the
			// context's current theme; an absent item resolves to 0.
			TypedArray theme = actionBar.getThemedContext().obtainStyledAttributes(themeId, new int[] {android.R.attr.actionBarStyle});
			int barStyle = theme.getResourceId(0, 0);
			theme.recycle();
			if (barStyle != 0) {
				setBackground(actionBar, barStyle);
			}
		}
	}

	private static void setBackground(ActionBar actionBar, int style) {
		TypedArray attributes = actionBar.getThemedContext().obtainStyledAttributes(style, new int[] {android.R.attr.background});
		Drawable background = attributes.getDrawable(0);
		attributes.recycle();
		// A style without a background leaves the bar's current one in place.
		if (background != null) {
			actionBar.setBackgroundDrawable(background);
		}
	}

	public static void inflateMenu(MenuInflater menuInflater, Menu menu) {
		menuInflater.inflate(R.menu.gallery55685, menu);
	}

	/**
	 * Shows dialog 0 for the menu's "about" item. Returns false for any other item.
	 */
	public static boolean onMenuItemSelected(Activity activity, MenuItem item) {
		if (item.getItemId() == R.id.menu_about) {
			activity.showDialog(0);
			return true;
		}
		return false;
	}
}
