/*
 * Handles push broadcasts, choosing a case by the int extra "action". The payload case decodes the
 * bytes into a JSON string, stores it as an unread row through MessageProvider and posts a
 * notification. The case that reads "clientid" keeps it in the static clientId for the rest of the
 * app. The notification opens MessageActivity when the session has a merchant id and LoginActivity
 * otherwise.
 */
package com.syritec.yunkemeng;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.syritec.yunkemeng.db.MessageProvider;
import com.syritec.yunkemeng.message.MessageActivity;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.xss.AppConfig;
import com.syritec.yunkemeng.xss.Logger;

import org.apache.commons.lang.StringUtils;

public class PushReceiver extends BroadcastReceiver {
	public static StringBuilder logBuffer = new StringBuilder();
	/** 个推刷新的cid */
	public static String clientId = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Logger.log("yunkemeng","onReceive() action=" + bundle.getInt("action"));
		switch (bundle.getInt("action")) {
		case 10001:
			String appid = bundle.getString("appid");
			Logger.log("==getui=appid:" + appid);
			byte[] payload = bundle.getByteArray("payload");
			Logger.log( "==getui=appid:" + appid + ":taskid:"
					+ bundle.getString("taskid") + ":messageid:"
					+ bundle.getString("messageid"));
			if (payload != null) {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);
				// 通知栏显示通知
				showNotification(context, data);
				Logger.log("==getui=receiver payload : " + data);
			}
			break;
		case 10002:
			clientId = bundle.getString("clientid");
			Logger.log("==getui GET_CLIENTID=cid:" + clientId);
			break;
		case 10006:
			Logger.log("==getui GET_CLIENTID=THIRDPART_FEEDBACK:");
			break;
		default:
			break;
		}
	}

	/** 通知栏显示通知 */
	private void showNotification(Context context, String data) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_launcher,
				"云客盟", System.currentTimeMillis());
		// The ongoing and auto-cancel flags are combined; DEFAULT_ALL turns on the default sound,
		// vibration and lights.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// 设置默认铃声
		notification.defaults = Notification.DEFAULT_ALL;
		// The payload must be a JSON object. Any of msg_id, msg_title, msg_txt, msg_time or mer_id
		// that is missing comes back from getString as null and is stored as null.
		JSONObject json = JSONObject.parseObject(data);
		String msgId = json.getString("msg_id");
		String msgTitle = json.getString("msg_title");
		String msgTxt = json.getString("msg_txt");
		String msgTime = json.getString("msg_time");
		String merId = json.getString("mer_id");
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("msg_id", msgId);
		values.put("msg_title", msgTitle);
		values.put("msg_txt", msgTxt);
		values.put("msg_time", msgTime);
		// read = 0 stores the message as unread.
		values.put("read", 0);
		values.put("mer_id", merId);
		// The row is inserted before the notification is shown, so the message is kept even if the
		// user never taps it.
		resolver.insert(MessageProvider.CONTENT_URI, values);
		Intent notificationIntent;
		if (StringUtils.isNotBlank(UserSession.getInstance().getMerId())) {
			notificationIntent = new Intent(context,MessageActivity.class);
		} else {
			notificationIntent = new Intent(context,LoginActivity.class);
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
		notification.setLatestEventInfo(context, AppConfig.appName, msgTitle, pendingIntent);
		// The fixed id 0 means each new push replaces the previous notification instead of adding
		// another.
		notificationManager.notify(0, notification);
	}

}
