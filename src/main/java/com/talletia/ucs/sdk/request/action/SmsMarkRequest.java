/*
 * Builds a form request for the account web server's sms_mark action, carrying a Base64-encoded
 * mobile number and the current user's id as inviter.
 */
package com.talletia.ucs.sdk.request.action;

import android.util.Base64;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * [功能描述]：向平台请求标记被邀请的手机号<br/>
 */
public final class SmsMarkRequest extends ApiRequest{
    private String mobile = "";

    public SmsMarkRequest(ResponseListener listener){
        super(listener);
    }

    @Override
    public final String getUrl(){
        return SessionManager.accountWebUrl + "sms_mark.action";
    }

    public final SmsMarkRequest setMobile(String mobile){
        // Encoded with Base64.DEFAULT, whose output ends with a newline.
        this.mobile = Base64.encodeToString(mobile.getBytes(), Base64.DEFAULT);

        return this;
    }

    @Override
    public final List getParams(){
        List list = new ArrayList();
        list.add(new RequestParam("Mobile", this.mobile));
        // Read when getParams runs, so SessionManager.currentUser must be set by then. The id gets
        // the sip prefix.
        list.add(new RequestParam("Inviter", CommonUtil.addSipPrefix(SessionManager.currentUser.getUserId())));

        return list;
    }
}
