/*
 * Stand-in for the analytics service's tracker, which is not rebuilt here: it logs each event it
 * is sent.
 */
package analytics;

import android.content.Context;
import android.util.Log;

public class Tracker {

	private static final String TAG = "Tracker";

	private final String app;

	public Tracker(Context context) {
		app = context.getPackageName();
		Log.i(TAG, app + ": session started");
	}

	public void send(String event) {
		Log.i(TAG, app + ": " + event);
	}
}
