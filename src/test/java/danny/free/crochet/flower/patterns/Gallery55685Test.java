/*
 * Drives the gallery activity through Robolectric on a 720x1280 mdpi screen. It checks the
 * thumbnail grid, the per-image menu, sharing, setting the wallpaper, the about dialog and the ad
 * banner. Each test starts from a freshly set-up activity, with LegacyMediaStore answering
 * MediaStore calls. Menus are reached by long-pressing a grid cell and clicking a list item by
 * index. Results are read from the intents the application was asked to start or broadcast.
 */
package danny.free.crochet.flower.patterns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ads.AdView;

/**
 * mdpi makes one dp one pixel, so the screen is 720 px wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-mdpi")
public class Gallery55685Test {

	/**
	 * Folder of the photos; names run from pattern_1.jpg upward, so grid position n shows
	 * pattern_(n+1).jpg.
	 */
	private static final String ASSETS = "Gallery55685/gallery_445256_182190_55685/";

	private Application application;
	private ActivityController<Gallery55685> controller;
	private Gallery55685 activity;
	private GridView grid;

	@Before
	public void launch() {
		application = RuntimeEnvironment.getApplication();
		// setup runs create, start, post-create, resume and visible, so the grid is laid out
		// before each test.
		controller = Robolectric.buildActivity(Gallery55685.class).setup();
		activity = controller.get();
		grid = (GridView) activity.findViewById(R.id.gridview);
		// Registering under MediaStore.AUTHORITY sends resolver calls for that authority to
		// LegacyMediaStore instead of Robolectric's default provider.
		Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
	}

	@Test
	public void opensGridOfSquareThumbnailsUnderTheActionBar() {
		assertEquals("Free Crochet Flower Patterns", activity.getSupportActionBar().getTitle());
		assertTrue(activity.getSupportActionBar().isShowing());
		// 720x1280: a cell of 240, so 3 columns of 720 / 3 - 4 px.
		assertEquals(3, grid.getNumColumns());
		String[] photos = activity.getResources().getStringArray(R.array.Gallery55685_photo_files);
		assertEquals(photos.length, grid.getChildCount());
		for (int i = 0; i < photos.length; i++) {
			assertEquals(236, grid.getChildAt(i).getLayoutParams().width);
			assertEquals(236, grid.getChildAt(i).getLayoutParams().height);
			assertNotNull(((android.widget.ImageView) grid.getChildAt(i)).getDrawable());
		}
	}

	@Test
	public void tapAndLongPressOpenTheMenuOfThatImage() {
		// A tap goes through ItemClickListener; cell 1 shows pattern_2.jpg.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Pattern", shadowOf(menu).getTitle());
		assertEquals("[Set as wallpaper, Share]", titles(menu));
		// Item 1 is Share, whose chooser wraps an intent carrying the stream.
		shadowOf(menu).clickOnItem(1);
		Intent chooser = shadowOf(application).getNextStartedActivity();
		Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(stream.getPath().endsWith("/pattern_2.jpg"));

		// With the private flag off, the menu built on the next long press has Share only.
		ReflectionHelpers.setField(activity, "wallpaperEnabled", false);
		grid.getChildAt(3).performLongClick();
		assertEquals("[Share]", titles(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void setAsWallpaperSavesTheImageAndOffersItToOtherApps() throws Exception {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Free Crochet Flower Patterns");
		byte[] asset = readAll(activity.getAssets().open(ASSETS + "pattern_3.jpg"));
		// A row left for wallpaper.jpg is reused; wallpaper1.jpg gets a new one.
		ContentValues indexed = new ContentValues();
		indexed.put(MediaStore.Images.ImageColumns.DATA, new File(folder, "wallpaper.jpg").getAbsolutePath());
		// This becomes row 1 for wallpaper.jpg; the copy written on the second pass is not
		// indexed, so SQLite's next key makes its row 2.
		Uri reused = application.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, indexed);
		Uri[] rows = {reused, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2")};
		for (int i = 0; i < rows.length; i++) {
			// Cell 2, item 0 sets pattern_3.jpg as wallpaper; the second pass finds wallpaper.jpg
			// taken and writes wallpaper1.jpg.
			chooseFromMenu(2, 0);
			assertArrayEquals(asset, readAll(new FileInputStream(new File(folder, i == 0 ? "wallpaper.jpg" : "wallpaper1.jpg"))));
			Intent chooser = shadowOf(application).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			assertEquals("Set as", chooser.getStringExtra(Intent.EXTRA_TITLE));
			Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
			// The attach intent carries the media-store row, not the file path.
			assertEquals(rows[i], attach.getData());
			// The app must close its lookup cursor on each pass.
			assertTrue(LegacyMediaStore.last.isClosed());
		}
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(application).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void aFailedCopyIsToldAndNothingIsOffered() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// A plain file where the pictures folder should be makes the copy fail.
		assertTrue(new File(pictures, "Free Crochet Flower Patterns").createNewFile());
		chooseFromMenu(2, 0);
		assertNull(shadowOf(application).getNextStartedActivity());
		assertEquals("Failed to set the wallpaper", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoAppForTheChooserTheWallpaperIsSetInProcess() {
		// With resolution checked, the chooser has no activity to start, so the app takes its
		// in-process WallpaperManager path.
		shadowOf(application).checkActivities(true);
		chooseFromMenu(2, 0);
		assertNotNull(shadowOf(WallpaperManager.getInstance(application)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		assertTrue(activity.settingWallpaper);
	}

	@Test
	public void wallpaperChangeIsToldOnlyWhileSettingOne() {
		application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(activity.getMainLooper()).idle();
		// With the flag down, the change is not the app's and nothing is shown.
		assertEquals(0, ShadowToast.shownToastCount());

		activity.settingWallpaper = true;
		application.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(activity.getMainLooper()).idle();
		assertEquals("Wallpaper set", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.settingWallpaper);
	}

	@Test
	public void shareStreamsTheAssetThroughTheProvider() throws Exception {
		// Cell 0, item 1 shares pattern_1.jpg.
		chooseFromMenu(0, 1);
		Intent chooser = shadowOf(application).getNextStartedActivity();
		assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The provider path is the asset's own path, which openAssetFile turns back into an asset
		// name.
		assertEquals("content://danny.free.crochet.flower.patterns.provider.FileAssetProvider/" + ASSETS + "pattern_1.jpg", stream.toString());
		assertEquals("image/jpeg", application.getContentResolver().getType(stream));
		assertArrayEquals(readAll(activity.getAssets().open(ASSETS + "pattern_1.jpg")),
				readAll(application.getContentResolver().openInputStream(stream)));
		try {
			// An asset name that does not exist must fail to open rather than return empty data.
			application.getContentResolver().openInputStream(Uri.withAppendedPath(stream, "missing.jpg"));
			fail("a missing asset is served");
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void optionsMenuShowsTheAboutDialog() {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.menu_about));
		// An item the helper does not know must not be consumed or open a dialog.
		menu.add(Menu.NONE, 42, Menu.NONE, "other");
		assertFalse(activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(42)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// clickMenuItem goes through the activity's menu handling, which shows dialog 0, the about
		// dialog.
		shadowOf(activity).clickMenuItem(R.id.menu_about);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.about_text), shadowOf(dialog).getMessage());
	}

	@Test
	public void contentLayoutHoldsTheAdBannerBesideTheGrid() {
		LinearLayout content = (LinearLayout) activity.findViewById(R.id.contentLayout);
		// Grid first and banner second, since LifecycleHooks.onCreate appends the banner after the
		// grid.
		assertEquals(grid, content.getChildAt(0));
		assertTrue(content.getChildAt(1) instanceof AdView);
		activity.onBackPressed();
		// Back, pause, stop and destroy reach the remaining hooks; the test passes if none of them
		// throws.
		controller.pause().stop().destroy();
	}

	/**
	 * Long-presses the cell at position, then clicks list item number item in the newest dialog.
	 */
	private void chooseFromMenu(int position, int item) {
		grid.getChildAt(position).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	private static String titles(AlertDialog menu) {
		List<Object> titles = new ArrayList<Object>();
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			titles.add(menu.getListView().getItemAtPosition(i));
		}
		return titles.toString();
	}

	/**
	 * Reads the stream to its end and closes it even when reading fails.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}
