/*
 * Orders RegisterInfo contacts into tiers and breaks ties inside a tier by comparing each
 * contact's note with compareNames without Pinyin conversion. Under that comparison, empty notes
 * come first, and letters, compared without regard to case, come before digits and other
 * characters. Tiers come from looking up the register id and the phone in the session store of the
 * application's data store. Register ids the store already contains sort after all others. Among
 * the rest, a user found by register id with type -1 leads, then one found by phone with type -2,
 * then any register id that is neither empty nor "-1". A pair that is not two RegisterInfo objects
 * compares as 0.
 */
package com.talletia.ucs.sort;

import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.entity.RegisterInfo;
import com.talletia.ucs.sdk.entity.UserInfo;

/**
 * contact comparator, it orders by the session store state, the user types
 * and the register id, then by name.
 */
public final class ContactComparator extends BaseNameComparator
{
    /**
     * Fetched once, when the comparator is built; the session store itself is asked for again on
     * every check.
     */
    private SessionManager sdkManager = UCSApplication.getInstance().getDataStore();
    @Override
    public final int compare(Object leftValue, Object rightValue)
    {
        int compare = 0;

        if (leftValue instanceof RegisterInfo && rightValue instanceof RegisterInfo)
        {
            RegisterInfo leftRegisterInfo = (RegisterInfo) leftValue;
            RegisterInfo rightRegisterInfo = (RegisterInfo) rightValue;

            // Names decide only when both register ids are contained. If just one is, that one is
            // ordered after the other: a contained left and an absent right give 1.
            if(sdkManager.getSessionStore().containsUser(leftRegisterInfo.getRegisterId())
					&& sdkManager.getSessionStore().containsUser(rightRegisterInfo.getRegisterId()))
            {				
                compare = compareNames(getSortKey(leftValue),getSortKey(rightValue), false);
            }				
            else if (sdkManager.getSessionStore().containsUser(leftRegisterInfo.getRegisterId()))
            {
                compare = 1;
            }
            else if (sdkManager.getSessionStore().containsUser(rightRegisterInfo.getRegisterId()))
            {
                compare = -1;
            }
            else{
                // Neither id is contained, yet users are still looked up by register id. A missing
                // entry or a type other than -1 drops the contact out of this tier.
                UserInfo leftUserIfno=(UserInfo)sdkManager.getSessionStore().getUsers().get(leftRegisterInfo.getRegisterId());
                UserInfo rightUserInfo=(UserInfo)sdkManager.getSessionStore().getUsers().get(rightRegisterInfo.getRegisterId());
                if(null!=leftUserIfno && -1==leftUserIfno.getUserType()
                        && null!=rightUserInfo && -1==rightUserInfo.getUserType()){
                    compare = compareNames(getSortKey(leftValue),getSortKey(rightValue),false);
                }
                else if(null!=leftUserIfno&&-1==leftUserIfno.getUserType()) {
                    compare = -1;
                }
                else if(null!=rightUserInfo&&-1==rightUserInfo.getUserType()) {
                    compare = 1;
                }
                else{

                    // This second lookup is keyed by the phone number, and it ranks type -2 ahead.
                    UserInfo leftUserIfno2=(UserInfo)sdkManager.getSessionStore().getUsers().get(leftRegisterInfo.getUserPhone());
                    UserInfo rightUserInfo2=(UserInfo)sdkManager.getSessionStore().getUsers().get(rightRegisterInfo.getUserPhone());

                    if(null!=leftUserIfno2 && -2==leftUserIfno2.getUserType()
                            && null!=rightUserInfo2 && -2==rightUserInfo2.getUserType()){

                        compare = compareNames(getSortKey(leftValue),getSortKey(rightValue),false);
                    }
                    else if(null!=leftUserIfno2&&-2==leftUserIfno2.getUserType()) {

                        compare = -1;
                    }
                    else if(null!=rightUserInfo2&&-2==rightUserInfo2.getUserType()){

                        compare = 1;
                    }
                    else if((!TextUtils.isEmpty(leftRegisterInfo.getRegisterId())&&!leftRegisterInfo.getRegisterId().equals("-1"))
                            &&(!TextUtils.isEmpty(rightRegisterInfo.getRegisterId())&&!rightRegisterInfo.getRegisterId().equals("-1"))){

                        // Both register ids are set, meaning non-empty and not the string "-1". In
                        // the next two branches set ids rank ahead of unset ones; if neither is
                        // set, the notes decide.
                        compare = compareNames(getSortKey(leftValue),getSortKey(rightValue),false);
                    }
                    else if((!TextUtils.isEmpty(leftRegisterInfo.getRegisterId())&&!leftRegisterInfo.getRegisterId().equals("-1")))
                    {

                        compare = -1;
                    }
                    else if((!TextUtils.isEmpty(rightRegisterInfo.getRegisterId())&&!rightRegisterInfo.getRegisterId().equals("-1")))
                    {

                        compare = 1;
                    }
                    else {
                        compare = compareNames(getSortKey(leftValue),getSortKey(rightValue),false);
                    }
                }

            }

        }

        return compare;
    }

    @Override
    public final String getSortKey(Object object)
    {
        // The note is the sort key. A non-RegisterInfo object yields null, which compareNames
        // treats as empty.
        return object instanceof RegisterInfo ? ((RegisterInfo) object).getNote()
                : null;
    }
}
