/*
 * Caches one album row's child views; AlbumListAdapter stores it as the row's tag for reuse.
 */
package com.syritec.yunkemeng;

import android.widget.CheckBox;
import android.widget.TextView;

import org.fireking.app.imagelib.view.MyImageView;

public class AlbumViewHolder {
    public MyImageView albumImage;
    public CheckBox checkBox;
    public TextView nameText;
    public TextView countText;
}
