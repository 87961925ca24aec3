/*
 * Makes a tap open the same context menu a long press would; only the tapped view is passed on,
 * not its position or id.
 */
package danny.free.crochet.flower.patterns;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a thumbnail opens its context menu, as a long press does.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final Activity activity;

	public ItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.openContextMenu(view);
	}
}
