/*
 * Adapter listing PayItem rows for a FacetoPayActivity. Each row shows its label, and the marker
 * image is visible only on the row whose code equals the activity's bsType.
 */
package com.syritec.yunkemeng.pay;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syritec.yunkemeng.R;

import java.util.List;

class FaceToPayAdapter extends BaseAdapter {



    /**
     * Only the reference is swapped; the list redraws once notifyDataSetChanged is called.
     */
    public void setItems(List items) {
        this.items = items;
    }
    List items;

    public FaceToPayAdapter(FacetoPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setItems.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(this.activity.getApplicationContext(), R.layout.select_item, null);
        }
        // Items must be PayItem with a non-null code, or the cast or the equals call throws.
        PayItem item = (PayItem) this.items.get(position);
        TextView textView = (TextView) convertView.findViewById(R.id.select_text_name);
        textView.setText(item.label);
        View img = convertView.findViewById(R.id.select_img);
        // The marker is set on every call because rows are recycled.
        if(item.code.equals(activity.bsType)) {
            img.setVisibility(View.VISIBLE);
        } else {
            img.setVisibility(View.GONE);
        }

        return convertView;
    }

    final FacetoPayActivity activity;

}
