/*
 * Reads the stored push messages for the current merchant from MessageProvider once in onCreate,
 * binds them to a SimpleAdapter list, then flags them read. Nothing is fetched from the network,
 * so the loadData, getData and handleData hooks are empty.
 */
package com.syritec.yunkemeng.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syritec.yunkemeng.BaseActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.db.MessageProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息列表: the messages PushReceiver stored in MessageProvider for this merchant (or for everyone),
 * newest first; opening the list marks them read, so the home screen's unread dot clears.
 */
public class MessageActivity extends BaseActivity {

	/**
	 * Rows without a mer_id match every merchant; the ? is bound to the session's merId.
	 */
	private static final String WHERE = "mer_id is null or mer_id=?";

	ListView listView;

	@Override
	protected void setLayout() {
		useBaseLayout = false;
		setContentView(R.layout.message_activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.msg);
		listView = (ListView) findViewById(R.id.msg_list);
		showMessages();
		// Both the query and the update use WHERE, so only the messages this screen can list are
		// flagged read.
		markRead();
	}

	void showMessages() {
		// A null merId becomes the text "null", so only rows without a mer_id, or with that
		// literal text, match.
		String merId = String.valueOf(UserSession.getInstance().getMerId());
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Cursor c = getContentResolver().query(MessageProvider.CONTENT_URI,
				new String[] { "msg_id", "msg_title", "msg_txt", "msg_time", "read" }, WHERE,
				new String[] { merId }, "msg_time desc");
		// A null cursor leaves rows empty, so the empty notice is shown.
		if (c != null) {
			while (c.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("msg_title", c.getString(c.getColumnIndex("msg_title")));
				row.put("msg_txt", c.getString(c.getColumnIndex("msg_txt")));
				row.put("msg_time", c.getString(c.getColumnIndex("msg_time")));
				rows.add(row);
			}
			c.close();
		}
		listView.setAdapter(new SimpleAdapter(this, rows, R.layout.message_item,
				new String[] { "msg_title", "msg_time", "msg_txt" },
				new int[] { R.id.msg_title, R.id.msg_time, R.id.msg_txt }));
		// Exactly one of the empty notice and the list is visible.
		findViewById(R.id.msg_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		listView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
	}

	void markRead() {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		// The parentheses keep WHERE's OR from binding looser than read=0; without them the
		// condition would parse as (read=0 and mer_id is null) or mer_id=?, matching every row of
		// this merchant whether read or not.
		getContentResolver().update(MessageProvider.CONTENT_URI, values, "read=0 and (" + WHERE + ")",
				new String[] { String.valueOf(UserSession.getInstance().getMerId()) });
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
