/*
 * Handles a long press on a collection row by recording which item was pressed and opening the
 * activity's popup dialog, whose delete view reads the stored shareId afterwards.
 */
package com.talletia.ucs.ui.chat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;

import com.talletia.ucs.sdk.entity.CollectionItem;

final class CollectionItemLongClickListener implements OnItemLongClickListener {
    final CollectionActivity activity;

    CollectionItemLongClickListener(CollectionActivity activity) {
        this.activity = activity;
    }
    
    /*(non-Javadoc)
     * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
    	// position indexes activity.collections directly, so the list's rows must map one-to-one
    	// onto that list.
    	CollectionItem collectionItem = (CollectionItem) activity.collections.get(position);
        // The shareId reaches the delete view through its tag, because one dialog serves all rows
        // and has no other way to know which item was chosen.
        activity.deleteView.setTag(collectionItem.getShareId());
        activity.popupDialog.show();
        // Returning true consumes the gesture, so no normal item click fires after the long press.
        return true;
    }
}
