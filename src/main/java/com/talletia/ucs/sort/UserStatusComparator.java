/*
 * Orders UserInfo objects by user type in the fixed sequence 1, -1, -2, then any other value.
 * Extra info text is compared with compareNames, without Pinyin conversion, only when both users
 * share a tier. For example, types -2 and 1 give 1, so the type-1 user goes first. Types 5 and 7
 * fall to the last branch and are ordered by name alone. A pair that is not two UserInfo objects
 * compares as 0.
 */
package com.talletia.ucs.sort;

import com.talletia.ucs.sdk.entity.UserInfo;

/**
 * The comparator of user status.
 *
 */
public final class UserStatusComparator extends BaseNameComparator
{

    @Override
    public final int compare(Object leftValue, Object rightValue)
    {
        int compare = 0;
        // UserInfo instance
        if (leftValue instanceof UserInfo && rightValue instanceof UserInfo)
        {
            UserInfo leftContact = (UserInfo) leftValue;
            UserInfo rightContact = (UserInfo) rightValue;
            if (leftContact.getUserType() == 1 && rightContact.getUserType() == 1)
            {
                compare = compareNames(getSortKey(leftValue),getSortKey(rightValue),false);
            }
            else if (leftContact.getUserType() == 1)
            {
                compare = -1;
            }
            else if (rightContact.getUserType() == 1)
            {
                compare = 1;
            }

            else if (leftContact.getUserType() == -1 && rightContact.getUserType() == -1)
            {
                compare = compareNames(getSortKey(leftValue),getSortKey(rightValue),false);
            }
            else if (leftContact.getUserType() == -1)
            {
                compare = -1;
            }
            else if (rightContact.getUserType() == -1)
            {
                compare = 1;
            }
            else if (leftContact.getUserType() == -2 && rightContact.getUserType() == -2)
            {
                compare = compareNames(getSortKey(leftValue),getSortKey(rightValue),false);
            }
            else if (leftContact.getUserType() == -2)
            {
                compare = -1;
            }
            else if (rightContact.getUserType() == -2)
            {
                compare = 1;
            }
            else {
                compare = compareNames(getSortKey(leftValue),getSortKey(rightValue),false);
            }

        }

        return compare;
    }

    @Override
    public final String getSortKey(Object object)
    {
        // The extra info string is the name key. A null or empty value ranks before any text
        // inside a tier.
        return object instanceof UserInfo ? ((UserInfo) object).getExtraInfo()
                : null;
    }

}
