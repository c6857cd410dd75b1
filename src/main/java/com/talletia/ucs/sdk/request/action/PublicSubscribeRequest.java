/*
 * Builds a form request for the account web server's public subscription action, with publisher,
 * subscriber and operation flag set through chained setters.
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
 * [功能描述]：向平台提交公众号订阅操作<br/>
 */
public final class PublicSubscribeRequest extends ApiRequest{
    private String publisher = "";
    private String subscriber = "";
    /**
     * All three fields default to empty strings, which are sent as they are when a setter is not
     * called.
     */
    private String operFlag = "";

    public PublicSubscribeRequest(ResponseListener listener){
        super(listener);
    }

    @Override
    public final String getUrl(){
        // The URL is built from SessionManager.accountWebUrl each time getUrl runs, so a changed
        // address applies to later calls.
        return (SessionManager.accountWebUrl + "publicSub_doSub.action");
    }

    public final PublicSubscribeRequest setPublisher(String publisher){
        // Publisher and subscriber both get the sip prefix when set, while the operation flag is
        // stored as given.
        this.publisher = CommonUtil.addSipPrefix(publisher);

        return this;
    }

    @Override
    public final List getParams(){
        List list = new ArrayList();
        list.add(new RequestParam("Publisher", this.publisher));
        list.add(new RequestParam("Subscriber", this.subscriber));
        list.add(new RequestParam("OperFlag", this.operFlag));

        return list;
    }

    public final PublicSubscribeRequest setSubscriber(String subscriber){
        this.subscriber = CommonUtil.addSipPrefix(subscriber);

        return this;
    }

    public final PublicSubscribeRequest setOperFlag(String operFlag){
        this.operFlag = operFlag;

        return this;
    }
}
