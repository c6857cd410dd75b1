/*
 * Covers searching users by nickname. One test runs three searches on the same screen, in order:
 * an empty box, a nickname nobody has, then a registered nickname. Only the last search moves to
 * SearchResultActivity.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching users (job C6). */
@RunWith(RobolectricTestRunner.class)
public class SearchFriendActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    /**
     * C6: a nickname finds its user (a number was found in I1's test), a name nobody has finds
     * nothing, and an empty box asks for a keyword.
     */
    @Test
    public void nicknameFindsItsUserAndUnknownNameNothing() throws Exception {
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer register 13900000002 abc12345 Li Si");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap 查找好友");
        // With nothing typed, the search gives the 请输入要查找的内容 toast instead of running.
        String screen = phone.act("tap search_friend_btn_search");
        assertTrue(screen, screen.contains("-- toast: 请输入要查找的内容"));

        phone.act("type search_friends_edit 无此人");
        // The no-result toast leaves the user on the search screen, which startsWith checks as the
        // top activity.
        screen = phone.until("tap search_friend_btn_search", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 没有找到相关结果"));
        assertTrue(screen, screen.startsWith("== com.talletia.ucs.ui.main.SearchFriendActivity"));

        // The nickname contains a space, so the whole typed text, space included, is matched.
        phone.act("type search_friends_edit Li Si");
        screen = phone.until("tap search_friend_btn_search", "SearchResultActivity");
        assertTrue(screen, screen.contains("friend_name TextView \"Li Si\""));
        // The found user is not yet a friend, so the row offers 添加.
        assertTrue(screen, screen.contains("friend_add TextView \"添加\""));
    }
}
