/*
 * Checks that the user's own QR code holds the user's card. After logging in and opening the
 * scanner, the switch button shows TwoCodeActivity. The test reads the image's pixels, makes
 * transparent ones white, and decodes them with ZXing's QRCodeReader. The decoded text must be
 * seeyou: followed by Base64 of a UTF-8 JSON card whose id, name and mobile-tel match the account.
 */
package com.talletia.ucs.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.seeyou.host.Device;
import com.seeyou.mobile.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwoCodeActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** G7: the scanner's "my QR code" shows a code that holds the user's card. */
    @Test
    public void myCodeHoldsMyCard() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap guide_twocode");
        // caputre_btn_switch is the scanner's button that switches to the user's own code.
        String screen = phone.act("tap caputre_btn_switch");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.settings.TwoCodeActivity"));

        ImageView card = (ImageView) phone.top().findViewById(R.id.two_code_card);
        Bitmap code = ((BitmapDrawable) card.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        // getPixels fills the array row by row with ARGB ints. The stride is the image width.
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // the light modules are left transparent: they show the white behind the image
        for (int i = 0; i < pixels.length; i++) {
            // A pixel of 0 is transparent black with zero alpha. Luminance ignores alpha, so it
            // would read as dark and merge with the dark modules. Opaque white 0xFFFFFFFF restores
            // the light modules.
            pixels[i] = pixels[i] == 0 ? 0xFFFFFFFF : pixels[i];
        }
        // RGBLuminanceSource turns the ARGB pixels to luminance, HybridBinarizer splits them into
        // dark and light, and QRCodeReader decodes the result. decode throws if no code is found.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        assertTrue(text, text.startsWith("seeyou:"));
        // substring(7) skips the seven characters of "seeyou:", leaving only the Base64 part to
        // decode as UTF-8 JSON.
        JSONObject json = new JSONObject(new String(Base64.decode(text.substring(7), Base64.DEFAULT), "UTF-8"));
        assertEquals("80000001", json.getString("id"));
        assertEquals("张三", json.getString("name"));
        assertEquals("13800000001", json.getString("mobile-tel"));
    }
}
