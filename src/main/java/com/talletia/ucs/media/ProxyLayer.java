/*
 * Forwards call control to OcxNative: each method logs its arguments, passes them to a single
 * native call and returns that call's boolean unchanged. Addresses get the SIP prefix from
 * CommonUtil before they reach the engine. Call state comes back later through the engine's event
 * callbacks, not through these return values.
 */
package com.talletia.ucs.media;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.UCSNormalCallMethodPara;

/**
 * Call engine used by the call screens: places, answers and ends 1:1 calls and conference calls
 * through the native engine. The engine reports the call states through OcxEventCallBack
 * (java_FireReportMemberStatus, java_FirePhoneIdle, java_FireIMSCallEvent).
 */
public final class ProxyLayer {
    private static final String TAG = ProxyLayer.class.getSimpleName();

    private static ProxyLayer instance;

    private ProxyLayer() {
    }

    /**
     * Synchronized so that racing first calls create one instance; the object holds no state of
     * its own.
     */
    public static synchronized ProxyLayer engine() {
        if (instance == null) {
            instance = new ProxyLayer();
        }
        return instance;
    }

    /**
     * Calls callee (a user or a conference); media 0 is audio, 1 video. False when the engine
     * refused to place the call.
     */
    public final boolean createCall(String callee, long media) {
        UcsLog.debug(TAG, "createCall: " + callee + ", media = " + media);
        // Single and conference calls share jni_bCreateMultiCall; only the callee address tells
        // them apart.
        return OcxNative.jni_bCreateMultiCall(CommonUtil.addSipPrefix(callee), "", media);
    }

    /**
     * Answers the incoming call of uri.
     */
    public final boolean acceptcall(String uri) {
        UcsLog.debug(TAG, "acceptcall: " + uri);
        return OcxNative.jni_bAcceptCall(CommonUtil.addSipPrefix(uri));
    }

    /**
     * Ends the current call, whether it is ringing or connected.
     */
    public final boolean hangup() {
        UcsLog.debug(TAG, "hangup");
        return OcxNative.jni_bLeaveCall();
    }

    /**
     * Changes the running call, e.g. type 3 refuses or closes the peer's video.
     */
    public final boolean holdCallChange(long type, UCSNormalCallMethodPara para) {
        UcsLog.debug(TAG, "holdCallChange: " + type);
        // para is forwarded as given; its iType field is not compared with type here.
        return OcxNative.jni_bIMSCallMethod(type, para);
    }
}
