/*
 * Builds a form request to the same pcuser_CreateUser action that CreateUserRequest uses.
 * RegisterType and the device type are fixed, and the client id is set through setClientId.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 向平台请求校验密码（RegisterType 为 CHECKPWD）
 */
public final class CreateUserCheckPwdRequest extends ApiRequest
{
    private String tvId = "";

    public CreateUserCheckPwdRequest(ResponseListener listener){
        super(listener);
    }

    @Override
    public final String getUrl(){
        return SessionManager.accountWebUrl + "pcuser_CreateUser.action";
    }

    public final CreateUserCheckPwdRequest setClientId(String tvId){
        this.tvId = tvId;
        return this;
    }

    @Override
    public final List getParams(){
        List list = new ArrayList();
        list.add(new RequestParam("RegisterType", "CHECKPWD"));
        // The client id is appended to "qssw", so "123" is sent as "qssw123" and an unset id as
        // just "qssw".
        list.add(new RequestParam("TVId", "qssw" + tvId));
        list.add(new RequestParam("DeviceTypeId", "qssw"));
        return list;
    }
}
