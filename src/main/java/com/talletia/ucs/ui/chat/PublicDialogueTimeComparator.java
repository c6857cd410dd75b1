/*
 * Comparator for PublicDialogueActivity that puts ChatMessage objects in ascending send-time
 * order. Both arguments are cast, so a list holding other types throws ClassCastException.
 */
package com.talletia.ucs.ui.chat;

import java.util.Comparator;

import com.talletia.ucs.sdk.entity.ChatMessage;

/**
 * Orders messages oldest first by send time.
 */
final class PublicDialogueTimeComparator
  implements Comparator
{
  final PublicDialogueActivity activity;

  PublicDialogueTimeComparator(PublicDialogueActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final int compare(Object first, Object second)
  {
    ChatMessage firstMessage = (ChatMessage)first;
    ChatMessage secondMessage = (ChatMessage)second;
    // Returns only -1, 0 or 1 instead of casting the long difference to int, which could flip its
    // sign.
    if (firstMessage.getSendTime() - secondMessage.getSendTime() > 0L)
      return 1;
    if (firstMessage.getSendTime() - secondMessage.getSendTime() < 0L)
      return -1;
    // Messages sent in the same millisecond keep whatever order the sort gives them.
    return 0;
  }
}
