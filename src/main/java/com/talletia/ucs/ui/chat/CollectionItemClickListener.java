/*
 * A click listener for the collection list that opens the tapped item in the image viewer or the
 * video player, passing the item's share id.
 */
package com.talletia.ucs.ui.chat;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.talletia.ucs.sdk.entity.CollectionItem;

final class CollectionItemClickListener implements OnItemClickListener {
    final CollectionActivity activity;

    CollectionItemClickListener(CollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // A picture (type 1) opens in the image viewer and anything else in the video player;
        // both look the collection up by its share id.
        CollectionItem collectionItem = (CollectionItem) activity.collections.get(position);
        Intent intent = new Intent();
        intent.setClass(activity, collectionItem.getMsgType() == 1 ? ImageListViewActivity.class
                : VideoViewActivity.class);
        intent.putExtra("shareId", collectionItem.getShareId());
        activity.startActivity(intent);
    }
}
