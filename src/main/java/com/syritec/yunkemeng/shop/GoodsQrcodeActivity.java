package com.syritec.yunkemeng.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.helper.QrcodeSaver;
import com.syritec.yunkemeng.my.ImageUtils;
import com.syritec.yunkemeng.widget.ShareDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 商品二维码：商品图片作为二维码中心 logo，可保存到相册和分享
 */
public class GoodsQrcodeActivity extends BaseActivity implements View.OnClickListener {

	String qrcodeContent;
	ImageView qrcodeImage;
	ImageView logoImage;
	String shareUrl;
	/** 分享用的本地图片（保存后的二维码） */
	String shareImage;

	View mainView;
	ShareDialog shareDialog;
	private QrcodeSaver saver;
	private IWXAPI wxApi;
	private String saveDir, saveFileName;

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.goods_qrcode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("商品二维码");
		Intent intent = getIntent();
		qrcodeContent = intent.getStringExtra("pdt_url");
		shareUrl = qrcodeContent;
		String goodsPath = intent.getStringExtra("goods_path");
		String goodsName = intent.getStringExtra("goods_name");
		((TextView) findViewById(R.id.shop_name_tv)).setText(intent.getStringExtra("shop_name"));
		((TextView) findViewById(R.id.goods_name_tv)).setText(goodsName);
		mainView = findViewById(R.id.mainView);
		qrcodeImage = (ImageView) findViewById(R.id.qr_iv);
		logoImage = (ImageView) findViewById(R.id.logo_iv);
		shareDialog = new ShareDialog(this, this);
		saver = new QrcodeSaver(this);
		setRightText("分享", this);

		String sdcardPath = getSdcardPath();
		if (sdcardPath != null) {
			File dir = new File(sdcardPath + "/yunkemeng/");
			dir.mkdirs();
			saveDir = dir.getAbsolutePath() + "/";
			saveFileName = "goods_" + System.currentTimeMillis() + ".png";
			shareImage = saveDir + saveFileName;
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		QrcodeImageCallback callback = new QrcodeImageCallback(this, dm);
		if (TextUtils.isEmpty(goodsPath)) {
			callback.onError();
		} else if (goodsPath.startsWith("http")) {
			Picasso.with(getApplicationContext()).load(goodsPath).into(logoImage, callback);
		} else {
			Picasso.with(getApplicationContext()).load(new File(goodsPath)).into(logoImage, callback);
		}

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wxApi.unregisterApp();
	}

	Bitmap createQrcodeBitmap(String content, int w, int h) {
		return createQrBitmap(content, w, h);
	}

	/** 分享到 QQ：标题、链接和本地图片 */
	void share(String title, String url, String image) {
		shareImageToQQ(title, image, url);
	}

	private void shareToWeixin(int scene) {
		if (!wxApi.isWXAppInstalled()) {
			showToast("您还未安装微信客户端");
			return;
		}
		mainView.setDrawingCacheEnabled(true);
		Bitmap bitmap = mainView.getDrawingCache();
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = new WXImageObject(bitmap);
		msg.thumbData = ImageUtils.compressToJpeg(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		wxApi.sendReq(req);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_tv:
			shareDialog.show(v);
			break;
		case R.id.save_qr_ll:
			shareDialog.hideDialog();
			saver.saveViewImage(mainView, new SaveSuccessToastTask(this), true, true, saveDir, saveFileName, this);
			break;
		case R.id.qq_share_ll:
			shareDialog.hideDialog();
			saver.saveViewImage(mainView, new ShareMessageTask(this), true, true, saveDir, saveFileName, this);
			break;
		case R.id.weixin_share_ll:
			shareDialog.hideDialog();
			shareToWeixin(0);
			break;
		case R.id.friend_share_ll:
			shareDialog.hideDialog();
			shareToWeixin(SendMessageToWX.Req.WXSceneTimeline);
			break;
		case R.id.copy_line_ll:
			copyToClipboard(shareUrl);
			showToast("复制成功");
			shareDialog.hideDialog();
			break;
		case R.id.phone_share_ll:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, "分享精选商品火热畅销中！" + shareUrl);
			startActivity(Intent.createChooser(intent, getTitle()));
			shareDialog.hideDialog();
			break;
		default:
			shareDialog.hideDialog();
			break;
		}
	}

	@Override
	public void loadData() {
	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public void handleData(Object obj) {
	}
}
