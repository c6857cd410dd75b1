/*
 * Handles the login-id query response. A login other than "0" is broadcast as a message with what
 * 3 and the login as obj. A "0" login reports login status 1, and a transport error or unparsable
 * body reports status 4.
 */
package com.talletia.ucs.sdk.session;

import android.os.Message;

import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.ims.ConnectionHelper;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

import org.json.JSONObject;

final class LoginIdCallback implements ResponseListener
{
    final LoginManager session;

    LoginIdCallback( LoginManager session )
    {
        super();
        this.session = session;
    }

    @Override
    public final void onResponse( InputStream stream, int errorCode )
    {
        if ( errorCode == 0 ) {
            try
            {
                String response = ApiRequest.readStream( stream );
                JSONObject jobject = new JSONObject( response );
                // A missing login key throws, and the catch below reports that as status 4.
                String login = jobject.getString( "login" );
                UcsLog.debug( LoginManager.TAG, "queryLoginId: " + login );
                if ( !"0".equals( login ) )
                {
                    // Message.obtain takes a message from Android's shared pool instead of
                    // allocating a new one.
                    Message _msg_ = Message.obtain();
                    _msg_.what = 3;
                    _msg_.obj = login;
                    CommonUtil.broadcastMessage( _msg_ );
                }
                else
                {
                    ConnectionHelper.notifyLoginStatus( 1 );
                }
            }
            catch ( Exception e )
            {
                UcsLog.errorWithThrowable( LoginManager.TAG, e.getMessage(), e );
                ConnectionHelper.notifyLoginStatus( 4 );
            }
        }
        else
        {
            ConnectionHelper.notifyLoginStatus( 4 );
        }
    }
}
