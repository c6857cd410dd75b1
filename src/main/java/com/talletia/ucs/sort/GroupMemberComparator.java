/*
 * Orders group members by rank, then by group card name. The signed-in user comes first, then the
 * group's creator, then members whose role is "admin", then everyone else. Names inside the admin
 * tier and the plain tier go through compareNames with Pinyin conversion, so Chinese cards sort by
 * their romanized spelling. Each call reads SessionManager.currentUser and the group registry of
 * the application's data store. A pair that is not two GroupMember objects compares as 0.
 */
package com.talletia.ucs.sort;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.entity.GroupInfo;

/**
 * Comparator class of Group member.
 */
public final class GroupMemberComparator extends BaseNameComparator
{
    @Override
    public final String getSortKey(Object object)
    {
        // A null card is turned into "", which compareNames ranks as empty, ahead of any named
        // member in the same tier.
        String str = null;
        if (object instanceof com.talletia.ucs.sdk.entity.GroupMember)
        {
            com.talletia.ucs.sdk.entity.GroupMember member = (com.talletia.ucs.sdk.entity.GroupMember) object;
            String name = member.getUserCard();
            name = (name == null) ? "" : name;
            str = name;
        }
        return str;
    }

    @Override
    public final int compare(Object leftValue, Object rightValue)
    {
        int compare = 0;
        // Group members
        if (leftValue instanceof com.talletia.ucs.sdk.entity.GroupMember
                && rightValue instanceof com.talletia.ucs.sdk.entity.GroupMember)
        {
            com.talletia.ucs.sdk.entity.GroupMember leftGroupMember = (com.talletia.ucs.sdk.entity.GroupMember) leftValue;
            com.talletia.ucs.sdk.entity.GroupMember rightGroupMember = (com.talletia.ucs.sdk.entity.GroupMember) rightValue;
            // The current user comes first
            if (leftGroupMember.getUserId().equals(SessionManager.currentUser.getUserId()))
            {
                // Reached whenever the left id matches the current user, even if the right one
                // does too, so such a pair gives -1 rather than 0.
                compare = -1;
            }
            else if (rightGroupMember.getUserId().equals(SessionManager.currentUser.getUserId()))
            {
                compare = 1;
            }
            else
            {
                // The group owner
                GroupInfo zgroup =UCSApplication.getInstance().getDataStore()
                        .getGroupRegistry().getGroup(leftGroupMember.getGroupId());
                // Only the left member's group is fetched, so both members are checked against
                // that one group's creator id.
                if (leftGroupMember.getUserId().equals(zgroup.getCreatorId()))
                {
                    compare = -1;
                }
                else if (rightGroupMember.getUserId().equals(zgroup.getCreatorId()))
                {
                    compare = 1;
                }
                else if ("admin".equals(leftGroupMember.getUserRole())
                        && "admin".equals(rightGroupMember.getUserRole()))
                {
                    // Both are administrators.
                    compare = compareNames(
                            getSortKey(leftValue),
                            getSortKey(rightValue),true);
                }
                else if ("admin".equals(leftGroupMember.getUserRole()))
                {
                    // Administrators are on top of the members.
                    compare = -1;
                }
                else if ("admin".equals(rightGroupMember.getUserRole()))
                {
                    // Administrators are on top of the members.
                    compare = 1;
                }
                else
                {
                    // Members
                    compare = compareNames(
                            getSortKey(leftValue),
                            getSortKey(rightValue),true);
                }
            }
        }

        return compare;
    }
}
