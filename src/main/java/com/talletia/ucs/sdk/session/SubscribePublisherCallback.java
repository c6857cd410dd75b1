/*
 * Handles the reply to a publisher subscription. On ReturnCode 200 it inserts the publisher as a
 * type-1 online user named by its id. Only if that insert returns 0 does it add the work-time
 * record, put the user in the session store, start the news, welcome-video and IMS list requests,
 * and broadcast message 25. Other codes, parse failures and a non-zero status only log.
 */
package com.talletia.ucs.sdk.session;

import android.os.Message;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VideoInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.InputStream;

import org.json.JSONObject;

final class SubscribePublisherCallback implements ResponseListener
{
    @Override
    public final void onResponse(InputStream stream, int statusCode)
    {
        UcsLog.debug(LoginManager.TAG, "SubscribePublisherRequest HttpCallback");
        String resultCode;
        
        if (statusCode == 0)
        {
            try
            {
                String result = ApiRequest.readStream(stream);
                JSONObject object = new JSONObject(result);
                resultCode = object.getString("ReturnCode");
                
                UcsLog.debug(LoginManager.TAG, "resultCode=" + resultCode);
                
                if ("200".equals(resultCode))
                {
                    UserInfo person = new UserInfo();
                    person.setUserId(publisherId);
                    person.setOwnerId(SessionManager.currentUser.getUserId());
                    // The publisher id doubles as the display name.
                    person.setUserName(publisherId);
                    person.setUserType(1);
                    person.setIsNotify(0);
                    person.setPresence("Online");

                    // All follow-up work depends on this user insert returning 0.
                    if (owner.dataStore.insertUserInfo(person.toContentValues()) == 0)
                    {
                        VideoInfo videoInfo = new VideoInfo();
                        videoInfo.setUserId(person.getUserId());
                        videoInfo.setOwnerId(person.getOwnerId());
                        // Worktime is read with a capital W, unlike the lowercase key in the
                        // publisher-list response; a missing key throws and skips everything after
                        // it.
                        videoInfo.setWorkTime(object.getString("Worktime"));
                        
                        owner.dataStore.insertPublicInfo(videoInfo.toContentValues());
                        
                        owner.appConfig.getSessionStore().addUser(person);
                        
                        owner.searchPublisherNews(person.getOwnerId(), person.getUserId());
                        owner.searchPublisherWelcomeVideo(person.getUserId());
                        
                        ImsRequests.searchOneListInfo(person.getUserId(), person.getEtag());
                        
                        Message msgTemp = Message.obtain();
                        msgTemp.what = 25;
                        CommonUtil.broadcastMessage(msgTemp);
                    }
                    
                } else
                {
                    UcsLog.debug(LoginManager.TAG, "subsribe publisher failed");
                }
                
            }
            catch (Exception e)
            {
                UcsLog.debug(LoginManager.TAG, "subsribe publisher Exception");
            }
            
        }
        else
        {
            UcsLog.debug(LoginManager.TAG, "subsribe publisher connect failed");
        }
        
        
    }
    
    
    
    /**
     * publisherId becomes both the new user's id and its name.
     */
    SubscribePublisherCallback(LoginManager owner, String publisherId)
    {
        this.owner = owner;
        this.publisherId = publisherId;
    }
    
    final LoginManager owner;
    
    private final String publisherId;
}
