/*
 * Shows a shop QR card built from intent extras (logo, name, URL and sign image) and offers
 * sharing through a ShareDialog whose buttons call back into onClick. Save and QQ share first
 * render contentView to a PNG named after the shop through QrcodeSaver, then run the given
 * follow-up runnable. The two WeChat shares send the view's drawing cache as an image through
 * IWXAPI. Copy and system share send shareUrl as text. The API object is registered in onCreate
 * and unregistered in onDestroy.
 */
package com.syritec.yunkemeng.my;

import android.content.Intent;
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
import com.syritec.yunkemeng.widget.ShareDialog;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class MyShopQrcodeActivity extends BaseActivity implements View.OnClickListener
{
	public View contentView;
	private ImageView qrView;
	
	public String shareUrl;
	protected String shopUrl;
	public String logoPath;
	protected String shopName;
	String shopSign;
	private IWXAPI wxApi;
	protected QrcodeSaver shareHelper;
	protected String saveDir;
	protected String saveFileName;
	protected String savePath;
	private ImageView photoView;
	private ImageView backgroundView;
	protected ShareDialog shareDialog;

	/**
	 * Only shows a toast when the WeChat client is absent. Otherwise it sends the full bitmap plus
	 * a 150 by 150 thumbnail compressed as JPEG, and scene picks chat or timeline.
	 */
	private void shareToWeixin( final Bitmap bitmap , final int scene)
	{
		if( !wxApi.isWXAppInstalled() )
		{
			showToast("您还未安装微信客户端");
		}else
		{
			final WXImageObject imgObj = new WXImageObject( bitmap );
			
			final WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			
			Bitmap thumbBmp = Bitmap.createScaledBitmap( bitmap, 150, 150, true );
			msg.thumbData = ImageUtils.compressToJpeg(thumbBmp, true);
			
			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = scene;

			wxApi.sendReq( req );
		}
	}
	
	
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
			// The name comes from the shop_name extra, so a missing extra yields "null.png".
			savePath = sdpath.getAbsolutePath() + "/" + shopName + ".png";
			saveDir = sdpath.getAbsolutePath()+"/";
			saveFileName = shopName + ".png";
		}
	}
	
	/** 保存后的图片分享到QQ */
	void shareSavedImageToQQ(String path)
	{
		shareLocalImageToQQ(path);
	}
	
	private String buildTransaction( String prefix )
	{
		// Makes the request tag unique by time; prefix "img" at 12345 ms gives "img12345", and a
		// null prefix gives just the digits.
		return prefix == null ? String.valueOf( System.currentTimeMillis() ) : ( prefix + System.currentTimeMillis() );
	}
	
	
	@Override
	protected void setLayout()
	{
		setContentView(R.layout.qrimage_shop);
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
		return null;
	}
	
	@Override
	public void onClick( View v )
	{
		switch(v.getId()){
			case R.id.cancle_iv:
				shareDialog.hideDialog();
				break;
			case R.id.save_qr_ll:
				shareDialog.hideDialog();
				// Both save paths render the same card to saveDir and saveFileName and differ only
				// in the runnable run after saving.
				shareHelper.saveViewImage(contentView, new SaveSuccessRunnable(this), true, true, saveDir, saveFileName, this);
				break;
			case R.id.qq_share_ll:
				shareDialog.hideDialog();
				shareHelper.saveViewImage(contentView, new QqShareRunnable(this), true, true, saveDir, saveFileName, this);
				break;
			case R.id.weixin_share_ll:
				shareDialog.hideDialog();
				// The drawing cache is enabled before it is read so that getDrawingCache returns a
				// rendered bitmap of the card.
				contentView.setDrawingCacheEnabled(true);
				shareToWeixin(contentView.getDrawingCache(), SendMessageToWX.Req.WXSceneSession);
				break;
			case R.id.friend_share_ll:
				shareDialog.hideDialog();
				contentView.setDrawingCacheEnabled(true);
				shareToWeixin(contentView.getDrawingCache(), SendMessageToWX.Req.WXSceneTimeline);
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
				intent.putExtra(Intent.EXTRA_TEXT, "这家微店在疯狂促销，进来看看！" + shareUrl);
				// The chooser is titled with this activity's title.
				startActivity(Intent.createChooser(intent,getTitle()));
				shareDialog.hideDialog();
				break;
			case R.id.sina_space_share_ll:
				shareDialog.hideDialog();
				break;
			default:
				break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		logoPath = intent.getStringExtra("logo_path");
		shopName = intent.getStringExtra("shop_name");
		shopUrl = intent.getStringExtra("shop_url");
		shopSign = intent.getStringExtra("shop_sign");
		setTitleText("店铺二维码");
		// Both the copy action and the system share use the shop URL as the share link.
		shareUrl = shopUrl;
		shareDialog = new ShareDialog(this, this);
		((TextView)findViewById(R.id.username_tv)).setText(UserSession.getInstance().getMerchantInfo().account.name+"的微店");
		((TextView)findViewById(R.id.phone_tv)).setText("联系电话："+UserSession.getInstance().getMerchantInfo().account.mobile);
		shareHelper = new QrcodeSaver(this);
		setRightText("分享", new ShopQrcodeClickListener(this));
		contentView = findViewById(R.id.mainView);
		qrView = (ImageView)findViewById(R.id.qr_iv);
		photoView = (ImageView) findViewById(R.id.photo_riv);
		backgroundView = (ImageView) findViewById(R.id.background1_iv);
		
		prepareSaveFile();
		// Registered right after creation so that sendReq can be used by the share buttons.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		wxApi.registerApp("YOUR_WEIXIN_APP_ID");
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		wxApi.unregisterApp();
	}

	
	@Override
	protected void onResume()
	{
		super.onResume();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Drawn at 160 dp, larger than the 130 dp code on the personal QR screen.
		Bitmap qrCode = createQrBitmap(shopUrl, (int)(160*dm.density), (int)(160*dm.density));
		qrView.setImageBitmap(qrCode);
		if(logoPath != null)
		{
			Picasso.with(getApplicationContext())
	        .load(logoPath)
	        .placeholder(R.drawable.share_photo)
	        .error(R.drawable.share_photo)
	        .resize((int)(80*dm.density), (int)(80*dm.density))
	        .into(photoView);
		}
		
		// The shop sign image fills the card background, with a default image while loading or on
		// error.
		if(shopSign != null)
		{
			Picasso.with(getApplicationContext())
	        .load(shopSign)
	        .placeholder(R.drawable.default_image)
	        .error(R.drawable.default_image)
	        .resize((int)(80*dm.density), (int)(80*dm.density))
	        .into(backgroundView);
		}
	}
}
