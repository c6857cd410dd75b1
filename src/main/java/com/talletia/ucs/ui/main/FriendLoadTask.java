/*
 * Builds the friend list off the main thread and then applies it to FriendActivity. doInBackground
 * merges the session store's users and all-users maps and, when search text is given, keeps only
 * entries whose name or pinyin contains it. It writes each entry's pinyin into extraInfo, sorts
 * with the activity's pinyinComparator and, without search text, puts two fixed rows with ids -1
 * and -2 in front. onPostExecute then replaces activity.friends, redraws, sets the side bar
 * sections and ignored positions, and applies the letter bar size. The filtering and layoutParams
 * fields carry state from the background step to the main-thread step.
 */
package com.talletia.ucs.ui.main;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.PinyinUtils;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 获取好友任务
 */
final class FriendLoadTask extends AsyncTask
{
    final FriendActivity       activity;

    /**
     * Computed in doInBackground by updateLetterBar and only applied to the letter bar view in
     * onPostExecute.
     */
    private RelativeLayout.LayoutParams layoutParams;                 // 容器参数

    /**
     * Set to true when a non-empty search string was given; onPostExecute then ignores only
     * position 0 instead of positions 0, 1 and 2.
     */
    private boolean            filtering = false;                    // 是否搜索

    /**
     * @param friendlistactivity FriendActivity
     */
    private FriendLoadTask(final FriendActivity friendlistactivity)
    {
        super();
        activity = friendlistactivity;
    }

    FriendLoadTask(final FriendActivity friendlistactivity, final byte marker)
    {
        this(friendlistactivity);
    }

