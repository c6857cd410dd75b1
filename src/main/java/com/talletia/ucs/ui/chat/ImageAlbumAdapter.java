/*
 * Backs the album grid from the activity's albums list, reading it live on every call. Item views
 * are recycled, and a new one is inflated only when no convertView is given. Each cell asks the
 * shared ImageLoader to display the album cover with the size 100 by 100.
 */
package com.talletia.ucs.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.ImageLoader;
import com.talletia.ucs.ui.chat.view.ImageAlbum;

/**
 * Album grid: each cell shows a folder's first picture, its name and its picture count. The image
 * loader tags the cover view with the cover path, which AlbumItemClickListener reads.
 */
final class ImageAlbumAdapter extends BaseAdapter {
    final ImageAlbumActivity activity;

    ImageAlbumAdapter(ImageAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.albums.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay fixed when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_image_album_item, parent, false);
        }
        ImageAlbum album = activity.albums.get(position);
        ImageView cover = (ImageView) convertView.findViewById(R.id.image_view);
        // Also runs for recycled cells, so each reuse hands display the new album's cover path.
        ImageLoader.getInstance(activity).display(cover, album.getCoverPath(), 100, 100);
        ((TextView) convertView.findViewById(R.id.image_folder_name)).setText(album.getName());
        ((TextView) convertView.findViewById(R.id.image_folder_count)).setText(String.valueOf(album.getCount()));
        return convertView;
    }
}
