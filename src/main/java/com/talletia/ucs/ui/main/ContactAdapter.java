/*
 * Shows a filterable copy of the activity's contact list, one row per RegisterInfo with name,
 * phone and a status view whose text, color, background and clickability depend on the contact's
 * register id and on the SDK session store. setFilter only stores the filter text;
 * notifyDataSetChanged rebuilds the rows from activity.contacts and recomputes firstAddedIndex,
 * the first row whose register id the session store contains. The constructor computes
 * firstAddedIndex the same way for the unfiltered list. getView uses firstAddedIndex to show an
 * added-section header on that row and to hide the divider above it.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.RegisterInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ContactAdapter extends BaseAdapter {
    /**
     * Rows currently shown, a copy of activity.contacts that is filtered and rebuilt on every
     * notifyDataSetChanged.
     */
    private List contacts;
    /**
     * Index in contacts of the first contact the session store contains, or -1 when there is none;
     * it places the added-section header and drives the dividers.
     */
    private int firstAddedIndex;
    private LayoutInflater inflater;
    /**
     * Filter text; an empty string means every contact is shown.
     */
    private String select;
    final ContactActivity activity;

    public ContactAdapter(ContactActivity contactactivity, Context context) {
        super();
        activity = contactactivity;
        contacts = new ArrayList();
        select = "";
        firstAddedIndex = -1;
        // Copying keeps later filtering from touching the activity's own list; the scan below
        // stops at the first contact whose register id is in the session store.
        contacts.addAll(contactactivity.contacts);
        // 记录第一个已添加联系人的位置
        for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
            RegisterInfo registerinfo = (RegisterInfo) iterator.next();
            if (!activity.sdkManager.getSessionStore().containsUser(
                    registerinfo.getRegisterId())) {
                continue;
            }

            if (firstAddedIndex != contacts.indexOf(registerinfo)) {
                firstAddedIndex = contacts.indexOf(registerinfo);
            }
            break;
        }
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only stores the text; the rows are filtered in notifyDataSetChanged, so the filter is
     * applied again on every later refresh too.
     */
    public final void setFilter(CharSequence charsequence) {
        select = charsequence.toString();
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return contacts.size();
    }

    @Override
    public final Object getItem(int i) {
        // A position past the end gives null instead of throwing.
        return i >= contacts.size() ? null : contacts.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        ContactViewHolder contactviewholder;
        // A new row gets a holder with its views looked up once; a recycled row reuses the holder
        // stored as its tag, which is set at the end of this method.
        if (view == null) {
            view = inflater.inflate(R.layout.view_contact_listitem, null);
            contactviewholder = new ContactViewHolder(this);
            contactviewholder.nameView = (TextView) view
                    .findViewById(R.id.name);
            contactviewholder.phoneView = (TextView) view
                    .findViewById(R.id.phone_number);
            contactviewholder.statusView = (TextView) view
                    .findViewById(R.id.phone_status);
            contactviewholder.addedLayout = (LinearLayout) view
                    .findViewById(R.id.phone_status_added);
        } else {
            contactviewholder = (ContactViewHolder) view.getTag();
        }
        RegisterInfo registerinfo = (RegisterInfo) contacts.get(i);
        ((View) view.findViewById(R.id.phone_status_added_top_divider))
                .setVisibility(firstAddedIndex != 0 ? View.VISIBLE : View.GONE);
        // The top divider is shown unless firstAddedIndex is 0, and the added layout shows only on
        // the row at firstAddedIndex.
        contactviewholder.addedLayout.setVisibility(i == firstAddedIndex ? View.VISIBLE
                : View.GONE);
        contactviewholder.nameView.setText(registerinfo.getUserName());
        contactviewholder.phoneView.setText(registerinfo.getUserPhone());
        // Each of the three status cases sets text, color, background and clickability, so a
        // recycled row keeps nothing from its previous contact; an empty or "-1" register id is
        // looked up by phone number in the session store's user map.
        if (TextUtils.isEmpty(registerinfo.getRegisterId())
                || registerinfo.getRegisterId().equals("-1")) {
            contactviewholder.statusView.setClickable(true);
            if (activity.sdkManager.getSessionStore().getAllUsers()
                    .containsKey(registerinfo.getUserPhone())) {
                contactviewholder.statusView.setText(
                        activity.getString(R.string.invite_wait));
            } else {
                contactviewholder.statusView.setText(
                        activity.getString(R.string.invite));
            }
            contactviewholder.statusView.setTextColor(
                    activity.getResources().getColor(R.color.blue));
            contactviewholder.statusView
                    .setBackgroundColor(activity.getResources().getColor(
                            R.color.transparent));
        } else if (!activity.sdkManager.getSessionStore().containsUser(
                registerinfo.getRegisterId())) {
            // A register id the session store does not contain can be added; the same id as a key
            // in the user map shows the pending text instead of the green button.
            contactviewholder.statusView.setClickable(true);
            if (activity.sdkManager.getSessionStore().getAllUsers()
                    .containsKey(registerinfo.getRegisterId())) {
                contactviewholder.statusView.setText(
                        activity.getString(R.string.add_wait));
                contactviewholder.statusView
                        .setBackgroundColor(activity.getResources().getColor(
                                R.color.transparent));
            } else {
                contactviewholder.statusView.setText(
                        activity.getString(R.string.add));
                contactviewholder.statusView
                        .setBackgroundResource(R.drawable.btn_green_selector);
            }
            contactviewholder.statusView.setTextColor(
                    activity.getResources().getColor(R.color.green));
        } else {
            // A contact already in the session store shows a status that cannot be clicked.
            contactviewholder.statusView.setClickable(false);
            contactviewholder.statusView.setText(
                    activity.getString(R.string.added));
            contactviewholder.statusView.setTextColor(
                    activity.getResources().getColor(R.color.text_secondary));
            contactviewholder.statusView
                    .setBackgroundColor(activity.getResources().getColor(
                            R.color.transparent));
        }
        // The status view carries its contact as its tag.
        contactviewholder.statusView.setTag(registerinfo);
        // Dividers are hidden on the last row and on the row just above the added header, e.g.
        // with firstAddedIndex 3 row 2 has none; with -1 the second test matches no row.
        view.findViewById(R.id.list_divider).setVisibility(
                (i == getCount() - 1 || i == firstAddedIndex - 1) ? View.GONE
                        : View.VISIBLE);
        view.setTag(contactviewholder);
        return view;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Rows always come from activity.contacts, so changes to that list and to the filter both
        // appear after this call.
        contacts.clear();
        // A non-empty filter keeps, in the activity's order, contacts whose name or phone contains
        // it case-sensitively: "An" keeps "Anna" but not "anna".
        if (TextUtils.isEmpty(select)) {
            contacts.addAll(activity.contacts);
        } else {
            RegisterInfo registerinfo;
            // 按姓名或号码过滤
            for (Iterator iterator = activity.contacts.iterator();; iterator
                    .hasNext()) {
                if (!iterator.hasNext()) {
                    break;
                }
                registerinfo = (RegisterInfo) iterator.next();
                if (registerinfo.getUserName().contains(select)
                        || registerinfo.getUserPhone().contains(select)) {
                    contacts.add(registerinfo);
                }
            }

        }
        // The index is recomputed against the filtered rows, so it points into the shown list, not
        // into activity.contacts.
        firstAddedIndex = -1;
        for (Iterator iterator = contacts.iterator(); iterator.hasNext();) {
            RegisterInfo registerinfo = (RegisterInfo) iterator.next();
            if (!activity.sdkManager.getSessionStore().containsUser(
                    registerinfo.getRegisterId())) {
                continue;
            }

            if (firstAddedIndex != contacts.indexOf(registerinfo)) {
                firstAddedIndex = contacts.indexOf(registerinfo);
            }
            break;
        }
        // The base call comes last so the list redraws with rows and index already updated.
        super.notifyDataSetChanged();
    }
}
