/*
 * Sends a plain HTTP request with fixed headers and records the status code, without reading the
 * response body or posting a handler message. The Host header comes from
 * SessionManager.accountWebIp and the method from the request type. Types 0 and 3 write param as
 * the body.
 */
package com.talletia.xcap.sdk.http.logic;

import android.os.Handler;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.xcap.data.ConstValue;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.http.IStatusListener;
import com.talletia.xcap.util.DateUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnectionTask extends ConnectionTask
{

    private static final String TAG = "HttpConnectionTask";

    public HttpConnectionTask(IStatusListener statusListener, Handler handler, String httpUrl, String str, int fusionCode)
    {
        super(statusListener, handler, httpUrl, str);
        this.fusionCode = fusionCode;
    }

    @Override
    public void connetionProcess() throws IOException
    {
        try
        {
            URL url = new URL(httpUrl);
            conn = (HttpURLConnection) url.openConnection();
            
            conn.setReadTimeout(timeout);
            conn.setConnectTimeout(timeout);
            conn.setUseCaches(false);
            
            // Output must be enabled before writeData calls getOutputStream, so only the types
            // that send a body turn it on.
            if (0 == requestType || 3 == requestType)
            {
                conn.setDoOutput(true);
                conn.setDoInput(true);
            }
            conn.setRequestMethod(ConstValue.HTTP_REQUEST_TYPE.TYPES[requestType]);

            conn.setRequestProperty("Host", SessionManager.accountWebIp);
            conn.setRequestProperty("User-Agent", "XDM-client/OMA1.0");
            conn.setRequestProperty("Content-Type", "application/xml");
            conn.setRequestProperty("Date", DateUtil.geGMT8Date());

            if (1 == requestType || 2 == requestType)
            {
                // Types 1 and 2 carry no body, so the length is 0. Otherwise it is the byte count
                // of param, which must then be non-null.
                conn.setRequestProperty("Content-Length", "0");
            }
            else
            {
                conn.setRequestProperty("Content-Length", String.valueOf(param.getBytes().length));
            }
            conn.setRequestProperty("Connection", "close");
            if (3 == requestType || 0 == requestType)
            {
                writeData();
            }
            this.responseCode = conn.getResponseCode();
            XcapLog.d(TAG, "[--- responseCode = " + responseCode + "]");
        }
        finally
        {
            // Closes the connection right after the status is read, so the body is never consumed.
            // runTask calls clearNet again afterwards.
            clearNet();
        }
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
