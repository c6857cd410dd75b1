/*
 * Builds a call to remoteAssist_cancel.action with two parameters: the logged-in user as UserLogin
 * and the TV login set through setUserId as TVLogin.
 */
package com.talletia.ucs.sdk.net.request;

import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Ends the current user's remote assistance of a TV.
 */
public final class CancelRequest extends ApiRequest {

    private String userId = "";

    public CancelRequest(ResponseListener listener) {
        super(listener);
    }

    @Override
    public final String getUrl() {
        return SessionManager.accountWebUrl + "remoteAssist_cancel.action";
    }

    /**
     * The TV whose assistance ends.
     */
    public final CancelRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public final List getParams() {
        List list = new ArrayList();
        // The user id is read from SessionManager.currentUser when the parameters are built, so a
        // user must be logged in by then or this line throws a NullPointerException.
        list.add(new RequestParam("UserLogin", SessionManager.currentUser.getUserId()));
        list.add(new RequestParam("TVLogin", this.userId));
        return list;
    }
}
