/*
 * Resolves the host name in SessionManager.xcapDomain on the thread LoginManager.checkUpdate
 * starts, stores the address in Global's XCAP_DOMAIN, then asks ConnectionHelper to compare
 * versionName.
 */
package com.talletia.ucs.sdk.session;

import android.os.Message;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.ims.ConnectionHelper;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.xcap.data.Global;

import java.net.InetAddress;
import java.net.UnknownHostException;

final class DomainResolveTask implements Runnable {
	final LoginManager loginManager;

	DomainResolveTask(LoginManager loginManager) {
		this.loginManager = loginManager;
	}

	@Override
	public void run() {
		try {
			InetAddress addr = InetAddress.getByName(SessionManager.xcapDomain);
			String ip = addr.getHostAddress();
			UcsLog.debug(LoginManager.TAG, "Get AP domainIP: " + ip);
			Global.getInstance().XCAP_DOMAIN = ip;
			UcsLog.debug(LoginManager.TAG, "[XCAP_DOMAIN] = " + Global.getInstance().XCAP_DOMAIN);
		} catch (UnknownHostException e) {
			// On a failed lookup, codecType becomes -1 and the LoginManager handler gets what 0,
			// arg1 1; the version comparison is skipped.
			UcsLog.error(LoginManager.TAG, "Get AP domainIP error!");
			SessionManager.codecType = -1;
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = 1;
			loginManager.handler.sendMessage(msg);
			return;
		}

		ConnectionHelper.compareVersion(SessionManager.versionName);
	}

}
