/*
 * Supplies the rows of the album popup list, one per Album, each showing a cover, a name and an
 * image count. Rows are recycled through AlbumViewHolder tags. ImageLoader fetches the covers at
 * thumbSize, which MeasureListener fills in once a row's image view is measured. Covers that
 * arrive late are placed by AlbumImageCallback, which finds its row again through the cover-path
 * tag.
 */
package com.syritec.yunkemeng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.fireking.app.imagelib.model.Album;
import org.fireking.app.imagelib.util.ImageLoader;
import org.fireking.app.imagelib.view.MyImageView;

class AlbumListAdapter extends BaseAdapter {
    final PicSelectActivity activity;
    List albums;
    LayoutInflater layoutInflater;
    /**
     * Target size for cover decoding. It stays 0,0 until a MeasureListener reports a measured
     * size, and it is changed in place, so later loads see the new value.
     */
    Point thumbSize = new Point(0, 0);
    ListView listView;

    public AlbumListAdapter(PicSelectActivity activity, Context context, ListView listView) {
        this.activity=activity;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listView = listView;
    }

    public void setAlbums(List albums) {
        this.albums = albums;
    }

    public int getCount() {
        // A null list counts as empty, as before setAlbums is first called.
        if (albums == null || albums.size() == 0) {
            return 0;
        }
        return this.albums.size();
    }

    public Object getItem(int position) {
        return this.albums.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final AlbumViewHolder holder;
        if (convertView == null) {
            holder = new AlbumViewHolder();
            convertView = this.layoutInflater.inflate(R.layout.the_picture_selection_pop_item, null);
            holder.countText = (TextView) convertView.findViewById(R.id.album_count);
            holder.nameText = (TextView) convertView.findViewById(R.id.album_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.album_ck);
            holder.albumImage = (MyImageView) convertView.findViewById(R.id.album_image);
            holder.albumImage.setOnMeasureListener(new MeasureListener(this));
            convertView.setTag(holder);
        } else {
            holder = (AlbumViewHolder) convertView.getTag();
            // A reused row still shows the previous album's cover, so it is reset here to keep a
            // wrong cover from showing while the new one is looked up.
            holder.albumImage.setImageResource(R.drawable.default_image);
        }
        final Album album = (Album) getItem(position);
        // The tag ties this image view to the album so AlbumImageCallback can find it. A row
        // reused for another album gets a new tag, and the old callback no longer matches this
        // row.
        holder.albumImage.setTag(album.coverPath);
        holder.nameText.setText(album.name);
        holder.countText.setText(album.count + "");

        Bitmap bmp = ImageLoader.getInstance().loadImage(album.coverPath, thumbSize, new AlbumImageCallback(this, album));
        if (bmp != null) {
            holder.albumImage.setImageBitmap(bmp);
        } else {
            holder.albumImage.setImageResource(R.drawable.default_image);
        }
        return convertView;
    }
}
