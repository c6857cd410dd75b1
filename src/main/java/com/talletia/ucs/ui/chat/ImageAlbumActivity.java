/*
 * Starts an asynchronous MediaStore query for every picture's file path, newest modification
 * first, behind a loading dialog. The rows go to ImageQueryHandler, which fills the two lists that
 * ImageAlbumAdapter reads. Album taps go to AlbumItemClickListener. A successful result for
 * request code 4 is passed on unchanged to this screen's caller.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.GridView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.ui.chat.view.ImageAlbum;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the phone's albums: lists the folders holding pictures, opens one in
 * FolderImageActivity and returns the chosen paths in the "selectedList" extra with RESULT_OK.
 */
public class ImageAlbumActivity extends UcsActivity {

    /**
     * Every picture path found on the phone, newest first.
     */
    List<String> imagePaths = new ArrayList<String>();

    /**
     * One entry per folder holding pictures.
     */
    List<ImageAlbum> albums = new ArrayList<ImageAlbum>();

    /**
     * Reads albums directly, so the adapter must be notified after albums changes.
     */
    ImageAlbumAdapter albumAdapter;

    CommonProgressDialog loadingDialog;

    Handler handler;

    /**
     * True when imagePath lies directly in folder, not in one of its subfolders.
     */
    static boolean isInFolder(String folder, String imagePath) {
        // Compares the parent's absolute path as a string. /sdcard/DCIM/a.jpg is in /sdcard/DCIM,
        // but /sdcard/DCIM/x/a.jpg is not. A bare name such as a.jpg has no parent and so is in no
        // folder. folder must be absolute with no trailing slash to match.
        File parent = new File(imagePath).getParentFile();
        return parent != null && parent.getAbsolutePath().equals(folder);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_album);
        handler = new ImageAlbumHandler(this);

        findViewById(R.id.btn_back).setOnClickListener(new CloseClickListener(this));
        GridView albumGrid = (GridView) findViewById(R.id.image_album_grid);
        albumAdapter = new ImageAlbumAdapter(this);
        albumGrid.setAdapter(albumAdapter);
        albumGrid.setOnItemClickListener(new AlbumItemClickListener(this));

        // Shown before the query starts; onDestroy dismisses it if it is still up, so closing
        // mid-query leaves no dialog attached to a finished activity.
        loadingDialog = CommonUtil.createProgressDialog(this, getString(R.string.image_album_loading));
        loadingDialog.show();
        // The query runs off the main thread; ImageQueryHandler fills imagePaths and albums.
        new ImageQueryHandler(this, this).startQuery(0, null, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4 is FolderImageActivity: its choice goes straight back to the chat.
        if (requestCode == 4 && resultCode == RESULT_OK && data != null) {
            // Passing the same Intent keeps its selectedList extra for the caller. A cancelled or
            // empty result from request 4 leaves this screen open.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
