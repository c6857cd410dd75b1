/*
 * Holds a contact's or the account's own profile and acts as the ChatEntity for one-to-one
 * conversations: getId is userId, isUser is always true, and getDisplayName picks the best
 * non-empty name. The record moves between components through writeToParcel and the
 * UserInfoCreator named by CREATOR. It reaches the database through two projections:
 * toContentValues for the full contact row and toJointContentValues for a four-column
 * joint-account row. Identity is the pair userId and ownerId, so the same contact seen from two
 * signed-in accounts gives two unequal objects. Several fields live only in memory and are written
 * by neither projection.
 */
package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talletia.ucs.media.PortraitLoader;

import org.apache.http.util.LangUtils;

/**
 * 用户信息实体类.
 * 
 * @ClassName: UserInfo
 */
public class UserInfo implements Parcelable, ChatEntity, Cloneable {
    
    /** 用户登录ID */
    private String userId;
    
    /** 主用户登录ID */
    private String ownerId;

    /** 会话用户显示名. */
    private String userName;
    
    /** 用户真实姓名. */
    private String realName;
    
    /** 联系人备注名. */
    private String noteName;
    
    /** 个人签名. */
    private String signature;
    
    /** 性别. */
    private int gender;
    
    /** 生日. */
    private String birthday;
    
    /** 城市. */
    private String city;
    
    /** 手机号. */
    private String mobile;
    
    /** 邮箱. */
    private String email;
    
    /** 头像索引号. */
    private String photoIndex;
    
    /** 头像. */
    private VideoInfo avatar;
    
    /** 动态数据标识. */
    private String etag = "0";
    
    /** 该联系人是否为免打扰用户. */
    private int isNotify = 1;
    
    /** 用户类型，0为普通用户，1为企业用户. */
    private int userType = 0;
    
    /** 最后一次刷新时间. */
    private long lastRefreshTime = 0;

    /** 同事圈账号个数. */
    private int jointNumber = 0;
    
    /** 用户在线状态. */
    private String presence = "Offline";
    
    /** 用户自定义状态文字描述. */
    private String statusText = "";
    
    /** 拓展信息，格式为JSON字符串. */
    private String extraInfo = "";

    /** 资料的同步版本，不存入数据库. */
    private SyncVersion detail;

    /** 用户终端类型，由呈现信息带来，不存入数据库. */
    private String terminalType = "";
    
 
    /**
     * 获得用户ID.
     * 
     * @return userId
     */
    public final String getUserId() {
        return userId;
    }
    
    /**
     * 设置是否为免打扰用户.
     * 
     * @param isNotify
     *            1为免打扰，0为接收消息
     */
    public final void setIsNotify(int isNotify) {
        // Any int is stored unchecked; the default of 1 means a new contact starts as
        // do-not-disturb per the setter docs.
        this.isNotify = isNotify;
    }
    
    /**
     * 设置最后一次刷新时间.
     * 
     * @param lastRefreshTime
     *            最后一次刷新时间
     */
    public final void setLastRefreshTime(long lastRefreshTime) {
        this.lastRefreshTime = lastRefreshTime;
    }

    /**
     * 设置性别.
     * 
     * @param gender
     *            性别
     */
    public final void setGender(int gender) {
        this.gender = gender;
    }
    
    /**
     * 设置联系人头像.
     * 
     * @param avatar
     *            头像视频信息         
     */
    public final void setAvatar(VideoInfo avatar) {
        // The avatar is kept only in memory: it is written neither to the parcel nor to
        // ContentValues.
        this.avatar = avatar;
    }
    
    /**
     * 设置用户ID.
     * 
     * @param userId
     *            用户ID
     */
    public final void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 获得主帐号账ID.
     * 
     * @return ownerId
     */
    public final String getOwnerId() {
        return ownerId;
    }
    
    /**
     * 设置主帐号ID.
     * 
     * @param ownerId
     *            主帐号ID
     */
    public final void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * 获得会话用户显示名.
     * 
     * @return userName
     */
    public final String getUserName() {
        return userName;
    }
    
