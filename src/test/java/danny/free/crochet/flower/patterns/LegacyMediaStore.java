/*
 * The host's gap, not the app's: Robolectric's FakeMediaProvider models Android 10's scoped
 * MediaStore, which refuses the _data column. This stands in for the device's MediaStore images
 * table as the app uses it (legacy storage, or a file already indexed by its path).
 */
package danny.free.crochet.flower.patterns;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * An in-memory images table with only _id and _data columns, enough to insert a row by path and
 * find it again by path.
 */
public class LegacyMediaStore extends ContentProvider {

	/**
	 * The cursor of the latest query, kept so a test can check that the app closed it.
	 */
	static Cursor last;

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, which starts empty each time the provider is
		// created.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI is ignored, so every query reads the one table.
		return last = db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Appends SQLite's new row id, so the first insert gives .../1 and the next .../2.
		return ContentUris.withAppendedId(uri, db.insert("images", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
