package com.talletia.ucs.sdk.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import org.apache.http.util.LangUtils;

/**
 * 群信息实体.
 * 
 * @ClassName: GroupInfo
 */
public class GroupInfo implements Parcelable, ChatEntity, Cloneable {

	/** 群ID. */
	private String groupId;

	/** 群主ID. */
	private String ownerId;

	/** 群名称. */
	private String groupName;

	/** 群的创建者（原始群主）. */
	private String creatorId;

	/** 用户角色. */
	private int role = -1;

	/** 需要邀请 0：不需要确认 1：需要确认. */
	private int needVerify;

	/** 群签名. */
	private String signature;

	/** 群话题. */
	private String topic;

	/** 群标识: united：标识为互联运行 separate：标识为自有运行. */
	private String identifier;

	/** 客户端动态数据版本. */
	private String etagClient = "0";

	/** 服务端动态数据版本. */
	private String etagServer = "0";

	/** 是否免打扰，1为免打扰，0为接收消息. */
	private int isNotify = 1;

	/** 最后一次刷新时间. */
	private long lastRefreshTime = 0;

	/** 是否需要在群信息界面显示未下载的离线消息. */
	private int unloadOfflineMsg = 0;

	/** 群拓展信息 */
	private String extra;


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

		GroupInfo other = (GroupInfo) o;

		if (groupId == null && other.groupId != null) {

			return false;

		} else if (!LangUtils.equals(groupId, other.groupId)) {
			return false;
		}

		if (!LangUtils.equals(ownerId, other.ownerId)) {
			return false;
		}

