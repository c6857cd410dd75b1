/*
 * Drives LoginService through its login on the main thread, where each broadcast code moves it one
 * step by calling back into the service or stopping it. The shared checkingUpdate flag makes the
 * version-check answer (2) and an early failure (0) count once per start. Every end state, success
 * (1) or failure (0, 6), calls stopSelf, and the service's onDestroy then unregisters the
 * LoginManager.
 */
package com.talletia.ucs.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.sdk.update.progress.DownloadStatus;
import com.talletia.ucs.ui.login.UpdateActivity;

/**
 * Follows the login broadcasts for LoginService: 2 is the version check, 3 the SIP account found
 * for the entered login, 1 a finished login and 0 or 6 a failed one.
 */
final class LoginServiceHandler extends Handler {
    final LoginService service;

    LoginServiceHandler(LoginService loginService) {
        service = loginService;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                // Only the check started by this login (codecType 0) is answered here, once: the
                // engine compares the version again as it logs on.
                if (SessionManager.codecType != 0 || !service.checkingUpdate) {
                    break;
                }
                // Cleared before acting, so a second answer, or a failure (0) arriving after this
                // point, is no longer treated as part of the check.
                service.checkingUpdate = false;
                if (msg.arg1 == 1) {
                    // A newer version: the update screen offers it and can continue the login
                    // with the same account.
                    DownloadStatus status = UpdateManager.instance.status;
                    Intent intent = new Intent(service, UpdateActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", status.getChecksum());
                    // A size that does not parse as a number is sent as 0, and the update screen
                    // still opens.
                    long fileSize = 0;
                    try {
                        fileSize = Long.parseLong(status.getFilePath());
                    } catch (Exception e) {
                    }
                    intent.putExtra("filesize", fileSize);
                    intent.putExtra("version", status.getUrl());
                    intent.putExtra("action", status.getCode());
                    intent.putExtra("versionDescribe", status.getFileName());
                    intent.putExtra("account", service.account);
                    intent.putExtra("pwd", service.password);
                    service.startActivity(intent);
                    // The service stays: "continue login" on the update screen logs in again, and
                    // the SIP account (3) and the finished login (1) are still followed here.
                } else {
                    // No newer version: the login goes on at once with the stored account and
                    // password.
                    service.loginManager.loginWithPassword(service.account, service.password);
                }
                break;
            case 3:
                // A message 3 without a String account is ignored, and the service keeps waiting.
                if (msg.obj instanceof String) {
                    service.logon((String) msg.obj);
                }
                break;
            case 1:
                // The login is stored before stopSelf, because stopping the service unregisters
                // the LoginManager.
                service.saveLogin();
                service.stopSelf();
                break;
            case 0:
                // The failed lookup of the update check (arg1 1) is sent to this service only; the
                // login screens learn it through a broadcast, which this handler no longer gets.
                if (service.checkingUpdate) {
                    service.checkingUpdate = false;
                    service.loginManager.unregisterHandler();
                    // Message.obtain copies the message because the looper recycles the original
                    // once handleMessage returns.
                    CommonUtil.broadcastMessage(Message.obtain(msg));
                }
                service.stopSelf();
                break;
            case 6:
                // Failure 6 stops the service without saving the login or rebroadcasting anything.
                service.stopSelf();
                break;
            default:
                break;
        }
    }
}
