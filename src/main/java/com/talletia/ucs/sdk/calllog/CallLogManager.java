/*
 * Saves a CallRecord as a call message through ConfSession.saveConfMessage.
 */
package com.talletia.ucs.sdk.calllog;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.CallRecord;
import com.talletia.ucs.sdk.session.ConfSession;

/**
 * 通话记录管理：通话记录与其他通话一样，作为语音（4）或视频（5）通话消息保存在与对方的会话中
 */
public final class CallLogManager {

    private CallLogManager() {
    }

    /**
     * 保存一条通话记录。呼入的记录为收到的消息；未接通的记录内容为空，显示为未接听，
     * 否则内容为通话时长；未接的记录计为未读。
     */
    public static void saveRecord(CallRecord record) {
        // Direction 1, type "Video" and status 3 give 2, 2 and 1; other values give 1, 1 and 2.
        // Result -1 gives empty content, and any other result gives the duration as text, e.g.
        // "95". The SIP prefix is stripped from the peer address first.
        ConfSession.saveConfMessage(CommonUtil.stripSipPrefix(record.conferenceUri),
                record.direction == 1 ? 2 : 1,
                "Video".equals(record.conferenceType) ? 2 : 1,
                record.status == 3 ? 1 : 2,
                record.result == -1 ? "" : String.valueOf(record.duration));
    }
}
