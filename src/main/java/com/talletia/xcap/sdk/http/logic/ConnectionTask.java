/*
 * Base request task run by the thread-pool queue: subclasses open the connection in
 * connetionProcess, and this class supplies the shared steps around it. runTask calls
 * connetionProcess, turns any exception into an onConnError callback, and then releases the stream
 * and connection. switchProcess interprets the status code and updates the process-wide digest
 * auth state in Global from response headers. It retries once on a 401 challenge and posts either
 * the response body or a bare status message to the Handler. onTaskResponse(2) marks the task as
 * timed out and closes the connection from outside the run.
 */
package com.talletia.xcap.sdk.http.logic;

import android.os.Handler;
import android.text.TextUtils;

import com.talletia.xcap.data.Global;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.http.IStatusListener;
import com.talletia.xcap.sdk.http.threadpool.ITaskObject;
import com.talletia.xcap.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectionTask implements ITaskObject
{

    private static final String TAG = "ConnectionTask";
    /**
     * Set by onTaskResponse. Together with paused, it makes switchProcess end with
     * InterruptedException.
     */
    public boolean isTimeOut = false;
    public boolean paused = false;
    public Handler handler = null;
    public TimerTask timerTask = null;
    public Timer timer = null;
    public IStatusListener statusListener = null;
    public HttpURLConnection conn = null;

    /**
     * Milliseconds used for the connect timeout, the read timeout and the timer delay: 30 * 1000 =
     * 30000.
     */
    public int timeout = 30 * 1000;
    /**
     * Request id supplied by the subclass constructors. It is sent as arg1 of each response
     * message, so the receiver can match it to the id that Request returned.
     */
    public int fusionCode = 0;
    public String httpUrl = null;
    public String param = null;
    public int requestType = 1;
    public InputStream is = null;
    public int responseCode = 0;
    /**
     * Lock for clearNet, so closing from the timeout path and closing from runTask do not
     * interleave.
     */
    public Object sdSyn = new Object();
    /**
     * Limits the 401 challenge retry to one per task, so a server that keeps rejecting the request
     * does not cause endless recursion.
     */
    private boolean authRetried = false;

    public ConnectionTask(IStatusListener statusListener, Handler handler, String httpUrl)
    {
        this.statusListener = statusListener;
        this.handler = handler;
        this.httpUrl = httpUrl;
    }

    public ConnectionTask(IStatusListener statusListener, Handler handler, String httpUrl, String str)
    {
        this.statusListener = statusListener;
        this.handler = handler;
        this.httpUrl = httpUrl;
        this.param = str;
    }

    /**
     * Reads the body from the input stream, and falls back to the error stream if that attempt
     * throws. Either path posts one message with the body.
     */
    public void readData()
    {
        try
        {
            getDataFromStream(true);
        }
        catch (Exception e)
        {
            getDataFromStream(false);
        }
    }

    public void switchProcess(int code) throws InterruptedException
    {
        switch (code)
        {
        case HttpURLConnection.HTTP_UNAUTHORIZED:
            // Parsing is by position: quotes are removed and the header is split on commas,
            // expecting realm, nonce and qop in that order. For Digest
            // realm="r",nonce="n",qop="auth" the parts are Digest realm=r, nonce=n and qop=auth,
            // which give r, n and auth.
            String challenge = conn.getHeaderField("WWW-Authenticate");
            String[] authenticateInfo = TextUtils.isEmpty(challenge) ? new String[0] : challenge.replaceAll("\"", "").split(",");
            String realm = authenticateInfo.length > 0 ? getParamValue(authenticateInfo[0]) : null;
            String nonce = authenticateInfo.length > 1 ? getParamValue(authenticateInfo[1]) : null;
            String qop = authenticateInfo.length > 2 ? getParamValue(authenticateInfo[2]) : null;
            // The shared auth state is updated and runTask re-entered only when all three values
            // were found. The re-entered run builds a new connection carrying the Authorization
            // header. Otherwise the 401 is posted as a bare message.
            if (!authRetried && null != realm && null != nonce && null != qop)
            {
                authRetried = true;
                Global.getInstance().getHttpAuth().setRealm(realm);
                Global.getInstance().getHttpAuth().setNonce(nonce);
                Global.getInstance().getHttpAuth().setQop(qop);
                // The nested run ends by clearing conn, so nothing after this call may use conn.
                runTask();
            }
            else if (null != handler)
            {
                handler.sendMessage(handler.obtainMessage(code, fusionCode, 0, null));
            }
            break;
        case HttpURLConnection.HTTP_OK:
        case HttpURLConnection.HTTP_ACCEPTED:
            // A successful response may carry the next nonce to use. The nonce counter is updated
            // through setNC, and the ETag is stored only when this header is present.
            String nextnonce = conn.getHeaderField("Authentication-Info");
            if (!TextUtils.isEmpty(nextnonce))
            {
                String response = nextnonce.replaceAll("\"", "");

                // Keeps the value of the nextnonce parameter. For nextnonce="abc" the nonce becomes abc.
                String newNonce = getNextNonce(response);
                if (null != newNonce)
                {
                    Global.getInstance().getHttpAuth().setNonce(newNonce);
                }
                Global.getInstance().getHttpAuth().setNC();
                String eTag = conn.getHeaderField("Etag");
                if (!TextUtils.isEmpty(eTag))
                {
                    Global.getInstance().getHttpAuth().seteTag(eTag.replaceAll("\"", ""));
                }
            }
            // The body is read on every success, whatever the headers contained.
            readData();
            break;
        default:
            // Other codes, such as 304 after If-None-Match, post a message with what set to the
            // status, the id in arg1 and no body. Before that, any next nonce is taken the same
            // way as on a success.
            String authInfoHeader = conn.getHeaderField("Authentication-Info");
            if (!TextUtils.isEmpty(authInfoHeader))
            {
                String sAuthenticateInfo = authInfoHeader.replaceAll("\"", "");

                String newNonce = getNextNonce(sAuthenticateInfo);
                if (null != newNonce)
                {
                    Global.getInstance().getHttpAuth().setNonce(newNonce);
                }
                Global.getInstance().getHttpAuth().setNC();
            }
            if (null != handler)
            {
                handler.sendMessage(handler.obtainMessage(code, fusionCode, 0, null));
            }
            break;
        }
        // Checked after dispatch, so a task that was paused or timed out ends through runTask's
        // catch, which reports it as a connection error.
        if (paused || isTimeOut)
        {
            throw new InterruptedException();
        }
    }

    /**
     * Splitting with a limit of 2 keeps any later '=' in the value, so nonce=ab== gives ab==.
     */
    private static String getParamValue(String part)
    {
        // Returns the text after the first '=', or null when there is no '='.
        String[] keyValue = part.split("=", 2);
        return keyValue.length > 1 ? keyValue[1] : null;
    }

    /**
     * Matching ignores case and the spaces around the key, so " NextNonce = x" gives x. The first
     * match wins.
     */
    private static String getNextNonce(String authInfo)
    {
        // Returns the nextnonce value from an unquoted Authentication-Info header, or null.
        for (String part : authInfo.split(","))
        {
            String[] keyValue = part.split("=", 2);
            if (keyValue.length > 1 && "nextnonce".equalsIgnoreCase(keyValue[0].trim()))
            {
                return keyValue[1].trim();
            }
        }
        return null;
    }

    /**
     * Posts what = responseCode, arg1 = fusionCode and the body as obj. If reading fails with
     * IOException, the empty string is posted instead of a partial body.
     */
    public void getDataFromStream(boolean isNormal)
    {
        String httpResponse = "";
        try
        {
            if (isNormal)
            {
                is = conn.getInputStream();
            }
            else
            {
                is = conn.getErrorStream();
            }
            httpResponse = StringUtils.getStringFromStream(is);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        if (null != handler)
        {
            handler.sendMessage(handler.obtainMessage(responseCode, fusionCode, 0, httpResponse));
        }
    }

    /**
     * Each exception from a run, including the InterruptedException from switchProcess, becomes
     * onConnError with the exception's text.
     */
    public void hanlderException(Exception e)
    {
        setConnError(fusionCode, e.toString());
    }

    /**
     * Can run more than once, because both fields are nulled in finally and the null checks skip
     * whatever is already released.
     */
    public void clearNet()
    {
        synchronized (sdSyn)
        {
            try
            {
                if (null != is)
                {
                    is.close();
                }
                if(null != this.conn)
                {
                    this.conn.disconnect();
                }
            }
            catch (Exception e)
            {
                XcapLog.e(TAG, "clear net Exception: " + e.toString());
            }
            finally
            {
                is = null;
                this.conn = null;
            }
        }
    }

    public void setTimeOut(int responseCode, String exception)
    {
        XcapLog.e(TAG, "AT setTimeout the responseCode is: " + responseCode + " and the exception is: " + exception);
        if (null != statusListener)
            statusListener.onTimeOut(responseCode, exception);
    }

    public void setConnError(int responseCode, String exception)
    {
        XcapLog.e(TAG, "AT setConnError the responseCode is: " + responseCode + " and the exception is: " + exception);
        if (null != statusListener)
        {
            XcapLog.e(TAG, "set error msg");
            statusListener.onConnError(responseCode, exception);
        }
    }

    /**
     * Requires param to be non-null; a blank or whitespace-only body is not written. The bytes use
     * the same default-charset encoding that the subclasses use for Content-Length, so the two
     * values agree.
     */
    public void writeData() throws IOException
    {
        if (!TextUtils.isEmpty(param.trim()))
        {
            OutputStream os = conn.getOutputStream();
            if (null != os)
            {
                os.write(param.getBytes());
                os.close();
            }
        }
    }

    /**
     * Any notification closes the current connection and stream.
     */
    public void update(Object obj)
    {
        clearNet();
    }

    @Override
    public void onCancelTask()
    {
    }

    @Override
    public void onTaskResponse(int responseCode)
    {
        // 2 signals that the task timed out
        if (responseCode == 2)
        {
            XcapLog.w(TAG, "responseCode: " + responseCode + " TIMEOUT");
            this.setTimeOut(responseCode, "TIMEOUT");
            // Marks the task so that switchProcess on the worker thread ends with
            // InterruptedException.
            isTimeOut = true;
            clearNet();
        }
    }

    @Override
    public void runTask()
    {
        try
        {
            connetionProcess();
        }
        catch (Exception e)
        {
            hanlderException(e);
        }
        finally
        {
            // Also runs after a nested retry has already cleared the connection, which clearNet
            // tolerates through its null checks.
            clearNet();
        }
    }

    /**
     * Empty in the base class. Subclasses open the connection, send the request and set
     * responseCode here.
     */
    public void connetionProcess() throws IOException, InterruptedException
    {

    }

    @Override
    public void startTimeoutTimer()
    {
        if(timer != null)
        {
            // Schedules timerTask to run once, timeout ms from now. A java.util.Timer rejects a
            // TimerTask that was already scheduled or cancelled, so each run needs a fresh one set
            // through setTimeoutTask.
            timer.schedule(timerTask, timeout);
        }
    }

    @Override
    public void stopTimeoutTimer()
    {
        if(timerTask != null)
        {
            timerTask.cancel();
        }
    }

    @Override
    public void setTimeoutTask(TimerTask timerTask)
    {
        this.timerTask = timerTask;
    }

    public void setTimer(Timer Timer)
    {
        this.timer = Timer;
    }
    
    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }
}
