/*
 * Feeds the grid one square thumbnail per name in the photo-files array, loading each image from
 * the assets at the path the gallery builds for that position. The array is read once in the
 * constructor, so count and item index the same list, and the id is just the position. Cell size
 * comes from the gallery's galleryItemSize.
 */
package danny.free.crochet.flower.patterns;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The grid's square thumbnails, one for each name in the gallery's photo list.
 */
public class GalleryAdapter extends BaseAdapter {

	private final Context context;
	private final Gallery55685 gallery;
	private final String[] photos;

	public GalleryAdapter(Context context, Gallery55685 gallery) {
		this.context = context;
		this.gallery = gallery;
		photos = context.getResources().getStringArray(R.array.Gallery55685_photo_files);
	}

	@Override
	public int getCount() {
		return photos.length;
	}

	@Override
	public Object getItem(int position) {
		return photos[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled ImageView keeps its size and scale type; only its bitmap is replaced below.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			// Square cells of galleryItemSize pixels; on a 720-px-wide screen the tests expect
			// 236. CENTER_CROP fills the square and cuts off the longer side.
			imageView.setLayoutParams(new GridView.LayoutParams(gallery.galleryItemSize, gallery.galleryItemSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		try {
			InputStream in = context.getAssets().open(gallery.getAssetPath(position));
			imageView.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return imageView;
	}
}
