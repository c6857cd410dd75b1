/*
 * Per-row cache of the four NoticeListAdapter views, so binding a recycled row skips the
 * findViewById lookups.
 */
package com.talletia.ucs.ui.main;

import android.widget.ImageView;
import android.widget.TextView;

final class NoticeViewHolder
{
  ImageView portrait;
  
  TextView name;
  
  TextView source;
  
  TextView status;
  
  final NoticeListAdapter adapter;
  
  NoticeViewHolder(NoticeListAdapter noticeviewholder) {
    adapter = noticeviewholder;
  }
}
