/*
 * Checks what the scanner does with a scanned code. Setup logs a registered user in and opens
 * CaptureActivity, asserting it is on top so both tests start there. A code in the app's card
 * format (seeyou: then Base64 of UTF-8 JSON) must open that user's profile. Any other text must be
 * shown as it is on ScanResultActivity.
 */
package com.talletia.ucs.ui.settings;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;
import com.talletia.ucs.ui.login.SplashActivity;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    private final Device phone = new Device();

    @Before
    public void logInAndScan() throws Exception {
        phone.launch("seeyou");
        if (phone.top() instanceof SplashActivity) {
            phone.act("wait 3000"); // the splash shows for 3 s
        }
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        String screen = phone.act("tap guide_twocode");
        // Every test relies on starting from the scanner, so setup fails early here if the
        // guide_twocode tap led elsewhere.
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.settings.CaptureActivity"));
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    @Test
    public void scannedCardOpensTheUsersProfile() throws Exception {
        // the card another phone shows for its user (TwoCodeActivity)
        JSONObject card = new JSONObject().put("id", "80000002").put("name", "李四").put("sex", 0)
                .put("birthday", "").put("mobile-tel", "13800000002").put("signature", "你好")
                .put("photoindex", "0").put("terminaltype", "mobile");
        // The camera command feeds the text as if scanned. Here it is the prefix plus the Base64
        // of the JSON card, the same form TwoCodeActivityTest decodes from the user's own code.
        String screen = phone.act("camera seeyou:"
                + Base64.getEncoder().encodeToString(card.toString().getBytes(StandardCharsets.UTF_8)));
        // The card's id 80000002 belongs to no registered account in this test, yet the profile is
        // expected to open from the card's own fields (name, signature).
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.info.ImUserInfoActivity"));
        assertTrue(screen, screen.contains("imusercard_name_textView TextView \"李四\""));
        assertTrue(screen, screen.contains("imusercard_sign_TextView TextView \"你好\""));
    }

    @Test
    public void otherCodesShowTheirText() throws Exception {
        // Text without the seeyou: prefix is not read as a card, so it must land on
        // ScanResultActivity unchanged, spaces included.
        String screen = phone.act("camera 扫码看看 hello");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.settings.ScanResultActivity"));
        assertTrue(screen, screen.contains("scan_result TextView \"扫码看看 hello\""));
    }
}
