/*
 * Checks the home header's background. Picking a built-in picture marks it in the grid, shows it
 * in the header, and keeps it marked when the screen is opened again. A camera photo ends up in
 * the header as a bitmap 360 pixels wide. The marked grid item is found by scanning the screen
 * text with marked, while the header's picture is checked through its live ImageView.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Changing the home screen's background (job B5). */
@RunWith(RobolectricTestRunner.class)
public class ChangeBackgroundActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** The position of the marked picture in the grid, -1 when none is. */
    private static int marked(String screen) {
        // Only lines for grid icons are counted, so with icons listed as unmarked, unmarked, then
        // selected, the loop returns 2; a grid with no selected icon returns -1.
        int n = 0;
        for (String line : screen.split("\n")) {
            if (line.contains("change_bg_item_icon")) {
                if (line.contains("[selected]")) {
                    return n;
                }
                n++;
            }
        }
        return -1;
    }

    /** B5: a built-in picture becomes the home screen's background and stays chosen. */
    @Test
    public void chosenPictureStaysTheBackground() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        String screen = phone.act("tap guide_header_background");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.ChangeBackgroundActivity"));
        // Before any choice is made, the first picture is the marked one.
        assertTrue(screen, marked(screen) == 0);
        screen = phone.act("row change_bg_grid 2");
        // Choosing the third row must move the mark to position 2.
        assertTrue(screen, marked(screen) == 2);
        phone.act("back");
        android.widget.ImageView header = (android.widget.ImageView) phone.top()
                .findViewById(com.seeyou.mobile.R.id.guide_header_background);
        // Robolectric's shadow reports which drawable resource the header's picture was made from.
        assertTrue(org.robolectric.Shadows.shadowOf(header.getDrawable()).getCreatedFromResId()
                == com.seeyou.mobile.R.drawable.bg_gulf);
        // Opening the grid again must still show the same picture marked.
        screen = phone.act("tap guide_header_background");
        assertTrue(screen, marked(screen) == 2);
    }

    /** B5: a photo from the camera, cropped square, becomes the background. */
    @Test
    public void cameraPhotoBecomesTheBackground() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap guide_header_background");
        phone.act("tap change_bg_camera");
        android.widget.ImageView header = (android.widget.ImageView) phone.top()
                .findViewById(com.seeyou.mobile.R.id.guide_header_background);
        int width = 0;
        // Polls at most 100 times, 100 ms each, until the header's bitmap is 360 wide; the cast
        // expects the photo to be set as a BitmapDrawable.
        for (int i = 0; i < 100 && width != 360; i++) {
            phone.act("wait 100");
            width = ((android.graphics.drawable.BitmapDrawable) header.getDrawable()).getBitmap().getWidth();
        }
        // The message carries the last width read, so a timeout shows how far the photo got.
        assertTrue("width " + width, width == 360);
    }
}
