/*
 * Turns a long press on a special-list row into the activity's cancel dialog for that row's
 * contact, found by position in the activity's filtered list.
 */
package com.talletia.ucs.ui.main;

import android.view.View;
import android.widget.AdapterView;

import com.talletia.ucs.sdk.entity.ContactEntry;

/**
 * Long press on an assist list row asks whether to cancel the assistance of that TV.
 */
final class LongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final SpecialListActivity activity;
  
  LongClickListener(SpecialListActivity speciallistactivity) {
    activity = speciallistactivity;
  }
  
  public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l) {
    // The position indexes filteredList directly, so rows must match that list one to one.
    // SpecialListAdapter gives that match in its SpecialListActivity mode.
    ContactEntry entry = (ContactEntry) activity.filteredList.get(i);
    activity.showCancelDialog(entry.getUserId());
    // Returning true consumes the long press.
    return true;
  }
}
