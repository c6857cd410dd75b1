/*
 * Rebuilds a GroupInfo from a Parcel by reading its fields back in the same order that
 * GroupInfo.writeToParcel writes them, so the two methods must change together; newArray supplies
 * the typed array that Parcel needs for lists of groups.
 */
package com.talletia.ucs.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 群组信息序列化工具.
 * 
 * @ClassName: GroupInfoCreator
 */
final class GroupInfoCreator implements Parcelable.Creator {

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable.Creator#createFromParcel(android.os.Parcel)
     */
    @Override
    public final Object createFromParcel(Parcel parcel) {

        GroupInfo info = new GroupInfo();

        // The order of these reads must match writeToParcel field for field: a field moved or
        // added on only one side shifts every later value into the wrong setter.
        info.setGroupId(parcel.readString());
        info.setOwnerId(parcel.readString());
        info.setGroupName(parcel.readString());
        info.setCreatorId(parcel.readString());
        info.setRole(parcel.readInt());
        info.setNeedVerify(parcel.readInt());
        info.setSignature(parcel.readString());
        info.setTopic(parcel.readString());
        info.setIdentifier(parcel.readString());
        info.setEtagClient(parcel.readString());
        info.setEtagServer(parcel.readString());
        info.setIsNotify(parcel.readInt());
        info.setLastRefreshTime(parcel.readLong());
        info.setUnloadOfflineMsg(parcel.readInt());
        // extra is read last because writeToParcel writes it last.
        info.setExtra(parcel.readString());

        return info;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable.Creator#newArray(int)
     */
    @Override
    public final Object[] newArray(int size) {

        return new GroupInfo[size];
    }
}
