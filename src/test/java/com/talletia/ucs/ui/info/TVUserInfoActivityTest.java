package com.talletia.ucs.ui.info;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.seeyou.host.Device;
import com.talletia.ucs.sdk.entity.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TVUserInfoActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** Runs a command, then waits until the screen shows text, as long as the app takes (10 s at most). */
    private String until(String command, String text) throws Exception {
        String screen = phone.act(command);
        for (int i = 0; i < 100 && !screen.contains(text); i++) {
            screen = phone.act("wait 100");
        }
        return screen;
    }

    /** 张三 logs in on the phone; the TV 客厅电视 (a TV's account, its id beginning "TV") is on the network. */
    private void logIn() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register TV0001 abc12345 客厅电视");
        phone.act("peer login TV0001 abc12345");
        phone.act("type im_account 13800000001");
        phone.act("type im_password abc12345");
        until("tap im_login_btn", "GuideActivity");
    }

    /** The card of user id, opened as the screen that found the user opens it (nothing in the app does). */
    private String openCard(String id, String name) throws Exception {
        UserInfo user = new UserInfo();
        user.setUserId(id);
        user.setUserName(name);
        phone.top().startActivity(new Intent(phone.top(), TVUserInfoActivity.class).putExtra("imUser", user));
        return phone.act("wait 300");
    }

    /** G8: a TV friend's card adds the TV to the quick contacts. */
    @Test
    public void friendIsAddedToTheQuickContacts() throws Exception {
        logIn();
        phone.act("peer add TV0001 13800000001 客厅电视");
        String screen = openCard("TV0001", "客厅电视");
        assertTrue(screen, screen.contains("search_tv_name TextView \"客厅电视\""));
        screen = phone.act("tap btn_search_tv_add");
        assertTrue(screen, screen.contains("-- toast: 已加入亲情快捷"));
        assertTrue(screen, screen.contains("btn_search_tv_add Button \"已添加\""));
    }
}
