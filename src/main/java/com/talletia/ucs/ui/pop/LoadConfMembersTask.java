/*
 * Runs the activity's member loader on the AsyncTask background thread against sdkService. It then
 * replaces allMembers with the result on the UI thread and redraws the member list.
 */
package com.talletia.ucs.ui.pop;

import android.os.AsyncTask;

import java.util.List;

/**
 * 后台加载可邀请的好友，公众号除外，在线的排在前面
 */
final class LoadConfMembersTask extends AsyncTask {
    final InvitedConfMemberActivity activity;

    /**
     * The byte argument is ignored.
     */
    LoadConfMembersTask(InvitedConfMemberActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return activity.memberLoader.load(activity.sdkService);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // clear then addAll keeps the same list object, which MemberAdapter reads through
        // activity.allMembers. The loaded result must be a List, or the cast fails here.
        activity.allMembers.clear();
        activity.allMembers.addAll((List) result);
        activity.memberAdapter.notifyDataSetChanged();
    }
}