		return true;
	}

	/**
	 * 获得群ID.
	 * 
	 * @return 群ID
	 */
	public final String getGroupId() {
		return groupId;
	}

	/**
	 * 设置用户角色.
	 * 
	 * @param role
	 *            群中的角色
	 */
	public final void setRole(int role) {
		this.role = role;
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
	 * 设置群ID.
	 * 
	 * @param groupId
	 *            群ID
	 */
	public final void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * 获得群主ID.
	 * 
	 * @return 群主ID
	 */
	public final String getOwnerId() {
		return ownerId;
	}

	/**
	 * 设置加入群是否需要确认.
	 * 
	 * @param needVerify
	 *            0：不需要确认 1：需要确认
	 */
	public final void setNeedVerify(int needVerify) {
		this.needVerify = needVerify;
	}

	/**
	 * 设置群主ID.
	 * 
	 * @param ownerId
	 *            群主ID
	 */
	public final void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	/**
	 * 获得群名称.
	 * 
	 * @return 群名称
	 */
	public final String getGroupName() {
		return groupName;
	}

	/**
	 * 设置是否为免打扰群信息.
	 * 
	 * @param isNotify
	 *            是否免打扰，1为免打扰，0为接收消息
	 */
	public final void setIsNotify(int isNotify) {
		this.isNotify = isNotify;
	}

	/**
	 * 设置群名称.
	 * 
	 * @param groupName
	 *            群名称
	 */
	public final void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * 获得群的创建者ID.
	 * 
	 * @return 创建者ID
	 */
	public final String getCreatorId() {
		return creatorId;
	}

	/**
	 * 设置显示未下载的群离线消息
	 * 
	 * @param unloadOfflineMsg
	 *            0:不显示. 1:显示
	 */
	public final void setUnloadOfflineMsg(int unloadOfflineMsg) {
		this.unloadOfflineMsg = unloadOfflineMsg;
	}

	/**
	 * 设置群创建者ID.
	 * 
	 * @param creatorId
	 *            创建者ID
	 */
	public final void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 获得角色 ，-1表示未设置，0表示普通成员，1表示管理员。
	 * 
	 * @return role 用户角色
	 */
	public final int getRole() {
		return role;
	}

	/**
	 * 设置签名.
	 * 
	 * @param signature
	 *            群签名
	 */
	public final void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * 获得是否需要加入确认.
	 * 
	 * @return 0：不需要确认 1：需要确认
	 */
	public final int getNeedVerify() {
		return needVerify;
	}

	/**
	 * 设置群公告.
	 * 
	 * @param topic
	 *            群公告
	 */
	public final void setTopic(String topic) {
		this.topic = topic;
	}

	/**
	 * 获得群签名.
	 * 
	 * @return 群签名
	 */
	public final String getSignature() {
		return signature;
	}

	/**
	 * 设置群标识.
	 * 
	 * @param identifier
	 *            群标识
	 */
	public final void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * 获得群公告.
	 * 
	 * @return 群公告
	 */
	public final String getTopic() {
		return topic;
	}

	/**
	 * 设置客户端动态数据版本.
	 * 
	 * @param etagClient
	 *            客户端动态数据版本
	 */
	public final void setEtagClient(String etagClient) {
		this.etagClient = etagClient;
	}

	/**
	 * 获得群标识.
	 * 
	 * @return 群标识
	 */
	public final String getIdentifier() {
		return identifier;
	}

	/**
	 * 设置服务端动态数据版本.
	 * 
	 * @param etagServer
	 *            服务端动态数据版本
	 */
	public final void setEtagServer(String etagServer) {
		this.etagServer = etagServer;
	}

	/**
	 * 获得客户端动态数据版本.
	 * 
	 * @return 客户端动态数据版本
	 */
	public final String getEtagClient() {
		return etagClient;
	}

	/**
	 * 设置群拓展信息.
	 * 
	 * @param extra
	 *            群拓展信息
	 */
	public final void setExtra(String extra) {
		this.extra = extra;
	}

	/**
	 * 获得服务端动态数据版本.
	 * 
	 * @return 服务端动态数据版本
	 */
	public final String getEtagServer() {
		return etagServer;
	}

	/**
	 * 获得是否为免打扰群信息.
	 * 
	 * @return 0：需要通知 1：不需要通知
	 */
	public final int getIsNotify() {
		return isNotify;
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
	 * 获得是否需要在群信息界面显示未下载的离线消息.
	 * 
	 * @return 0:不显示. 1:显示
	 */
	public final int getUnloadOfflineMsg() {
		return unloadOfflineMsg;
	}

	/**
	 * 获得群拓展信息.
	 * 
	 * @return 群拓展信息
	 */
	public final String getExtra() {
		return extra;
	}

	/**
	 * 将群信息转化为ContentValues以供数据库存储使用.
	 * 
	 * @return 群信息ContentValues
	 */
	public final ContentValues toContentValues() {

		ContentValues values = new ContentValues();

		values.put("groupId", groupId);
		values.put("ownerId", ownerId);
		values.put("groupName", groupName);
		values.put("creatorId", creatorId);
		values.put("role", Integer.valueOf(role));
		values.put("needVerify", Integer.valueOf(needVerify));
		values.put("signature", signature);
		values.put("topic", topic);
		values.put("identifier", identifier);
		values.put("etagClient", etagClient);
		values.put("etagServer", etagServer);
		values.put("isNotify", Integer.valueOf(isNotify));
		values.put("lastRefreshTime", Long.valueOf(lastRefreshTime));
		values.put("unloadOfflineMsg", Integer.valueOf(unloadOfflineMsg));

		return values;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {

		parcel.writeString(groupId);
		parcel.writeString(ownerId);
		parcel.writeString(groupName);
		parcel.writeString(creatorId);
		parcel.writeInt(role);
		parcel.writeInt(needVerify);
		parcel.writeString(signature);
		parcel.writeString(topic);
		parcel.writeString(identifier);
		parcel.writeString(etagClient);
		parcel.writeString(etagServer);
		parcel.writeInt(isNotify);
		parcel.writeLong(lastRefreshTime);
		parcel.writeInt(unloadOfflineMsg);
		parcel.writeString(extra);

	}

	/** 序列化对象. */
	public static final Parcelable.Creator CREATOR = new GroupInfoCreator();

	@Override
	public int hashCode() {
		int result = LangUtils.HASH_SEED;

		result = LangUtils.hashCode(result, groupId);
		result = LangUtils.hashCode(result, ownerId);

		return result;
	}

	@Override
	public final String getId() {
		return groupId;
	}

	@Override
	public final String getDisplayName() {
		return groupName;
	}

	@Override
	public final boolean isUser() {
		return false;
	}

}
