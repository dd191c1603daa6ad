/*
 * Shows the merchant's name, mobile number, avatar and a QR code of the merchant URL. Saving can
 * be started from the title-bar text or by a long press on the QR image, and both listeners share
 * one QrcodeSaver. onCreate wires these and prepares the target folder and file name. onResume
 * regenerates the QR bitmap and loads the shop logo into the round avatar with Picasso.
 */
package com.syritec.yunkemeng.my;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.helper.QrcodeSaver;
import com.syritec.yunkemeng.widget.RoundImageView;
import com.syritec.yunkemeng.xss.Logger;
import com.squareup.picasso.Picasso;

import java.io.File;

public class MyQrcodeActivity extends BaseActivity
{
	View mainView;
	RoundImageView avatarView;
	String saveDir;

	/**
	 * Static, so its value is shared by every instance of this activity.
	 */
	static boolean canSave = true;
	private ImageView qrView;
	private String filePath;
	String fileName;
	
	/**
	 * When getSdcardPath returns null, only a toast appears, and filePath, saveDir and fileName
	 * stay null. Otherwise it makes the single yunkemeng folder if needed and uses the same file
	 * name every time.
	 */
	private void prepareSaveFile()
	{
		String sdcardPath = getSdcardPath();
		if(sdcardPath == null)
		{
			Toast.makeText(this, "没有sd卡，无法保存二维码，请插入sd卡!", Toast.LENGTH_LONG).show();
		}else
		{
			File sdpath = new File(sdcardPath+"/yunkemeng/");
			if(!sdpath.exists()){
				sdpath.mkdir();
			}
			filePath = sdpath.getAbsolutePath() + "/myqrcode.png";
			saveDir = sdpath.getAbsolutePath()+"/";
			fileName = "myqrcode.png";
		}
	}
	
	@Override
	protected void setLayout()
	{
		useBaseLayout = false;
		setContentView(R.layout.activity_qrimage);
	}

	@Override
	public void handleData(Object bitmap)
	{
	}

	@Override
	public void loadData() {
	}

	@Override
	public Object getData() {
		return getQrBitmap();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("二维码邀请注册");
		final QrcodeSaver helper = new QrcodeSaver(this);
		setRightText("保存", new QrcodeSaveClickListener(this, helper));
		mainView = findViewById(R.id.mainView);
		((TextView)findViewById(R.id.username_tv)).setText(UserSession.getInstance().getMerchantInfo().account.name);
		((TextView)findViewById(R.id.phone_tv)).setText(UserSession.getInstance().getMerchantInfo().account.mobile);
		qrView = (ImageView)findViewById(R.id.qr_iv);
		avatarView = (RoundImageView)findViewById(R.id.photo_iv_head);
		qrView.setOnLongClickListener(new QrcodeSaveLongClickListener(this, helper));
		prepareSaveFile();
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.log("====onclick==onResume");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The QR size follows screen density; for example, density 2.0 gives a 260 by 260 pixel
		// code.
		Bitmap qrCode = createQrBitmap(UserSession.getInstance().getMerchantInfo().account.merUrl, (int)(130*dm.density), (int)(130*dm.density));
		qrView.setImageBitmap(qrCode);
		
		String logoUrl = UserSession.getInstance().getShopLogo();
		// Without a logo URL, the avatar keeps the image from its layout.
		if(logoUrl != null)
		{
			Picasso.with(getApplicationContext())
	        .load(logoUrl)
	        .placeholder(R.drawable.share_photo)
	        .error(R.drawable.share_photo)
	        .resize((int)(80*dm.density), (int)(80*dm.density))
	        .into(avatarView);
		}
	}
	
	public Bitmap getQrBitmap()
	{
		return null;
	}
}
