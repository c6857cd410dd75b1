/*
 * Sorts GroupInfo objects by their extra field using compareNames without Pinyin conversion. Any
 * other object gives a null key, which ranks as empty and so comes first.
 */
package com.talletia.ucs.sort;

import com.talletia.ucs.sdk.entity.GroupInfo;

/**
 * group comparator,it will sort by the group's name key
 */
public final class GroupComparator extends BaseNameComparator
{
    @Override
    public final int compare(Object leftValue, Object rightValue)
    {
        return compareNames(getSortKey(leftValue),getSortKey(rightValue),false);
    }

    @Override
    public final String getSortKey(Object object)
    {
        return object instanceof GroupInfo ? ((GroupInfo) object).getExtra()
                : null;
    }
}
