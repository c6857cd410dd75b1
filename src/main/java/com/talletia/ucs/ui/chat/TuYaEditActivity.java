/*
 * Hosts a drawing screen where the user paints strokes on a TuyaView, picks a stroke width from
 * five icons and a color from a resource array, undoes or redoes strokes, swaps the background for
 * a gallery image, and returns the result as a JPEG path. onCreate builds the width and color rows
 * and gives the view its starting width and color. The painting and color buttons switch between
 * two option panels, tracked by paintMode. Before the gallery picker opens, the current strokes
 * are saved in paintList so that onActivityResult can pass them back to the view. Sending writes
 * the view's bitmap to the temp directory and finishes with RESULT_OK and the path in
 * "tuyaFilePath".
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.chat.view.TuyaView;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;

import java.util.ArrayList;

public class TuYaEditActivity extends UcsActivity implements View.OnClickListener
{
    private String activityTag = TuYaEditActivity.class.getSimpleName();

    TuyaView tuyaView;

    private ImageView backoutButton;

    private ImageView backgroundButton;

    private TextView sendButton;

    private ImageView paintingButton;

    private ImageView colorButton;

    private RelativeLayout paintingSizeLayout;

    private LinearLayout paintingSizeContainer;

    private RelativeLayout colorSettingLayout;

    LinearLayout colorContainer;

    /**
     * onClick keeps this value in step with which of paintingSizeLayout and colorSettingLayout is
     * visible and which button is selected, so the two panels are never shown together.
     */
    private int paintMode = 0; // 0:none,1:paintingsize setting,2:color setting

    private ImageView titleNextButton;

    /**
     * Holds the strokes captured just before the gallery picker opens; they are handed back to the
     * view whether or not an image was picked.
     */
    private ArrayList paintList;

    /**
     * Only the title back id is handled here; it closes the screen without setting any result.
     */
    public void doBtnAction(View view)
    {
        switch (view.getId())
        {
        case R.id.tuya_edit_title_back:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * The three icon arrays and paintSizeWidths are filled in onCreate and share one index, the
     * size position from 0 to 4.
     */
    int[] sizeIconsNormal = null;

    int[] sizeIconsSelected = null;

    int[] sizeIconsDisplay = null;

    /**
     * Widths run 10, 18, 26, 34, 42 in steps of 8; with the default selectedSizeIndex of 4 the
     * first stroke width is 42.
     */
    int[] paintSizeWidths = null;

    int selectedSizeIndex = 4;

    /**
     * Filled from R.array.tuya_color, with one swatch per entry; selectedColorIndex 0 makes the
     * first entry the starting color.
     */
    int[] colorValues = null;

    int selectedColorIndex = 0;

    // Highlights the selected color swatch and clears the others.
    static void updateColorSelection(TuYaEditActivity activity)
    {
        // This reads each swatch's own selected flag, so the chosen child must already be marked
        // selected before this is called. The ring is the same drawable that onCreate puts behind
        // the initial swatch.
        int childCount = activity.colorContainer.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = activity.colorContainer.getChildAt(i);
            if (child.isSelected())
            {
                child.setBackgroundResource(R.drawable.tuya_paintsize_005_2);
            }
            else
            {
                child.setBackgroundDrawable(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // When the picker returns no data, the strokes saved in paintList are still passed back to
        // the view before returning.
        if (null == data)
        {
            UcsLog.debug(activityTag, "data null");
            tuyaView.setStrokes(paintList);
            return;
        }
        else
        {
            switch (requestCode)
            {
            // Request code 1 matches the startActivityForResult call in onClick's background case.
            case 1: // get picture from gallery
                try
                {
                    Uri uri = data.getData();
                    // Decodes the picked image at full size. Any failure is only logged, and
                    // neither the background nor the strokes are set in that case.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    tuyaView.setBackgroundBitmap(bitmap);
                    tuyaView.setStrokes(paintList);
                }
                catch (Exception e)
                {
                    UcsLog.error(activityTag, e.toString());
                }

                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.tuya_edit_backout: // rollback
            tuyaView.undo();
            break;
        case R.id.tuya_edit_title_next: // advance
            tuyaView.redo();
            break;
        case R.id.tuya_edit_background: // select picture from gallery
            // The strokes are captured before leaving, so that they can be restored on top of
            // whatever background comes back.
            paintList = tuyaView.getStrokes();
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
            break;
        case R.id.tuya_edit_send: // save the painting
            // If the view returns a null bitmap, nothing is saved and the screen stays open.
            Bitmap bitmap = tuyaView.getBitmap();
            if (bitmap != null)
            {
                String directory = SessionManager.storagePath + "/UCS/" + FilePaths.tempDir;
                String fileName = CommonUtil.getCurrentTimestamp() + ".jpg";
                CommonUtil.saveBitmap(bitmap, directory, fileName);
                // The bitmap is recycled right after it is written; only the file path is returned
                // to the caller.
                bitmap.recycle();
                Intent resultIntennt = new Intent();
                resultIntennt.putExtra("tuyaFilePath", directory + fileName);
                setResult(RESULT_OK, resultIntennt);
                finish();
            }
            break;
        case R.id.tuya_edit_painting:
            // The painting button cycles as follows: none opens the size panel, size closes it,
            // and color swaps to the size panel. Each step resets both buttons' selected state and
            // icons to match the new paintMode.
            if (paintMode == 0) // none status
            {
                paintingButton.setSelected(true);
                colorButton.setSelected(false);
                paintingButton.setImageResource(R.drawable.tuya_painting_click); // painting status,display the paint size setting
                paintingSizeLayout.setVisibility(View.VISIBLE);
                paintMode = 1; // 1:paintingsize setting
            }
            else if (paintMode == 1) // paint size setting RelativityLayout is displayed,then hide it
            {
                paintingButton.setSelected(false);
                colorButton.setSelected(false);
                paintingButton.setImageResource(R.drawable.tuya_painting); // painting status,hide the paint size setting
                paintingSizeLayout.setVisibility(View.GONE);
                paintMode = 0; // 0:none
            }
            else if (paintMode == 2) // paint color RelativityLayout is displayed,hide it and show the paint size setting
            {
                paintingButton.setSelected(true);
                colorButton.setSelected(false);
                colorButton.setImageResource(R.drawable.tuya_color);
                colorSettingLayout.setVisibility(View.GONE);
                paintingButton.setImageResource(R.drawable.tuya_painting_click);
                paintingSizeLayout.setVisibility(View.VISIBLE);

                paintMode = 1;
            }
            break;
        case R.id.tuya_edit_color:
            // The color button mirrors the painting button: none opens the color panel, size swaps
            // to the color panel, and color closes it.
            if (paintMode == 0) // none status
            {
                paintingButton.setSelected(false);
                colorButton.setSelected(true);
                colorButton.setImageResource(R.drawable.tuya_color_click);
                colorSettingLayout.setVisibility(View.VISIBLE);
                paintMode = 2;
            }
            else if (paintMode == 1) // painting setting status
            {
                paintingButton.setSelected(false);
                colorButton.setSelected(true);
                paintingButton.setImageResource(R.drawable.tuya_painting);
                paintingSizeLayout.setVisibility(View.GONE);

                colorButton.setImageResource(R.drawable.tuya_color_click);
                colorSettingLayout.setVisibility(View.VISIBLE);
                paintMode = 2;
            }
            else if (paintMode == 2) // paint color setting status
            {
                paintingButton.setSelected(false);
                colorButton.setSelected(false);
                colorButton.setImageResource(R.drawable.tuya_color);
                colorSettingLayout.setVisibility(View.GONE);
                paintMode = 0;
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuya_edit);
        sizeIconsNormal = new int[] { R.drawable.tuya_paintsize_001_1, R.drawable.tuya_paintsize_002_1, R.drawable.tuya_paintsize_003_1,
                R.drawable.tuya_paintsize_004_1, R.drawable.tuya_paintsize_005_1 };
        sizeIconsSelected = new int[] { R.drawable.tuya_paintsize_001_2, R.drawable.tuya_paintsize_002_2, R.drawable.tuya_paintsize_003_2,
                R.drawable.tuya_paintsize_004_2, R.drawable.tuya_paintsize_005_2 };
        paintSizeWidths = new int[] { 10, 18, 26, 34, 42 };
        sizeIconsDisplay = new int[] { R.drawable.tuya_paintsize_001_1, R.drawable.tuya_paintsize_002_1, R.drawable.tuya_paintsize_003_1,
                R.drawable.tuya_paintsize_004_1, R.drawable.tuya_paintsize_005_1 };
        colorValues = this.getResources().getIntArray(R.array.tuya_color);

        tuyaView = (TuyaView) findViewById(R.id.tuya_edit_view);
        // The view gets the default width and color here, so drawing works before either panel has
        // been opened.
        tuyaView.setStrokeWidth(paintSizeWidths[selectedSizeIndex]);
        tuyaView.setStrokeColor(colorValues[selectedColorIndex]);
        backoutButton = (ImageView) findViewById(R.id.tuya_edit_backout);
        backgroundButton = (ImageView) findViewById(R.id.tuya_edit_background);
        sendButton = (TextView) findViewById(R.id.tuya_edit_send);
        paintingButton = (ImageView) findViewById(R.id.tuya_edit_painting);
        colorButton = (ImageView) findViewById(R.id.tuya_edit_color);
        titleNextButton = (ImageView) findViewById(R.id.tuya_edit_title_next);
        paintingSizeLayout = (RelativeLayout) findViewById(R.id.tuya_edit_paintingsize_relativelayout);
        paintingSizeContainer = (LinearLayout) findViewById(R.id.tuya_edit_paintingsize_linearlayout);
        populateSizeOptions();

        colorSettingLayout = (RelativeLayout) findViewById(R.id.tuya_edit_colorsetting_relativelayout);
        colorContainer = (LinearLayout) findViewById(R.id.tuya_edit_color_linearlayout);

        // The row is rebuilt from colorValues, giving one ImageView per color with equal layout
        // weight.
        colorContainer.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        int colorWidth = 54;
        int colorHeight = 54;
        // One buffer is shared by all colors. Each pass overwrites all 54 × 54 = 2916 entries, and
        // createBitmap copies the array, so refilling it does not change earlier swatches.
        int[] pixels = new int[colorWidth * colorHeight];
        for (int i = 0; i < colorValues.length; i++)
        {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            for (int j = 0; j < pixels.length; j++)
            {
                pixels[j] = colorValues[i];
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, colorWidth, colorHeight, Bitmap.Config.ARGB_8888);
            imageView.setImageBitmap(CommonUtil.toCircleBitmap(bitmap));
            colorContainer.addView(imageView, layoutParams);
            // The tag stores this swatch's index into colorValues.
            imageView.setTag(i);
            // The initial ring is set directly here, with the same drawable that
            // updateColorSelection uses later.
            if (i == selectedColorIndex)
            {
                imageView.setBackgroundResource(R.drawable.tuya_paintsize_005_2);
            }
            else
            {
                imageView.setBackgroundDrawable(null);
            }
            imageView.setOnClickListener(new TuYaColorClickListener(this));
        }

        backoutButton.setOnClickListener(this);
        titleNextButton.setOnClickListener(this);
        backgroundButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        paintingButton.setOnClickListener(this);
        colorButton.setOnClickListener(this);
    }

    /**
     * Clears and rebuilds the size row. The selected icon is shown at selectedSizeIndex and the
     * display icon at every other position, so calling this again after the index changes moves
     * the highlight. Each icon gets weight 1.0 so the row is split evenly, plus a
     * TuYaSizeClickListener bound to its position.
     */
    final void populateSizeOptions()
    {
        paintingSizeContainer.removeAllViews();

        for (int i = 0; i < sizeIconsDisplay.length; i++)
        {
            ImageView imgView = new ImageView(this);
            if (i == selectedSizeIndex)
            {
                imgView.setImageResource(sizeIconsSelected[i]);
            }
            else
            {
                imgView.setImageResource(sizeIconsDisplay[i]);
            }
            imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imgView.setLayoutParams(new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            paintingSizeContainer.addView(imgView);
            imgView.setOnClickListener(new TuYaSizeClickListener(this, i));
        }
    }
}
