/*
 * Lets a merchant view or supply the identity material for real-name verification: a front photo,
 * a back photo, a half-body photo and a video. onResume runs checkSdCard, which sets saveDir to
 * the merchant's own folder and, on the first resume after onCreate for a non-zero status, posts a
 * delayed message to loadHandler. getData downloads each remote file into saveDir unless a static
 * cached path already exists, and handleData shows the results through loadImages. Taps store the
 * chosen slot in pendingSlot, which the popup buttons later read to start the camera or recorder;
 * onActivityResult stores the captured files, and the Save button returns all four paths.
 */
package com.syritec.yunkemeng.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.PreviewActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.RecorderActivity;
import com.syritec.yunkemeng.data.MerchantInfo;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.FileDownloader;
import com.syritec.yunkemeng.xss.Logger;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class RealNameActivity extends BaseActivity implements View.OnClickListener {

	private MerchantInfo merchantInfo;
	private ImageView frontView;
	private ImageView backView;
	private ImageView handView;
	private ImageView videoView;
	private ImageView startView;
	ProgressBar progressBar;

	/**
	 * Parsed from the account status in onCreate; 4 makes the screen view-only, with no Save
	 * button and with taps that preview instead of opening a popup.
	 */
	private int merchantStatus;
	/**
	 * Each flag is set only when this instance captures that item; while it is false, previews
	 * fall back to the downloaded path in imagePaths.
	 */
	boolean frontTaken = false;
	boolean backTaken = false;
	boolean halfTaken = false;
	boolean videoTaken = false;

	private PopupWindow picPopup;
	private PopupWindow videoPopup;

	/**
	 * Index order matches imagePaths and request codes 1 to 3: front, back, half-body, then video.
	 */
	private String[] fileNames = { "font.png", "handle.png", "half.png",
			"video.mp4" };
	/**
	 * checkSdCard replaces this with the absolute path of the merchant's folder, so getData must
	 * run after it.
	 */
	private String saveDir = "/yunkemeng/";

	/**
	 * Shared camera output for every photo slot; onActivityResult compresses it into the slot's
	 * own file.
	 */
	String tempPhotoPath;
	String frontPhotoPath;
	String backPhotoPath;
	String halfPhotoPath;
	String videoUrl;
	/**
	 * Slot chosen by the last tap (1 to 3 photos, 4 video), read later by the popup buttons; it
	 * equals the request code used for that slot.
	 */
	private int pendingSlot = 0;

	private String[] imagePaths = new String[4];

	/**
	 * Static, so captured or downloaded paths outlive this instance for the rest of the process,
	 * and getData skips the download for any slot that has one.
	 */
	private static String cachedFrontPath = null;
	private static String cachedBackPath = null;
	private static String cachedHalfPath = null;
	private static String cachedVideoPath = null;
	/**
	 * True from onCreate until loadImages runs, so only the first resume after creation posts the
	 * delayed load message.
	 */
	private boolean pendingRefresh = false;

	Handler loadHandler = new RealNameHandler(this);

	// 视频缩略图
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Logger.log("RealNameActivity====:getVideoThumbnail:" + videoPath + ":"
				+ kind);
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap == null)
			Logger.log("bitmap == null");

		// If no frame could be read, the null bitmap is passed on and the method returns null;
		// OPTIONS_RECYCLE_INPUT frees the full-size frame after it is scaled.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

	// 拍照用这个方法获取文件名
	private String capturePhoto(int photoId, String photoName) {
		// The camera always writes to the shared temp.png; the returned path (sdCard plus
		// photoName) is where the compressed copy goes later. With no SD card it returns null and
		// starts no camera.
		String sdCard = getSdcardPath();
		if (sdCard != null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			tempPhotoPath = sdCard + "/yunkemeng/" + "temp.png";
			String filePath = sdCard + photoName;
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(tempPhotoPath)));

			startActivityForResult(intent, photoId);
			return filePath;
		} else {
			return null;
		}
	}

	/**
	 * Keeps the server file name inside saveDir. For example, urlFile "x/y/b.png" gives saveDir +
	 * "b.png"; a null urlFile, or one with no slash, keeps lname unchanged.
	 */
	private String resolveLocalFileName(String lname, String urlFile) {
		String fname = lname;
		Logger.log("GetPVFileName:pv_name:" + lname + ":urlfile:" + urlFile);
		if (urlFile != null) {
			Logger.log("urlfile:" + urlFile);
			int lidx = urlFile.lastIndexOf("/");
			Logger.log("lidx:" + lidx);
			if (lidx >= 0) {
				fname = saveDir + urlFile.substring(lidx + 1);
				Logger.log("fname:" + fname);
			}
		}
		return fname;
	}

	private void checkSdCard() {
		String sdCard = getSdcardPath();
		if (sdCard == null) {
			Toast.makeText(this, "没有sd卡，无法拍照，请插入sd卡!", Toast.LENGTH_LONG)
					.show();
		} else {
			// 创建 /yunkemeng 文件夹
			File pdir = new File(sdCard + "/yunkemeng/");
			if (!pdir.exists()) {
				pdir.mkdir();
			}

			// 创建实名认证保存图片的文件夹
			File realNameDir = new File(sdCard + "/" + "yunkemeng" + "/"
					+ merchantInfo.account.merId + "/");
			if (!realNameDir.exists()) {
				realNameDir.mkdir();
			}
			saveDir = realNameDir.getAbsolutePath() + "/";

			Logger.log("checkSDCard 111");
			// Status 0 skips the load; the 300 ms delay lets the message run after the resume has
			// finished.
			if (merchantStatus != 0 && pendingRefresh == true) {
				Logger.log("RealNameActivity====:checkSDCard");
				loadHandler.sendEmptyMessageDelayed(0, 300);
			}
		}
	}

	private void loadImages() {
		// Cleared first, so later resumes do not post another load for this instance.
		pendingRefresh = false;
		Logger.log("RealNameActivity====:setImages");
		Logger.log("setImages:first_url_pic0:" + imagePaths[0]);
		// NO_CACHE forces a fresh read, because a newly downloaded or captured file can reuse the
		// same name as the one shown before.
		Picasso.with(getApplicationContext()).load(new File(imagePaths[0]))
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.placeholder(R.drawable.default_image)
				.error(R.drawable.default_image).fit().into(frontView);
		Logger.log("setImages:first_url_pic1:" + imagePaths[1]);
		Picasso.with(getApplicationContext()).load(new File(imagePaths[1]))
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.placeholder(R.drawable.default_image)
				.error(R.drawable.default_image).fit().into(backView);
		Logger.log("setImages:first_url_pic2:" + imagePaths[2]);
		Picasso.with(getApplicationContext()).load(new File(imagePaths[2]))
				.memoryPolicy(MemoryPolicy.NO_CACHE)
				.placeholder(R.drawable.default_image)
				.error(R.drawable.default_image).fit().into(handView);
		Logger.log("setImages:first_url_pic3:" + imagePaths[3]);
		// The video slot gets a thumbnail bitmap rather than a Picasso load; the play icon is
		// shown once it is set.
		videoView.setImageBitmap(getVideoThumbnail(imagePaths[3],
				videoView.getWidth(), videoView.getHeight(),
				MediaStore.Images.Thumbnails.MINI_KIND));
		progressBar.setVisibility(View.GONE);
		startView.setVisibility(View.VISIBLE);
	}

	private void previewImage(String path) {
		Intent i = new Intent(this, PreviewActivity.class);
		i.putExtra("path", path);
		startActivity(i);
	}

	// 图片弹出框
	private void initPicPopup() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mPopupView = mLayoutInflater
				.inflate(R.layout.select_image_certno, null, true);
		mPopupView.findViewById(R.id.sel_certno_pic_preview_tv)
				.setOnClickListener(this);
		mPopupView.findViewById(R.id.sel_certno_pic_photo_tv)
				.setOnClickListener(this);
		mPopupView.findViewById(R.id.sel_certno_pic_cancel_tv)
				.setOnClickListener(this);
		picPopup = new PopupWindow(mPopupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that the outside-touchable setting can dismiss the
		// popup.
		picPopup.setBackgroundDrawable(new BitmapDrawable());
		picPopup.setAnimationStyle(R.style.PopupAnimation);
		picPopup.setFocusable(true);
		picPopup.setOutsideTouchable(true);
	}

	// 视频弹出框
	private void initVideoPopup() {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mPopupView = mLayoutInflater
				.inflate(R.layout.select_video_certno, null, true);
		mPopupView.findViewById(R.id.sel_certno_video_preview_tv)
				.setOnClickListener(this);
		mPopupView.findViewById(R.id.sel_certno_video_photo_tv)
				.setOnClickListener(this);
		mPopupView.findViewById(R.id.sel_certno_video_cancel_tv)
				.setOnClickListener(this);
		videoPopup = new PopupWindow(mPopupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		videoPopup.setBackgroundDrawable(new BitmapDrawable());
		videoPopup.setAnimationStyle(R.style.PopupAnimation);
		videoPopup.setFocusable(true);
		videoPopup.setOutsideTouchable(true);
	}

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.real_name_activity);
		Logger.log("realnameAcitity");
	}

	@Override
	public void handleData(Object result) {
		Logger.log("RealNameActivity====:OnPostExecute");
		loadImages();
	}

	@Override
	public void loadData() {
		Logger.log("RealNameActivity====:OnPreExcute");
	}

	@Override
	public Object getData() {
		Logger.log("RealNameActivity====:DoInBackground:");
		FileDownloader downloader = new FileDownloader();
		try {
			Logger.log("====00000");
			// For each slot, a cached path wins and skips the download; otherwise the target is
			// resolved from the URL and then downloaded. The slots run in order, front, back,
			// half-body, video.
			imagePaths[0] = (cachedFrontPath == null) ? resolveLocalFileName(
					saveDir + fileNames[0], merchantInfo.bank.idCardPicUrl) : cachedFrontPath;
			if (cachedFrontPath == null)
				download(downloader, merchantInfo.bank.idCardPicUrl, imagePaths[0]);
			Logger.log("====1111");
			imagePaths[1] = (cachedBackPath == null) ? resolveLocalFileName(
					saveDir + fileNames[1], merchantInfo.bank.bankCardPicUrl) : cachedBackPath;
			if (cachedBackPath == null)
				download(downloader, merchantInfo.bank.bankCardPicUrl, imagePaths[1]);

			Logger.log("====22222");
			imagePaths[2] = (cachedHalfPath == null) ? resolveLocalFileName(
					saveDir + fileNames[2], merchantInfo.bank.selfPicUrl) : cachedHalfPath;
			if (cachedHalfPath == null)
				download(downloader, merchantInfo.bank.selfPicUrl, imagePaths[2]);
			Logger.log("====33333");
			imagePaths[3] = (cachedVideoPath == null) ? resolveLocalFileName(
					saveDir + fileNames[3], merchantInfo.bank.videoUrl) : cachedVideoPath;
			if (cachedVideoPath == null)
				download(downloader, merchantInfo.bank.videoUrl, imagePaths[3]);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 一张下载失败不影响其余几张的路径和下载
	private void download(FileDownloader downloader, String url, String path) {
		try {
			downloader.download(url, path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture returns here and leaves the previous photo, flag and cached path for
		// that slot unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			// 正面照
			Logger.log("onActivityResult:1:" + frontPhotoPath);
			compressImage(tempPhotoPath, frontPhotoPath);
			// On rejection, the instance path, static cache and flag are all cleared, so Save
			// refuses until the photo is retaken and getData downloads that slot again.
			if (!isCacheValid(frontPhotoPath)) {
				frontPhotoPath = cachedFrontPath = null;
				frontTaken = false;
				Toast.makeText(this, "图片大小超过1MB，不适合上传，请重新拍摄", Toast.LENGTH_LONG)
						.show();
				break;
			}
			cachedFrontPath = frontPhotoPath;
			Picasso.with(getApplicationContext())
					.load(new File(frontPhotoPath))
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image).fit().into(frontView);
			Logger.log("onActivityResult:1_1:" + frontPhotoPath);
			frontTaken = true;
			break;
		case 2:
			// 背面照
			compressImage(tempPhotoPath, backPhotoPath);
			if (!isCacheValid(backPhotoPath)) {
				backPhotoPath = cachedBackPath = null;
				backTaken = false;
				Toast.makeText(this, "图片大小超过1MB，不适合上传，请重新拍摄", Toast.LENGTH_LONG)
						.show();
				break;
			}
			cachedBackPath = backPhotoPath;
			Picasso.with(getApplicationContext())
					.load(new File(backPhotoPath))
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image).fit().into(backView);
			backTaken = true;
			break;
		case 3:
			// 手持照
			compressImage(tempPhotoPath, halfPhotoPath);
			if (!isCacheValid(halfPhotoPath)) {
				halfPhotoPath = cachedHalfPath = null;
				halfTaken = false;
				Toast.makeText(this, "图片大小超过1MB，不适合上传，请重新拍摄", Toast.LENGTH_LONG)
						.show();
				break;
			}
			cachedHalfPath = halfPhotoPath;
			Picasso.with(getApplicationContext())
					.load(new File(halfPhotoPath))
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.placeholder(R.drawable.default_image)
					.error(R.drawable.default_image).fit().into(handView);
			halfTaken = true;
			break;
		case 4:
			// 手持身份证或银行卡视频
			videoUrl = data.getExtras().getString("url_video");
			cachedVideoPath = videoUrl;
			videoTaken = true;
			progressBar.setVisibility(View.VISIBLE);
			videoView.setImageBitmap(getVideoThumbnail(videoUrl,
					videoView.getWidth(), videoView.getHeight(),
					MediaStore.Images.Thumbnails.MINI_KIND));
			progressBar.setVisibility(View.GONE);
			startView.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			// 点击【保存】按钮
			Intent intent = new Intent();
			// The checks run in a fixed order, and only the first missing item is reported.
			if (frontTaken == false) {
				showToast("请添加身份证及银行卡正面照！");
				break;
			}
			if (backTaken == false) {
				showToast("请添加身份证反面照！");
				break;
			}
			if (halfTaken == false) {
				showToast("请添加持身份证及银行卡半身照！");
				break;
			}
			if (videoTaken == false) {
				showToast("请添加手持身份证及银行卡视频");
				break;
			}
			intent.putExtra("url_front", frontPhotoPath);
			// The back photo travels under the "url_handle" key, which pairs with fileNames[1].
			intent.putExtra("url_handle", backPhotoPath);
			intent.putExtra("url_half", halfPhotoPath);
			intent.putExtra("url_video", videoUrl);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.real_name_linear:// 点击醒目的一行字！
			startActivity(new Intent(RealNameActivity.this,
					RealNameExampleActivity.class));
			break;
		case R.id.front_iv:// 正面照片
			// In view-only status the tap previews whatever is available: the capture from this
			// instance if there is one, otherwise the downloaded file.
			if (merchantStatus == 4) {
				String path = (frontTaken == false) ? imagePaths[0]
						: frontPhotoPath;
				previewImage(path);
			} else {
				pendingSlot = 1;
				picPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				picPopup.update();
			}
			break;
		case R.id.back_iv:// 反面照片
			if (merchantStatus == 4) {

				String path = (backTaken == false) ? imagePaths[1]
						: backPhotoPath;
				previewImage(path);
			} else {
				pendingSlot = 2;
				picPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				picPopup.update();
			}
			break;
		case R.id.inhand_iv:// 手持照片
			if (merchantStatus == 4) {
				String path = (halfTaken == false) ? imagePaths[2]
						: halfPhotoPath;
				previewImage(path);
			} else {
				pendingSlot = 3;
				picPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				picPopup.update();
			}
			break;
		case R.id.vedio_iv:// 视频部分
			if (merchantStatus == 4) {
				Intent i = new Intent(this, VideoPlayActivity.class);
				String path = (videoTaken == false) ? imagePaths[3] : videoUrl;
				i.putExtra("path", path);
				startActivity(i);
			} else {
				pendingSlot = 4;
				videoPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				videoPopup.update();
			}
			break;
		case R.id.start_iv:
			// The play icon works in every status, using the same fallback between the recorded
			// video and the downloaded one.
			Intent i = new Intent(this, VideoPlayActivity.class);
			String path = (videoTaken == false) ? imagePaths[3] : videoUrl;
			i.putExtra("path", path);
			startActivity(i);
			break;
		case R.id.sel_certno_pic_preview_tv:// 点击图片预览按钮
			picPopup.dismiss();
			// Any pendingSlot other than 1 to 3 (for example 4, after a video tap) does nothing
			// here apart from dismissing the popup.
			if (pendingSlot == 1) {
				String picFront = (frontTaken == false) ? imagePaths[0]
						: frontPhotoPath;
				previewImage(picFront);
			} else if (pendingSlot == 2) {
				String picHandle = (backTaken == false) ? imagePaths[1]
						: backPhotoPath;
				previewImage(picHandle);
			} else if (pendingSlot == 3) {
				String picHalf = (halfTaken == false) ? imagePaths[2]
						: halfPhotoPath;
				previewImage(picHalf);
			}
			break;
		case R.id.sel_certno_pic_photo_tv:
			picPopup.dismiss();
			if (pendingSlot == 1) {
				// The request code equals the slot, so onActivityResult knows which path to fill;
				// the path is null when there is no SD card.
				frontPhotoPath = capturePhoto(1, "/yunkemeng/" + fileNames[0]);
			} else if (pendingSlot == 2) {
				backPhotoPath = capturePhoto(2, "/yunkemeng/" + fileNames[1]);
			} else if (pendingSlot == 3) {
				halfPhotoPath = capturePhoto(3, "/yunkemeng/" + fileNames[2]);
			}
			break;
		case R.id.sel_certno_pic_cancel_tv:// 点击图片取消按钮
			picPopup.dismiss();
			break;
		case R.id.sel_certno_video_preview_tv:// 点击视频预览按钮
			videoPopup.dismiss();
			if (pendingSlot == 4) {
				Intent previewIntent = new Intent(this, VideoPlayActivity.class);
				String previewPath = (videoTaken == false) ? imagePaths[3]
						: videoUrl;
				previewIntent.putExtra("path", previewPath);
				startActivity(previewIntent);
			}
			break;
		case R.id.sel_certno_video_photo_tv:// 录制视频
			videoPopup.dismiss();
			if (pendingSlot == 4) {
				Intent recordIntent = new Intent(RealNameActivity.this,
						RecorderActivity.class);
				startActivityForResult(recordIntent, 4);
			}
			break;
		case R.id.sel_certno_video_cancel_tv:// 点击视频取消按钮
			videoPopup.dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("证件认证");
		merchantInfo = UserSession.getInstance().getMerchantInfo();
		// Integer.valueOf throws NumberFormatException if the status is not numeric.
		merchantStatus = Integer.valueOf(merchantInfo.account.status);
		Logger.log("rname_mer_status:" + merchantStatus);
		if (merchantStatus != 4) {
			setRightText("保存", this);
		}
		// 示例
		findViewById(R.id.real_name_linear).setOnClickListener(this);
		// 身份证正面照、反面照、半身照
		frontView = (ImageView) findViewById(R.id.front_iv);
		frontView.setOnClickListener(this);
		backView = (ImageView) findViewById(R.id.back_iv);
		backView.setOnClickListener(this);
		handView = (ImageView) findViewById(R.id.inhand_iv);
		handView.setOnClickListener(this);

		videoView = (ImageView) findViewById(R.id.vedio_iv);
		videoView.setOnClickListener(this);

		startView = (ImageView) findViewById(R.id.start_iv);
		startView.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.pb);
		Logger.log("RealNameActivity====:1");
		initPicPopup();
		initVideoPopup();
		// Arms the single delayed load that checkSdCard posts on the first onResume.
		pendingRefresh = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log("onResume 1111");
		// Runs on every resume, including the return from the camera or recorder, so saveDir and
		// the folders are set again each time.
		checkSdCard();
		Logger.log("RealNameActivity====:onResume");
	}

}
