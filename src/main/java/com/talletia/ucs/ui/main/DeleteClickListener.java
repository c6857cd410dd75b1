/*
 * Carries out the delete choice for one row of GuideActivity's recent list. It reads the
 * ChatEntity at the stored position and resets its stored state. For the four special ids, it
 * removes a preference key. For a user or group, it zeroes the last refresh time and writes the
 * record to the database. Then it removes the entry from recentItems, refreshes the adapter, list
 * layout and empty text, and closes the popup.
 */
package com.talletia.ucs.ui.main;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.talletia.ucs.sdk.entity.ChatEntity;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.common.view.PopOperationDialog;

final class DeleteClickListener
  implements android.view.View.OnClickListener
{
  final ItemLongClickListener outer;
  private final PopOperationDialog dialog;
  /**
   * Adapter index of the row; ItemLongClickListener passes the ListView position minus one to
   * match adapter indexing, e.g. list position 3 becomes item 2.
   */
  private final int position;
  
  DeleteClickListener(ItemLongClickListener outer, int i, PopOperationDialog popoperationdialog) {
    this.outer = outer;
    position = i;
    dialog = popoperationdialog;
  }
  
  public final void onClick(View view) {
    // The item is read before recentItems changes, because the position no longer points at it
    // once the list shrinks.
    ChatEntity chatentity = (ChatEntity)outer.activity.listAdapter.getItem(position);
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(outer.activity).edit();
    // Each special id maps to its own preference key; these rows only need the key removed and
    // committed synchronously, with no database write.
    if (chatentity.getId().equals("-1")) {
      editor.remove("add_friend_contact_id");
      editor.commit();
    } else if (chatentity.getId().equals("-2")) {
      editor.remove("add_friend_recomend_id");
      editor.commit();
    } else if (chatentity.getId().equals("-3")) {
      editor.remove("add_friend_invite_id");
      editor.commit();
    } else if (chatentity.getId().equals("-4")) {
      editor.remove("add_friend_search_id");
      editor.commit();
    } else if (chatentity.isUser()) {
      // The session store must know this user; a null result would throw on the following call.
      UserInfo userinfo = outer.activity.sdk.getSessionStore().getUser(chatentity.getId());
      // Zeroing the refresh time and writing the full content values back persists the change
      // under the user id and owner id.
      userinfo.setLastRefreshTime(0L);
      outer.activity.database.updateUserInfo(userinfo.getUserId(), userinfo.getOwnerId(), userinfo.toContentValues());
    } else {
      GroupInfo groupinfo = outer.activity.sdk.getGroupRegistry().getGroupInfo(chatentity.getId());
      groupinfo.setLastRefreshTime(0L);
      outer.activity.database.updateGroupInfo(groupinfo.getGroupId(), groupinfo.getOwnerId(), groupinfo.toContentValues());
    }
    // Removal is by object through equals, and notifyDataSetChanged must follow so the ListView
    // redraws without the row.
    outer.activity.recentItems.remove(chatentity);
    outer.activity.listAdapter.notifyDataSetChanged();
    // An empty list wraps its content; otherwise it fills its parent.
    if (outer.activity.recentItems.isEmpty()) {
      outer.activity.listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
    } else {
      outer.activity.listView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
    // The empty text shows only when no rows remain, matching the wrapped list height chosen
    // above.
    outer.activity.emptyText.setVisibility(outer.activity.recentItems.isEmpty() ? View.VISIBLE : View.GONE);
    dialog.dismiss();
  }
}
