/*
 * Handles the publisher-list response for a LoginManager and syncs the local publishers to it.
 * Each returned publisher is upserted, with its work time, as a type-1 user in one database
 * transaction. Only when every write returned 0 does the batch go into the session store and
 * trigger news, welcome-video and IMS list queries. A second transaction deletes type-1 users the
 * response left out, then message 25 is broadcast. Any parse or store exception calls
 * endTransaction without a commit and stops processing.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unqualified-field-access")
final class SearchPublisherCallback implements ResponseListener
{
    
    SearchPublisherCallback(LoginManager owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onResponse(InputStream stream, int statusCode)
    {
        
        // A non-zero status only logs; no store is touched.
        if (statusCode == 0)
        {
            try
            {
                String result = ApiRequest.readStream(stream);
                
                JSONObject object = new JSONObject(result);
                // The publishers value is read as a string and parsed again as an array.
                JSONArray publishs = new JSONArray(object.getString("publishers"));
                
                // Sum of the write return values; only a sum of 0 commits.
                int error = 0;
                owner.dataStore.beginTransaction();
                
                List<UserInfo> publisherList = new ArrayList<UserInfo>();
                for (int i = 0; i < publishs.length(); i++)
                {
                    object = publishs.getJSONObject(i);
                    String tmpLogin = CommonUtil.stripSipPrefix(object.getString("login"));
                    
                    // An existing session-store user is reused and overwritten, so fields not set
                    // below keep their values; otherwise a new UserInfo starts empty.
                    UserInfo person = owner.appConfig.getSessionStore().getUser(tmpLogin);
                    if (null == person)
                    {
                        person = new UserInfo();
                    }
                    
                    person.setOwnerId(SessionManager.currentUser.getUserId());
                    person.setUserId(tmpLogin);
                    person.setUserName(object.getString("name"));
                    person.setUserType(1);
                    person.setIsNotify(0);
                    person.setPresence("Online");
                    // Insert or update is chosen by session-store membership, not by checking the
                    // database row.
                    if (!owner.appConfig.getSessionStore().containsUser(tmpLogin))
                    {
                        error = error + owner.dataStore.insertUserInfo(person.toContentValues());
                    }
                    else
                    {
                        error = error + owner.dataStore.updateUserInfo(person.getUserId(), person.getOwnerId(), person.toContentValues());
                    }
                    
                    VideoInfo videoInfo = owner.dataStore.getPublicInfo(person.getUserId(), person.getOwnerId());
                    if (null == videoInfo)
                    {
                        videoInfo = new VideoInfo();
                        videoInfo.setUserId(person.getUserId());
                        videoInfo.setOwnerId(person.getOwnerId());
                        videoInfo.setWorkTime(object.getString("worktime"));
                        
                        error = error + owner.dataStore.insertPublicInfo(videoInfo.toContentValues());
                    }
                    else
                    {
                        videoInfo.setWorkTime(object.getString("worktime"));
                        
                        error = error + owner.dataStore.updatePublicInfo(videoInfo.getUserId(), videoInfo.getOwnerId(), videoInfo.toContentValues());
                    }
                    
                    person.setAvatar(videoInfo);
                    publisherList.add(person);
                    
                }
                // Without a commit, endTransaction leaves the batch uncommitted, and the in-memory
                // store below is not touched either.
                if (error == 0)
                {
                    owner.dataStore.commitTransaction();
                }
                
                owner.dataStore.endTransaction();
                
                if (error == 0)
                {
                    for (Iterator<UserInfo> iterator = publisherList.iterator(); iterator.hasNext();)
                    {
                        UserInfo user = iterator.next();
                        owner.appConfig.getSessionStore().addUser(user);
                        
                        owner.searchPublisherNews(user.getOwnerId(), user.getUserId());
                        owner.searchPublisherWelcomeVideo(user.getUserId());
                        
                        // Each stored publisher triggers three follow-up requests: news, welcome
                        // video, and IMS list info with its etag.
                        ImsRequests.searchOneListInfo(user.getUserId(), user.getEtag());
                    }
                    
                }
                
                // Publishers that the server no longer returns are removed
                List<String> delSperaterList = new ArrayList<String>();
                // Any type-1 user in the session store that is absent from this response is marked
                // for deletion. contains relies on UserInfo equality, so instances reused in the
                // first loop match themselves.
                for (Iterator<UserInfo> iterator = owner.appConfig.getSessionStore().getUsers().values().iterator(); iterator.hasNext();)
                {
                    UserInfo user = iterator.next();
                    
                    if (user.getUserType() == 1 && !publisherList.contains(user))
                    {
                        delSperaterList.add(user.getUserId());
                    }
                }
                
                owner.dataStore.beginTransaction();
                for (Iterator<String> iterator = delSperaterList.iterator(); iterator.hasNext();)
                {
                    String senderId = iterator.next();
                    // error is not reset, so the deletions commit only if the first phase's writes
                    // also all returned 0.
                    error = error + owner.dataStore.deleteUserInfo(senderId, SessionManager.currentUser.getUserId());
                }
                if (error == 0)
                {
                    owner.dataStore.commitTransaction();
                }
                
                owner.dataStore.endTransaction();
                
                // Session-store removal follows only a committed delete, keeping memory and
                // database in step.
                if (error == 0)
                {
                    for (Iterator<String> iterator = delSperaterList.iterator(); iterator.hasNext();)
                    {
                        String del = iterator.next();
                        owner.appConfig.getSessionStore().removeUser(del);
                    }
                }
                
                // Broadcast whether or not either commit happened.
                Message msgTemp = Message.obtain();
                msgTemp.what = 25;
                CommonUtil.broadcastMessage(msgTemp);
                if (!owner.appConfig.getSessionStore().containsUser(""))
                {
                    owner.subscribePublisher("");
                }
                
            }
            catch (Exception e)
            {
                UcsLog.debug(LoginManager.TAG, "doSearchPublisher Exception");
                
                try
                {
                    // Ends whichever transaction was open when the exception hit; a failure here
                    // is ignored.
                    owner.dataStore.endTransaction();
                }
                catch (Exception e1)
                {
                    
                }
            }
        }
        else
        {
            UcsLog.debug(LoginManager.TAG, "doSearchPublisher connect failed");
        }
        
    }
    
    /**
     * Owning LoginManager that supplies the database, the session store and the follow-up
     * requests.
     */
    final LoginManager owner;
}
