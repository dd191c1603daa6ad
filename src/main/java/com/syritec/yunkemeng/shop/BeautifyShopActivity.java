/*
 * Lets the owner edit a shop's name, WeChat id, notice, logo, background image, delivery address
 * and auto-close time, then uploads the changes. On creation it reads the shop id from the intent
 * and requests the current shop info at once; handleData passes the response to fillShopInfo,
 * which fills the form. Logo and background images come from the camera, a gallery picker or a
 * separate background screen. Each is started with startActivityForResult using pickMode as the
 * request code, and onActivityResult stores the chosen file path. The save button turns the form
 * into requestData, with images as Base64. requestType tells getData which API code to call, and
 * tells handleData whether to fill the form or finish with RESULT_OK.
 */
package com.syritec.yunkemeng.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.PicSelectActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.widget.WheelView;
import com.syritec.yunkemeng.xss.Logger;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.codehaus.jackson.node.ObjectNode;

/**
 * 美化店铺
 *
 */
public class BeautifyShopActivity extends BaseActivity implements View.OnClickListener {

    private EditText shopNameEt, wechatEt;
    private ImageView logoIv, backgroundIv;
    private PopupWindow photoPopup, closeTimePopup;
    private WheelView closeTimeWheel;
    /**
     * Index i of the wheel stands for i+1 hours; the confirm case and fillShopInfo both rely on
     * this to convert between a wheel index and milliseconds.
     */
    private static final String[] hourOptions = new String[] {"1小时","2小时","3小时","4小时","5小时"};
    /**
     * Filled from hourOptions in initCloseTimePopup and also used to find the index of a close
     * time received from the server.
     */
    private ArrayList<String> hourList = new ArrayList<String>();
    /**
     * Wheel position restored each time the close-time popup opens; set from the server value in
     * fillShopInfo and again on confirm.
     */
    private int selectedCloseIndex = 0;

    /** logo图片路径、背景图片路径、拍照临时图片路径 */
    String logoPath, backgroundPath, tempImagePath;
    /** 选择图片方式：1为店铺logo拍照, 2为店铺背景, 3为店铺logo选择, 4为店铺背景选择 ，5为配送地址*/
    private int pickMode = 1;
    /** 当前请求API类型：1为修改，0为获取店铺信息 */
    private int requestType = 0;
    /**
     * shopSignUrl is the server URL of the current background and is handed to the background
     * screen until a local file replaces it. requestData is the signed request built just before
     * each startLoadTask.
     */
    private String shopId, shopSignUrl, requestData;
    private View shopBackgroundRow;
	private String province,city,county,address;
	/**
	 * Close time as a string of milliseconds; sent on save only when set.
	 */
	private String closeTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("微店设置");

        setRightText("保存", this);
        shopId = getIntent().getStringExtra("shop_id");
        String shopName = getIntent().getStringExtra("shop_name");
        shopSignUrl = getIntent().getStringExtra("shop_sign");
        // An empty id cannot identify a shop, so the screen closes before any view setup or
        // request.
        if (shopId.length() <= 0) {
            showToast("店铺不存在！");
            finish();
            return;
        }

        shopNameEt = (EditText) findViewById(R.id.shop_name_et);
        shopNameEt.setText(shopName);
        wechatEt = (EditText) findViewById(R.id.weixin_et);
        logoIv = (ImageView) findViewById(R.id.logo_iv);
        backgroundIv = (ImageView) findViewById(R.id.background_iv);
        shopBackgroundRow = findViewById(R.id.shop_background_rl);
        shopBackgroundRow.setOnClickListener(this);

        findViewById(R.id.linear_gotoshop).setOnClickListener(this);

        findViewById(R.id.address_rl).setOnClickListener(this);
        findViewById(R.id.close_rl).setOnClickListener(this);
        findViewById(R.id.warrant_rl).setOnClickListener(this);
        
