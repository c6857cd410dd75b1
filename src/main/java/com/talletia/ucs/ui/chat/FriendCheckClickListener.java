/*
 * Toggles a friend's selection when a child row of the FileShareActivity list is tapped, using the
 * uid stored as the check image's tag. selectedFriends maps a key to a uid: selecting adds the uid
 * under a new UUID key, and deselecting searches the values for it.
 */
package com.talletia.ucs.ui.chat;

import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;

import java.util.Iterator;
import java.util.Map;

final class FriendCheckClickListener implements ExpandableListView.OnChildClickListener {
    final FileShareActivity activity;
    FriendCheckClickListener(FileShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        ImageView imageView = (ImageView) v
                .findViewById(R.id.friend_iv_check);
        String uid = (String) imageView.getTag();
        // The icon is set before the map changes, so its selected state shows the result of this
        // tap.
        imageView.setSelected(!activity.selectedFriends
                .containsValue(uid));
        if (activity.selectedFriends
                .containsValue(uid)) {
            Iterator<Map.Entry<String, String>> it = activity.selectedFriends
                    .entrySet().iterator();
            String uri = "";
            // Scans every entry, so if a uid sits under several keys, only the last matching key
            // is removed.
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                if (uid.equals(entry.getValue())) {
                    uri = entry.getKey();
                }
            }
            if (!TextUtils.isEmpty(uri)) {
                activity.selectedFriends.remove(uri);
            }
        } else {
            activity.selectedFriends
                    .put(CommonUtil
                            .generateUuid(), uid);
        }
        // Returns false so the list's default child-click handling still runs.
        return false;
    }
}
