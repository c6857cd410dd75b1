/*
 * Stores a publisher's news feed as chat messages. Each news item not yet present for the current
 * account becomes a NewsItem row plus a type-6 ChatMessage linked to it by file id. All of these
 * are written in one transaction, which commits only if every insert returned 0. After a commit,
 * the publisher's last refresh time is updated, the messages go to the call store and message 32
 * is broadcast. A non-zero status or any exception only logs, after closing a transaction left
 * open.
 */
package com.talletia.ucs.sdk.session;

import android.os.Message;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.NewsItem;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchPublisherNewsCallback implements ResponseListener
{
    @Override
    public final void onResponse(InputStream stream, int statusCode)
    {
        
        if (statusCode == 0)
        {
            // True only between beginTransaction and endTransaction, so the catch ends the
            // transaction at most once.
            boolean transactionOpen = false;
            try
            {
                String result = ApiRequest.readStream(stream);
                JSONObject body = new JSONObject(result);
                JSONArray newsList = new JSONArray(body.getString(""));
                
                // An empty list opens no transaction and changes nothing.
                if (newsList.length() > 0)
                {
                    
                    int ret = 0;
                    // Starts one below now so the first stored item gets exactly the current
                    // server time. With T as now, three new items get T, T+1 and T+2, keeping
                    // their order by send time.
                    long serverTime = CommonUtil.getServerTime() - 1;
                    
                    List<ChatMessage> messageList = new ArrayList<ChatMessage>();
                    owner.dataStore.beginTransaction();
                    transactionOpen = true;
                    
                    JSONObject object;
                    for (int i = 0; i < newsList.length(); i++)
                    {
                        object = newsList.getJSONObject(i);
                        
                        // A fresh UUID is the id, unless the item carries the id key checked here;
                        // its int value then replaces the UUID and lets the presence check skip
                        // items already stored.
                        String msgId = CommonUtil.generateUuid();
                        if (object.has(""))
                        {
                            msgId = String.valueOf(object.getInt(""));
                        }
                        
                        // Items already stored for SessionManager.accountNumber are skipped and do
                        // not advance the send time.
                        if (!owner.dataStore.isChatMsgPresent(msgId, SessionManager.accountNumber))
                        {
                            // Each stored news item gets the next send time
                            serverTime = serverTime + 1;
                            
                            // senderId is stored as the message's user id and login as its sender
                            // id.
                            ChatMessage message = new ChatMessage();
                            message.setUserId(senderId);
                            message.setSenderId(login);
                            message.setMsgType(6);
                            message.setSendTime(serverTime);
                            message.setMsgId(msgId);
                            message.setReadStatus(1);
                            message.setSendType(2);
                            
                            NewsItem news = new NewsItem();
                            news.setNewsId(CommonUtil.generateUuid());
                            news.setAuthor(object.getString("author"));
                            news.setCover(object.getString("cover"));
                            news.setIssueTime(object.getLong("issuetime"));
                            news.setLink(object.getString("link"));
                            news.setSummary(object.getString("summary"));
                            news.setTitle(object.getString("title"));
                            
                            // Insert results are summed into ret; any non-zero return blocks the
                            // commit.
                            ret = ret + owner.dataStore.insertNewsInfo(news.toContentValues());
                            
                            // The chat message points to its news row through the news id stored
                            // as its file id.
                            message.setFileId(news.getNewsId());
                            message.setPayload(news);
                            
                            ret = ret + owner.dataStore.insertChatMsg(message.toContentValues());
                            
                            messageList.add(message);
                        }
                        
                    }
                    if (ret == 0)
                    {
                        owner.dataStore.commitTransaction();
                    }
                    // Cleared before endTransaction so a later exception does not end the
                    // transaction again.
                    transactionOpen = false;
                    owner.dataStore.endTransaction();
                    
                    if (ret == 0)
                    {
                        // Precondition: login is present in the session store.
                        owner.appConfig.getSessionStore().getUser(login).setLastRefreshTime(CommonUtil.getServerTime());
                        // The database row is keyed by login, with senderId as its owner id.
                        owner.dataStore.updateUserInfo(login, senderId, owner.appConfig.getSessionStore().getUser(login).toContentValues());
                        
                        for (Iterator<ChatMessage> iterator = messageList.iterator(); iterator.hasNext();)
                        {
                            ChatMessage msg = iterator.next();
                            
                            owner.appConfig.getCallStore().addMessage(msg);
                        }
                        
                        Message msgTemp = Message.obtain();
                        msgTemp.what = 32;
                        CommonUtil.broadcastMessage(msgTemp);
                    }
                }
                
            }
            catch (Exception e)
            {
                if (transactionOpen)
                {
                    owner.dataStore.endTransaction();
                }
                UcsLog.debug(LoginManager.TAG, "doSearchPublisherNews Exception");
            }
        }
        else
        {
            UcsLog.debug(LoginManager.TAG, "doSearchPublisherNews connect failed");
        }
        
    }
    
    
    /**
     * sender becomes senderId, which is used as the message user id and as the owner id of the
     * refreshed user row; login identifies the publisher.
     */
    SearchPublisherNewsCallback(LoginManager owner, String sender, String login)
    {
        this.owner = owner;
        this.senderId = sender;
        this.login = login;
    }
    
    final LoginManager owner;
    
    private final String senderId;
    
    private final String login;
}
