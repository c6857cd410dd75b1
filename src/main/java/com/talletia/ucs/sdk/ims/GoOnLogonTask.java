/*
 * Does the same DNS resolution as a forced logon, filling a new UCSLogonPara and
 * Global.XCAP_DOMAIN, then continues an interrupted logon through jni_bGoOnLogonServer.
 * ConnectionHelper.goOnLogon runs it on its own thread.
 */
package com.talletia.ucs.sdk.ims;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.xcap.data.Global;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class GoOnLogonTask implements Runnable {

    @Override
    public final void run() {
        UCSLogonPara para = new UCSLogonPara();
        
        InetAddress ia = null;
        InetAddress ia2 = null;
        // Both lookups share one try block. A failure on the first leaves ia2 null, and then
        // neither address is set.
        try {ia = InetAddress.getByName(SessionManager.xcapDomain);
             ia2 = InetAddress.getByName(SessionManager.pcscfAddress);
        } catch (UnknownHostException e) {
            UcsLog.error(ConnectionHelper.TAG, e.toString());
        }
        if (ia != null && ia2 != null) {
            String domainIP = ia.getHostAddress();
            if (!TextUtils.isEmpty(domainIP)) {
                para.apDomain = domainIP;
                UcsLog.debug(ConnectionHelper.TAG, "Get Server apDomainIP: " + para.apDomain);
                Global.getInstance().XCAP_DOMAIN = domainIP;
                UcsLog.debug(ConnectionHelper.TAG, "[XCAP_DOMAIN] = " + Global.getInstance().XCAP_DOMAIN);
            } else {
                UcsLog.warn(ConnectionHelper.TAG, "xcap domainIP ==null");
            }
            domainIP = ia2.getHostAddress();
            // The SBC port is set only together with a resolved SBC address.
            if (!TextUtils.isEmpty(domainIP)) {
                para.sbcDomain = domainIP;
                para.sbcPort = SessionManager.imsSspPort;
                UcsLog.debug(ConnectionHelper.TAG, "Get Server sbcDomainIP: " + para.sbcDomain 
                        + " ,sbcPort = " + para.sbcPort);
            } else {
                UcsLog.warn(ConnectionHelper.TAG, "sbc domainIP ==null");
            }
        } else {
            UcsLog.warn(ConnectionHelper.TAG, "--- ia == null ---");
        }
        // Always reached, with whatever fields the lookups managed to fill.
        OcxNative.jni_bGoOnLogonServer(para);
    }
}
