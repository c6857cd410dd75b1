/*
 * Collects a mobile number, an operation flag and message content through chained setters and
 * returns them as form parameters for the account web server's auth-code action.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.crypto.UrlHasher;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * [功能描述]：向平台请求发送验证码<br/>
 */
public final class AuthCodeRequest extends ApiRequest{
    private String userMobile = "";
    /**
     * Defaults to "1" when setOperFlag is never called.
     */
    private String operFlag = "1";
    private String smContent = "";

    public AuthCodeRequest(ResponseListener listener){
        super(listener);
    }

    public final AuthCodeRequest setOperFlag(int flag){
        // Only a flag of 1 maps to "2"; every other value, such as 0 or 2, maps to "1".
        this.operFlag = (flag == 1? "2": "1");

        return this;
    }

    @Override
    public final String getUrl(){
        return SessionManager.accountWebUrl + "apply_SendAuthCode.action";
    }

    public final AuthCodeRequest setUserMobile(String userMobile){
        this.userMobile = userMobile;

        return this;
    }

    @Override
    public final List getParams(){
        List list = new ArrayList();
        list.add(new RequestParam("UserMobile", this.userMobile));
        list.add(new RequestParam("OperFlag", this.operFlag));
        list.add(new RequestParam("SMContent", this.smContent));

        return list;
    }

    public final AuthCodeRequest setSmContent(String content){
        // The content is stored as UrlHasher.hash of the input, not as given.
        this.smContent = UrlHasher.hash(content);

        return this;
    }
}
