/*
 * Public field holder, with no logic, for one group's attributes: identity, subject, topic,
 * visibility, creator, timing and membership limits.
 */
package com.talletia.ucs.ocx;

public class FireAttributeTypePara // 群信息的回调函数参数
{
    /** 群标识 */
    public String cIdentifier;
    /** 群主题 */
    public String cSubject;
    /** 群公告 */
    public String cTopic;
    /** 群是否可见 */
    public int iVisibitily;
    /** 群列表中群创建者 */
    public String cCreator;
    /** 创建时间 */
    public String cTimeStamp;
    /** 管理此群列表的用户ID */
    public String cOwner;
    /** 类型 */
    public String cType;
    /** 持续时间 */
    public int iDuration;
    /** 最大成员数量 */
    public int iMax;
    /** 加群是否需要授权 */
    public int iNeedPermit;
    /**
     * These two fields have package access, so only classes in com.talletia.ucs.ocx can read or
     * set them.
     */
    String cGroupClassID;
    String cWebUrl;
};
