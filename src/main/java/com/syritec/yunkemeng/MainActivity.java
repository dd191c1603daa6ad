/*
 * Shows the merchant home screen: feature tiles that open other screens, an ad banner built from
 * the ad items LoginActivity stored in UserSession, and one indicator dot per ad. On each resume
 * it calls refreshUnreadDot. When the push client id has changed, it also sends the new id to the
 * server and stores it in the session only after the reply's signature matches the operator key.
 * onCreate registers a download-complete receiver and starts the update check. onDestroy
 * unregisters the receiver, releases the gallery and clears the merchant lists in the session.
 */
package com.syritec.yunkemeng;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.branch.BranchOfficeActivity;
import com.syritec.yunkemeng.data.AdItem;
import com.syritec.yunkemeng.common.SignUtil;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.income.IncomeActivity;
import com.syritec.yunkemeng.setting.SettingActivity;
import com.syritec.yunkemeng.message.MessageActivity;
import com.syritec.yunkemeng.my.MyShopActivity;
import com.syritec.yunkemeng.network.ApiClient;
import com.syritec.yunkemeng.order.OrderManagerActivity;
import com.syritec.yunkemeng.pay.ReceiveInfoActivity;
import com.syritec.yunkemeng.supplier.BrandActivity;
import com.syritec.yunkemeng.supplier.SupplierActivity;
import com.syritec.yunkemeng.supplier.SupplierShopActivity;
import com.syritec.yunkemeng.widget.AdGallery;
import com.syritec.yunkemeng.widget.PromptDialog;
import com.syritec.yunkemeng.xss.AppConfig;
import com.syritec.yunkemeng.xss.YunCallActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.codehaus.jackson.node.ObjectNode;