    /**
     * 设置联系人类别.
     * 
     * @param userType 0:普通用户 1:企业用户
     */
    public final void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * 设置会话用户显示名.
     * 
     * @param userName
     *            用户显示名
     */
    public final void setUserName(String userName) {
        this.userName = userName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
            // Object.clone copies fields one by one, so the copy shares the same avatar and detail
            // objects with the original, while its strings and numbers can be changed
            // independently.
            return super.clone();
    }

    /**
     * 获得用户的真实姓名.
     * 
     * @return realName
     */
    public final String getRealName() {
        return realName;
    }
    
    /**
     * 设置帐号作为同事圈的个数.
     * 
     * @param jointNumber
     *            帐号的个数
     */
    public final void setJointNumber(int jointNumber) {
        // jointNumber reaches storage only through toJointContentValues; the full row and the
        // parcel leave it out.
        this.jointNumber = jointNumber;
    }

    /**
     * 设置用户的真实姓名.
     * 
     * @param realName
     *            用户真实姓名
     */
    public final void setRealName(String realName) {
        this.realName = realName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // No field holds a file descriptor, so the content flags are 0.
        return 0;
    }

    /**
     * 获得联系人备注名.
     * 
     * @return noteName
     */
    public final String getNoteName() {
        return noteName;
    }

    /**
     * 设置联系人备注名.
     * 
     * @param noteName
     *            联系人备注名
     */
    public final void setNoteName(String noteName) {
        // The note name ranks first in getBestName, so setting it changes getDisplayName at once.
        this.noteName = noteName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }

        UserInfo other = (UserInfo) o;

