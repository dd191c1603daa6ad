/*
 * Shows a product's QR card on top of the shop QR screen it inherits from MyShopQrcodeActivity.
 * onCreate points the inherited shopUrl and shareUrl at the pdt_url extra and picks a timestamped
 * file under saveDir. It then loads the product picture into logoImage with Picasso and hands the
 * outcome to QrcodeImageCallback, or calls its onError at once when there is no picture. onResume
 * puts back a code that was already drawn after the parent's onResume runs. Save and QQ share both
 * render contentView to saveDir plus saveFileName and then run SaveSuccessToastTask or
 * ShareMessageTask. The system share sends only text ending in shareUrl.
 */
package com.syritec.yunkemeng.shop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.my.MyShopQrcodeActivity;

import java.io.File;

/**
 * 商品二维码：店铺二维码的卡片，内容为商品链接 pdt_url，商品图片作为二维码中心 logo；
 * 保存、QQ 分享和系统分享用商品自己的图片和文字，其余分享同店铺二维码。
 */
public class GoodsQrcodeActivity extends MyShopQrcodeActivity {

	String qrcodeContent;
	ImageView qrcodeImage;
	ImageView logoImage;
	/** 分享用的本地图片（保存后的二维码） */
	String shareImage;

	@Override
	protected void setLayout() {
		setContentView(R.layout.goods_qrcode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("商品二维码");
		Intent intent = getIntent();
		qrcodeContent = intent.getStringExtra("pdt_url");
		// These are inherited fields, and both take the product link here in place of the shop's
		// own address.
		shopUrl = qrcodeContent;
		shareUrl = qrcodeContent;
		((TextView) findViewById(R.id.username_tv)).setText(shopName);
		((TextView) findViewById(R.id.phone_tv)).setText(intent.getStringExtra("goods_name"));
		qrcodeImage = (ImageView) findViewById(R.id.qr_iv);
		logoImage = (ImageView) findViewById(R.id.logo_iv);
		// Without saveDir, saveFileName, savePath and shareImage are not set here, so shareImage
		// stays null. savePath is plain concatenation, so saveDir must already end with a
		// separator, giving saveDir + goods_<millis>.png.
		if (saveDir != null) {
			saveFileName = "goods_" + System.currentTimeMillis() + ".png";
			savePath = saveDir + saveFileName;
			shareImage = savePath;
		}

		String goodsPath = intent.getStringExtra("goods_path");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		QrcodeImageCallback callback = new QrcodeImageCallback(this, dm);
		// A null or empty path skips loading and goes straight to the callback's error branch.
		// Paths starting with http are URLs; anything else is read as a local file.
		if (TextUtils.isEmpty(goodsPath)) {
			callback.onError();
		} else if (goodsPath.startsWith("http")) {
			Picasso.with(getApplicationContext()).load(goodsPath).into(logoImage, callback);
		} else {
			Picasso.with(getApplicationContext()).load(new File(goodsPath)).into(logoImage, callback);
		}
	}

	/** 店铺二维码的 onResume 画的是不带 logo 的码，已画好带 logo 的码时保留它 */
	@Override
	protected void onResume() {
		// The drawable is captured before super.onResume replaces it. It is restored only if one
		// existed, so the first resume keeps whatever the parent draws.
		Drawable drawn = qrcodeImage.getDrawable();
		super.onResume();
		if (drawn != null) {
			qrcodeImage.setImageDrawable(drawn);
		}
	}

	Bitmap createQrcodeBitmap(String content, int w, int h) {
		return createQrBitmap(content, w, h);
	}

	/** 分享到 QQ：标题、链接和本地图片 */
	void share(String title, String url, String image) {
		shareImageToQQ(title, image, url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_qr_ll:
			shareDialog.hideDialog();
			// The dialog is hidden before the view is captured. Both the save and QQ branches
			// write the same file, and only the follow-up task differs.
			shareHelper.saveViewImage(contentView, new SaveSuccessToastTask(this), true, true, saveDir, saveFileName, this);
			break;
		case R.id.qq_share_ll:
			shareDialog.hideDialog();
			shareHelper.saveViewImage(contentView, new ShareMessageTask(this), true, true, saveDir, saveFileName, this);
			break;
		case R.id.phone_share_ll:
			// The system share sends plain text with the product link appended, not the saved
			// image.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT, "分享精选商品火热畅销中！" + shareUrl);
			startActivity(Intent.createChooser(intent, getTitle()));
			shareDialog.hideDialog();
			break;
		default:
			// Ids not handled here, such as the other share targets, fall through to the shop QR
			// screen's handler.
			super.onClick(v);
			break;
		}
	}
}
