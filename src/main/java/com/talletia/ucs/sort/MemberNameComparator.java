/*
 * Supplies the group card as the sort key for the base compare, which runs compareNames with
 * Pinyin conversion. A null card becomes "", and a non-member yields null; both rank first.
 */
package com.talletia.ucs.sort;

/**
 * The comparator of two names.
 */
public final class MemberNameComparator extends BaseNameComparator
{
    @Override
    public final String getSortKey(Object object)
    {
        String sortKey = null;
        if (object instanceof com.talletia.ucs.sdk.entity.GroupMember)
        {
            com.talletia.ucs.sdk.entity.GroupMember member = (com.talletia.ucs.sdk.entity.GroupMember) object;
            String name = member.getUserCard();
            name = (name == null) ? "" : name;
            sortKey = name;
        }
        return sortKey;
    }

}
