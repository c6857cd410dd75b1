/*
 * Rebuilds a UserInfo from a Parcel by reading sixteen values one after another and passing each
 * to its setter. It also makes typed UserInfo arrays for the Parcelable machinery.
 */
package com.talletia.ucs.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 从Parcel创建用户信息实体
 */
final class UserInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        final UserInfo user = new UserInfo();

        // A Parcel is read strictly in order, so these reads must follow the exact order and types
        // in which the values were written. gender and userType are ints; the rest are strings.
        user.setUserId(source.readString());
        user.setOwnerId(source.readString());
        user.setUserName(source.readString());
        user.setRealName(source.readString());
        user.setNoteName(source.readString());
        user.setSignature(source.readString());
        user.setGender(source.readInt());
        user.setBirthday(source.readString());
        user.setCity(source.readString());
        user.setMobile(source.readString());
        user.setEmail(source.readString());
        user.setPhotoIndex(source.readString());
        user.setEtag(source.readString());
        user.setUserType(source.readInt());
        user.setPresence(source.readString());
        user.setStatusText(source.readString());

        return user;
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserInfo[size];
    }

}
