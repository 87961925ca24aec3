/*
 * Lets an activity forward its lifecycle to the ad banner and the tracker. onCreate appends a
 * banner to the content layout and keys it by activity. Resume, pause and destroy then act on that
 * same banner, while start, stop and back send tracker events named after the activity. onCreate
 * must come before the banner hooks, and AnalyticsHelper.init must come before the tracker hooks.
 */
package danny.free.crochet.flower.patterns;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.Map;
import java.util.WeakHashMap;

import ads.AdView;

/**
 * Places the ad banner, and passes the activity's lifecycle to the banner and the analytics
 * tracker.
 */
public class LifecycleHooks {

	private static final Map<Activity, AdView> banners = new WeakHashMap<Activity, AdView>();

	public static void onCreate(Activity activity, LinearLayout contentLayout) {
		AdView banner = new AdView(activity);
		contentLayout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		banners.put(activity, banner);
	}

	public static void onStart(Activity activity) {
		AnalyticsHelper.tracker.send(activity.getLocalClassName() + " start");
	}

	public static void onResume(Activity activity) {
		// Throws when onCreate was not run for this activity, because get then returns null.
		banners.get(activity).resume();
	}

	public static void onPause(Activity activity) {
		banners.get(activity).pause();
	}

	public static void onStop(Activity activity) {
		AnalyticsHelper.tracker.send(activity.getLocalClassName() + " stop");
	}

	public static void onDestroy(Activity activity) {
		banners.remove(activity).destroy();
	}

	public static void onBackPressed(Activity activity) {
		AnalyticsHelper.tracker.send(activity.getLocalClassName() + " back");
	}
}
