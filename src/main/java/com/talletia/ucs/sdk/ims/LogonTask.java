/*
 * Resolves the XCAP domain and the P-CSCF address by DNS, writes the results into the UCSLogonPara
 * it was given, and then logs on through the native layer. The XCAP address is also written to
 * Global.XCAP_DOMAIN. ConnectionHelper.logon runs it on a new thread and keeps the same para in
 * SessionManager.logonInfo, so the fields filled here show through there as well.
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

/**
 * Get domain & port in the login task.
 */
final class LogonTask implements Runnable {
    private final int logonType;
    private final UCSLogonPara para;

    LogonTask(UCSLogonPara info) {
        para = info;
        // Every logon made through this task passes type 6.
        logonType = 6;
    }

    @Override
    public final void run() {
        InetAddress ia = null;
        InetAddress ia2 = null;

        // One try block covers both lookups, so if the first fails the second is skipped and no
        // address is written.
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
        // Runs even if resolution failed, using whatever fields the caller or the lookups set.
        OcxNative.jni_bLogon(logonType, para);
    }
}