    /**
     * 根据首字母计算侧边字母栏的布局参数
     * 
     * @param listForSort
     *            ArrayList
     */
    @SuppressWarnings("unchecked")
    private void updateLetterBar(ArrayList listForSort)
    {
        ArrayList<UserInfo> userList = listForSort;
        final int rowHeight = 31;
        // Despite its name, this is a per-row height: the screen height minus 50 dp, divided into
        // 31 rows. For a 1920 px screen where 50 dp converts to 150 px, (1920 - 150) / 31 = 57 px
        // by integer division.
        int barHeight = (UCSApplication.screenHeight - CommonUtil.dipToPx(
                UCSApplication.getInstance().getApplicationContext(), 50.0F))
                / rowHeight;
        Set<String> lettersIndicated = new HashSet<String>();

        // Only entries with userType 0 and non-empty extraInfo count. extraInfo already holds
        // pinyin, because doInBackground sets it before calling this method.
        for (UserInfo userInfo : userList)
        {
            if (userInfo.getUserType() == 0)
            {
                String extraInfo = userInfo.getExtraInfo();
                if (!TextUtils.isEmpty(extraInfo))
                {
                    char firstLetter = extraInfo.charAt(0);
                    // Only lowercase a to z get their own letter; uppercase letters, digits and
                    // anything else collapse into the single # section.
                    if (firstLetter >= 'a' && firstLetter <= 'z')
                    {
                        lettersIndicated.add(String.valueOf(firstLetter));
                    }
                    else
                    {
                        lettersIndicated.add("#");
                    }
                }
            }
        }

        // The bar is 30 dp wide and gets two extra rows beyond the distinct letters. With 10
        // letters and a 57 px row, it is 57 * 12 = 684 px tall, pinned to the right and centred
        // vertically.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dipToPx(activity, 30.0F),
                barHeight * (lettersIndicated.size() + 2));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams = params;
    }

    /**
     * @param params
     *            Object
     * @return Object
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final Object doInBackground(Object... params)
    {
        // 取所有本地好友
        ArrayList listForSort = new ArrayList();
        // Values from both maps go into one working list, which is filtered and sorted below.
        listForSort.addAll(activity.sdkManager.getSessionStore().getUsers().values());
        listForSort.addAll(activity.sdkManager.getSessionStore().getAllUsers().values());

        // 搜索
        if (!TextUtils.isEmpty((CharSequence) params[0]))
        {
            // 搜索过滤
            filtering = true;
            final Iterator itor = listForSort.iterator();
            while (itor.hasNext())
            {
                UserInfo userInfo = (UserInfo) itor.next();
                // A user stays if the search text appears in the best name or, failing that, in
                // its pinyin. String.contains is case-sensitive, so the text must match the
                // pinyin's case.
                if (userInfo.getBestName().contains((CharSequence) params[0]) == false)
                {
                    PinyinUtils.getInstance();
                    if (PinyinUtils.toPinyin(userInfo.getBestName()).contains((CharSequence) params[0]) == false)
                    {
                        itor.remove();
                    }
                }
            }
        }

        // 排序
        for (UserInfo user : (ArrayList<UserInfo>) listForSort)
        {
            PinyinUtils.getInstance();
            // extraInfo is overwritten with the pinyin of the best name for every remaining entry;
            // both letter scans read it.
            user.setExtraInfo(PinyinUtils.toPinyin(user.getBestName()));
        }
        // Sorting happens before the fixed rows are added, so those rows always stay in front.
        Collections.sort(listForSort, activity.pinyinComparator);

        ArrayList temp = new ArrayList();

        // 第一格 通知
        if (TextUtils.isEmpty((CharSequence) params[0]))
        {
            // Ids -1 and -2 mark the two synthetic rows, which are added only when there is no
            // search text; onPostExecute skips them when collecting side bar letters.
            UserInfo friendNotice = new UserInfo();
            friendNotice.setUserId("-1");
            friendNotice.setUserName(activity.getString(R.string.friend_notice));
            temp.add(friendNotice);

            // 第二格 添加好友
            UserInfo addfriend = new UserInfo();
            addfriend.setUserId("-2");
            addfriend.setUserName(activity.getString(R.string.add_friend_add));
            temp.add(addfriend);
        }

        // 侧边字母栏
        updateLetterBar(listForSort);

        // 其后为排好序的好友
        temp.addAll(listForSort);
        return temp;
    }

    /**
     * @param result
     *            Object
     */
    @SuppressWarnings("unchecked")
    @Override
    protected final void onPostExecute(Object result)
    {
        List<UserInfo> rearranged = (List<UserInfo>) result;
        // activity.friends is cleared and refilled in place, so anything holding that list sees
        // the new contents.
        activity.friends.clear();
        activity.friends.addAll(rearranged);
        activity.adapter.notifyDataSetChanged();
        Set<String> letters = new HashSet<String>();
        // Rescans the shown list for side bar sections. Unlike updateLetterBar, it upper-cases
        // letters, skips null entries and excludes the -1 and -2 rows.
        for (UserInfo userInfo : (ArrayList<UserInfo>) activity.friends)
        {
            if (userInfo == null)
            {
                continue;
            }
            if (userInfo.getUserType() == 0 && !userInfo.getUserId().equals("-1")
                    && !userInfo.getUserId().equals("-2"))
            {
                String extraInfo = userInfo.getExtraInfo();
                if (!TextUtils.isEmpty(extraInfo))
                {
                    char firstLetter = extraInfo.charAt(0);
                    if (firstLetter >= 'a' && firstLetter <= 'z')
                    {
                        letters.add(String.valueOf(firstLetter).toUpperCase(Locale.getDefault()));
                    }
                    else
                    {
                        letters.add("#");
                    }
                }
            }
        }
        activity.sideBar.setAvailableSections(letters);

        // Clearing first stops the previous run's ignored positions from carrying over. Position 0
        // is always ignored; positions 1 and 2 join it only when no search ran.
        activity.friendList.clearIgnoredPositions();
        activity.friendList.addIgnoredPosition(0);

        if (!filtering)
        {
            activity.friendList.addIgnoredPosition(1);
            activity.friendList.addIgnoredPosition(2);
        }

        // Applies the size computed in updateLetterBar; this depends on doInBackground having set
        // layoutParams.
        activity.findViewById(R.id.friend_main_letter_bar).setLayoutParams(layoutParams);

    }
}
