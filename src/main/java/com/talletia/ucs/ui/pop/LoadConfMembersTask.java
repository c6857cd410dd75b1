package com.talletia.ucs.ui.pop;

import android.os.AsyncTask;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sort.UserStatusComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 后台加载可邀请的好友，公众号除外，在线的排在前面
 */
final class LoadConfMembersTask extends AsyncTask {
    final InvitedConfMemberActivity activity;

    LoadConfMembersTask(InvitedConfMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        ArrayList members = new ArrayList();
        Iterator it = activity.sdkService.getSessionStore().getUsers().values().iterator();
        while (it.hasNext()) {
            UserInfo user = (UserInfo) it.next();
            if (user.getUserType() != 1) {
                members.add(user);
            }
        }
        Collections.sort(members, new UserStatusComparator());
        return members;
    }

    @Override
    protected final void onPostExecute(Object result) {
        activity.allMembers.clear();
        activity.allMembers.addAll((ArrayList) result);
        activity.memberAdapter.notifyDataSetChanged();
    }
}
