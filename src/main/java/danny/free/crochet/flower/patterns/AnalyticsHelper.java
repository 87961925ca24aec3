/*
 * Builds the one tracker that LifecycleHooks sends events to, so init must run before any of those
 * calls.
 */
package danny.free.crochet.flower.patterns;

import android.app.Activity;

import analytics.Tracker;

/**
 * Starts the app's analytics tracker.
 */
public class AnalyticsHelper {

	static Tracker tracker;

	public static void init(Activity activity) {
		tracker = new Tracker(activity.getApplicationContext());
	}
}
