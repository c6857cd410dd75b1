/*
 * Collects a mobile number, password and nickname through chained setters and sends them to the
 * account web server's create-user action, with the session's terminal type as RegisterType.
 * Password and nickname are encoded when they are set, not when the parameters are built.
 */
package com.talletia.ucs.sdk.request.action;

import android.util.Base64;

import com.talletia.ucs.crypto.UrlHasher;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * [功能描述]：向平台请求注册用户<br/>
 */
public final class CreateUserRequest extends ApiRequest{
    private String userMobile = "";
    private String password = "";
    private String nickname = "";

    public CreateUserRequest(ResponseListener listener){
        super(listener);
    }

    @Override
    public final String getUrl(){
        return (SessionManager.accountWebUrl + "pcuser_CreateUser.action");
    }

    public final CreateUserRequest setUserMobile(String userMobile){
        this.userMobile = userMobile;

        return this;
    }

    @Override
    public final List getParams(){
        List list = new ArrayList();
        list.add(new RequestParam("RegisterType", SessionManager.terminalType));
        list.add(new RequestParam("UserMobile", this.userMobile));
        list.add(new RequestParam("Password", this.password));
        list.add(new RequestParam("Nickname", this.nickname));

        return list;
    }

    public final CreateUserRequest setPassword(String password){
        // The password is hashed with UrlHasher and the hash is Base64-encoded. Base64.DEFAULT
        // ends its output with a newline, which becomes part of the value.
        this.password = Base64.encodeToString(UrlHasher.hash(password).getBytes(), Base64.DEFAULT);

        return this;
    }

    public final CreateUserRequest setNickname(String nickname){
        // getBytes uses the platform default charset before Base64 encoding.
        this.nickname = Base64.encodeToString(nickname.getBytes(), Base64.DEFAULT);

        return this;
    }
}
