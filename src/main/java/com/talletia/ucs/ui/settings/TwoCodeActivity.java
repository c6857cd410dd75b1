/*
 * Draws the signed-in user's card as a QR code, with the avatar in the middle when one is
 * available. buildQrContent writes the profile fields as JSON, encodes them as UTF-8 Base64 and
 * adds the "seeyou:" prefix that CaptureActivity looks for when scanning. onCreate encodes that
 * string with ZXing at the size of the camera framing rectangle, turns the bit matrix into pixels
 * and shows the bitmap.
 */
package com.talletia.ucs.ui.settings;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.settings.twocode.camera.CameraManager;

import org.json.JSONObject;

/**
 * Shows the current user's card as a QR code.
 */
public class TwoCodeActivity extends UcsActivity {
    private static final String TAG = TwoCodeActivity.class.getSimpleName();

    private ImageView cardImage;

    /**
     * 生成Json格式字符串
     */
    private static String buildQrContent() {
        // Stays empty when no user is signed in or when any step below throws.
        String string = "";

        if (null != SessionManager.currentUser) {
            JSONObject json = new JSONObject();
            try {
                json.put("id", SessionManager.currentUser.getUserId());
                json.put("name", SessionManager.currentUser.getBestName());
                json.put("username", SessionManager.currentUser.getRealName());
                json.put("sex", SessionManager.currentUser.getGender());
                json.put("birthday", SessionManager.currentUser.getBirthday());
                json.put("mobile-tel", SessionManager.currentUser.getMobile());
                json.put("signature", SessionManager.currentUser.getSignature());
                json.put("photoindex", SessionManager.currentUser.getPhotoIndex());
                // Taken from the session rather than the user; CaptureActivity reads it back as
                // the status text.
                json.put("terminaltype", SessionManager.terminalType);

                byte[] content = json.toString().getBytes("UTF-8");
                // DEFAULT flags wrap the output with line breaks; the scanner decodes with the
                // same flags.
                String base64 = Base64.encodeToString(content, Base64.DEFAULT);
                base64 = "seeyou:" + base64;
                string = base64;
            } catch (Exception e) {
                UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
            }
        }

        return string;
    }

    public void doBtnAction(View v) {

        switch (v.getId()) {
            case R.id.two_code_return:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_two_code);
        this.cardImage = (ImageView) findViewById(R.id.two_code_card);

        try {
            String qrContent = buildQrContent();

            // 该类继承Writer，创建二维码图片
            MultiFormatWriter write = new MultiFormatWriter();

            // Read before encoding; a null avatar means no overlay is drawn.
            Bitmap head = SessionManager.currentUser.getAvatarBitmap();
            CameraManager.getInstance().getFramingRect();
            // Width and height come from the camera framing rectangle, so the code image matches
            // that rectangle's size.
            BitMatrix matrix = write.encode(qrContent, BarcodeFormat.QR_CODE, CameraManager.getInstance()
                    .getFramingRect().width(), CameraManager.getInstance().getFramingRect().height());
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            // A new int array is all 0, which in ARGB_8888 is fully transparent; only set modules
            // become opaque black, so the view's background shows through the light areas.
            int[] pixels = new int[w * h];

            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {

                    if (matrix.get(x, y)) {
                        // Row-major index: with w = 300, module (x = 5, y = 2) goes to 2 * 300 + 5
                        // = 605.
                        pixels[y * w + x] = Color.BLACK;
                    }
                }
            }
            Bitmap r = Bitmap.createBitmap(w, h, Config.ARGB_8888);
            r.setPixels(pixels, 0, w, 0, 0, w, h);

            if (null != head) {
                // Converts 50 dp to pixels; at a density of 2.0 this gives 100 px.
                int width = CommonUtil.dipToPx(UCSApplication.getInstance().getApplicationContext(), 50.0F);
                int height = CommonUtil.dipToPx(UCSApplication.getInstance().getApplicationContext(), 50.0F);
                // extractThumbnail scales and centre-crops the avatar to exactly width by height.
                Bitmap icomBitmap = ThumbnailUtils.extractThumbnail(head, width, height);
                int icomWidth = icomBitmap.getWidth();
                int icomHeight = icomBitmap.getHeight();

                Canvas canvas = new Canvas(r);
                // Centred: for a 600 by 600 code and a 100 px icon, the icon is drawn at (250,
                // 250).
                canvas.drawBitmap(icomBitmap, (w - icomWidth) / 2, (h - icomHeight) / 2, new Paint());
                canvas.save(Canvas.ALL_SAVE_FLAG);
                canvas.restore();
            }

            this.cardImage.setImageBitmap(r);

        } catch (WriterException e) {
            // Only a WriterException from encoding is caught here; in that case the image is not
            // set.
            UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
        }

    }
}
