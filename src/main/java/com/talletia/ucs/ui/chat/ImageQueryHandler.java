/*
 * Receives the media query result for the album screen. It keeps paths ending in .jpg, .png or
 * .jpeg that lie outside the UCS temp directory, and groups them into one album per parent folder.
 * Each album takes its first seen image as the cover and counts the existing files in that folder.
 * The adapter is then refreshed.
 */
package com.talletia.ucs.ui.chat;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import com.talletia.ucs.FilePaths;
import com.talletia.ucs.ui.chat.view.ImageAlbum;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class ImageQueryHandler
        extends AsyncQueryHandler
{
    final ImageAlbumActivity activity;

    public ImageQueryHandler(final ImageAlbumActivity activity, final Context context)
    {
        super(context.getContentResolver());

        this.activity = activity;
    }

    protected final void onQueryComplete(int token, Object cookie, Cursor cursor)
    {
        if (cursor != null)
        {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                // Only column 0 is read, so the query must return the file path first.
                String path = cursor.getString(0);
                // A path is skipped if it has none of the three endings or lies under the temp
                // directory. endsWith is case-sensitive, so a .JPG file is skipped.
                if ((!path.endsWith(".jpg")) && (!path.endsWith(".png")) && (!path.endsWith(".jpeg")) || (path.contains("/UCS/" + FilePaths.tempDir)))
                    continue;
                activity.imagePaths.add(path);
            }
        }

        if (cursor != null && !(cursor.isClosed()))
            cursor.close();

         if ((this.activity.imagePaths != null) && (this.activity.imagePaths.size() > 0))
           {
            activity.albums.clear();
             // number of images per folder
             Map dirsCount = new HashMap();
             for (String path: this.activity.imagePaths)
               {
                 File file = new File(path);
                 // A path whose file no longer exists counts toward no album.
                 if (!file.exists())
                     continue;
                 String dirPath = file.getParent();
                 if (dirsCount.containsKey(dirPath))
                   {
                     dirsCount.put(dirPath, Integer.valueOf(((Integer)dirsCount.get(dirPath)).intValue() + 1));
                   }
                  else
                   {
                     ImageAlbum album = new ImageAlbum();
                     album.setDirPath(dirPath);
                     album.setCoverPath(path);
                     album.setName(file.getParentFile().getName());

                    activity.albums.add(album);
                    dirsCount.put(dirPath, Integer.valueOf(1));
                 }
               }

             for (ImageAlbum album: this.activity.albums)
             {
                 // For example, a/1.jpg, a/2.jpg and b/3.jpg give album a with cover a/1.jpg and
                 // count 2, and album b with count 1.
                 album.setCount(((Integer)dirsCount.get(album.getDirPath())).intValue());
             }
           }

        activity.albumAdapter.notifyDataSetChanged();
        // Loading is over: the handler closes the loading dialog.
        activity.handler.sendEmptyMessage(0);
    }
}
