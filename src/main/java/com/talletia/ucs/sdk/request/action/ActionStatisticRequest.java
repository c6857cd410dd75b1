/*
 * Builds an action-statistics report for the account web server. The URL is the session's account
 * web address plus a fixed action, and the three form parameters come from two setters and the
 * session's terminal type.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * [功能描述]：向平台上报用户操作统计<br/>
 */
public final class ActionStatisticRequest extends ApiRequest{
    /**
     * Both fields default to empty strings, so an unset value is sent as an empty parameter.
     */
    private String userLogin = "";
    private String staContent = "";

    public ActionStatisticRequest(ResponseListener listener){
        super(listener);
    }

    @Override
    public final String getUrl(){
        return (SessionManager.accountWebUrl + "statistic_ActionStatistic.action");
    }

    public final ActionStatisticRequest setUserLogin(String userLogin){
        this.userLogin = CommonUtil.addSipPrefix(userLogin);

        return this;
    }

    @Override
    public final List getParams(){
        List list = new ArrayList();
        list.add(new RequestParam("UserLogin", this.userLogin));
        // Read from SessionManager when getParams runs, not when the request is built.
        list.add(new RequestParam("TerminalType", SessionManager.terminalType));
        list.add(new RequestParam("StaContent", this.staContent));

        return list;
    }

    public final ActionStatisticRequest setStaContent(String staContent){
        this.staContent = staContent;

        return this;
    }
}
