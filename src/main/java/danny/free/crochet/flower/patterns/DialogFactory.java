/*
 * Builds the about dialog titled with the app name; its OK button has no listener, so a click only
 * dismisses it.
 */
package danny.free.crochet.flower.patterns;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * The dialog about the app.
 */
public class DialogFactory {

	public static Dialog createDialog(Activity activity) {
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(R.string.about_text)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
