/*
 * Checks that the public group search matches part of a group's name. A peer owns three groups,
 * two of them starting with 李. The phone's user reaches the search screen through the 创建家庭 entry
 * of the homes tab, then searches twice.
 */
package com.talletia.ucs.ui.main;

import static org.junit.Assert.assertTrue;

import com.seeyou.host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D2: public groups are searched by a part of their name, in Chinese as typed. */
@RunWith(RobolectricTestRunner.class)
public class SearchHomeActivityTest {

    private final Device phone = new Device();

    @Before
    public void startApp() throws Exception {
        phone.launch("seeyou");
    }

    @After
    public void stopApp() {
        phone.shutDown();
    }

    @Test
    public void groupsAreFoundByPartOfTheirName() throws Exception {
        phone.act("peer register 13900000002 abc12345 李四");
        phone.act("peer register 13800000001 abc12345 张三");
        phone.act("peer login 13900000002 abc12345");
        phone.act("peer group 13900000002 李家");
        phone.act("peer group 13900000002 李氏宗亲");
        // 王家 is the group that must not match 李.
        phone.act("peer group 13900000002 王家");
        phone.logIn("13800000001", "abc12345");
        phone.act("tap comm_title_right");
        phone.until("tap friend_tab_group", "\"创建家庭\"");
        phone.act("tap 创建家庭");

        // 张家 matches none of the three names, so the toast appears and no result screen opens.
        phone.act("type search_home_edit 张家");
        String screen = phone.until("tap search_home_btn_search", "-- toast");
        assertTrue(screen, screen.contains("-- toast: 没有找到相关结果"));

        phone.act("type search_home_edit 李");
        screen = phone.until("tap search_home_btn_search", "SearchResultActivity");
        // The single character 李 finds both names that contain it and leaves out 王家, giving two
        // rows.
        assertTrue(screen, screen.contains("search_result_listview SearchListView rows=2"));
        assertTrue(screen, screen.contains("home_name TextView \"李家\""));
        assertTrue(screen, screen.contains("home_name TextView \"李氏宗亲\""));
    }
}