public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{

    LinearLayout adDotContainer;
    /**
     * One dot view per ad item, in ad order, built in onCreate; onItemSelected indexes into it by
     * ad position.
     */
    List dotViews = new ArrayList();
    int currentDot = 0;
    /**
     * Starts as 150 in density-independent units and is converted to pixels at the end of
     * onCreate.
     */
    int adHeightPx = 150;
    private AdGallery adGallery;
    private View headView;
    private DownloadCompleteReceiver downloadReceiver;
	private String pushRequestData = null;
	/**
	 * Set together with pushRequestData in uploadPushCid; it holds the id being sent until the
	 * reply is verified, and only then goes into the session.
	 */
	private String pushCid = null;
	
    @Override
    protected void setLayout() {
        useBaseLayout = false;
        setContentView(R.layout.activity_main);
    }
    
    private void uploadPushCid(){
        // Sends only when a client id exists and the session holds none or a different one; for
        // example, stored A and client B sends B, while stored B sends nothing.
        if(StringUtils.isNotBlank(PushReceiver.clientId) && (StringUtils.isBlank(
        		UserSession.getInstance().getPushCid()) || !StringUtils.equals(
        			PushReceiver.clientId, UserSession.getInstance().getPushCid()))){
            ObjectNode root = ApiClient.createRequest();
            ObjectNode body = ApiClient.createNode();
            this.pushCid = PushReceiver.clientId;
            body.put("pushcid", PushReceiver.clientId);
            root.put("body", body);
            ObjectNode sign = ApiClient.createNode();
            // Signed over the operator key alone, which LoginActivity stored during login.
            sign.put("signData", SignUtil.sign(UserSession.getInstance().getOperKey ()));
            root.put("sign", sign);
            ObjectNode channelRequest = ApiClient.createNode();
            channelRequest.put("channelRequest", root);
            pushRequestData = ApiClient.toJson(channelRequest);
            startLoadTask();
        }
    }
    
    @Override
    public void handleData(Object result) {
    	JSONObject json = (JSONObject) result;
    	JSONObject sign = json.getJSONObject("sign");
        String signData=sign.getString("signData");
        // Checked the same way LoginActivity checks login replies, by signing the operator key; on
        // a mismatch the stored id stays unchanged, so the next resume tries again.
        if(SignUtil.sign(UserSession.getInstance().getOperKey()).equals(signData)){
        	UserSession.getInstance().setPushCid(this.pushCid);
        }else{
        	showToast("签名失败！");
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public Object getData() {
        // This screen issues only one kind of request, so the service code is fixed.
        return ApiClient.request(pushRequestData, "510608", false);
    }
    
    public void unregisterDownloadReceiver(){
      // Skips unregistering when no receiver was ever created.
      if(downloadReceiver != null){
        unregisterReceiver(downloadReceiver);
      }
    }
    
    public void registerDownloadReceiver(){
      // The receiver gets this activity and listens for the system download-complete broadcast;
      // onDestroy undoes the registration.
      downloadReceiver = new DownloadCompleteReceiver(this);
      registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }
    
    @Override
    public void onBackPressed() {
        // Back does not close the screen directly; the exit is left to the dialog's ExitListener.
        // Title and message are set after show.
        PromptDialog dialog = new PromptDialog(this, new ExitListener(this), true);
        dialog.show();
        dialog.setTitle("退出");
        dialog.setMessage("确定退出吗？");
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUnreadDot();
        // Runs on every resume, so a push client id that arrives after the screen opened is still
        // sent the next time the screen is shown.
        uploadPushCid();
    }
    
	@Override
	public void onClick(View v) {
	    // Dispatch is by view id, so each tile registered in onCreate needs a matching case;
	    // unmatched ids do nothing.
	    switch (v.getId()) {
	    case R.id.right_tv://点击消息
	    	startActivity(new Intent(MainActivity.this,MessageActivity.class));
	    	break;
	    case R.id.left_tv://点击消息
	    	startActivity(new Intent(MainActivity.this,MessageActivity.class));
	    	break;
	    case R.id.head_iv://点击头像进入设置
	    	startActivity(new Intent(MainActivity.this,SettingActivity.class));
	    	break;
	    case R.id.shoukuai://点击收款信息
	    	startActivity(new Intent(MainActivity.this,ReceiveInfoActivity.class));
	    	break;
	    case R.id.shouru://点击收入详情
	    	startActivity(new Intent(MainActivity.this,IncomeActivity.class));
	    	break;
	    case R.id.zhangdan://点击账单
	    	Intent i=new Intent(MainActivity.this, OrderManagerActivity.class); 
            // The order screen serves both tiles: type 0 here for bills, 1 for the order tile.
            i.putExtra("type", 0);
            startActivity(i);
	    	break;
	    case R.id.weidian://点击我的微店
	    	startActivity(new Intent(MainActivity.this,MyShopActivity.class));
	    	break;
	    case R.id.dingdan://点击订单管理
	    	Intent orderIntent=new Intent(MainActivity.this, OrderManagerActivity.class); 
            orderIntent.putExtra("type", 1);
            startActivity(orderIntent);
	    	break;
	    case R.id.fendian://点点击分店管理
	    	startActivity(new Intent(MainActivity.this,BranchOfficeActivity.class));
	    	break;
	    case R.id.kaifendian://点击开分店
	    	startActivity(new Intent(MainActivity.this,AddBussinessActivity.class));
	    	break;
	    case R.id.fenxiao://点击分销审核
	    	startActivity(new Intent(MainActivity.this,BrandActivity.class));
	    	break;
	    case R.id.huzhu://点击互助卖场
	    	Intent shopIntent = new Intent(MainActivity.this, SupplierShopActivity.class);
	          // The shop id comes from the login reply saved in the session.
	          shopIntent.putExtra("shop_id", UserSession.getInstance().getShopId());
	          startActivity(shopIntent);
	    	break;
	    case R.id.zhuangong://点击装工接单
	    	startActivity(new Intent(MainActivity.this,SupplierActivity.class));
	    	break;
	    case R.id.shangjia://点击云客商家
	    	Intent intent = new Intent(this, WebViewActivity.class);
	        intent.putExtra("title", "云客商家");
	        // The page address is AppConfig.baseUrl with a fixed page name and action appended.
	        intent.putExtra("url", AppConfig.baseUrl+"715917.html?action=yksj");
	        startActivity(intent);
	    	break;
	    case R.id.yunhua://点击云话
	    	startActivity(new Intent(MainActivity.this,YunCallActivity.class));
	    	break;
	    case R.id.shanglv://点击商旅
	    	startActivity(new Intent(MainActivity.this,PreBookActivity.class));
	    	break;
	    case R.id.jinrong://点击金融
	    	startActivity(new Intent(MainActivity.this,FinanceActivity.class));
	    	break;
	    	default:
	            break;
	    }

	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(-1);
        
        setLeftVisible(View.GONE);
        headView = findViewById(R.id.head_iv);
        headView.setVisibility(View.VISIBLE);
        headView.setOnClickListener(this);//头像进入设置
        
        setRightText(R.string.msg, this);
        
        // Registered here and unregistered in onDestroy, so the receiver lives as long as this
        // screen.
        registerDownloadReceiver();
        AppUpdater.getInstance(this).initHandler(this);
        AppUpdater.getInstance(this).checkUpdate();
        
        adGallery = (AdGallery) findViewById(R.id.gallery_ad);
        adGallery.setAdapter(new BannerAdapter(this));
        adGallery.setOnItemClickListener(this);
        adGallery.setOnItemSelectedListener(this);
        adDotContainer = (LinearLayout) findViewById(R.id.linear_ad);
        
        findViewById(R.id.shoukuai).setOnClickListener(this);//业务办理收款
        findViewById(R.id.weidian).setOnClickListener(this);//业务办理我的微店
        findViewById(R.id.kaifendian).setOnClickListener(this);//业务办理开分店
        findViewById(R.id.zhangdan).setOnClickListener(this);//业务办理账单
        findViewById(R.id.dingdan).setOnClickListener(this);//业务办理订单
        findViewById(R.id.shouru).setOnClickListener(this);//业务办理收入
        findViewById(R.id.zhuangong).setOnClickListener(this);//业务办理装工接单
        findViewById(R.id.fendian).setOnClickListener(this);//业务办理分店管理
        findViewById(R.id.fenxiao).setOnClickListener(this);//业务办理分销审核
        findViewById(R.id.huzhu).setOnClickListener(this);//业务办理互助卖场
        findViewById(R.id.shangjia).setOnClickListener(this);//业务办理云客商家
        findViewById(R.id.yunhua).setOnClickListener(this);//业务办理云话
        findViewById(R.id.shanglv).setOnClickListener(this);//业务办理商旅
        findViewById(R.id.jinrong).setOnClickListener(this);//业务办理金融
        
        // Ad items come from the login reply; with none, the default top image stays visible and
        // no dots are made.
        int adCount = UserSession.getInstance().getMerchantInfo().adItems.size();
        if( adCount > 0 ){
            findViewById(R.id.img_top_default).setVisibility(View.GONE);
        }
        
        for(int i = 0; i < adCount; i++){
            View dotView = LayoutInflater.from(this).inflate(R.layout.dot_view, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so each dot gets 3 px on the left and right.
            params.setMargins(3, 0, 3, 0);
            dotView.setLayoutParams(params);
            dotViews.add(dotView);
            adDotContainer.addView(dotView, dotView.getLayoutParams());
        }
        
        DisplayMetrics metrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Converts to pixels: at density 2.0, 150 becomes 300.
        adHeightPx = (int) (adHeightPx * metrics.density) ;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Clears the business, fee and ad lists that LoginActivity filled in the shared session.
        UserSession.getInstance().getMerchantInfo().clearFeeItems.clear();
        UserSession.getInstance().getMerchantInfo().adItems.clear();
        UserSession.getInstance().getMerchantInfo().businessItems.clear();
        
        adGallery.release();
        
        unregisterDownloadReceiver();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The gallery can report positions past the ad count, so they are folded back by modulo;
        // with 3 ads, position 7 maps to 1.
        if (position >= UserSession.getInstance().getMerchantInfo().adItems.size()) {
            position = position % UserSession.getInstance().getMerchantInfo().adItems.size();
        }
        AdItem item = UserSession.getInstance().getMerchantInfo().adItems.get(position);
        String url = item.url;
        if(!url.startsWith("http")){
            url = "http://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Same folding as onItemClick, but guarded so an empty list never causes a modulo by zero.
        if(position >= UserSession.getInstance().getMerchantInfo().adItems.size() && UserSession.getInstance().getMerchantInfo().adItems.size() > 0){
            position = position % UserSession.getInstance().getMerchantInfo().adItems.size();
        }
        ((View)dotViews.get(currentDot)).setBackgroundResource(R.drawable.ad_gallery_off);
        ((View)dotViews.get(position)).setBackgroundResource(R.drawable.ad_gallery_on);
        // Remembered so the next selection turns this dot off before lighting the new one; it
        // starts at 0, the first dot.
        currentDot = position;
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        
    }
}
