package com.talletia.ucs.ui.chat;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.entity.ChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareCameraActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    private String until(String command, String text) throws Exception {
        String screen = phone.act(command);
        for (int i = 0; i < 100 && !screen.contains(text); i++) {
            screen = phone.act("wait 100");
        }
        return screen;
    }

    @Test
    public void probe() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13800000001 abc12345");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer add 13900000002 13800000001");
        phone.act("peer accept 13800000001 13900000002");
        phone.act("peer logout 13800000001");
        until("wait 100", "im_account");
        phone.act("type im_account 13800000001");
        phone.act("type im_password abc12345");
        until("tap im_login_btn", "GuideActivity");
        phone.act("tap guide_bottom_menu");
        phone.act("tap guide_bottom_menu_share");
        until("tap image_send_btn", "PhotoViewActivity");
        phone.act("tap btn_share");
        phone.act("row share_friend_list 2");
        phone.act("tap btn_share_send");
        String screen = until("tap 收藏", "GuideActivity");
        for (Object o : UCSApplication.getInstance().getSdkManager().getClass().getMethods()) {
        }
        System.out.println("PROBE " + screen);
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                UCSApplication.getInstance().getDatabasePath("ucsclient.db").getPath(), null, 0);
        android.database.Cursor c = db.rawQuery("select * from msg_record", null);
        while (c.moveToNext()) {
            StringBuilder b = new StringBuilder("ROW");
            for (int i = 0; i < c.getColumnCount(); i++) b.append(' ').append(c.getColumnName(i)).append('=').append(c.getString(i));
            System.out.println(b);
        }
    }
}