        // Equality rests only on userId and ownerId, each matching an equal string, or null
        // matching only null; profile fields such as names and presence are ignored.
        if (userId == null && other.userId != null) {

            return false;

        } else if (ownerId == null && other.ownerId != null) {

            return false;

        } else {
            // This is reached only when neither null-versus-non-null case above applied, so a null
            // userId here means both ids are null and the check is skipped as a match.
            if (userId != null && !userId.equals(other.userId)) {
                return false;
            }

            // If ownerId is set and the other's is null, String.equals returns false, which covers
            // the reverse null case.
            if (ownerId != null && !ownerId.equals(other.ownerId)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 获得个人签名.
     * 
     * @return signature
     */
    public final String getSignature() {
        return signature;
    }

    /**
     * 设置个人签词.
     * 
     * @param signature
     *            个性签词
     */
    public final void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * 获得性别，性别：0：未填写 1：男 2：女.
     * 
     * @return gender
     */
    public final int getGender() {
        return gender;
    }

    /**
     * 设置生日.
     * 
     * @param birthday
     *            生日，格式为"20001127"
     */
    public final void setBirthday(String birthday) {
        // Stored as given; no format check is made on the string.
        this.birthday = birthday;
    }

    /**
     * 获得生日.
     * 
     * @return birthday
     */
    public final String getBirthday() {
        return birthday;
    }

    /**
     * 设置城市.
     * 
     * @param city
     *            城市
     */
    public final void setCity(String city) {
        this.city = city;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, in the same order, so equal users hash alike; a
        // null adds a fixed value rather than throwing.
        int result = LangUtils.HASH_SEED;

        result = LangUtils.hashCode(result, userId);
        result = LangUtils.hashCode(result, ownerId);

        return result;
    }

    /**
     * 获得城市.
     * 
     * @return city
     */
    public final String getCity() {
        return city;
    }

    /**
     * 设置手机号.
     * 
     * @param mobile
     *            手机号
     */
    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * 获得手机号.
     * 
     * @return mobile
     */
    public final String getMobile() {
        return mobile;
    }

    /**
     * 设置邮箱.
     * 
     * @param email
     *            邮箱
     */
    public final void setEmail(String email) {
        this.email = email;
    }

    /**
     * 获得邮箱.
     * 
     * @return email
     */
    public final String getEmail() {
        return email;
    }

    /**
     * 设置联系人头像索引号.
     * 
     * @param photoIndex
     *            联系人头像索引号
     */
    public final void setPhotoIndex(String photoIndex) {
        this.photoIndex = photoIndex;
    }

    /**
     * 获得联系人头像索引号.
     * 
     * @return photoIndex
     */
    public final String getPhotoIndex() {
        return photoIndex;
    }

    /**
     * 设置通讯录动态数据版本.
     * 
     * @param etag
     *            动态数据标识位
     */
    public final void setEtag(String etag) {
        // etag starts as "0" and is parceled and persisted as a plain string.
        this.etag = etag;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.talletia.ucs.sdk.entity.ChatEntity#getLastRefreshTime()
     */
    @Override
    public final long getLastRefreshTime() {
        return lastRefreshTime;
    }

    /**
     * 设置联系人当前状态，取值参考Constants.
     * 
     * @param presence
     *            在线状态
     */
    public final void setPresence(String presence) {
        // presence is also the field behind getNote and setNote, so both pairs read and write one
        // value; it starts as "Offline".
        this.presence = presence;
    }

    /**
     * 获得通讯录动态数据版本.
     * 
     * @return etag
     */
    public final String getEtag() {
        return etag;
    }

    /**
     * 设置联系人自定义状态文字描述.
     * 
     * @param statusText
     *            自定义状态文字描述
     */
    public final void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    /**
     * 设置拓展信息.
     * 
     * @param extraInfo
     *            拓展信息，格式为JSON字符串
     */
    public final void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
    
    /**
     * 获得是否为免打扰用户.
     * 
     * @return 0：需要通知 1：不需要通知
     */
    public final int getIsNotify() {
        return isNotify;
    }
    
    /**
     * 获得联系人类型.
     * 
     * @return userType
     */
    public final int getUserType() {
        return userType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.talletia.ucs.sdk.entity.ChatEntity#getId()
     */
    @Override
    public final String getId() {
        return userId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.talletia.ucs.sdk.entity.ChatEntity#getDisplayName()
     */
    @Override
    public final String getDisplayName() {
        // Delegates to getBestName, so the chat list shows the note name first and falls back step
        // by step down to the raw userId.
        return this.getBestName();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.talletia.ucs.sdk.entity.ChatEntity#isUser()
     */
    @Override
    public final boolean isUser() {
        // Always true, which marks this entity as a one-to-one conversation rather than a group.
        return true;
    }
    
    /**
     * 获得包含同事圈账号的个数.
     * 
     * @return 账号个数
     */
    public final int getJointNumber() {
        return jointNumber;
    }

    /**
     * 获得联系人当前状态.
     * 
     * @return presence
     */
    public final String getPresence() {
        return presence;
    }

    /**
     * 获得呈现信息的note，即发布给好友的当前状态.
     * 
     * @return presence
     */
    public final String getNote() {
        // Returns presence, the same value as getPresence; there is no separate note field.
        return presence;
    }

    /**
     * 设置呈现信息的note，即好友发布的当前状态（Online、Hide、Talking等）.
     * 
     * @param note
     *            状态
     */
    public final void setNote(String note) {
        this.presence = note;
    }

    /**
     * 获得联系人自定义状态文字描述.
     * 
     * @return statusText
     */
    public final String getStatusText() {
        return statusText;
    }
    
    /**
     * 获得联系人头像.
     * 
     * @return avatar
     */
    public final VideoInfo getAvatar() {
        return avatar;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        // A Parcel stores values by position, so the reader behind CREATOR must consume these
        // sixteen values in exactly this order and type. isNotify, lastRefreshTime, jointNumber,
        // avatar, extraInfo, detail and terminalType are not written.
        parcel.writeString(userId);
        parcel.writeString(ownerId);
        parcel.writeString(userName);
        parcel.writeString(realName);
        parcel.writeString(noteName);
        parcel.writeString(signature);
        parcel.writeInt(gender);
        parcel.writeString(birthday);
        parcel.writeString(city);
        parcel.writeString(mobile);
        parcel.writeString(email);
        parcel.writeString(photoIndex);
        parcel.writeString(etag);
        parcel.writeInt(userType);
        parcel.writeString(presence);
        parcel.writeString(statusText);
    }

    /**
     * 获得拓展信息.
     * 
     * @return extraInfo
     */
    public final String getExtraInfo() {
        return extraInfo;
    }

    /**
     * 获得用户终端类型.
     * 
     * @return terminalType
     */
    public final String getTerminalType() {
        return terminalType;
    }

    /**
     * 设置用户终端类型.
     * 
     * @param terminalType
     *            终端类型，如mobile
     */
    public final void setTerminalType(String terminalType) {
        // Neither parceled nor persisted, so the value lasts only as long as this object.
        this.terminalType = terminalType;
    }

    /**
     * 获得资料的同步版本.
     * 
     * @return detail
     */
    public final SyncVersion getDetail() {
        return detail;
    }

    /**
     * 设置资料的同步版本.
     * 
     * @param detail
     *            同步版本
     */
    public final void setDetail(SyncVersion detail) {
        // Held only in memory, like terminalType.
        this.detail = detail;
    }

    /** 序列化对象creator. */
    public static final Parcelable.Creator CREATOR = new UserInfoCreator();

    /**
     * Builds the narrower row of userId, ownerId, userName and jointNumber, the only path by which
     * jointNumber is stored; the other profile fields are left out.
     */
    public final ContentValues toJointContentValues() {

        ContentValues values = new ContentValues();

        values.put("userId", userId);
        values.put("ownerId", ownerId);
        values.put("userName", userName);
        values.put("jointNumber", Integer.valueOf(jointNumber));

        return values;
    }

    /**
     * 将用户信息转化为ContentValues以供数据库存储使用.
     * 
     * @return 用户信息ContentValues
     */
    public final ContentValues toContentValues() {

        // Writes sixteen columns named after their fields; presence, statusText, extraInfo,
        // jointNumber, avatar, detail and terminalType are left out.
        ContentValues values = new ContentValues();

        values.put("userId", userId);
        values.put("ownerId", ownerId);
        values.put("userName", userName);
        values.put("realName", realName);
        values.put("noteName", noteName);
        values.put("signature", signature);
        values.put("gender", Integer.valueOf(gender));
        values.put("birthday", birthday);
        values.put("city", city);
        values.put("mobile", mobile);
        values.put("email", email);
        values.put("photoIndex", photoIndex);
        values.put("etag", etag);
        values.put("isNotify", Integer.valueOf(isNotify));
        values.put("userType", Integer.valueOf(userType));
        values.put("lastRefreshTime", Long.valueOf(lastRefreshTime));

        return values;
    }
    
    /**
     * 获得联系人头像.
     * 
     * @return 头像Bitmap
     */
    public final Bitmap getAvatarBitmap() {
        // Passes the userId and photoIndex pair to PortraitLoader with a null third argument and
        // returns its result unchanged.
        return PortraitLoader.getInstance().load(userId,photoIndex,null);
    }
    
    /**
     * 获取联系人显示名称，获取的优先级为：备注名,呢称(userName),真实姓名(realName),userId.
     * 
     * @return 联系人名称
     */
    public final String getBestName() {
        
        // TextUtils.isEmpty treats null and "" alike, so an empty note name falls through. For
        // example, noteName "", userName null and realName "Wang Li" return "Wang Li"; if all
        // three are empty, the result is userId, which may itself be null.
        if (!TextUtils.isEmpty(noteName)) {
            return noteName;
        }
        
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }
        
        if (!TextUtils.isEmpty(realName)) {
            return realName;
        }
        
        return userId;
    }
}
