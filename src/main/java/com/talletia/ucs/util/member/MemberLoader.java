/*
 * Copies every user from the session store into a new list, skipping users whose type is 1, and
 * orders the copy with one shared UserStatusComparator.
 */
package com.talletia.ucs.util.member;

import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sort.UserStatusComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Loads the friends that can be invited into a conference: every known user except publishers,
 * sorted by status.
 */
public final class MemberLoader
{
    private final UserStatusComparator comparator = new UserStatusComparator();

    public final List load(SessionManager session)
    {
        List members = new ArrayList();
        Iterator it = session.getSessionStore().getUsers().values().iterator();
        while (it.hasNext())
        {
            UserInfo user = (UserInfo) it.next();
            if (user.getUserType() != 1)
            {
                members.add(user);
            }
        }
        // Only the copy is sorted, so the store's map is left as it was. An empty store gives an
        // empty list.
        Collections.sort(members, comparator);
        return members;
    }
}
