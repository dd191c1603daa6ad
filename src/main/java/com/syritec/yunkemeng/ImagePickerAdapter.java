/*
 * Grid adapter that shows the images of one ImageFolder, each with a checkbox. getView reuses rows
 * through an ImageViewHolder, tags each image view with its item path, and binds a fresh check
 * listener and load callback for that item. The cell size is filled in by the measure callback and
 * passed to ImageLoader; a returned bitmap is set at once, or else the default image shows until
 * the callback finds the view by its tag. setFolder or setAlbum must be called before any rows
 * appear, and setSelectionListener before any checkbox changes state.
 */
package com.syritec.yunkemeng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import org.fireking.app.imagelib.model.Album;
import org.fireking.app.imagelib.model.ImageFolder;
import org.fireking.app.imagelib.model.ImageItem;
import org.fireking.app.imagelib.util.ImageLoader;
import org.fireking.app.imagelib.view.MyImageView;

public class ImagePickerAdapter extends BaseAdapter {

	SelectionListener selectionListener;
	Context context = null;
	GridView gridView = null;
	ImageFolder folder = null;
	SelectedCountProvider countProvider = null;
	/**
	 * Starts at 0 by 0 and is overwritten each time a cell is measured; every cell shares this one
	 * point.
	 */
	Point imageSize = new Point(0, 0);

	public ImagePickerAdapter(final Context context, GridView gridView, SelectedCountProvider countProvider) {
		this.context = context;
		this.gridView = gridView;
		this.countProvider = countProvider;
	}

	/**
	 * Plays a 150 ms pulse on both axes through the 14 scale values, growing from half size to 1.3
	 * and settling back to 1.
	 */
	void playScaleAnimation(final View view) {
		float[] values = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f, 1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1f };

		ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", values);
		ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", values);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animatorX, animatorY);
		animatorSet.setDuration(150);
		animatorSet.start();
	}

	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}

	public void setFolder(ImageFolder folder) {
		this.folder = folder;
		notifyDataSetChanged();
	}

	/**
	 * An Album is passed straight to setFolder as an ImageFolder.
	 */
	public void setAlbum(Album album) {
		setFolder(album);
	}

	@Override
	public int getCount() {
		// The row count comes from folder.count, not from the images list; getItem indexes images
		// with positions below that count.
		return folder == null || folder.count == 0 ? 0 : folder.count;
	}

	@Override
	public Object getItem(int position) {
		// Returns null without a folder, but getCount is then 0, so no rows are requested.
		return folder == null ? null : folder.images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View row, ViewGroup parent) {
		final ImageItem item = (ImageItem) getItem(position);
		ImageViewHolder imageViewHolder = null;
		// A new row is inflated and its views are cached in a holder stored as the row tag, and
		// only new rows get the measure listener; recycled rows take the holder back from the tag.
		if (row == null) {

			imageViewHolder = new ImageViewHolder();
			row = View.inflate(context, R.layout.the_picture_selection_item, null);
			imageViewHolder.image = (MyImageView) row.findViewById(R.id.child_image);
			imageViewHolder.checkBox = (CheckBox) row.findViewById(R.id.child_checkbox);
			imageViewHolder.image.setOnMeasureListener(new ImageMeasureListener(this));
			row.setTag(imageViewHolder);

		} else {
			imageViewHolder = (ImageViewHolder) row.getTag();
			// Recycled rows are reset to the default image so the previous item's picture does not
			// show.
			imageViewHolder.image.setImageResource(R.drawable.default_image);
		}
		// Set before loadImage so that ImageLoadCallback can match this view by path.
		imageViewHolder.image.setTag(item.path);
		imageViewHolder.checkBox.setVisibility(View.VISIBLE);
		// The listener is replaced before setChecked below, so the change that call triggers is
		// handled with this row's item rather than the previous one.
		imageViewHolder.checkBox.setOnCheckedChangeListener(new ImageCheckChangeListener(this, imageViewHolder, item));

		if (item.selected) {
			imageViewHolder.checkBox.setChecked(true);
		} else {
			imageViewHolder.checkBox.setChecked(false);
		}

		// A non-null return is shown directly; on null the default image stays until
		// ImageLoadCallback delivers a bitmap for this path.
		Bitmap bmp = ImageLoader.getInstance().loadImage(item.path, imageSize, new ImageLoadCallback(this, item));

		if (bmp != null) {
			imageViewHolder.image.setImageBitmap(bmp);

		} else {
			imageViewHolder.image.setImageResource(R.drawable.default_image);
		}

		return row;
	}

}
