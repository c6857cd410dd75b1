/*
 * Handles the response to a publisher-news request for PublicDialogueActivity. A result of 0
 * parses the body's "msgs" array and turns each new entry into a stored NewsItem plus a type-6
 * chat message inside one message-store transaction. It then records the refresh time and posts
 * ScrollToNewsTask with the count from prependMessages. An empty array, an exception or a non-zero
 * result each post a task that removes the loading header 200 ms later.
 */
package com.talletia.ucs.ui.chat;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.NewsItem;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class PublisherNewsCallback
  implements ResponseListener
{
  final PublicDialogueActivity activity;
  private final String userId;
  private final String publisherId;

  PublisherNewsCallback(PublicDialogueActivity activity, String userId, String publisherId)
  {
    this.activity = activity;
    this.userId = userId;
    this.publisherId = publisherId;
  }

  @Override
  public final void onResponse(InputStream stream, int result)
  {
    // Sum of the store results; the batch is committed only while it stays zero.
    int errorCount = 0;
    boolean transactionOpen = false;
    // Any result other than 0 skips parsing and is logged as a failed connection.
    if (result == 0)
    {
      try
      {
        JSONArray newsArray = new JSONArray(new JSONObject(ApiRequest.readStream(stream)).getString("msgs"));
        List messageList = new ArrayList();
        // An empty array returns before a transaction begins, leaving stored data and the refresh
        // time untouched.
        if (newsArray.length() <= 0)
        {
          this.activity.handler.postDelayed(new ClearHeaderOnEmptyTask(this), 200L);
          return;
        }
        this.activity.messageStore.beginTransaction();
        // This flag tells the catch block whether endTransaction is still owed.
        transactionOpen = true;
        for (int index = 0; index < newsArray.length(); index++)
        {
          JSONObject newsObject = newsArray.getJSONObject(index);
          // An entry without "id" gets a fresh uuid, so the duplicate check never matches it and
          // the same entry is stored again on each refresh.
          String msgId = CommonUtil.generateUuid();
          if (newsObject.has("id"))
            msgId = String.valueOf(newsObject.getInt("id"));
          // Entries already stored under this id for SessionManager.accountNumber are skipped and
          // left out of messageList.
          if (this.activity.messageStore.isChatMsgPresent(msgId, SessionManager.accountNumber))
            continue;
          ChatMessage message = new ChatMessage();
          message.setUserId(this.userId);
          message.setSenderId(this.publisherId);
          message.setMsgType(6);
          message.setMsgId(msgId);
          message.setReadStatus(2);
          message.setSendType(2);
          NewsItem newsItem = new NewsItem();
          // The news item gets its own uuid and is linked to the message through fileId.
          newsItem.setNewsId(CommonUtil.generateUuid());
          // A missing field such as "author" throws, sending the whole batch to the catch block
          // without a commit.
          newsItem.setAuthor(newsObject.getString("author"));
          newsItem.setCover(newsObject.getString("cover"));
          newsItem.setIssueTime(newsObject.getLong("issuetime"));
          newsItem.setLink(newsObject.getString("link"));
          newsItem.setSummary(newsObject.getString("summary"));
          newsItem.setTitle(newsObject.getString("title"));
          errorCount += this.activity.messageStore.insertNewsInfo(newsItem.toContentValues());
          message.setFileId(newsItem.getNewsId());
          message.setSendTime(newsObject.getLong("issuetime"));
          message.setPayload(newsItem);
          errorCount += this.activity.messageStore.insertChatMsg(message.toContentValues());
          messageList.add(message);
        }
        // With any non-zero store result nothing is committed, and the refresh time and list stay
        // unchanged.
        if (errorCount == 0)
          this.activity.messageStore.commitTransaction();
        // The flag is cleared before endTransaction, so an exception thrown there doesn't end the
        // transaction a second time.
        transactionOpen = false;
        this.activity.messageStore.endTransaction();
        if (errorCount == 0)
        {
          this.activity.appState.getSessionStore().getUser(this.publisherId).setLastRefreshTime(CommonUtil.getServerTime());
          this.activity.messageStore.updatePublisherTime(this.publisherId, this.userId, this.activity.appState.getSessionStore().getUser(this.publisherId).getLastRefreshTime());
          // prependMessages receives only the newly built messages, and its returned count decides
          // how ScrollToNewsTask treats the header.
          this.activity.handler.postDelayed(new ScrollToNewsTask(this, this.activity.prependMessages(messageList)), 200L);
        }
        return;
      }
      catch (Exception e)
      {
        // endTransaction runs here only if the loop began a transaction that the normal path had
        // not yet ended.
        if (transactionOpen)
          this.activity.messageStore.endTransaction();
        UcsLog.debug(this.activity.tag, "doSearchPublisherNews Exception " + e.getMessage());
        this.activity.handler.postDelayed(new ClearHeaderOnErrorTask(this), 200L);
        return;
      }
    }
    UcsLog.debug(this.activity.tag, "doSearchPublisherNews connect failed");
    this.activity.handler.postDelayed(new ClearHeaderOnConnectFailTask(this), 200L);
  }
}
