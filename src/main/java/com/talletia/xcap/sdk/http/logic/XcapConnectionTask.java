/*
 * Sends an XCAP request with digest authentication and hands the response to switchProcess in the
 * base class. The shared auth state in Global drives the Authorization header. Until a 401
 * challenge has stored a realm, requests go out without that header, and the retry that
 * switchProcess triggers then includes it. The constructors differ only in whether they take a
 * content type, sent for body types, and an ETag, sent as If-None-Match.
 */
package com.talletia.xcap.sdk.http.logic;

import android.os.Handler;
import android.text.TextUtils;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.xcap.data.ConstValue;
import com.talletia.xcap.data.Global;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.http.IStatusListener;
import com.talletia.xcap.util.DateUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class XcapConnectionTask extends ConnectionTask
{

    private static final String TAG = "XcapConnectionTask";
    /**
     * Used only for request types 0 and 3, as the Content-Type header.
     */
    private String contentType = null;
    /**
     * When non-empty, sent as If-None-Match so the server can answer 304 instead of returning the
     * document.
     */
    private String eTagStr = null;
    
    public XcapConnectionTask(IStatusListener statusListener, Handler handler, String httpUrl, String str, int fusionCode)
    {
        super(statusListener, handler, httpUrl, str);
        this.fusionCode = fusionCode;
        this.httpUrl =httpUrl;
    }
    
    public XcapConnectionTask(IStatusListener statusListener, Handler handler, String httpUrl, String str, int fusionCode,String eTagStr)
    {
        super(statusListener, handler, httpUrl, str);
        this.fusionCode = fusionCode;
        this.eTagStr = eTagStr;
        this.httpUrl =httpUrl;
    }
    
    public XcapConnectionTask(IStatusListener statusListener, Handler handler, String httpUrl, String str,String contentType, int fusionCode)
    {
        super(statusListener, handler, httpUrl, str);
        this.contentType = contentType;
        this.fusionCode = fusionCode;
        this.httpUrl =httpUrl;
    }

    public XcapConnectionTask(IStatusListener statusListener, Handler handler, String httpUrl, String str,String contentType, int fusionCode,String eTagStr)
    {
        super(statusListener, handler, httpUrl, str);
        this.contentType = contentType;
        this.fusionCode = fusionCode;
        this.eTagStr = eTagStr;
        this.httpUrl =httpUrl;
    }
    
    /**
     * Builds the digest header from the shared auth state, leaving out the nonce while it is
     * empty. With realm r, nonce n and qop auth it gives Digest
     * realm="r",nonce="n",username="<userURI>",qop=auth,uri="<httpUrl>",response="...",cnonce="...",nc=...,
     * with a leading space before Digest.
     */
    private String getAuthroization()
    {
       StringBuffer code = new StringBuffer("");
        code.append(" Digest realm=\"" + Global.getInstance().getHttpAuth().getRealm() + "\",");
         
        if(!TextUtils.isEmpty(Global.getInstance().getHttpAuth().getNonce()))
        {
            code.append("nonce=\"" + Global.getInstance().getHttpAuth().getNonce() + "\",");
        }
        
        code.append("username=\"" + Global.getInstance().getHttpAuth().userURI+"\",qop="+ Global.getInstance().getHttpAuth().getQop());
        
        // The response value comes from setResponse(httpUrl), so the full URL string is used both
        // as uri and in that call.
        code.append(",uri=\"" + httpUrl+"\",response=\""+Global.getInstance().getHttpAuth().setResponse(httpUrl));
        
        code.append("\",cnonce=\"");
        
        code.append(  Global.getInstance().getHttpAuth().cnonce+"\",nc="+ Global.getInstance().getHttpAuth().nc);
        
        XcapLog.d(TAG, code.toString());
        return code.toString();
    }
    
    @Override
    public void connetionProcess() throws IOException, InterruptedException
    {
        URL url = new URL(httpUrl);
        
        XcapLog.i(TAG, "send request: " + httpUrl);
        conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(timeout);
        conn.setConnectTimeout(timeout);
        conn.setUseCaches(false);
        
        XcapLog.d(TAG,"requestType: "+ requestType);
        if (0 == requestType || 3 == requestType)
        {
            conn.setDoOutput(true);
            conn.setDoInput(true);
        }
        conn.setRequestMethod(ConstValue.HTTP_REQUEST_TYPE.TYPES[requestType]);
        
        // Host is the XCAP domain joined to the session's HTTP port, not the host part of the URL.
        conn.setRequestProperty("Host", Global.getInstance().XCAP_DOMAIN + ":" + SessionManager.httpPort);
        
        if(!TextUtils.isEmpty(Global.getInstance().getHttpAuth().getRealm()))
        {
            // The method is stored on the auth state before the header is built, so the state
            // holds this request's method when getAuthroization runs.
            Global.getInstance().getHttpAuth().setMethod(ConstValue.HTTP_REQUEST_TYPE.TYPES[requestType]);
            conn.setRequestProperty("Authorization", getAuthroization());
        }
        conn.setRequestProperty("User-Agent", "XDM-client/OMA1.0");
        conn.setRequestProperty("Accept-Encoding", "");
        conn.setRequestProperty("Date", DateUtil.geGMT8Date());
        
        if (1 == requestType || 2 == requestType)
        {
            // Both branches send the intended identity as a quoted user URI. Only the body types
            // also send Content-Type and a real length.
            conn.setRequestProperty("X-3GPP-Intended-Identity", "\""+Global.getInstance().getHttpAuth().userURI+"\"");
            conn.setRequestProperty("Content-Length", "0");
        }
        else
        {
            conn.setRequestProperty("X-3GPP-Intended-Identity", "\""+Global.getInstance().getHttpAuth().userURI+"\"");
            conn.setRequestProperty("Content-Type", this.contentType);
            conn.setRequestProperty("Content-Length", String.valueOf(param.getBytes().length));
        }
        
        if(!TextUtils.isEmpty(this.eTagStr))
        {
            conn.setRequestProperty("If-None-Match", this.eTagStr);
        }

        conn.setRequestProperty("Connection", "close");
        if (3 == requestType || 0 == requestType)
        {
            writeData();
        }
        this.responseCode = conn.getResponseCode();
        XcapLog.d(TAG, "[responseCode = " + responseCode + "]");
       
        // There is no clearNet here: runTask's finally releases the connection after switchProcess
        // has read the body.
        this.switchProcess(responseCode);
    }

    public int getRequestType()
    {
        return requestType;
    }

    public void setRequestType(int requestType)
    {
        this.requestType = requestType;
    }

}