        // initPhotoPopup also sends the initial shop-info request, so this call starts loading
        // data.
        initPhotoPopup();
        initCloseTimePopup();
        // Creates the folder that takePhoto writes into.
        prepareImageDir();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.shop_set_activity);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void handleData(Object serverObj) {
        // requestType 0 is the shop-info fetch, whose response body fills the form. Any other
        // value is the save: the caller gets RESULT_OK and the screen closes.
        if (requestType == 0) {
            JSONObject jsonobj = (JSONObject) serverObj;
            JSONObject bodyobj = jsonobj.getJSONObject("body");
            fillShopInfo(bodyobj);
        } else {
            showToast("店铺美化成功!");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public Object getData() {
        if (requestType == 1) {
            // Save request.
            return ApiClient.request(requestData, "510401", false);
        } else if (requestType == 0) {
            // Shop-info request.
            return ApiClient.request(requestData, "510809", false);
        }
        return null;
    }

    /**
     * Copies the server's shop record into the views and stores shopId, shopSignUrl, the address
     * parts and closeTime in fields. The address parts and closeTime are then sent again on save
     * even if the user never touches them.
     */
    private void fillShopInfo(JSONObject bodyobj) {
        shopId = bodyobj.getString("shop_id");
        String shop_logo = bodyobj.getString("shop_logo");
        // An empty URL is turned into null so Picasso shows the placeholder instead of rejecting
        // an empty path.
        Picasso.with(getApplicationContext()).load(TextUtils.isEmpty(shop_logo) ? null : shop_logo).placeholder(R.drawable.wdsz_icon_tx)
                .error(R.drawable.wdsz_icon_tx).into(logoIv);
        shopSignUrl = bodyobj.getString("shop_sign");
        // Marks the background row as uploaded when the shop already has one.
        if (!TextUtils.isEmpty(shopSignUrl)) {
            ((TextView) findViewById(R.id.background_hint_tv)).setText("已上传");
        }
        Picasso.with(getApplicationContext()).load(TextUtils.isEmpty(shopSignUrl) ? null : shopSignUrl).placeholder(R.drawable.share_photo)
                .error(R.drawable.share_photo).fit().into(backgroundIv);

        shopNameEt.setText(bodyobj.getString("shop_name"));
        wechatEt.setText(bodyobj.getString("wechat_id"));

		((TextView) findViewById(R.id.gaongao_et)).setText(bodyobj.getString("affiche"));
		// The address hint joins the non-empty parts with no separator: province A, empty city,
		// county C and address D give "ACD". If all parts are empty, the hint keeps its layout
		// text.
		String deliveryAddress = "";
		province = bodyobj.getString("province");
		if (!TextUtils.isEmpty(province)) {
			deliveryAddress = province;
		}
		city = bodyobj.getString("city");
		if (!TextUtils.isEmpty(city)) {
			deliveryAddress += city;
		}
		county = bodyobj.getString("county");
		if (!TextUtils.isEmpty(county)) {
			deliveryAddress += county;
		}
		address = bodyobj.getString("address");
		if (!TextUtils.isEmpty(address)) {
			deliveryAddress += address;
		}
		if (!TextUtils.isEmpty(deliveryAddress)) {
			((TextView) findViewById(R.id.address_hint_tv)).setText(deliveryAddress);
		}
		
		String shopClose = bodyobj.getString("close_time");
		if (!TextUtils.isEmpty(shopClose)) {
			// close_time is in milliseconds and is divided by 3600000 with integer division. For
			// example, "7200000" gives 2, so the text is "2小时" and its index in hourList is 1.
			// Fractions of an hour are dropped.
			long closing = Long.valueOf(shopClose);
			String closeText = closing/(60*60*1000)+"小时";
			((TextView) findViewById(R.id.close_tv)).setText(closeText);
			selectedCloseIndex = hourList.indexOf(closeText);
			this.closeTime = shopClose;
		}
        
        String commissionStr = bodyobj.getString("total_brok");
        ((TextView) findViewById(R.id.commission_hint_tv)).setText(formatMoney(commissionStr) + "元");

    }

    /**
     * 初始化选择图片方式的popup（拍照、本地图库），并请求店铺信息
     */
    private void initPhotoPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.select_image, null, true);
        layout.findViewById(R.id.registertakephoto).setOnClickListener(this);
        layout.findViewById(R.id.registerfromphone).setOnClickListener(this);
        layout.findViewById(R.id.cancle_tv).setOnClickListener(this);
        // A background drawable is set so the focusable popup can be dismissed by touching outside
        // it.
        photoPopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        photoPopup.setBackgroundDrawable(new BitmapDrawable());

        photoPopup.setAnimationStyle(R.style.PopupAnimation);
        photoPopup.setFocusable(true);
        photoPopup.setOutsideTouchable(true);

        // Shop-info loading is started from here, so it runs once during onCreate.
        requestShopInfo();
    }
    
    /**
     * 店铺关门时间
     */
    private void initCloseTimePopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.close_time, null, true);
        layout.findViewById(R.id.confirm).setOnClickListener(this);
        closeTimeWheel = (WheelView) layout.findViewById(R.id.close_time);
        // hourList is filled once here, before the wheel receives it.
        Collections.addAll(hourList, hourOptions);
        closeTimeWheel.setData(hourList);
        closeTimePopup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        closeTimePopup.setBackgroundDrawable(new BitmapDrawable());

        closeTimePopup.setAnimationStyle(R.style.PopupAnimation);
        closeTimePopup.setFocusable(true);
        closeTimePopup.setOutsideTouchable(true);

    }

    /**
     * Builds the signed shop-info request for shopId and sets requestType to 0 before starting the
     * load, so getData and handleData both treat it as a fetch.
     */
    private void requestShopInfo() {
        ObjectNode bodyNode = ApiClient.createNode();
        bodyNode.put("shop_id", shopId);
        ObjectNode paramsNode = ApiClient.createNode();
        paramsNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
        requestData = ApiClient.buildRequest(bodyNode, paramsNode);
        requestType = 0;
        startLoadTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log("onActivityResult:" + requestCode);
        // Only RESULT_OK results are handled. The request codes are the pickMode values described
        // on that field.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Code 1 is the logo photo: the camera wrote to tempImagePath, which is compressed
                // into logoPath as set earlier by takePhoto.
                compressImage(tempImagePath, logoPath);
                if (isCacheValid(logoPath)) {
                    Picasso.with(getApplicationContext()).load(new File(logoPath)).memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.wdsz_icon_tx).error(R.drawable.wdsz_icon_tx).fit().into(logoIv);
                } else {
                    // Clearing logoPath keeps the rejected image out of the save request, which
                    // uploads a logo only when logoPath is non-empty.
                    logoPath = null;
                    Toast.makeText(this, "图片大小超过1MB，不适合上传，请重新拍摄", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 2) {
                // Code 2 is the background screen, which returns a local file path under
                // url_background.
                backgroundPath = data.getStringExtra("url_background");
                if (!TextUtils.isEmpty(backgroundPath)) {
                    ((TextView) findViewById(R.id.background_hint_tv)).setText("已拍摄");
                    Picasso.with(getApplicationContext()).load(new File(backgroundPath))
                            .memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.share_photo)
                            .error(R.drawable.share_photo).fit().into(backgroundIv);
                }
            } else if (requestCode == 3) {
                // Code 3 is a gallery logo. The picker was asked for one image, so only the first
                // entry is used.
                ArrayList<String> selectImages = data.getStringArrayListExtra("images");
                logoPath = selectImages.get(0);
                if (isCacheValid(logoPath)) {
                    Picasso.with(getApplicationContext()).load(new File(logoPath)).memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.wdsz_icon_tx).error(R.drawable.wdsz_icon_tx).fit().into(logoIv);
                } else {
                    logoPath = null;
                    Toast.makeText(this, "图片大小超过1MB，不适合上传，请重新拍摄", Toast.LENGTH_LONG).show();
                }
            } else if (requestCode == 4) {
                ArrayList<String> selectImages = data.getStringArrayListExtra("images");
                // Code 4 is a gallery background, handled like code 2 but read from the picker's
                // list.
                backgroundPath = selectImages.get(0);
                if (!TextUtils.isEmpty(backgroundPath)) {
                    ((TextView) findViewById(R.id.background_hint_tv)).setText("已拍摄");
                	Picasso.with(getApplicationContext()).load(new File(backgroundPath))
                            .memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.share_photo)
                            .error(R.drawable.share_photo).fit().into(backgroundIv);
                }
			} else if (requestCode == 5) {
				// Code 5 brings the address parts back from DeliveryActivity. They are only stored
				// here and are sent on the next save.
				province = data.getStringExtra("province");
				city = data.getStringExtra("city");
				county = data.getStringExtra("county");
				address = data.getStringExtra("address");
				((TextView) findViewById(R.id.address_hint_tv)).setText("已修改");
			}
        }
    }

    /**
     * 准备照片需要存放的目录
     */
    private void prepareImageDir() {
        String dirPath = getSdcardPath();
        // Without external storage only a toast is shown. takePhoto then also starts no camera and
        // returns null.
        if (dirPath == null) {
            Toast.makeText(this, "没有sd卡，无法拍照，请插入sd卡!", Toast.LENGTH_LONG).show();
        } else {
            File dir = new File(dirPath + "/yunkemeng/goods/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * 调用系统照相机拍照，拍照后照片保存在tempImagePath
     * 
     * @param requestCode
     * @return 照片实际保存路径
     */
    private String takePhoto(int requestCode, String filename) {
        String dirPath = getSdcardPath();
        String imgPath = null;
        if (dirPath != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera always writes to temp.png. The returned path, for example dirPath +
            // "/yunkemeng/goods/logo.png", is where onActivityResult later stores the compressed
            // copy.
            tempImagePath = dirPath + "/yunkemeng/goods/temp.png";
            imgPath = dirPath + filename;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempImagePath)));
            startActivityForResult(intent, requestCode);
        }
        // Null when there is no external storage, in which case no camera is started.
        return imgPath;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Opening the photo popup resets pickMode to 1, so the popup's buttons act on the logo.
        case R.id.linear_gotoshop: // 选择图片按钮
            pickMode = 1;
            photoPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            photoPopup.update();
            break;
        case R.id.shop_background_rl:
            pickMode = 2;
            Intent intent = new Intent(BeautifyShopActivity.this, ShopBackgroundActivity.class);
            // The background screen gets the newly chosen local file if there is one, otherwise
            // the server URL.
            intent.putExtra("url_background", backgroundPath == null ? shopSignUrl : backgroundPath);
            startActivityForResult(intent, pickMode);
            break;
        case R.id.registertakephoto: // 拍照按钮
            photoPopup.dismiss();
            // The returned path is stored in logoPath or backgroundPath before the camera result
            // arrives.
            String photoPath = takePhoto(pickMode, pickMode == 1 ? "/yunkemeng/goods/logo.png"
                    : "/yunkemeng/goods/bg.png");
            if (pickMode == 1) {
                logoPath = photoPath;
            } else {
                backgroundPath = photoPath;
            }
            break;
        case R.id.registerfromphone: // 本地图库按钮
            photoPopup.dismiss();
            // Gallery requests use their own codes, 3 for the logo and 4 for the background, so
            // onActivityResult knows to read the picker's "images" list.
            if (pickMode == 1) {
                pickMode = 3;
            } else if (pickMode == 2) {
                pickMode = 4;
            }
            intent = new Intent(BeautifyShopActivity.this, PicSelectActivity.class);
            intent.putExtra("nums", 1);
            startActivityForResult(intent, pickMode);
            break;
        case R.id.cancle_tv:
            photoPopup.dismiss();
            break;
        case R.id.close_rl:
        	// The wheel reopens at the last confirmed or loaded position.
        	closeTimeWheel.setDefault(selectedCloseIndex);
            closeTimePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            closeTimePopup.update();
            break;
        case R.id.confirm:
            selectedCloseIndex = closeTimeWheel.getSelected();
            ((TextView) findViewById(R.id.close_tv)).setText(hourList.get(selectedCloseIndex));
            // Converts the index to milliseconds: index 2 is "3小时", and (2+1) * 3600 * 1000 =
            // 10800000. The largest value, 18000000, fits in an int.
            closeTime = String.valueOf((selectedCloseIndex+1) * 3600*1000);
            closeTimePopup.dismiss();
            break;

        case R.id.right_tv:
            // If building the body fails, for example while reading an image file, the user is told
            // and no save request is sent.
            try {
                String shopName = shopNameEt.getText().toString();
                // The shop name is the only required field. The break leaves the switch without
                // sending anything.
                if (shopName.length() <= 0) {
                    showToast("店铺名称不能为空！");
                    break;
                }

                // Optional fields are added only when non-empty. Images are sent as Base64 content
                // read from their local paths.
                ObjectNode bodyNode = ApiClient.createNode();
                bodyNode.put("shop_id", shopId);
                if (!TextUtils.isEmpty(logoPath)) {
                    bodyNode.put("shop_logo", readFileBase64(logoPath));
                }

                bodyNode.put("shop_name", shopName);
                String wechatId = wechatEt.getText().toString();
                if (!TextUtils.isEmpty(wechatId)) {
                    bodyNode.put("wechat_id", wechatId);
                }
                String announce = ((TextView) findViewById(R.id.gaongao_et)).getText().toString();
                if (!TextUtils.isEmpty(announce)) {
                    bodyNode.put("affiche", announce);
                }
                if (TextUtils.isEmpty(backgroundPath) == false) {
                    bodyNode.put("shop_sign", readFileBase64(backgroundPath));
                }
                if(!TextUtils.isEmpty(closeTime)){
                    bodyNode.put("close_time", closeTime);
                }
                if(!TextUtils.isEmpty(province)){
                    bodyNode.put("province", province);
                }
                if(!TextUtils.isEmpty(city)){
                    bodyNode.put("city", city);
                }
                if(!TextUtils.isEmpty(county)){
                    bodyNode.put("county", county);
                }
                if(!TextUtils.isEmpty(address)){
                    bodyNode.put("address", address);
                }
                ObjectNode paramsNode = ApiClient.createNode();
                paramsNode.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey()));
                requestData = ApiClient.buildRequest(bodyNode, paramsNode);
                // Set only after the body is fully built, so a failed image read leaves
                // requestType unchanged.
                requestType = 1;
                startLoadTask();
            } catch (Exception ex) {
                ex.printStackTrace();
                showToast("图片读取失败，请重新选择！");
            }
            break;
		case R.id.address_rl:
			// The current address parts are passed in so DeliveryActivity opens prefilled.
			pickMode = 5;
			intent = new Intent(BeautifyShopActivity.this, DeliveryActivity.class);
			intent.putExtra("province", province);
			intent.putExtra("city", city);
			intent.putExtra("county", county);
			intent.putExtra("address", address);
			startActivityForResult(intent, pickMode);
			break;
		case R.id.warrant_rl:
			intent = new Intent(BeautifyShopActivity.this, WarrantActivity.class);
			startActivity(intent);
			break;
		default:
			break;
        }
    }

}
