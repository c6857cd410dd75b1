/*
 * Holds registered phone contacts in memory, keyed by the phone number each RegisterInfo reports.
 * loadContacts replaces the whole map from a list, and getContact, removeContact and
 * containsContact all look up by that phone key.
 */
package com.talletia.ucs.sdk.cache;

import com.talletia.ucs.sdk.entity.RegisterInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 手机联系人注册缓存<br/>
 * key为手机号码，value为手机联系人注册的UCS信息
 */
public final class ContactCache {
    private HashMap contacts = new HashMap();

    public final RegisterInfo getContact(String userId) {
        return (RegisterInfo) contacts.get(userId);
    }

    public final HashMap getContacts() {
        return contacts;
    }

    /**
     * Clearing first means a null list leaves the cache empty; when two entries share a phone
     * number, the later one wins.
     */
    public final void loadContacts(List list) {
        contacts.clear();
        if (list == null) {
            return;
        }
        RegisterInfo info = null;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            info = (RegisterInfo) iterator.next();
            contacts.put(info.getUserPhone(), info);
        }
    }

    public final void removeContact(String phone) {
        contacts.remove(phone);
    }

    public final boolean containsContact(String phone) {
        return contacts.containsKey(phone);
    }

}
