/*
 * Shows a grid of the picture paths passed in the intent and keeps the ticked ones in
 * selectedPaths, a list the grid adapter also holds. FolderImageItemClickListener and
 * removeSelectedPath change that list and keep the send button label in step with it. The send
 * button hands the list back to the caller as the activity result. Back closes the screen without
 * setting a result.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.ui.chat.view.ImageSelectAdapter;
import com.talletia.ucs.ui.common.UcsActivity;

import java.util.ArrayList;

/**
 * The pictures of one album folder ("image_path_list", "folder_name"). Up to 10 can be ticked;
 * send returns them in the "selectedList" extra with RESULT_OK.
 */
public class FolderImageActivity extends UcsActivity implements View.OnClickListener {
    static final String TAG = FolderImageActivity.class.getSimpleName();

    /**
     * The one list of ticked paths. The adapter gets this same object, and onClick puts it into
     * the result, so every change has to go through this list rather than a copy.
     */
    ArrayList<String> selectedPaths = new ArrayList<String>();

    Button sendButton;

    Animation checkAnimation;

    Handler handler;

    /**
     * Static helper for the item listener: it drops a path and relabels the button. With two ticks
     * left the label is the send_button text plus " (2)"; with none left it is the bare text.
     * Removing a path that is not in the list leaves the list unchanged.
     */
    static void removeSelectedPath(FolderImageActivity activity, String path) {
        activity.selectedPaths.remove(path);
        activity.sendButton.setText(activity.selectedPaths.isEmpty() ? activity.getString(R.string.send_button)
                : activity.getString(R.string.send_button) + " (" + activity.selectedPaths.size() + ")");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_folder_image);
        handler = new FolderImageHandler(this);
        checkAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        ArrayList<String> paths = getIntent().getStringArrayListExtra("image_path_list");
        // A missing extra becomes an empty grid rather than handing the adapter a null list.
        if (paths == null) {
            paths = new ArrayList<String>();
        }
        ((TextView) findViewById(R.id.folder_name)).setText(getIntent().getStringExtra("folder_name"));
        sendButton = (Button) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);

        ImageSelectAdapter adapter = new ImageSelectAdapter(this, paths, selectedPaths);
        adapter.setOnSelectListener(new FolderImageItemClickListener(this));
        ((GridView) findViewById(R.id.folder_image_grid)).setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:
            // Nothing ticked: the button does nothing.
            if (selectedPaths.isEmpty()) {
                break;
            }
            Intent data = new Intent();
            data.putStringArrayListExtra("selectedList", selectedPaths);
            setResult(RESULT_OK, data);
            finish();
            break;
        case R.id.btn_back:
            finish();
            break;
        default:
            break;
        }
    }
}
