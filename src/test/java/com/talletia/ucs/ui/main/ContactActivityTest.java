package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Friends from the phone book (job C7; the SMS invitation, C8, is I4's test). */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /** C7: the phone book shows who has an account, and a request goes to one of them. */
    @Test
    public void phoneBookShowsWhoHasAnAccount() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("contact 李四 139-0000-0002");
        phone.act("contact 赵六 +86-137-0000-0006");
        phone.logIn("13800000001", "abc12345");
        String screen = phone.until("tap 通讯录好友", "\"赵六\"");
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.ContactActivity"));
        assertTrue(screen, screen.contains("phone_number TextView \"13900000002\""));
        assertTrue(screen, screen.contains("phone_number TextView \"13700000006\""));
        assertTrue(screen, screen.indexOf("phone_status TextView \"添加\"")
                < screen.indexOf("phone_status TextView \"邀请\""));

        phone.act("tap 添加");
        screen = phone.until("tap ok", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 发送好友请求成功"));
        String told = phone.inbox("13900000002");
        assertTrue(told, told.contains("asks to be friends: 我是张三"));
    }

    /** Scrolling a long phone book shows the initial of the name at the middle of the list. */
    @Test
    public void scrollingShowsTheInitialOfTheMiddleRow() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        for (int i = 10; i < 22; i++) {
            phone.act("contact 王" + i + " 1370000" + (1000 + i));
        }
        phone.logIn("13800000001", "abc12345");
        phone.until("tap 通讯录好友", "\"王10\"");
        phone.act("swipe listView 0 -300");
        String shown = "";
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof TextView && view.isShown()) {
                shown += ((TextView) view).getText();
            }
        }
        assertTrue(shown, shown.equals("王"));
    }
}
