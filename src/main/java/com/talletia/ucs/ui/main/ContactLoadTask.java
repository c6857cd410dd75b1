/*
 * Background task that turns one contact list into a sorted display list. loadContacts deep-copies
 * the input and stores the pinyin of each user name in the copy's note field. It then sorts the
 * copies with the activity's helper comparator. onPostExecute replaces the activity's contacts
 * wholesale and refreshes the adapter.
 */
package com.talletia.ucs.ui.main;

import android.os.AsyncTask;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.PinyinUtils;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.RegisterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class ContactLoadTask extends AsyncTask<List<RegisterInfo>, Void, List<RegisterInfo>>
{
  final ContactActivity activity;

  private ContactLoadTask(ContactActivity activity)
  {
    this.activity = activity;
  }

  ContactLoadTask(ContactActivity activity, byte unused)
  {
    this(activity);
  }

  private List<RegisterInfo> loadContacts(List<RegisterInfo>[] lists)
  {
    ArrayList contactList = new ArrayList();
    try
    {
      // Only lists[0] is read. If the deep copy throws, the error is logged and the task goes on
      // with an empty list, which then clears the screen's contacts.
      contactList.addAll(CommonUtil.deepCopyList(lists[0]));
    }
    catch (Exception e)
    {
      UcsLog.error(ContactActivity.TAG, e.getMessage());
    }
    Iterator iterator = contactList.iterator();
    while (iterator.hasNext())
    {
      RegisterInfo contact = (RegisterInfo)iterator.next();
      PinyinUtils.getInstance();
      contact.setNote(PinyinUtils.toPinyin(contact.getUserName()));
    }
    Collections.sort(contactList, this.activity.helper);
    return contactList;
  }

  @Override
  protected final List<RegisterInfo> doInBackground(List<RegisterInfo>[] lists)
  {
    return loadContacts(lists);
  }

  @Override
  protected final void onPostExecute(List<RegisterInfo> contactList)
  {
    this.activity.contacts.clear();
    this.activity.contacts.addAll(contactList);
    this.activity.adapter.notifyDataSetChanged();
  }
}
