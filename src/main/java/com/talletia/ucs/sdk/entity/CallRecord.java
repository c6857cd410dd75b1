package com.talletia.ucs.sdk.entity;

/**
 * 通话记录实体类
 *
 */
public final class CallRecord {

    /**
     * 会议或对方的URI
     */
    public String conferenceUri;
    /**
     * 通话类型，"Audio"为语音，"Video"为视频
     */
    public String conferenceType;
    /**
     * 通话方向，1为呼入，其他为呼出
     */
    public int direction;
    /**
     * 通话状态，3为未接
     */
    public int status;
    /**
     * 通话时长
     */
    public int duration;
    /**
     * 记录所属用户的名称
     */
    public String userName;
    /**
     * 通话结果，-1为未接通
     */
    public int result;
}
