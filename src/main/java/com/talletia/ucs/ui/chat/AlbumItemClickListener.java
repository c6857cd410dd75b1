/*
 * Handles a tap on an album tile. It reads the cover image path from the tile's image view tag and
 * gathers every path in the activity's imagePaths that lies in that image's folder. It then opens
 * FolderImageActivity with that list and the tile's folder name, and waits for a result under
 * request code 4.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seeyou.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class AlbumItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final ImageAlbumActivity activity;

    AlbumItemClickListener(final ImageAlbumActivity activity)
    {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView parent, View convertView, int position, long id) {
        // The tag must hold a file path. A tile whose cover file no longer exists is ignored.
        String path = (String) convertView.findViewById(R.id.image_view).getTag();

        File file = new File(path);

        if (!file.exists())
            return;

        List list = new ArrayList();

        String folder = file.getParentFile().getAbsolutePath();

        // The list keeps the iteration order of imagePaths.
        for (Iterator iterator = this.activity.imagePaths.iterator(); iterator.hasNext(); ) {
            String imagePath = (String) iterator.next();
            if (ImageAlbumActivity.isInFolder(folder, imagePath)) {
                list.add(imagePath);
            }
        }
        String folderName = ((TextView) convertView.findViewById(R.id.image_folder_name)).getText().toString();

        Intent intent = new Intent();
        intent.setClass(activity, FolderImageActivity.class);
        intent.putStringArrayListExtra("image_path_list", (ArrayList) list);
        intent.putExtra("folder_name", folderName);
        this.activity.startActivityForResult(intent, 4);
    }
}
