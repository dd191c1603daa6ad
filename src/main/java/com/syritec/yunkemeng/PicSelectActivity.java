/*
 * Lets the user pick images from albums shown in a grid and returns the chosen paths. onCreate
 * reads the "nums" extra (default 8) into ImageConfig's limit, wires the buttons and grid adapter,
 * then starts a background thread to load albums. The albums list is shared state: countSelected
 * and getSelectedPaths walk it, and the album popup lists it. Tapping a grid cell clicks that
 * cell's checkbox, so every selection change goes through the checkbox and its listener.
 * onActivityResult handles a separate path that returns one file built from dirPath and fileName
 * when request code 1 succeeds.
 */
package com.syritec.yunkemeng;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.fireking.app.imagelib.entity.AlbumInfo;
import org.fireking.app.imagelib.entity.ImageInfo;
import org.fireking.app.imagelib.util.DensityUtil;
import org.fireking.app.imagelib.util.ImageConfig;

/**
 * 图库选择照片界面
 */
public class PicSelectActivity extends FragmentActivity implements
		AdapterView.OnItemClickListener {
	GridView childGrid;
	/**
	 * Static, so its value is shared by every instance of this activity for the life of the
	 * process.
	 */
	static boolean initialized = false;
	int windowHeight = 0;
	TextView albumButton;
	TextView previewButton;
	TextView completeButton;// 完成按钮的TextView
	TextView backButton;
	PopupWindow albumPopup;// 选择图库的popupWindow

	/**
	 * Raw list of AlbumInfo that the count and path methods iterate, so they need it non-null
	 * before they run.
	 */
	List albums;
	int selectedCount = 0;
	SelectedCountProvider countProvider = new PicCountProvider(this);// 为每个image
																		// item提供当前选择照片数量的回调
	SelectionListener checkCallback = new SelectionChangeListener(this);// imageItem选择状态改变回调

	Handler handler = new PicListHandler(this);
	ImagePickerAdapter imageAdapter;

	/**
	 * onActivityResult reads these to build "dirPath/fileName.jpg"; nothing in this class assigns
	 * them.
	 */
	String fileName;
	String dirPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("..." + requestCode + ".." + resultCode + "..."
				+ data);

		// Only request code 1 with RESULT_OK is handled; any other result is ignored and the
		// activity stays open.
		if (requestCode == 1 && resultCode == RESULT_OK) {

			List<ImageInfo> imlist = new ArrayList<ImageInfo>();
			// The result holds one ImageInfo with only the path set and selected false. For
			// example, dirPath "/sdcard/a" with fileName "x" gives "/sdcard/a/x.jpg".
			imlist.add(new ImageInfo(null, 0L, null, dirPath + "/"
					+ fileName + ".jpg", false));
			Intent intent = new Intent();
			// The cast is valid because ArrayList is serializable; the caller reads the list back
			// under the "images" key.
			intent.putExtra("images", (Serializable) imlist);
			setResult(RESULT_OK, intent);
			finish();

		}
	}

	private void loadImages() {
		// Loading runs off the UI thread; the runnable is handed this activity.
		new Thread(new LoadImagesRunnable(this)).start();
	}

	/**
	 * Counts selected images across all albums with no cap, visiting every image on each call.
	 */
	final int countSelected() {
		int count = 0;
		for (Iterator<AlbumInfo> albumIt = albums.iterator(); albumIt.hasNext();) {
			AlbumInfo album = albumIt.next();
			for (Iterator<ImageInfo> imageIt = album.images.iterator(); imageIt.hasNext();) {
				ImageInfo image = imageIt.next();
				if (image.selected)
					count++;
			}
		}

		return count;
	}

	/**
	 * Collects selected paths in album order but stops once count reaches ImageConfig.maxCount.
	 * With a limit of 3 and five images selected, only the first three paths are returned.
	 */
	final ArrayList getSelectedPaths() {
		int count = 0;
		ArrayList result = new ArrayList();
		for (Iterator<AlbumInfo> albumIt = albums.iterator(); albumIt.hasNext();) {
			AlbumInfo album = albumIt.next();
			for (Iterator<ImageInfo> imageIt = album.images.iterator(); imageIt.hasNext();) {
				ImageInfo image = imageIt.next();
				if (image.selected) {
					result.add(image.path);
					count++;
				}
				if (count == ImageConfig.maxCount)
					return result;
			}
		}

		return result;
	}

	/**
	 * Builds a full-width popup 400 dp tall that lists the albums. The item-click listener
	 * receives the window as well as this activity.
	 */
	final PopupWindow createAlbumPopup() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.the_picture_selection_pop, null);
		PopupWindow window = new PopupWindow(
				layout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				DensityUtil.dpToPx(this, 400.0F), true);
		window.setOutsideTouchable(true);
		// Older platform versions only let a PopupWindow react to outside touches and the back key
		// when it has a background drawable.
		window.setBackgroundDrawable(new BitmapDrawable());

		ListView list = (ListView) layout.findViewById(R.id.list);
		AlbumListAdapter albumAdapter = new AlbumListAdapter(this, this, list);
		list.setAdapter(albumAdapter);
		// The adapter shows whatever albums holds at the moment the popup is built.
		albumAdapter.setAlbums(albums);
		window.setOnDismissListener(new PopupDismissListener(this));
		list.setOnItemClickListener(new AlbumItemClickListener(this, window));

		return window;
	}// 创建选择图库的popupWindow

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.the_picture_selection);
		// The limit defaults to 8 when no "nums" extra is passed. It is stored in the static
		// ImageConfig so the grid and getSelectedPaths use the same value.
		int nums = getIntent().getIntExtra("nums", 8);
		ImageConfig.setMaxCount(nums);
		backButton = (TextView) findViewById(R.id.back);
		albumButton = (TextView) findViewById(R.id.album);
		completeButton = (TextView) findViewById(R.id.complete);
		// The label starts as "提交 0/" plus the limit, for example "提交 0/8".
		completeButton.setText("提交 0/"+nums);
		previewButton = (TextView) findViewById(R.id.preview);

		backButton.setOnClickListener(new CancelClickListener(this));
		previewButton.setOnClickListener(new EmptyClickListener(this));
		completeButton.setOnClickListener(new ConfirmClickListener(this));
		albumButton.setOnClickListener(new ShowPopupClickListener(this));
		childGrid = (GridView) findViewById(R.id.child_grid);
		imageAdapter = new ImagePickerAdapter(this, childGrid, countProvider);
		childGrid.setAdapter(imageAdapter);
		// The adapter holds countProvider and checkCallback, so each item can ask for the current
		// count and report toggles back to this activity.
		imageAdapter.setSelectionListener(checkCallback);
		loadImages();
		childGrid.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// A programmatic click sends a cell tap through the same listener as a direct checkbox
		// tap. Each cell layout must contain child_checkbox.
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.child_checkbox);
		checkbox.performClick();
	}
}
