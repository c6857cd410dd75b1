/*
 * Lets the user set a background from a built-in grid, a camera photo or an album picture. Photos
 * and album picks both pass through the system crop activity, which writes a 360x360 JPEG to
 * crop.jpg in SessionManager.ucsDirPath. That file is decoded and handed to
 * FriendInviteManager.saveBackground, and the screen closes. Request codes chain as 5 (camera) or
 * 4 (album), then 6 (crop).
 */
package com.talletia.ucs.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ChangeBackgroundActivity extends UcsActivity
{

    private static final String tag = ChangeBackgroundActivity.class.getSimpleName();
    private GridView bgGrid;
    ChangeBackgroundAdapter bgAdapter;
    Map pendingParams;
    /**
     * Loaded in onCreate from the background_res user preference.
     */
    String savedBackground;
    /**
     * Six background drawable ids, set in onCreate before the grid adapter is created.
     */
    int bgResIds[];

    public ChangeBackgroundActivity()
    {
        savedBackground = "";
        pendingParams = new HashMap();
    }

    private void startCrop(Uri uri)
    {
        // crop.jpg is appended to ucsDirPath with no separator, so that path must already end with
        // one.
        File file = new File((new StringBuilder(String.valueOf(SessionManager.ucsDirPath))).append("crop.jpg").toString());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        intent.putExtra("scale", true);
        // With return-data false and an output URI, the cropper writes its result to crop.jpg
        // instead of returning a bitmap in the intent, and onActivityResult reads that file under
        // request code 6.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("output", Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 6);
    }

    public void doBtnAction(View view)
    {
        switch(view.getId())
        {
        default:
            return;

        case R.id.change_bg_camera:
            Intent intent1 = new Intent("android.media.action.IMAGE_CAPTURE");
            String s = (new StringBuilder(String.valueOf(SessionManager.ucsDirPath))).append("backpic.jpg").toString();
            File file = new File(s);
            // Any earlier backpic.jpg is removed before the camera is told to write to the same
            // path.
            if(file.exists())
                file.delete();
            Uri uri = Uri.fromFile(file);
            // The photo is written to this file rather than returned in the intent, and request 5
            // later crops it from the same path.
            intent1.putExtra("output", uri);
            startActivityForResult(intent1, 5);
            return;

        case R.id.change_album:
            try
            {
                Intent intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, 4);
                return;
            }
            catch(ActivityNotFoundException activitynotfoundexception)
            {
                // No installed app can handle the pick intent, so the user only gets a toast.
                Toast.makeText(this, R.string.no_activity_to_pick_pic, Toast.LENGTH_SHORT).show();
                return;
            }

        case R.id.comm_title_left:
            finish();
            return;
        }
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent)
    {
        // Cancelled or failed results are ignored.
        if(j == RESULT_OK)
        {
            switch(i)
            {
            default:
                break;

            case 6:
                // Decodes the crop output written by startCrop; request 6 is reached only after
                // the crop activity returns RESULT_OK.
                Bitmap bitmap2 = BitmapFactory.decodeFile((new StringBuilder(String.valueOf(SessionManager.ucsDirPath))).append("crop.jpg").toString());
                FriendInviteManager.saveBackground(bitmap2);
                finish();
                break;

            case 5:
                startCrop(Uri.fromFile(new File((new StringBuilder(String.valueOf(SessionManager.ucsDirPath))).append("backpic.jpg").toString())));
                break;

            case 4:
                String s = intent.getData().toString();
                if(s.startsWith("content://"))
                {
                    startCrop(intent.getData());
                    break;
                }
                if(s.startsWith("file://"))
                {
                    startCrop(Uri.fromFile(new File(s.replace("file://", ""))));
                    break;
                }
                UcsLog.error(tag, (new StringBuilder("Error: unknown pic uri->")).append(s).toString());
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        // Window features must be requested before content is set, so the no-title and fullscreen
        // setup comes ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.activity_change_background);
        ((TextView)findViewById(R.id.comm_title_text)).setText(getResources().getString(R.string.txt_guide_bg));
        bgGrid = (GridView)findViewById(R.id.change_bg_grid);
        bgResIds = (new int[] {
            R.drawable.bg_cabin, R.drawable.bg_rice_field, R.drawable.bg_gulf, R.drawable.bg_seaport, R.drawable.bg_sand, R.drawable.bg_slide_up_head
        });
        savedBackground = CommonUtil.getUserPreferences().getString("background_res", "");
        // The adapter and the item click listener both receive this activity.
        bgAdapter = new ChangeBackgroundAdapter(this, (byte)0);
        bgGrid.setAdapter(bgAdapter);
        bgGrid.setOnItemClickListener(new ChangeBackgroundItemClickListener(this));
    }

    @Override
    protected void onDestroy()
    {
        // pendingParams is emptied and set to null here, so nothing may use it after onDestroy.
        pendingParams.clear();
        pendingParams = null;
        super.onDestroy();
    }

}
