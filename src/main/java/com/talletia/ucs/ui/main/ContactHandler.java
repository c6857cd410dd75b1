/*
 * Main-thread Handler for the contact screen, which reaches the activity through a WeakReference
 * and drops messages once the activity is gone. Codes 21, 51 and 52 only redraw the adapter. Code
 * 90 snapshots the contact manager's contacts and hands them to a ContactLoadTask for pinyin notes
 * and sorting.
 */
package com.talletia.ucs.ui.main;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

final class ContactHandler extends Handler
{
  protected final WeakReference activityRef;

  public ContactHandler(ContactActivity activity)
  {
    this.activityRef = new WeakReference(activity);
  }

  @Override
  public final void handleMessage(Message message)
  {
    ContactActivity contactActivity = (ContactActivity)this.activityRef.get();
    if (contactActivity != null)
    {
      switch (message.what)
      {
      case 21:
      case 51:
      case 52:
        contactActivity.adapter.notifyDataSetChanged();
        break;
      case 90:
      {
        // The map values are copied into a new list, so the task works on a snapshot rather than
        // on the manager's live view.
        ArrayList contactList = new ArrayList();
        contactList.addAll(contactActivity.sdkManager.getContactManager().getContacts().values());
        new ContactLoadTask(contactActivity, (byte)0).execute(new List[] { contactList });
        break;
      }
      default:
        break;
      }
    }
  }
}
