/*
 * Turns a URL, body and request type into a queued connection task and relays its failures to an
 * Android Handler. A caller sets the handler, then calls one of the send methods. Each send method
 * builds an XCAP or plain HTTP task with a fresh integer id, passes itself as the task's status
 * listener, and hands the task to the shared ConnectionLogic queue. The returned string is that
 * id, which the task later puts in arg1 of its handler messages. It is "-1" when no handler was
 * set and nothing was queued.
 */
package com.talletia.xcap.sdk.http;

import android.os.Handler;

import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.http.logic.ConnectionLogic;
import com.talletia.xcap.sdk.http.logic.HttpConnectionTask;
import com.talletia.xcap.sdk.http.logic.XcapConnectionTask;
import com.talletia.xcap.util.IdGenerator;

public class Request implements IStatusListener
{
    /**
     * Global Constants
     */
    private static final String TAG = "Request";

    /**
     * Global Members
     */
    protected String httpUrl = null;
    /**
     * Target of every result and error message. The task gets its own reference at send time, so
     * replacing the handler later does not redirect tasks already queued.
     */
    private Handler handler = null;
    private String param = null;
    /**
     * Index into ConstValue.HTTP_REQUEST_TYPE.TYPES that picks the HTTP method. Types 0 and 3 send
     * param as a body; types 1 and 2 send none.
     */
    private int requestType = 1;
    /**
     * Process-wide singleton, so all Request instances feed the same task queue.
     */
    private ConnectionLogic connection = ConnectionLogic.getInstance();

    /**
     * Constructs a new {@code Request} with the current URL and parameters.
     * 
     * @param httpUrl
     *            the URL.
     * @param param
     *            the parameter.
     * @param requestType
     *            the request work process type.
     */
    public Request(String httpUrl, String param, int requestType)
    {
        this.httpUrl = httpUrl;
        this.param = param;
        this.requestType = requestType;
    }

    @Override
    public void onTimeOut(int fusionCode, String info)
    {
        // The timeout path posts message 408 with only the info text, so arg1 stays 0 and does not
        // carry the request id.
        XcapLog.e(TAG, "[--- onTimeOut ---]");

        if (null != handler)
        {
            handler.sendMessage(handler.obtainMessage(408, info));
        }
    }

    @Override
    public void onConnError(int fusionCode, String exception)
    {
        XcapLog.e(TAG, "[--- onConnError ---]");
        if (null != handler)
        {
            // Connection errors and parse errors also use message 408, but they carry the request
            // id in arg1 and -1 in arg2, which sets them apart from a timeout.
            handler.sendMessage(handler.obtainMessage(408, fusionCode, -1, exception));
        }
    }

    @Override
    public void onDataParseError(int fusionCode, String exception)
    {
        XcapLog.e(TAG, "[--- onDataParseError ---]");
        if (null != handler)
        {
            handler.sendMessage(handler.obtainMessage(408, fusionCode, -1, exception));
        }
    }

    public String sendXcapRequest()
    {
        String fusionId = "-1";
        if (handler == null)
        {
            XcapLog.e(TAG, "[the hanler is null. please use setHandler first]");
        }
        else
        {
            int id = IdGenerator.getIntID();
            XcapConnectionTask task = new XcapConnectionTask(this, handler, httpUrl, param, id);
            task.setRequestType(requestType);
            connection.addRequest(task);
            // The same id was given to the task as its fusion code, so it matches arg1 of the
            // messages this request produces.
            fusionId = String.valueOf(id);
        }
        return fusionId;
    }

    public String sendXcapRequest(String contentType, String eTagStr)
    {
        String fusionId = "-1";
        if (handler == null)
        {
            XcapLog.e(TAG, "[the hanler is null. please use setHandler first]");
        }
        else
        {
            int id = IdGenerator.getIntID();

            XcapConnectionTask task = new XcapConnectionTask(this, handler, httpUrl, param, contentType, id, eTagStr);
            task.setRequestType(requestType);
            connection.addRequest(task);
            fusionId = String.valueOf(id);
        }
        return fusionId;
    }

    public String sendXcapRequest(int type, String eTagStr)
    {
        String fusionId = "-1";
        if (handler == null)
        {
            XcapLog.e(TAG, "[the hanler is null. please use setHandler first]");
        }
        else
        {
            int id = IdGenerator.getIntID();

            XcapConnectionTask task = null;
            // Type 0 passes eTagStr to the constructor whose extra string is the content type, so
            // it is sent as the Content-Type header. Type 1 sends it as If-None-Match.
            if(type == 0 )
            {
                task = new XcapConnectionTask(this, handler, httpUrl, param, eTagStr,id);
            }
            else if(type == 1)
            {
                task = new XcapConnectionTask(this, handler, httpUrl, param, id, eTagStr);
            }
            task.setRequestType(requestType);
            connection.addRequest(task);
            fusionId = String.valueOf(id);
        }
        return fusionId;
    }

    public String sendHttpRequest()
    {
        String fusionId = "-1";
        if (handler == null)
        {
            XcapLog.e(TAG, "[the hanler is null. please use setHandler first]");
        }
        else
        {
            int id = IdGenerator.getIntID();

            HttpConnectionTask task = new HttpConnectionTask(this, handler, httpUrl, param, id);
            task.setRequestType(requestType);
            connection.addRequest(task);
            fusionId = String.valueOf(id);
        }
        return fusionId;
    }

    public String sendHttpRequest(String contentType, String eTagStr, String userId)
    {
        String fusionId = "-1";
        if (handler == null)
        {
            XcapLog.e(TAG, "[the hanler is null. please use setHandler first]");
        }
        else
        {
            int id = IdGenerator.getIntID();

            HttpConnectionTask task = new HttpConnectionTask(this, handler, httpUrl, param, id);
            task.setRequestType(requestType);
            connection.addRequest(task);
            fusionId = String.valueOf(id);
        }
        return fusionId;
    }

    /**
     * Sets the handler.
     * 
     * @param handler
     *            the new handler.
     */
    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

}
