/*
 * Comparator over ChatEntity objects keyed on getLastRefreshTime; any other element type fails the
 * cast with ClassCastException.
 */
package com.talletia.ucs.ui.main;

import com.talletia.ucs.sdk.entity.ChatEntity;

import java.util.Comparator;

final class ContactTimeComparator
  implements Comparator
{
  final GuideActivity activity;
  
  ContactTimeComparator(GuideActivity friendactivity) {
    activity = friendactivity;
  }
  
  // newest first
  public final int compare(Object obj, Object obj1) {
    ChatEntity chat = (ChatEntity)obj;
    ChatEntity chat1 = (ChatEntity)obj1;
    long l = chat.getLastRefreshTime();
    long l1 = chat1.getLastRefreshTime();
    // Explicit comparisons avoid casting a long difference to int, which could overflow; e.g.
    // times 200 and 100 give -1, so the 200 entry sorts first.
    return l1 < l ? -1 : (l1 == l ? 0 : 1);
  }
}
