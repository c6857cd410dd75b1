/*
 * Checks the user's own profile screen. It covers text fields, gender and birthday, the avatar
 * from the camera or the gallery, the one-time user name, and the online or invisible status.
 * openProfile registers one account, logs it in on the phone and opens the profile. edit fills one
 * field through the shared card edit screen and waits for the result toast. Tests that need
 * server-kept values log out and back in before reading them again. The avatar tests poll
 * SessionManager.currentUser until its photo index shows the upload has finished.
 */
package com.talletia.ucs.ui.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.seeyou.host.Device;
import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.service.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    /**
     * A new instance per test method gives each test its own phone.
     */
    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** 张三 logs in on the phone and opens the profile from the side menu. */
    private void openProfile() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap guide_user_info");
    }

    /** Edits one text field of the profile. */
    private String edit(String row, String text) throws Exception {
        phone.act("tap " + row);
        phone.act("type card_edit_edit " + text);
        // Waits for the toast, because success is only reported once the change is saved.
        return phone.until("tap card_edit_finish", "-- toast");
    }

    /** G3: nickname, signature, city, gender and birthday are saved and come back at the next login. */
    @Test
    public void editedProfileIsKeptByTheServer() throws Exception {
        openProfile();
        String screen = edit("nickname_layout", "小张");
        assertTrue(screen, screen.contains("-- toast: 修改成功"));
        edit("signature_layout", "天天向上");
        edit("workplace_layout", "南京");
        phone.act("tap sex_layout");
        // The gender choice is saved at once and answered with a toast, which the test waits for
        // before going on.
        phone.until("tap personal_info_gender_female_rllayout", "-- toast");
        phone.act("tap birthday_layout");
        // Taps the date picker's second increment control once before confirming. The assertion
        // below pins the resulting date.
        phone.act("tap increment#2");
        screen = phone.until("tap OK", "-- toast");
        assertTrue(screen, screen.contains("birthday TextView \"1981-2-1\""));

        // Logging out and back in makes the checks below read the profile as the next login brings
        // it, not as it was left on the screen.
        phone.act("tap personal_card_return");
        phone.act("tap guide_settings");
        phone.act("tap settings_exit_btn");
        phone.until("tap 确定", "LoginActivity");
        // Only the password is typed; the login screen still holds the account of the last login.
        phone.act("type im_password abc12345");
        screen = phone.until("tap im_login_btn", "GuideActivity");
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"小张\""));
        screen = phone.act("tap guide_user_info");
        assertTrue(screen, screen.contains("nickname TextView \"小张\""));
        assertTrue(screen, screen.contains("signature TextView \"天天向上\""));
        assertTrue(screen, screen.contains("workplace TextView \"南京\""));
        assertTrue(screen, screen.contains("sex TextView \"女\""));
        assertTrue(screen, screen.contains("birthday TextView \"1981-2-1\""));
    }

    /** G1: a photo from the camera, cropped square, becomes the avatar on the server. */
    @Test
    public void cameraPhotoBecomesTheAvatar() throws Exception {
        openProfile();
        phone.act("tap photo_layout");
        String screen = phone.act("tap personal_info_portrait_camera_rllayout");
        // Polls in 100 ms steps, up to about 10 s, until the current user's photo index ends in
        // .sy. The camera and crop need no further taps.
        for (int i = 0; i < 100 && !SessionManager.currentUser.getPhotoIndex().endsWith(".sy"); i++) {
            screen = phone.act("wait 100");
        }
        assertTrue(SessionManager.currentUser.getPhotoIndex(), SessionManager.currentUser.getPhotoIndex().endsWith(".sy"));
        // No dialog may be left open once the upload is done.
        assertFalse(screen, screen.contains("-- dialog"));
        ImageView portrait = (ImageView) phone.top().findViewById(R.id.curUserPortrait);
        // The portrait shown must be the cropped bitmap, 100 pixels wide.
        assertEquals(100, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());
    }

    /** G1: a photo picked from the phone's gallery, cropped square, becomes the avatar. */
    @Test
    public void galleryPhotoBecomesTheAvatar() throws Exception {
        openProfile();
        phone.act("tap photo_layout");
        // the gallery is empty: the pick comes back with nothing
        phone.act("tap personal_info_portrait_local_rllayout");
        // A pick that returns nothing leaves the photo index without the .sy ending.
        assertFalse(SessionManager.currentUser.getPhotoIndex().endsWith(".sy"));
        // Puts a picture in the gallery, so the second pick returns it.
        phone.act("photo");
        phone.act("tap photo_layout");
        phone.act("tap personal_info_portrait_local_rllayout");
        for (int i = 0; i < 100 && !SessionManager.currentUser.getPhotoIndex().endsWith(".sy"); i++) {
            phone.act("wait 100");
        }
        assertTrue(SessionManager.currentUser.getPhotoIndex(), SessionManager.currentUser.getPhotoIndex().endsWith(".sy"));
        ImageView portrait = (ImageView) phone.top().findViewById(R.id.curUserPortrait);
        assertEquals(100, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());
    }

    /** G2: the user name must start with a letter; once set it can no longer be changed here. */
    @Test
    public void userNameStartsWithALetterAndIsSetOnce() throws Exception {
        openProfile();
        phone.act("tap account_layout");
        phone.act("type card_edit_edit 1zhang");
        String screen = phone.act("tap card_edit_finish");
        // This check runs on the phone, so act is enough and the toast is on the returned screen.
        assertTrue(screen, screen.contains("-- toast: 用户名首字符必须是字母"));
        // a user name that another account has is refused by the network
        phone.act("peer register lisi88 abc12345 李思");
        // The edit screen is still open after the refusal above, so the next name is typed without
        // reopening it.
        phone.act("type card_edit_edit lisi88");
        screen = phone.until("tap card_edit_finish", "修改失败");
        assertTrue(screen, screen.contains("-- toast: 修改失败"));
        // The refused name leaves the user name unset, so the row still has its arrow.
        assertTrue(screen, screen.contains("curUserAccount_right_arrow"));
        phone.act("tap account_layout");
        phone.act("type card_edit_edit zhang3");
        screen = phone.until("tap card_edit_finish", "-- toast");
        assertTrue(screen, screen.contains("curUserAccount TextView \"zhang3\""));
        // Once a user name is set, the arrow is gone from the row.
        assertFalse(screen, screen.contains("curUserAccount_right_arrow"));
        // the user name logs in too
        phone.act("tap personal_card_return");
        phone.act("tap guide_settings");
        phone.act("tap settings_exit_btn");
        phone.until("tap 确定", "LoginActivity");
        // Logging in by user name reaches the home screen with the same account's nickname.
        screen = phone.logIn("zhang3", "abc12345");
        assertTrue(screen, screen.contains("guide_head_user_name TextView \"张三\""));
    }

    /** G4: going invisible shows in the profile and on the home screen, and back online again. */
    @Test
    public void invisibleStatusIsShownAndLeft() throws Exception {
        openProfile();
        phone.act("tap status_layout");
        String screen = phone.act("tap personal_info_status_hide_rllayout");
        assertTrue(screen, screen.contains("status TextView \"隐身\""));
        screen = phone.act("tap personal_card_return");
        // The home screen's header shows a state image while the user is invisible. The last step
        // checks that it is gone again once online.
        assertTrue(screen, screen.contains("guide_head_state ImageView"));
        phone.act("tap guide_user_info");
        phone.act("tap status_layout");
        screen = phone.act("tap personal_info_status_online_rllayout");
        assertTrue(screen, screen.contains("status TextView \"在线\""));
        screen = phone.act("tap personal_card_return");
        assertFalse(screen, screen.contains("guide_head_state ImageView"));
    }
}
