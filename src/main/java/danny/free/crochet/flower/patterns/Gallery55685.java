/*
 * Shows the bundled pattern photos in a grid and offers, through a long-press context menu, to set
 * a photo as wallpaper or to share it. For wallpaper, the asset is first copied into a public
 * Pictures subfolder under a unique name and passed to the media scanner. It is then given a
 * MediaStore content URI, either an existing row or a newly inserted one, and offered to an
 * ACTION_ATTACH_DATA chooser. If no handler exists, the asset stream goes straight to
 * WallpaperManager instead. Sharing sends a content URI built from the asset path. The
 * wallpaper-change receiver is registered in onCreate and must be unregistered in onDestroy, and
 * each lifecycle step is also forwarded to LifecycleHooks.
 */
package danny.free.crochet.flower.patterns;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery55685 extends SherlockActivity {
	
	/**
	 * Static, so every instance of this activity uses the same provider.
	 */
	private static StyleProvider styleProvider = new StyleProvider();

	GalleryAdapter galleryAdapter;
	
	/**
	 * -1 means the theme is not yet resolved; onCreate fills it once, and onStart reapplies it.
	 */
	int themeId = -1;
	
	private int lastIndex = -1;
	/**
	 * Read once when the activity is constructed; it decides both whether the wallpaper menu entry
	 * is added and whether a wallpaper selection does anything.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperDisabled();
	private boolean shareEnabled = true;
	boolean settingWallpaper = false;

	
	/**
	 * Built with this activity and registered for ACTION_WALLPAPER_CHANGED in onCreate; the
	 * matching unregister is in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver(this);
	
	/**
	 * Set in onCreate before the GalleryAdapter is created; stays 0 when the layout has no grid
	 * view.
	 */
	int galleryItemSize = 0;
	private int numGridColumns = 0;
	

	
	private Uri saveAssetToPictures(int position, boolean wallpaper)
	{
		Uri fileUri = null;
		
		String assetPath = getAssetPath(position);
		if (assetPath != ""){
			Uri assetUri = Uri.parse(assetPath);
			if (assetUri != null){
				String mFileName = assetUri.getLastPathSegment();
				String mFileExt = mFileName.substring(mFileName.lastIndexOf("."));
				if (wallpaper){
					if (mFileName != null && !"".equals(mFileName)){
						mFileExt = mFileName.substring(mFileName.lastIndexOf("."));
						mFileName = "wallpaper";
					} else 
					{
						mFileName = "wallpaper";
						mFileExt = ".jpg";
					}
				} else 
				{
					if (mFileName == null || "".equals(mFileName)){
						mFileName = "image";
						mFileExt = ".jpg";
					}
				}
				String mFilePath = "";
				File mFolder;
				// Before FROYO there is no public-directory API, so the same folder is built by
				// hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
					mFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Free Crochet Flower Patterns");
				} else 
				{
					mFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Free Crochet Flower Patterns");
				}
				if (!mFolder.exists()) {
					mFolder.mkdirs();
				}
				mFilePath = mFolder.getAbsolutePath();
				if (mFilePath != null){
					mFilePath = uniqueFilePath(mFilePath, mFileName , mFileExt);
				}
	
				fileUri = null;
				File mFile = null;
				if (mFilePath != null){
					fileUri = Uri.parse(mFilePath);
					if (fileUri != null){
						mFile = new File(fileUri.getPath());
					}
				}
	
				if (mFile != null)
				{
					AssetFileDescriptor photoFile = null;
					try {
					photoFile = getResources().getAssets().openFd(assetPath);
					copyAssetToFile(photoFile, mFile);
					// Lets the media scanner index the new file so that gallery apps, and the
					// MediaStore lookup in onContextItemSelected, can find it.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,fileUri));
						
					} catch (IOException e) {
						e.printStackTrace();
						// Removes any partly written copy so that a failed save leaves no broken
						// image in the folder.
						mFile.delete();
						fileUri = null;
					}		
				}
			}
		}
		
		// Null when the asset path is empty or the copy threw a caught IOException.
		return(fileUri);
	
	}
	
	/**
	 * Maps a grid position to the asset path from the photo_files string array; a position outside
	 * the array throws. The result is the empty string when the entry is empty.
	 */
	String getAssetPath(int position)
	{
		String assetPath = "";
		String [] photos = getResources().getStringArray(R.array.Gallery55685_photo_files);
		if (photos[position] != ""){
			assetPath = "Gallery55685/" + "gallery_445256_182190_55685" + "/" + photos[position];
		}
		return(assetPath);	
	}
	
	
    
    /**
     * Tries the plain name first and then appends 1, 2, 3 and so on before the extension until no
     * file of that name exists. For example, if "wallpaper.jpg" exists it returns the path of
     * "wallpaper1.jpg". Nothing is created here, so the name is only free at the moment of the
     * check.
     */
    private static String uniqueFilePath(String dirPath, String baseName, String extension){
    	//assume dirPath exists and is writable
    	String fileName = baseName + extension;
    	File targetFile = new File(dirPath, fileName);
    	int count = 0;
    	while(targetFile.exists()){
			count++;
			fileName = baseName + count + extension;
			targetFile = new File(dirPath, fileName);
		}
    	return("file://" + dirPath + File.separator + fileName);
    }
    
    /**
     * Streams the asset into the file in 8 KB chunks. Both streams are closed in finally, and any
     * IOException is printed and rethrown, so the caller sees the failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor photoFile, File photo) throws IOException {
    	InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            byte[] buffer = new byte[8192];

            inputStream = new BufferedInputStream(photoFile.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(photo));

            int n;
            while ( (n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);
            }
        } catch(IOException e){
			e.printStackTrace();
			throw e;
        } finally {
        	try{
	            if (inputStream != null) {
	                inputStream.close();
	            }
	            if (outputStream != null) {
	                outputStream.close();
	            }
        	} catch(IOException e){
    			e.printStackTrace();
    			throw e;
            }
        }
    }

	@Override
	public void onBackPressed() {
		// Hooks run before the default handling, which may finish the activity.
		LifecycleHooks.onBackPressed(this);
		super.onBackPressed();
	}
    
	/**
	 * The item id carries the grid position and the group id carries the action, as set in
	 * onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2 is consumed with no action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = false;
		int photoIndex = item.getItemId();
		if (photoIndex != -1){
			switch (item.getGroupId()) {
	        case 1: 
	        	if (wallpaperEnabled){
	        		// The chooser path needs either GINGERBREAD or newer, or attach-data support
	        		// reported by WallpaperSupport. Otherwise the else branch sets the wallpaper
	        		// directly from the asset.
	        		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataSupported()){
	        			if (wallpaperEnabled){
	        				String assetPath = getAssetPath(photoIndex);
	        				if (assetPath != ""){
	        					Uri fileUri = saveAssetToPictures(photoIndex, wallpaperEnabled);
	        					if (fileUri == null){
	        						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	        						return true;
	        					}
	        					File mFile = new File(fileUri.getPath());
	        					Uri contentUri = null;
	        					//insert the photo into the MediaStore:
	        					String mFileName = mFile.getAbsolutePath();
	                				
	        					// Looks for an existing MediaStore row whose DATA column equals
	        					// the saved file's path, so the same file is not inserted twice. A
	        					// row is inserted only when none is found and the file exists.
	        					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
	        							new String[] { MediaStore.Images.ImageColumns._ID },
	        							MediaStore.Images.ImageColumns.DATA + "=? ",
	        							new String[] { mFileName }, null);
	        					if (cursor != null && cursor.moveToFirst()) {
	        						int entryId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	        						contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + entryId);
	        					} else if (mFile.exists()) {
	        						ContentValues values = new ContentValues();
	        						values.put(MediaStore.Images.ImageColumns.DATA, mFileName);
	        						contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	        					}
	        					if (cursor != null){
	        						cursor.close();
	        					}
	        		
	        					if (contentUri != null){
	        						Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);

	        						wallpaperIntent.setDataAndType(contentUri, "image/*");
	        						wallpaperIntent.putExtra("mimeType", "image/*");
	        						Intent chooserIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));	
	        						// NEW_TASK lets the chosen wallpaper app run in its own task
	        						// instead of on top of this gallery.
	        						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        						try {
	        							startActivity(chooserIntent);
	        						}catch (ActivityNotFoundException ex) {
	        							// With no activity to handle ACTION_ATTACH_DATA, either
	        							// the user is told through WallpaperSupport or the
	        							// wallpaper is set directly from the asset stream.
	        							if (WallpaperSupport.shouldNotifyNoHandler()){
	        								WallpaperSupport.notifyNoHandler(this);
	        							}else{
	        								try {
	        									if (assetPath != ""){
	        										try {
	        											// settingWallpaper is raised before the stream is
	        											// applied and cleared again only when setting it
	        											// fails.
	        											settingWallpaper = true;
	        											try (InputStream in = getResources().getAssets().open(assetPath)) {
	        												WallpaperManager.getInstance(this).setStream(in);
	        											}
	        										}catch (IOException e) {
	        											settingWallpaper = false;
	        											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	        										} 
	        									}
	        								} catch (NullPointerException e) {
	        								}
	        							}
	        						}
	        					}
	        				}
	        			}	
	        		} else{
	        			String assetPath = getAssetPath(photoIndex);
	        			if (assetPath != ""){
	        				try {
	        					settingWallpaper = true;
	        					try (InputStream in = getResources().getAssets().open(assetPath)) {
	        						WallpaperManager.getInstance(this).setStream(in);
	        					}
	        				}catch (IOException e) {
	        					settingWallpaper = false;
	        					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	        				} 
	        			}
	        		}
	        	}
	        	
	            ret = true; 
	            break;
	        case 2:
	        	
	            ret = true; 
	            break;
	        case 3:
		        if (shareEnabled){
		        	Intent sharingIntent = null;
		        	if (shareEnabled){
		        		String assetPath = getAssetPath(photoIndex);
		        		if (assetPath != ""){
		            		Uri contentUri = null;
		            		sharingIntent = new Intent(Intent.ACTION_SEND);
		            		sharingIntent.setType("image/jpeg");
		            		// Points at the asset through the app's own content provider, so
		            		// nothing is copied to storage before sharing.
		            		String sharePath = "content://danny.free.crochet.flower.patterns.provider.FileAssetProvider/" + assetPath;
		            		contentUri = Uri.parse(sharePath);
		    		        sharingIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

		    				sharingIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
		        		}
		        	}
		        	if (sharingIntent != null){
		    			startActivity(sharingIntent);
		        	}
		    	}    
		    	ret = true; 
	            break;
			// Unknown groups, and items with id -1, fall through to the default handling.
			default:
				ret = super.onContextItemSelected(item); 
				break;
			} 
		} else {
			ret = super.onContextItemSelected(item); 
		}    
    	return ret;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_index_gallery55685);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);
		
		if (themeId == -1){
			themeId = ActionBarHelper.getThemeId(this);
		}
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null){
			ActionBarHelper.setupActionBar(actionBar, false, styleProvider.getStyle(this, "none"));
			ActionBarHelper.applyTheme(this, actionBar, themeId);
		}
		
		GridView gridView = (GridView) findViewById(R.id.gridview);
		if (gridView != null){
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The cell edge is a third of the shorter screen side, and the column count is rounded
			// up. At 1280x720, smallSize = min(426, 240) = 240. 1280/240 gives 5, but 5 < 5.33, so
			// there are 6 columns, and galleryItemSize = 1280/6 - 4 = 209. At 720x1280 the count
			// is exactly 3 and the size is 236.
			int smallSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			numGridColumns = display.getWidth() / smallSize;
			if (numGridColumns < ((double) display.getWidth() / smallSize)){
				numGridColumns++;
			}
			galleryItemSize = (display.getWidth() / numGridColumns) - 4;

			galleryAdapter = new GalleryAdapter(this, this);		

			gridView.setNumColumns(numGridColumns);
			gridView.setAdapter(galleryAdapter);
			// The context menu is attached only when at least one of its two entries will be
			// shown.
			if (wallpaperEnabled || shareEnabled) {
				registerForContextMenu(gridView);
			}
	       
	        gridView.setOnItemClickListener(new ItemClickListener(this));
		}
		LinearLayout parentView = (LinearLayout) findViewById(R.id.contentLayout);
		LifecycleHooks.onCreate(this, parentView);
		AnalyticsHelper.init(this);
	}
		
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
	                                ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	    menu.setHeaderTitle(R.string.photo_context_menu_title);
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    if (wallpaperEnabled) {
	    	// Group ids 1 and 3 are the ones onContextItemSelected switches on; the adapter
	    	// position is stored as the item id.
	    	menu.add(1, info.position, 0, R.string.photo_context_menu_wallpaper);
	    }
	    if (shareEnabled){
	    	menu.add(3, info.position, 0, R.string.photo_context_menu_share);
	    }
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog;
	    switch(id) {	
	    case 0:
				// Dialog id 0 is built by DialogFactory; every other id goes to the default
				// implementation.
				dialog = DialogFactory.createDialog(this);
	    	break;
	    default:
	    	dialog = super.onCreateDialog(id);
	    	break;
	    }
	    return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		if (menuInflater != null){
		    ActionBarHelper.inflateMenu(menuInflater, menu);	
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDestroy() {
		LifecycleHooks.onDestroy(this);
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; leaving it out leaks the receiver
		// after the activity is destroyed.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		// The helper gets the first chance; the default handling runs only when it returns false.
		return ActionBarHelper.onMenuItemSelected(this, item) || super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		LifecycleHooks.onPause(this);
		super.onPause();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
	    super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LifecycleHooks.onResume(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LifecycleHooks.onStart(this);
		// Runs each time the activity becomes visible, so the action bar again shows the theme
		// resolved in onCreate.
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LifecycleHooks.onStop(this);
	}
	
}
