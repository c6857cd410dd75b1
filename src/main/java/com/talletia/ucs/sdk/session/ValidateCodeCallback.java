/*
 * Turns a code-validation reply into one message with what = 81, sent to the owner's handler with
 * arg1 taken from ReturnCode. 200 gives 5, 400 gives 2, 401 gives 3, and 402 and 403 both give 6.
 * Any other code, a parse failure or a non-zero status gives 11.
 */
package com.talletia.ucs.sdk.session;

import android.os.Message;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

final class ValidateCodeCallback implements ResponseListener
{
    @Override
    public final void onResponse(InputStream stream, int statusCode)
    {
        // Obtained before the status check so every branch fills the same message.
        Message message = Message.obtain();
        message.what = 81;
        if (statusCode == 0)
        {
            try
            {
                String result = ApiRequest.readStream(stream);
                JSONObject object = new JSONObject(result);
                String releaseCode = object.getString("ReturnCode");
                
                UcsLog.debug(LoginManager.TAG, "validate code is:" + releaseCode);
                
                if ("200".equals(releaseCode))
                {
                    message.arg1 = 5;
                }
                else if ("400".equals(releaseCode))
                {
                    message.arg1 = 2;
                }
                else if ("401".equals(releaseCode))
                {
                    message.arg1 = 3;
                }
                else if ("402".equals(releaseCode))
                {
                    message.arg1 = 6;
                }
                else if ("403".equals(releaseCode))
                {
                    message.arg1 = 6;
                }
                else
                {
                    message.arg1 = 11;
                }
            }
            catch (Exception exception)
            {
                message.arg1 = 11;
            }
            
        }
        else
        {
            message.arg1 = 11;
        }
        
        // Reached on every path, so the handler receives exactly one result for each response.
        owner.handler.sendMessage(message);
    }
    
    
    
    ValidateCodeCallback(LoginManager owner)
    {
        this.owner = owner;
        
    }
    
    final LoginManager owner;
}
