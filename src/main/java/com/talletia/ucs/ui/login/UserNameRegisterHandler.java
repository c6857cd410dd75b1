package com.talletia.ucs.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.main.GuideActivity;

import java.lang.ref.WeakReference;

/**
 * 用户名注册界面的Handler：注册成功后登录，登录成功后进入主界面
 */
final class UserNameRegisterHandler extends Handler
{
    private WeakReference activityRef;

    public UserNameRegisterHandler(UserNameRegisterActivity activity)
    {
        activityRef = new WeakReference(activity);
    }

    @Override
    public final void handleMessage(Message msg)
    {
        UserNameRegisterActivity activity = (UserNameRegisterActivity) activityRef.get();
        if (activity == null)
        {
            return;
        }
        switch (msg.what)
        {
            case 84: // 注册结果
                if (activity.progressDialog.isShowing())
                {
                    activity.progressDialog.dismiss();
                }
                if (msg.arg1 == 0)
                {
                    activity.startLogin();
                }
                else
                {
                    CommonUtil.showToast((String) msg.obj);
                }
                break;
            case 1: // 登录成功
                if (activity.progressDialog.isShowing())
                {
                    activity.progressDialog.dismiss();
                }
                activity.startActivity(new Intent(activity, GuideActivity.class));
                activity.finish();
                break;
            case 6:
                if (activity.progressDialog.isShowing())
                {
                    activity.progressDialog.dismiss();
                }
                SessionManager.codecType = -1;
                break;
            case 0: // 登录失败，转到登录界面
                if (activity.progressDialog.isShowing())
                {
                    activity.progressDialog.dismiss();
                }
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                break;
            default:
                break;
        }
    }
}
