/*
 * Serves as the shared base for the app's screens. It wires a common header (back button, title,
 * right-side button, text and progress), keeps the user session across process restarts, and
 * offers helpers for QQ sharing, QR images, image compression, file encoding and unread-message
 * checks. Subclasses supply setLayout, which onCreate calls before it looks up the header views,
 * so every header helper depends on the layout containing those ids. The UserSession singleton is
 * written into the saved state and read back in onCreate, so subclass code after super.onCreate
 * sees it restored. The Tencent instance created in onCreate is the one every share method uses.
 */
package com.syritec.yunkemeng;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syritec.yunkemeng.data.MerchantInfo;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.db.MessageProvider;
import com.syritec.yunkemeng.widget.PromptDialog;
import com.syritec.yunkemeng.xss.InputValidator;
import com.syritec.yunkemeng.xss.Logger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseActivity extends Activity{
	View leftButton;
	public Tencent tencent;
	public View rightButton;
	private TextView titleView;
	public TextView rightText;
	public ProgressBar rightProgress;
	boolean showProgress=true;
	/**
	 * Read by setContentView, which setLayout triggers from onCreate, so a subclass must set this
	 * before calling super.onCreate to get base_layout.
	 */
	public boolean useBaseLayout=false;
	protected abstract void setLayout();
	public abstract void loadData();
	

	
	/**
	 * Attached to the left header button in onCreate only when the layout contains one.
	 */
	View.OnClickListener leftClickListener=new BackClickListener(this);

	

	
	/**
	 * Needs a layout with head_img_left, since leftButton stays null otherwise.
	 */
	public void setLeftVisible(int visible){
		leftButton.setVisibility(visible);
	}
	
	/**
	 * The drawable replaces the button's background, and visible takes View.VISIBLE, INVISIBLE or
	 * GONE.
	 */
	public void setRightButton(int visible,int drawableId,View.OnClickListener listener)
	{
		rightButton.setVisibility(visible);
		rightButton.setBackgroundResource(drawableId);
		rightButton.setOnClickListener(listener);
	}
	
	/**
	 * Each call makes the header text visible and replaces any earlier click listener.
	 */
	public void setRightText(int strId,View.OnClickListener listener)
	{
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(strId);
		rightText.setOnClickListener(listener);
		
	}
	public void setRightText(String str,View.OnClickListener listener)
	{
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(str);
		rightText.setOnClickListener(listener);
		
	}
	public abstract Object getData();

	public abstract void handleData(Object obj);


	/**
	 * Stores the whole UserSession singleton so onCreate can restore it after the process is
	 * recreated; the key must match the one onCreate reads.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.log("BaseActivity", "onSaveInstanceState");
		outState.putSerializable("userinfo", UserSession.getInstance());
		super.onSaveInstanceState(outState);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs first so the header views exist when findViewById looks them up below.
		this.setLayout();
		// Restoring here, before a subclass continues its own onCreate, means that code sees the
		// saved session.
		if(savedInstanceState!=null){
			Logger.log("BaseActivity", "restore instatnce");
			UserSession.setInstance((UserSession)savedInstanceState.getSerializable("userinfo"));
		}
		rightText=(TextView)findViewById(R.id.right_tv);
		leftButton=findViewById(R.id.head_img_left);
		if(leftButton!=null)
		{
			leftButton.setOnClickListener(leftClickListener);
		}
		rightButton=findViewById(R.id.head_img_right);
		titleView=(TextView)findViewById(R.id.head_text_title);
		rightProgress=(ProgressBar)findViewById(R.id.head_progress_right);
		
		// Passes the application context rather than the activity; the share methods use this
		// field, so they work only after onCreate.
		tencent=Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

	}
	/**
	 * Overrides Activity.setContentView(int). Without useBaseLayout the layout is used as is; with
	 * it, base_layout becomes the content and the given layout is inflated into its container, so
	 * ids from both layouts are reachable by findViewById.
	 */
	public void setContentView(int layoutId)
	{
		if(!useBaseLayout)
		{
			super.setContentView(layoutId);
		}
		else{
			super.setContentView(R.layout.base_layout);
			LinearLayout container=(LinearLayout)findViewById(R.id.container);
			LinearLayout.inflate(this, layoutId, container);
		}
	}

	/**
	 * Replaces Activity.setTitle(int) so it writes into the header title view instead; -1 hides
	 * that view and leaves its text unchanged.
	 */
	public void setTitle(int titleId)
	{
		if(titleId==-1)
		{
	    titleView.setVisibility(View.GONE);
		}
		else{
			
		titleView.setText(titleId);
		}
		
	}
	public void setTitleText(String text)
	{
		
	    titleView.setText(text);
	}
	

	public void showToast(String txt){
	  Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
	}

    /**
     * A cache file counts as valid only if it exists and is at most 1024*1024 bytes. A larger one
     * is deleted and reported invalid, so a 2 MiB file returns false and is gone afterwards; a
     * missing file also returns false.
     */
    public boolean isCacheValid(String fileName)
    {
    	boolean result=false;
    	File file=new File(fileName);
    	if(file.exists()){
    		if(file.length()>1024*1024)
    			file.delete();
    		else
    			result=true;
         }
    	
    	return result;
    }
	
	/*****************************************************************************************************************
	 * QQ Share
	 *****************************************************************************************************************/
	public void shareToQQ(String title,String content,String url,String imagePath)
	{
		
		
		Logger.log(title+" "+content+" "+url+" "+imagePath);
		// Shares a link message with title, summary and target URL; the image is optional.
		if (isQQInstalled(this)) {
			Bundle bundle = new Bundle();
			bundle.putInt("req_type",
					1);
			bundle.putString("title", title);
			bundle.putString(
					"summary", content);
			if (imagePath != null) {
				// Only a path starting exactly with "http:" is sent as a remote image URL;
				// anything else, including a path beginning "https:", is put in as a local path.
				if (imagePath.indexOf("http:") == 0) {
					bundle.putString(
							"imageUrl",
							imagePath);
				} else {
					bundle.putString(
							"imageLocalUrl",
							imagePath);
				}
			}
			bundle.putString("targetUrl", url);
			tencent.shareToQQ(BaseActivity.this,
					bundle, new ShareQQListener(BaseActivity.this));
		} else {
			showToast("未安装QQ或QQ版本太低，不支持好友分享！");
		}
	}
	
	/**
	 * Shares an image file alone with request type 5, instead of the type 1 used for link shares,
	 * so no title or link is sent.
	 */
	public void shareLocalImageToQQ(String imagePath)
	{
		Logger.log("onClickShareLocalImage_QQ:"+imagePath);
		if(isQQInstalled(this))
		{
		Bundle bundle=new Bundle();
		bundle.putInt("req_type", 5);
		bundle.putString("imageLocalUrl", imagePath);
		tencent.shareToQQ(BaseActivity.this, bundle, new ShareQQListener(this));
		}else{
			showToast("未安装QQ或QQ版本太低，不支持好友分享！");
		}
	}
	

	
	/**
	 * Like shareToQQ with a local image but without a summary; imageUrl is always sent as a local
	 * path.
	 */
	public void shareImageToQQ(String title,String imageUrl,String url){
		Logger.log("onClickShareImage:"+title+" imageUrl:"+imageUrl+" url:"+url);
		if(isQQInstalled(this)){
		Bundle bundle=new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("imageLocalUrl", imageUrl);  //定义图片路径
		bundle.putString("targetUrl",url);                                      //这条分享消息被好友点击后的跳转URL。
		tencent.shareToQQ(BaseActivity.this, bundle, new ShareQQListener(this));
		}else{
			showToast("未安装QQ或QQ版本太低，不支持好友分享！");
		}
	}
	

	public void setShowProgress(boolean showProgress)
	{
		this.showProgress=showProgress;
		
	}

	/**
	 * Treats QQ as usable when the installed version's first number is at least 5, or the first is
	 * at least 4 and the second at least 6. For example, "4.6.1" parses to [4,6,1] and passes the
	 * second test, while "4.5.9" fails both. A segment that is not a number counts as 0, and a
	 * missing package or a lookup error returns false.
	 */
	public  boolean isQQInstalled(Context ctx) {
		boolean result = false;
		PackageInfo info;
		try {
			PackageManager pm = ctx.getPackageManager();
			info = pm.getPackageInfo("com.tencent.mobileqq", 0);
			if (info == null) {
				return false;
			}
		} catch (Throwable ex) {
			return false;
		}
		String versionName = info.versionName;
		String[] versionNameArr = versionName.split("\\.");
		int[] versionNameValues = new int[versionNameArr.length];
		for (int i = 0; i < versionNameValues.length; i++) {
			try {
				versionNameValues[i] = Integer
						.parseInt(versionNameArr[i]);
			} catch (Throwable ex) {
				versionNameValues[i] = 0;
			}
		}
		if (versionNameValues.length > 0 && versionNameValues[0] >= 5) {
			result = true;
		} else if (versionNameValues.length > 1
				&& versionNameValues[0] >= 4 && versionNameValues[1] >= 6) {
			result = true;
		}
		return result;
	}
	
	
   private class LoadDataTask extends AsyncTask<Void, Void, Object>
   {
	
	   Activity act;
       public LoadDataTask(Activity act){
    	   this.act=act;
       }
	@Override
	protected Object doInBackground(Void... params) {
		Object result=getData();

		return result;
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// handleData runs before the running check, so it is called even if the activity has gone,
		// and also with a null result. showProgress is set back to true after every load.
		handleData(result);
		showProgress=true;
		if(!CommonUtil.isActivityRunning(act))
			return;

		if(result==null)
		{
			showToast("网络连接错误!");
		}
		
		

	}
	   
   }
   
   /**
    * The fully qualified name selects the package-level LoadDataTask class over the nested class
    * of the same name; this activity is passed for both constructor arguments.
    */
   public void startLoadTask()
   {
	   new com.syritec.yunkemeng.LoadDataTask(this, this).execute();
   }
   
   /**
    * Divides the input by 100, so "1250" gives "12.5" and "5" gives "0.05". Null gives "0.0", and
    * a non-numeric string makes Double.valueOf throw NumberFormatException.
    */
   public String formatMoney(String money)
   {
	   if(money==null)
		   return "0.0";
	   double value=Double.valueOf(money)/100;
	   return ""+value;
   }
   
	/**
	 * Returns null for null or empty content and when ZXing fails to encode; the hint makes ZXing
	 * encode the text as UTF-8.
	 */
	public Bitmap createQrBitmap(String content,int w,int h)
	{
		Bitmap bitmap=null;
		try{
			
		if(content==null||"".equals(content)||content.length()<1)
			return null;
		Hashtable<EncodeHintType, String> hintMap=new Hashtable<EncodeHintType, String>();
		hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
		QRCodeWriter qrCodeWriter=new QRCodeWriter();
		BitMatrix matrix=qrCodeWriter.encode(content, BarcodeFormat.QR_CODE,w,h,hintMap);
		// Pixels are stored row by row, so module (x, y) goes to index y*w+x; with w=200, point
		// (3, 2) is index 403. Set modules become black, the rest white, and setPixels copies the
		// array with stride w.
		int[] pixels=new int[w*h];
		for(int y=0;y<h;y++)
		{
			for(int x=0;x<w;x++)
			{
				
				if(matrix.get(x,y))
			{
				pixels[y*w+x]=Color.BLACK;
			}
				else
					pixels[y*w+x]=Color.WHITE;
			}
		}
		bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w,0, 0, w, h);
		
		}
		catch(WriterException e){
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * The dialog is shown before its title and message are set, and me.account is read without a
	 * null check, so the session must already hold merchant info with an account.
	 */
	public void showAuthDialog(){
		PromptDialog dialog=new PromptDialog(this,new OpenPersonInfoListener(this),true);
		dialog.show();
		dialog.setTitle("提示");
		MerchantInfo me=UserSession.getInstance().getMerchantInfo();
        // status "1" or "2" means submitted and pending, "3" means rejected, anything else
        // means nothing submitted yet.
        if("1".equalsIgnoreCase(me.account.status)||"2".equalsIgnoreCase(me.account.status))
        {
        	dialog.setMessage("认证资料已提交,请等待审核结果!");
        }
        else  if("3".equalsIgnoreCase(me.account.status))
        {
        	dialog.setMessage("审核失败,请完善认证资料!");
        }
        else{
        	dialog.setMessage("请提交认证资料!");
        }
	}
	
	/**
	 * Shows the dot_iv badge when at least one unread message has no merchant id or matches the
	 * current merchant's id, and hides it when none does. Only the row count is used and the
	 * cursor is closed after counting; a null cursor leaves the dot as it was.
	 */
	public void refreshUnreadDot()
	{
		String where="read=0 and (mer_id is null or mer_id='"+UserSession.getInstance().getMerId()+"')";
		Cursor c=getContentResolver().query(MessageProvider.CONTENT_URI, new String[]{"msg_id","msg_title","msg_time","read"}, where, null, null);
		if(c!=null)
		{
         if(c.getCount()>0)
         {
             findViewById(R.id.dot_iv).setVisibility(View.VISIBLE);
         }
         else{
        	 findViewById(R.id.dot_iv).setVisibility(View.GONE);
         }
		 c.close();
		}
	}

	
	/**
	 * Returns the whole file as one Base64 line, because NO_WRAP leaves out line breaks, or an
	 * empty string for a null path or missing file. The buffer is sized from available() and
	 * filled by a single read, and read errors propagate as IOException.
	 */
	public String readFileBase64(String filePath) throws IOException
	{
		String fileStr="";
		
		if(filePath==null){
			return "";
		}
		
		File file=new File(filePath);
		if(file.exists()){
		FileInputStream fis=new FileInputStream(file);
		byte[] bytes=new byte[fis.available()];
		fis.read(bytes);
		fis.close();
		fileStr=Base64.encodeToString(bytes,Base64.NO_WRAP);
		}
		else{
			fileStr="";
		}
		return fileStr;
	}
	
	
		/**
		 * Writes srcFile as a JPEG at quality 90 to destFile, deleting any existing destFile
		 * first. A null or missing source returns before destFile is touched.
		 */
		public void compressImage(String srcFile,String destFile)
	{
		
		if(srcFile==null||!new File(srcFile).exists()){
			return ;
		}
		BitmapFactory.Options options=new BitmapFactory.Options();
		File file=new File(destFile);
		if(file.exists())
		{
			file.delete();
		}
		// The first decode reads only the dimensions, so the sample size is chosen before any
		// pixels are loaded.
		options.inJustDecodeBounds=true;
		BitmapFactory.decodeFile(srcFile,options);
		
		double ratio=1;
		// Downscales only when width*height*2 reaches 40000. The longer side is divided by 400
		// with integer division, then rounded down to a power of two. A 3000x4000 photo gives
		// 4000/400=10, floor(log2 10)=3 and sample size 8, so it decodes at about 375x500. A
		// longer side under 400 gives ratio 0 and power 0, and BitmapFactory treats that sample
		// size as 1.
		if(options.outHeight*options.outWidth*2>=40000)
		{
			if(options.outHeight>options.outWidth)
			   ratio=options.outHeight/400;
			else
			   ratio=options.outWidth/400;
			double base=Math.floor(Math.log(ratio)/Math.log(2));
			ratio=Math.pow(2, base);
			options.inSampleSize=(int)ratio;
		}
		options.inJustDecodeBounds=false;
		Bitmap bmp=BitmapFactory.decodeFile(srcFile, options);
		
		// On a write error the exception is only printed and the method returns normally, without
		// recycling the bitmap.
		try {
			FileOutputStream fos=new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			bmp.recycle();
			System.gc();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Matches the whole string, not a substring, against InputValidator.MOBILE_PATTERN; the
	 * pattern is compiled again on each call.
	 */
	public boolean isValidPhone(String phone)
	{
		Pattern p = Pattern.compile(InputValidator.MOBILE_PATTERN);
		Matcher m = p.matcher(phone);
        return m.matches();
	}
	
	/**
	 * Each call resets the resources' configuration to defaults, such as a font scale of 1, before
	 * returning them. A larger system font scale therefore does not enlarge this activity's
	 * resource text sizes.
	 */
	public Resources getResources (){
		 Resources res = super.getResources();
		 Configuration config = new Configuration();
		 config.setToDefaults();
		 res.updateConfiguration(config,res.getDisplayMetrics() );
		 return res;
	}
	
	public void copyToClipboard(String txt)
	{
		ClipboardManager clipboard=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(txt);
	}
	
	/**
	 * Returns the external storage root only when its state is MEDIA_MOUNTED, and null otherwise,
	 * so callers must handle null.
	 */
	public String getSdcardPath()
	{
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		String result=null;
		if (sdCardExist)   
		{   
		    result = Environment.getExternalStorageDirectory().toString();//获取跟目录
		   
		}
		return result;
	}
}
