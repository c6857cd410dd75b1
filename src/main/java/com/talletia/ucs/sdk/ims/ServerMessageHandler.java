/*
 * Turns the IMS callbacks into local state: syncs of the contact and group lists, live and offline
 * chat messages, send and delivery results, friend and group requests, profile and portrait
 * updates, and incoming calls and conferences. Three stores are shared across the handlers: the
 * in-memory stores reached through SessionManager (session store, group registry, call store,
 * entity store), the rows in UcsDatabaseManager, and flags and etags in the user preferences.
 * Batch handlers open a transaction, add up the values the database calls return, and commit only
 * when that sum is zero. List syncs compare etags kept in the preferences so that an unchanged
 * list is skipped. buildMessage is the common route from a raw body to a ChatMessage, and
 * showNotification is the common route to the status bar.
 */
package com.talletia.ucs.sdk.ims;

import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.seeyou.mobile.R;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;
import com.talletia.ucs.ocx.FireGroupInvitePara;
import com.talletia.ucs.ocx.FireGroupJoinPara;
import com.talletia.ucs.ocx.FireIMSGotMsgList;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPersonSubInfoChangedPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;
import com.talletia.ucs.ocx.FireIMSSearchUserByDNamePara;
import com.talletia.ucs.ocx.FirePublicGroupExplorerPara;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireSendMessageResultPara;
import com.talletia.ucs.sdk.calllog.CallLogManager;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.CallRecord;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.ChatSession;
import com.talletia.ucs.sdk.entity.FileInfo;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.NewsItem;
import com.talletia.ucs.sdk.entity.RegisterInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.UserOwnerRelation;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.ui.call.ConfCallingActivity;
import com.talletia.ucs.ui.call.IncomingCallActivity;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.chat.PublicDialogueActivity;
import com.talletia.ucs.ui.main.GuideActivity;
import com.talletia.ucs.media.PortraitLoader;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives IMS server callbacks. Each one updates the in-memory stores and the database, then
 * tells the UI through CommonUtil.broadcastMessage with a numeric what code. Owner "-1" marks cached
 * non-friend records, and "0" marks the account's own profile row.
 */
public class ServerMessageHandler implements ImUiCallback {
  private static final String TAG = ServerMessageHandler.class.getSimpleName();
  private SessionManager sdkSession;
  private Context context;
  private UcsDatabaseManager dbManager;

  /**
   * Takes the context, data store and database manager from the application singleton once, at
   * construction, so UCSApplication must already have them ready. These fields are never
   * reassigned, so replacing those objects in the application later does not reach this instance.
   */
  public ServerMessageHandler() {
    context = UCSApplication.getInstance().getApplicationContext();
    sdkSession = UCSApplication.getInstance().getDataStore();
    dbManager = UCSApplication.getInstance().getSdkManager();
  }

  /**
   * Builds a ChatMessage from a raw body. A missing id gets a fresh UUID. A JSON body with
   * "content" becomes text (type 0). Any other JSON body is read as an attachment: type 3 for
   * file_type "mp4", 2 for "amr" and 1 for anything else, with a FileInfo. If a required key is
   * absent, the getter throws and control drops into the text fallback. A body that is not JSON at
   * all is also treated as text. Every result starts with readStatus 1 and is owned by the
   * logged-in account.
   */
  private static ChatMessage buildMessage(String messageId, String messageBody, String sender,
      String sendedTime) {
    String msgId = messageId;
    if (TextUtils.isEmpty(messageId)) {
      msgId = CommonUtil.generateUuid();
    }
    ChatMessage message = new ChatMessage();
    String text = "";
    if (TextUtils.isEmpty(messageBody)) {
      message.setMsgType(0);
      message.setContent(text);
    } else {
      try {
        JSONObject json = new JSONObject(messageBody);
        if (json.has("content")) {
          text = json.getString("content");
          // Keeps only what follows the first "</property>" tag, so "<property>x</property>hello"
          // yields "hello". Content with no such tag but with "</manualscript>" becomes empty
          // text. Content with neither tag is kept whole.
          int indexEnd = text.indexOf("</property>");
          if (indexEnd == -1) {
            indexEnd = text.indexOf("</manualscript>");
            if (indexEnd != -1) {
              text = "";
            }
          } else {
            indexEnd += "</property>".length();
            text = text.substring(indexEnd);
          }
          message.setMsgType(0);
          message.setContent(text);
        } else {
          // Without "content", the object describes a file. file_type, file_id and file_size are
          // required, and so is the thumbnail for mp4 and other files and the duration for mp4 and
          // amr; a missing one throws JSONException and the message falls back to text.
          FileInfo fileInfo = new FileInfo();
          String fileType = json.getString("file_type");
          if ("mp4".equals(fileType)) {
            message.setMsgType(3);
            message.setContent(text);
            fileInfo.setFileType("mp4");
            fileInfo.setThumbnail(json.getString("thumbnail"));
            fileInfo.setDuration(json.getInt("duration"));
          } else if ("amr".equals(fileType)) {
            message.setMsgType(2);
            message.setContent(text);
            fileInfo.setFileType("amr");
            fileInfo.setDuration(json.getInt("duration"));
          } else {
            message.setMsgType(1);
            message.setContent(text);
            fileInfo.setFileType(json.getString("file_type"));
            fileInfo.setThumbnail(json.getString("thumbnail"));
          }
          // Each received attachment starts with shareCount 1. file_url is optional and is the
          // only source of a file path here; the callers use that path to fill in an existing file
          // row that has none.
          fileInfo.setShareCount(1);
          fileInfo.setFileId(json.getString("file_id"));
          fileInfo.setFileSize((long) json.getInt("file_size"));
          if (json.has("file_url")) {
            fileInfo.setFilePath(json.getString("file_url"));
          }
          message.setFileId(fileInfo.getFileId());
          message.setAttachment(fileInfo);
        }
      } catch (JSONException e) {
        UcsLog.error(TAG, e.getMessage());
        int indexEnd = messageBody.indexOf("</property>");
        if (indexEnd == -1) {
          indexEnd = messageBody.indexOf("</manualscript>");
          if (indexEnd == -1) {
            text = messageBody;
          }
        } else {
          text = messageBody.substring(indexEnd + "</property>".length());
        }
        message.setMsgType(0);
        message.setContent(text);
      }
    }
    // A null or empty sendedTime uses CommonUtil.getServerTime(); any other value goes through the
    // Date(String) parser and is stored as epoch milliseconds.
    long time = 0;
    if (TextUtils.isEmpty(sendedTime)) {
      time = CommonUtil.getServerTime();
    } else {
      time = new Date(sendedTime).getTime();
    }
    message.setSendTime(time);
    // sender must not be null. It sets sendType to 1 when it is the logged-in account and to 2
    // otherwise, while userId always records the account that owns the row.
    message.setSendType(sender.equals(SessionManager.accountNumber) ? 1 : 2);
    message.setUserId(SessionManager.accountNumber);
    message.setSenderId(sender);
    message.setMsgId(msgId);
    message.setReadStatus(1);
    return message;
  }

  /**
   * Posts the package's only status-bar notification, tagged with the package name and id 0, so
   * each call replaces the one before it. With a session, the notification comes from the
   * notification helper and the session text is the ticker; with null, an empty Notification is
   * posted. When the "new_msg_notify" preference (default true) is off, nothing is posted.
   */
  private void showNotification(ChatSession session) {
    Notification notification = new Notification();
    if (session != null) {
      notification = sdkSession.getNotificationHelper().buildNotification();
      notification.tickerText = session.getDisplayText();
    }
    SharedPreferences setting = CommonUtil.getUserPreferences();
    if (setting.getBoolean("new_msg_notify", true)) {
      notification.flags = Notification.FLAG_AUTO_CANCEL;
      // Sound and vibration, each governed by its own preference, are added only while
      // notifyScheduled is false. The flag is then set and a RefreshTimerTask is queued for 2000
      // ms, so later calls made while the flag stays true post the notification silently.
      if (!notifyScheduled) {
        notifyScheduled = true;
        if (setting.getBoolean("new_msg_notify_voice", true)) {
          notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if (setting.getBoolean("new_msg_notify_shake", true)) {
          notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        RefreshTimerTask task = new RefreshTimerTask(this);
        notifyTimer.schedule(task, 2000);
      }
      SessionManager.notificationManager.notify(context.getPackageName(), 0, notification);
    }
  }

  /**
   * Removes a friend locally. On 200 or 202 the friend must be in the session store; if not, it
   * logs and returns with no broadcast at all. Otherwise it toasts only when sendMsg is 1,
   * unsubscribes presence, drops the friend from memory and the conversation list, and deletes the
   * profile row, chat history and faster-contact row under the friend's owner id. There is no
   * break, so the success case falls through into the default branch. Every other code only
   * broadcasts what 52 with result, sendMsg and the uri.
   */
  private void handleDeleteFriendResult(String uri, int result, int sendMsg) {
    switch (result) {
      case 200:
      case 202:
        UserInfo imUser = sdkSession.getSessionStore().getUser(uri);
        if (imUser == null) {
          UcsLog.error(TAG, "dealDelateFriendResult_imUser == null");
          return;
        }
        if (sendMsg == 1) {
          CommonUtil.showToast(context.getString(R.string.deleted_by_friend, imUser.getDisplayName()));
        }
        ImsRequests.unsubscribeContact(SessionManager.deviceId, uri);
        sdkSession.getSessionStore().removeUser(uri);
        sdkSession.getCallStore().removeConversation(uri);
        dbManager.deleteUserInfo(imUser.getUserId(), imUser.getOwnerId());
        dbManager.deleteChatMsgsWithin(imUser.getOwnerId(), imUser.getUserId());
        dbManager.deleteFasterContact(uri, imUser.getOwnerId());
      default:
        Message msg = Message.obtain();
        msg.what = 52;
        msg.arg1 = result;
        msg.arg2 = sendMsg;
        msg.obj = uri;
        CommonUtil.broadcastMessage(msg);
        break;
    }
  }

  /**
   * Stores one group's offline batch. json carries group_uri, cnt (the unread total, as a string)
   * and msg (the messages actually delivered). Nothing is done unless cnt and the array length are
   * both positive and the group is in the registry.
   */
  private void handleGroupOfflineMsg(final JSONObject json) {
    try {
      String groupURI = json.getString("group_uri");
      int count = Integer.parseInt(json.getString("cnt"));
      JSONArray msgArray = json.getJSONArray("msg");

      UcsLog.debug(TAG, "dealGroupOfflineMsg: groupId = " + groupURI + ", iUnReadNum = " + count
          + ", iMsgNum" + msgArray.length());
      if (count > 0 && msgArray.length() > 0) {

        GroupInfo group = sdkSession.getGroupRegistry().getGroup(groupURI);
        if (group != null) {
          int mNotificationflag = group.getIsNotify();
          int mUnReadCount = 0;
          ChatSession session = new ChatSession();
          session.setSessionId(groupURI);

          // isFromCurGroup is true when this group is the open conversation, meaning its id equals
          // SessionManager.accessToken and DialogueActivity is on top. Those messages are stored
          // with readStatus 2 instead of 1.
          ComponentName cn = CommonUtil.getTopActivity();
          boolean isFromCurGroup = false;
          if (groupURI.equals(SessionManager.accessToken)
              && cn.getClassName().equals(DialogueActivity.class.getName())) {
            isFromCurGroup = true;
          }

          List<ChatMessage> recvMessageList = new ArrayList<ChatMessage>();
          // All writes for the batch share one transaction. A localMsgID already stored for this
          // account is skipped, so a batch delivered twice adds nothing the second time. Each body
          // is Base64-decoded with the platform default charset before buildMessage parses it.
          dbManager.beginTransaction();
          int result = 0;
          for (int i = 0; i < msgArray.length(); i++) {
            JSONObject message = msgArray.getJSONObject(i);

            String msgID = message.getString("localMsgID");
            if (dbManager.isChatMsgPresent(msgID, SessionManager.accountNumber)) {
              continue;
            }

            String sender = message.getString("sender");
            String body = message.getString("body");
            byte[] decodeBody = Base64.decode(body, Base64.DEFAULT);
            body = new String(decodeBody);
            String sendedTime = message.getString("sendedTime");

            ChatMessage imMessage = buildMessage(msgID, body, sender, sendedTime);
            imMessage.setGroupId(groupURI);
            imMessage.setReadStatus(isFromCurGroup ? 2 : 1);
            result += dbManager.insertChatMsg(imMessage.toContentValues());

            // For an attachment, an existing file row keeps its data and only takes the received
            // URL and thumbnail when its path is empty; it is then set to file state 1. A file id
            // with no row gets a new row built from the attachment.
            if (imMessage.getMsgType() != 0) {
              FileInfo fileInfo = dbManager.getFileInfo(imMessage.getFileId());
              if (fileInfo != null) {
                // 已有的文件记录缺少地址时用收到的地址和缩略图补全
                if (TextUtils.isEmpty(fileInfo.getFilePath())
                    && !TextUtils.isEmpty(imMessage.getAttachment().getFilePath())) {
                  fileInfo.setFilePath(imMessage.getAttachment().getFilePath());
                  fileInfo.setThumbnail(imMessage.getAttachment().getThumbnail());
                  result += dbManager.updateFileInfo(imMessage.getFileId(), fileInfo.toContentValues());
                }

                dbManager.updateFileState(imMessage.getFileId(), 1);
              } else {
                result += dbManager.insertFileInfo(imMessage.getAttachment().toContentValues());
              }
            }
            recvMessageList.add(imMessage);
          }
          // Commits only when the summed return values are zero. Otherwise endTransaction closes
          // without a commit, and the history request, notification and broadcast below are
          // skipped for this batch.
          if (result == 0) {
            dbManager.commitTransaction();
          }
          dbManager.endTransaction();

          if (result == 0 && recvMessageList.size() > 0) {
            // Fewer than 20 newly stored messages causes a history request for the group, starting
            // from "0".
            if (recvMessageList.size() < 20) {
              ImsRequests.requestGroupHistory(groupURI, String.valueOf(0));
            }
            group.setLastRefreshTime(CommonUtil.getServerTime());

            // The call store and unloaded counter are updated unless this group is open and the
            // message activity is hidden. The counter grows by the messages the server counted but
            // did not deliver: cnt 25 with 20 delivered adds 5.
            if (!isFromCurGroup || CommonUtil.isMessageActivityShown()) {
              group.setUnloadOfflineMsg(group.getUnloadOfflineMsg() + count - msgArray.length());
              for (int i = 0; i < recvMessageList.size(); i++) {
                sdkSession.getCallStore().addMessage(recvMessageList.get(i));
              }
              // Notifies only when the group's isNotify flag is 1. With GuideActivity on top and
              // the message activity hidden, a bare notification is posted. Otherwise the session
              // gets the unread total (new messages plus the undelivered remainder, e.g. 20 + 5 =
              // 25), the last sender's group card or raw id as its name, and a preview of the last
              // message.
              if (mNotificationflag == 1) {
                if (cn.getClassName().equals(GuideActivity.class.getName())
                    && !CommonUtil.isMessageActivityShown()) {
                  showNotification(null);
                } else {
                  ChatMessage lastChatMessage = recvMessageList.get(recvMessageList.size() - 1);
                  mUnReadCount = recvMessageList.size() + count - msgArray.length();
                  session.setSessionType(mUnReadCount);
                  GroupMember member = dbManager.getGroupMember(groupURI, lastChatMessage.getSenderId());
                  session.setSessionName(member == null ? lastChatMessage.getSenderId() : member.getUserCard());
                  session.setDraft(ChatSession.previewOf(lastChatMessage));
                  session.setLastTime(System.currentTimeMillis());

                  sdkSession.getNotificationHelper().addSession(session);
                  showNotification(session);
                }
              }
            }
            // Rewrites the group row to persist the refresh time and unloaded counter. what 36
            // then carries the stored list, with the group id under "uri".
            dbManager.updateGroupInfo(group.getGroupId(), group.getOwnerId(), group.toContentValues());

            Message msg = Message.obtain();
            msg.what = 36;
            msg.obj = recvMessageList;
            msg.getData().putString("uri", groupURI);
            CommonUtil.broadcastMessage(msg);
          }
        }
      }
    } catch (Exception e) {
      // Any exception is logged and swallowed here, so onGroupOfflineMsg goes on to the next group
      // in its loop.
      UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
    }
  }

  /**
   * Turns uri into a confirmed friend after an add is accepted. local travels as arg2 of the what
   * 51 broadcast: onSendMessageFailed passes 1 for a successful "agree", and onPairNotify passes 0
   * for "AgreeAdd".
   */
  private void handleAddUserResult(String uri, int local) {
    UcsLog.debug(TAG, "dealAddUserResult, " + uri);
    Message updateMsg = Message.obtain();
    updateMsg.what = 51;
    updateMsg.obj = uri;
    updateMsg.arg1 = 200;
    updateMsg.arg2 = local;

    // A pending record in the all-users map supplies the note name. The record is then removed
    // from memory and from the row owned by this account.
    String remark = null;
    UserInfo remarkInfo = (UserInfo) sdkSession.getSessionStore().getAllUsers().get(uri);
    if (remarkInfo != null) {
      remark = remarkInfo.getNoteName();
      sdkSession.getSessionStore().getAllUsers().remove(uri);
      dbManager.deleteUserInfo(uri, SessionManager.accountNumber);
    }

    // Only a friend not yet in the session store is added: it goes into the server contact list,
    // is stored with its id as user name and the pending note name, and gets a fixed greeting
    // stored as if it came from the friend (sendType 2). In both cases the profile is queried and
    // what 51 is broadcast.
    UserInfo friendDb = sdkSession.getSessionStore().getUser(uri);
    if (friendDb == null) {
      ImsRequests.addContactToList(SessionManager.deviceId, "", uri, "");
      friendDb = new UserInfo();
      friendDb.setUserId(uri);
      friendDb.setOwnerId(SessionManager.accountNumber);
      friendDb.setUserName(friendDb.getUserId());
      if (!TextUtils.isEmpty(remark)) {
        friendDb.setNoteName(remark);
      }
      friendDb.setLastRefreshTime(CommonUtil.getServerTime());
      sdkSession.getSessionStore().addUser(friendDb);
      dbManager.insertUserInfo(friendDb.toContentValues());

      ChatMessage message = new ChatMessage();
      message.setMsgId(CommonUtil.generateUuid());
      message.setUserId(SessionManager.accountNumber);
      message.setSenderId(uri);
      message.setSendTime(CommonUtil.getServerTime());
      message.setMsgType(0);
      message.setContent("Hi，我们已经成为好友了，视约一下吧！");
      message.setSendType(2);
      message.setReadStatus(1);
      sdkSession.getCallStore().addMessage(message);
      dbManager.insertChatMsg(message.toContentValues());
    }
    ImsRequests.queryUserInfo(uri, friendDb.getTerminalType());
    CommonUtil.broadcastMessage(updateMsg);
  }

  /**
   * Shared by calls to showNotification. It is set true there, and sound or vibration is added
   * only while it is false. It is package-private, so other code in the package can clear it.
   */
  boolean notifyScheduled = false;

  /**
   * A single Timer, and so one background thread, per handler. It runs the 2000 ms
   * RefreshTimerTask queued by showNotification.
   */
  private Timer notifyTimer = new Timer();

  /**
   * Syncs the friend list from a server snapshot. The stored "etag_rls" and the server value are
   * compared as longs, and the list is rebuilt only when the server's is larger: stored "0" with
   * server "17" rebuilds, while "17" against "17" goes straight to the follow-up requests. Any
   * exception closes the open transaction and returns false, skipping those requests. On success
   * the rls device id is set, public groups, contact groups and message types are requested, and
   * the method returns true.
   */
  @Override
  public final boolean onJsonRequest(JSONObject json) {
    try {
      String etag_rls = json.getString("etag_rls");
      UcsLog.debug(TAG, "dealAllUserInfo, etag_rls:" + etag_rls);

      SharedPreferences setting = CommonUtil.getUserPreferences();
      long tagOld = Long.parseLong(setting.getString("etag_rls", "0"));
      long tagServer = Long.parseLong(etag_rls);
      if (tagOld < tagServer) {
        UcsLog.debug(TAG, "dealAllUserInfo udpate");
        if (json.has("contacts")) {
          JSONArray contacts = json.getJSONArray("contacts");
          List<String> listNewFriends = new ArrayList<String>();
          List<UserInfo> friends = new ArrayList<UserInfo>();
          dbManager.beginTransaction();
          int result = 0;
          for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            String uri = contact.getString("uri");
            listNewFriends.add(uri);

            // 判断用户是否为临时用户，是则将其转化为自己的好友
            if (sdkSession.getSessionStore().getAllUsers().containsKey(uri)) {
              sdkSession.getSessionStore().getAllUsers().remove(uri);
              result += dbManager.deleteUserInfo(uri, SessionManager.accountNumber);
            }

            // New friends are only collected in this loop. They enter memory and the database in
            // the second transaction below, together with the deletions.
            if (!sdkSession.getSessionStore().getUsers().containsKey(uri)) {
              UserInfo friend = new UserInfo();
              friend.setUserId(uri);
              friend.setOwnerId(SessionManager.accountNumber);
              friend.setUserName(contact.getString("name"));
              friends.add(friend);
            }
          }
          if (result == 0) {
            dbManager.commitTransaction();
          }
          dbManager.endTransaction();

          // 查出需要删除的好友
          List<String> delFriends = new ArrayList<String>();
          // Friends missing from the snapshot are deleted, except those with userType 1, which are
          // kept even when the server does not list them.
          for (UserInfo user : (Collection<UserInfo>) sdkSession.getSessionStore().getUsers().values()) {
            if (user.getUserType() != 1 && !listNewFriends.contains(user.getUserId())) {
              delFriends.add(user.getUserId());
            }
          }

          // result carries over from the first transaction, so a non-zero sum there also keeps
          // this batch from committing.
          if (friends.size() > 0 || delFriends.size() > 0) {
            dbManager.beginTransaction();
            // 添加新的好友
            for (UserInfo friend : friends) {
              sdkSession.getSessionStore().addUser(friend);
              result += dbManager.insertUserInfo(friend.toContentValues());
            }

            // 删除需要删除的好友
            for (String uri : delFriends) {
              sdkSession.getSessionStore().removeUser(uri);
              sdkSession.getCallStore().removeConversation(uri);
              result += dbManager.deleteUserInfo(uri, SessionManager.accountNumber);
              result += dbManager.deleteChatMsgsWithin(SessionManager.accountNumber, uri);
              result += dbManager.deleteFasterContact(uri, SessionManager.accountNumber);
            }
            if (result == 0) {
              dbManager.commitTransaction();
            }
            dbManager.endTransaction();
          }
        }
        // The new etag is saved even when the snapshot had no "contacts" array, so the same
        // snapshot is not processed again.
        setting.edit().putString("etag_rls", etag_rls).commit();
      }
    } catch (Exception e) {
      UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
      try {
        dbManager.endTransaction();
      } catch (Exception ex) {
      }
      return false;
    }

    // The rls device id is "sip:rls_" + account + imsDomain. onStringTripleEvent, onPsEvent and
    // onPsEventList accept presence only from this id, and the contact add and delete calls also
    // use it.
    SessionManager.deviceId = "sip:rls_" + SessionManager.accountNumber + SessionManager.imsDomain;
    ImsRequests.requestPublicGroups();
    ImsRequests.requestContactGroups();
    ImsRequests.registerMessageTypes(SessionManager.deviceId);
    return true;
  }

  /**
   * Syncs the group list. Whenever "groups" is present, it runs with no etag gate on the list as a
   * whole. Unknown groups are added, known ones store their per-group "etag" as etagServer and
   * have their row updated, and registry groups missing from the list are deleted along with their
   * messages. The highest per-group etag is kept in "etag_group_max": a stored 5 with group etags
   * "3" and "9" ends at 9. Returns false after logging if any parse or database step throws.
   */
  @Override
  public final boolean onJsonCheck(JSONObject json) {
    try {
      String etagGroup = json.getString("etag_group");
      UcsLog.debug(TAG, "dealAllGroupInfo, etag_group:" + etagGroup);
      if (json.has("groups")) {
        SharedPreferences setting = CommonUtil.getUserPreferences();
        long serverEtagMax = Long.parseLong(setting.getString("etag_group_max", "0"));

        JSONArray groups = json.getJSONArray("groups");
        List<String> listNewGroups = new ArrayList<String>();
        List<GroupInfo> addGroups = new ArrayList<GroupInfo>();
        int result = 0;
        dbManager.beginTransaction();
        for (int i = 0; i < groups.length(); i++) {
          JSONObject group = groups.getJSONObject(i);
          String uri = group.getString("uri");
          listNewGroups.add(uri);
          GroupInfo localGroup = sdkSession.getGroupRegistry().getGroup(uri);
          if (localGroup == null) {
            localGroup = new GroupInfo();
            localGroup.setGroupId(uri);
            localGroup.setOwnerId(SessionManager.accountNumber);
            localGroup.setGroupName(group.getString("name"));
            addGroups.add(localGroup);
          }
          if (group.has("etag")) {
            localGroup.setEtagServer(group.getString("etag"));
            long etag = Long.parseLong(localGroup.getEtagServer());
            if (serverEtagMax < etag) {
              serverEtagMax = etag;
            }
            if (!addGroups.contains(localGroup)) { // 在addGroups里面表示是新添加的群，新添加的不用再更新
              result += dbManager.updateGroupInfo(localGroup.getGroupId(), localGroup.getOwnerId(), localGroup.toContentValues());
            }
          }
        }
        if (result == 0) {
          dbManager.commitTransaction();
        }
        dbManager.endTransaction();

        // 查出需要删除的群
        List<String> delGroups = new ArrayList<String>();
        // The registry's groups map is read as an AbstractMap to get its keys. Every key not in
        // the server list is queued for deletion.
        for (Object key : ((AbstractMap) sdkSession.getGroupRegistry().getGroups()).keySet()) {
          String uri = (String) key;
          if (!listNewGroups.contains(uri)) {
            delGroups.add(uri);
          }
        }
        if (addGroups.size() > 0 || delGroups.size() > 0) {
          dbManager.beginTransaction();
          // 添加新的群
          for (GroupInfo group : addGroups) {
            sdkSession.getGroupRegistry().putGroup(group);
            result += dbManager.insertGroupInfo(group.toContentValues());
          }

          // 删除需要删除的群
          for (String uri : delGroups) {
            sdkSession.getGroupRegistry().removeGroup(uri);
            sdkSession.getCallStore().removeConversation(uri);
            result += dbManager.deleteGroupInfo(uri, SessionManager.accountNumber);
            result += dbManager.deleteChatMsgsOf(SessionManager.accountNumber, uri);
          }
          if (result == 0) {
            dbManager.commitTransaction();
          }
          dbManager.endTransaction();
        }
        // Both preferences are written only when "groups" was present; a snapshot without it
        // leaves them unchanged.
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("etag_group", etagGroup);
        editor.putString("etag_group_max", String.valueOf(serverEtagMax));
        editor.commit();
      }
    } catch (Exception e) {
      UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
      try {
        dbManager.endTransaction();
      } catch (Exception ex) {
      }
      return false;
    }
    return true;
  }

  /**
   * Updates one contact's presence note. It is accepted only when fromNumber equals the rls device
   * id, and only for users already in the session store. The note changes in memory only, with no
   * database write, before what 15 is sent with the stripped uri.
   */
  @Override
  public final void onStringTripleEvent(String fromNumber, String userUri, String noticeValue) {
    if (fromNumber.equals(SessionManager.deviceId)) {
      String parsedUri = CommonUtil.stripSipPrefix(userUri);
      UserInfo userInfo = sdkSession.getSessionStore().getUser(parsedUri);
      if (userInfo != null) {
        userInfo.setNote(noticeValue);
        Message msg = Message.obtain();
        msg.what = 15;
        msg.obj = parsedUri;
        CommonUtil.broadcastMessage(msg);
      }
    }
  }

  /**
   * Entry point for offline group messages. requestBody must carry "ReturnCode" equal to the
   * string "200". Each element of "msgs" goes to handleGroupOfflineMsg, which catches its own
   * errors. A non-object element comes out of optJSONObject as null and fails inside that
   * handler's try block.
   */
  @Override
  public final void onGroupOfflineMsg(String requestBody) {
    try {
      JSONObject jsonObject = new JSONObject(requestBody);
      String messageType = jsonObject.getString("ReturnCode");
      UcsLog.debug(TAG, "dealGroupOfflineMsg, " + messageType);
      if (messageType.equals("200")) {
        JSONArray array = jsonObject.getJSONArray("msgs");
        for (int i = 0; i < array.length(); i++) {
          JSONObject groupMessage = array.optJSONObject(i);
          handleGroupOfflineMsg(groupMessage);
        }
      }
    } catch (JSONException e) {
      UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
    }
  }

  /**
   * Refreshes the name, real name, signature, terminal type and photo index of known friends from
   * the brief contact list. It is gated by "etag_rls_max" in the same way onJsonRequest is gated
   * by "etag_rls". Uris that are not in the session store are ignored.
   */
  @Override
  public final void onJsonEvent(JSONObject json) {
    try {
      int result = 0;
      String etagMax = json.getString("etag_max");
      UcsLog.debug(TAG, "dealAllUserSimpleInfo, etag_rls_max:" + etagMax);
      SharedPreferences setting = CommonUtil.getUserPreferences();
      long tagMaxOld = Long.parseLong(setting.getString("etag_rls_max", "0"));
      long tagMaxServer = Long.parseLong(etagMax);
      if (tagMaxOld < tagMaxServer) {
        UcsLog.debug(TAG, "dealAllUserSimpleInfo udpate");
        if (json.has("contacts")) {
          JSONArray contacts = json.getJSONArray("contacts");
          dbManager.beginTransaction();
          for (int i = 0; i < contacts.length(); i++) {
            JSONObject contact = contacts.getJSONObject(i);
            UserInfo userInfo = sdkSession.getSessionStore().getUser(contact.getString("uri"));
            if (userInfo != null) {
              userInfo.setRealName(contact.getString("username"));
              userInfo.setUserName(contact.getString("name"));
              userInfo.setSignature(contact.getString("signature"));
              userInfo.setTerminalType(contact.getString("terminaltype"));
              // A changed index is tested as a substring of "0123456789", so "3", "45" and "" are
              // stored as they are. Any other value gets ".undl" appended: "a1b2" becomes
              // "a1b2.undl".
              String photoIndex = contact.getString("photoindex");
              if (!photoIndex.equals(userInfo.getPhotoIndex())) {
                if ("0123456789".contains(photoIndex)) {
                  userInfo.setPhotoIndex(photoIndex);
                } else {
                  userInfo.setPhotoIndex(photoIndex + ".undl");
                }
              }
              result += dbManager.updateUserInfo(userInfo.getUserId(), userInfo.getOwnerId(), userInfo.toContentValues());
            }
          }
          if (result == 0) {
            dbManager.commitTransaction();
          }
          dbManager.endTransaction();

          // The what 16 broadcast and the etag save run whether or not the transaction committed.
          // The in-memory users have already changed by this point.
          Message updateMsg = Message.obtain();
          updateMsg.what = 16;
          updateMsg.arg1 = 1;
          CommonUtil.broadcastMessage(updateMsg);
        }

        setting.edit().putString("etag_rls_max", etagMax).commit();
      }
    } catch (Exception e) {
      UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
      try {
        dbManager.endTransaction();
      } catch (Exception ex) {
      }
    }
  }

  /**
   * Handles a public-service push. messageinfoXML is parsed as JSON into a NewsItem (author,
   * cover, issuetime, link, summary, title) with a fresh id. That item is stored and linked from a
   * type 6 chat message whose fileId is the news id. A parse failure logs and returns before
   * anything is stored. The notification and broadcast part runs only when the service is in the
   * session store.
   */
  @Override
  public final void onDeleteNotify(String uri, String messageinfoXML) {
    UcsLog.debug(TAG, "dealPublicServiceMessage: pMessage = " + messageinfoXML);
    String publicserviceuri = CommonUtil.stripSipPrefix(uri);
    ChatMessage chatMessage = new ChatMessage();
    chatMessage.setUserId(SessionManager.accountNumber);
    chatMessage.setSenderId(publicserviceuri);
    chatMessage.setMsgType(6);
    chatMessage.setSendTime(CommonUtil.getServerTime());
    chatMessage.setMsgId(CommonUtil.generateUuid());
    chatMessage.setReadStatus(1);
    chatMessage.setSendType(2);
    try {
      JSONObject jsonObject = new JSONObject(messageinfoXML);
      NewsItem newsItem = new NewsItem();
      newsItem.setNewsId(CommonUtil.generateUuid());
      newsItem.setAuthor(jsonObject.getString("author"));
      newsItem.setCover(jsonObject.getString("cover"));
      newsItem.setIssueTime(jsonObject.getLong("issuetime"));
      newsItem.setLink(jsonObject.getString("link"));
      newsItem.setSummary(jsonObject.getString("summary"));
      newsItem.setTitle(jsonObject.getString("title"));
      dbManager.insertNewsInfo(newsItem.toContentValues());
      chatMessage.setFileId(newsItem.getNewsId());
      chatMessage.setPayload(newsItem);

      dbManager.insertChatMsg(chatMessage.toContentValues());
    } catch (JSONException e) {
      UcsLog.error(TAG, e.getMessage());
      return;
    }

    ChatSession session = new ChatSession();
    ComponentName cn = CommonUtil.getTopActivity();
    UserInfo friend = sdkSession.getSessionStore().getUser(publicserviceuri);
    if (friend != null) {
      Message msg = Message.obtain();
      session.setSessionId(friend.getUserId());
      String name = friend.getDisplayName();

      msg.what = 32;
      msg.obj = publicserviceuri;

      int readStatus = 1;
      if (publicserviceuri.equals(SessionManager.accessToken)
          && cn.getClassName().equals(PublicDialogueActivity.class.getName())) {
        // Only the in-memory copy becomes 2 here; the database row was already inserted with
        // status 1 above.
        chatMessage.setReadStatus(2);
        readStatus = 2;
      }

      friend.setLastRefreshTime(CommonUtil.getServerTime());
      dbManager.updateUserInfo(friend.getUserId(), friend.getOwnerId(), friend.toContentValues());

      // Adds to the call store and notifies unless that service's PublicDialogueActivity is open
      // and the message activity is hidden. This path has no isNotify check.
      if (readStatus == 1 || CommonUtil.isMessageActivityShown()) {
        sdkSession.getCallStore().addMessage(chatMessage);

        if (cn.getClassName().equals(GuideActivity.class.getName())
            && !CommonUtil.isMessageActivityShown()) {
          showNotification(null);
        } else {
          session.setSessionType(1);
          session.setSessionName(name);
          session.setDraft(ChatSession.previewOf(chatMessage));
          session.setLastTime(System.currentTimeMillis());

          sdkSession.getNotificationHelper().addSession(session);
          showNotification(session);
        }
      }

      Bundle bundle = new Bundle();
      bundle.putString("messageId", chatMessage.getMsgId());
      msg.setData(bundle);
      CommonUtil.broadcastMessage(msg);
    }
  }

  /**
   * Handles one live chat message. peer decides the conversation. If it names a group in the
   * registry, the message is filed under that group and titled with the sender's group card.
   * Otherwise the sender must be a friend in the session store, or the method returns before
   * anything is stored. The conversation's refresh time is written to its row before the message
   * is inserted.
   */
  @Override
  public final void onFiveStringEvent(String peer, String sender, String body, String sendTime,
      String messageId) {
    Message msg = Message.obtain();
    String userUri = CommonUtil.stripSipPrefix(peer);
    String senderUri = CommonUtil.stripSipPrefix(sender);
    ChatMessage chatMessage = buildMessage(messageId, body, senderUri, sendTime);
    int readStatus = 1;
    ChatSession session = new ChatSession();
    String name = senderUri;
    ComponentName cn = CommonUtil.getTopActivity();
    int mNotificationflag;
    // If containsGroup is true but getGroup returns null, the message is dropped the same way.
    if (sdkSession.getGroupRegistry().containsGroup(userUri)) {
      GroupInfo group = sdkSession.getGroupRegistry().getGroup(userUri);
      if (group == null) {
        return;
      }
      mNotificationflag = group.getIsNotify();
      chatMessage.setGroupId(group.getGroupId());
      session.setSessionId(group.getGroupId());

      GroupMember member = dbManager.getGroupMember(userUri, senderUri);
      if (member != null) {
        name = member.getUserCard();
      }

      msg.what = 35;
      msg.obj = group.getGroupId();

      // The message is stored with readStatus 2 when its group is the open DialogueActivity
      // conversation (accessToken match). The friend branch below applies the same rule to the
      // sender.
      if (userUri.equals(SessionManager.accessToken)
          && cn.getClassName().equals(DialogueActivity.class.getName())) {
        chatMessage.setReadStatus(2);
        readStatus = 2;
      }
      group.setLastRefreshTime(CommonUtil.getServerTime());
      dbManager.updateGroupInfo(group.getGroupId(), group.getOwnerId(), group.toContentValues());
    } else {
      UserInfo friend = sdkSession.getSessionStore().getUser(senderUri);
      if (friend == null) {
        return;
      }
      mNotificationflag = friend.getIsNotify();

      session.setSessionId(friend.getUserId());

      name = friend.getDisplayName();

      msg.what = 32;
      msg.obj = senderUri;

      if (senderUri.equals(SessionManager.accessToken)
          && cn.getClassName().equals(DialogueActivity.class.getName())) {
        chatMessage.setReadStatus(2);
        readStatus = 2;
      }

      friend.setLastRefreshTime(CommonUtil.getServerTime());
      dbManager.updateUserInfo(friend.getUserId(), friend.getOwnerId(), friend.toContentValues());
    }

    // This insert has no isChatMsgPresent check, unlike the offline and history paths.
    dbManager.insertChatMsg(chatMessage.toContentValues());

    if (chatMessage.getMsgType() != 0) {
      FileInfo chatMessageFileInfo = dbManager.getFileInfo(chatMessage.getFileId());
      if (chatMessageFileInfo != null) {
        // 已有的文件记录缺少地址时用收到的地址和缩略图补全
        if (TextUtils.isEmpty(chatMessageFileInfo.getFilePath())
            && !TextUtils.isEmpty(chatMessage.getAttachment().getFilePath())) {
          chatMessageFileInfo.setFilePath(chatMessage.getAttachment().getFilePath());
          chatMessageFileInfo.setThumbnail(chatMessage.getAttachment().getThumbnail());
          dbManager.updateFileInfo(chatMessage.getFileId(), chatMessageFileInfo.toContentValues());
        }

        dbManager.updateFileState(chatMessage.getFileId(), 1);
      } else {
        dbManager.insertFileInfo(chatMessage.getAttachment().toContentValues());
      }
    }

    // As in the offline paths, the call store and notification are skipped only while this
    // conversation is open and the message activity is hidden, and a notification also needs
    // isNotify 1. The broadcast is always sent, with the id under "messageId".
    if (readStatus == 1 || CommonUtil.isMessageActivityShown()) {
      sdkSession.getCallStore().addMessage(chatMessage);

      if (mNotificationflag == 1) {
        if (cn.getClassName().equals(GuideActivity.class.getName())
            && !CommonUtil.isMessageActivityShown()) {
          showNotification(null);
        } else {
          session.setSessionType(1);
          session.setSessionName(name);
          session.setDraft(ChatSession.previewOf(chatMessage));
          session.setLastTime(System.currentTimeMillis());

          sdkSession.getNotificationHelper().addSession(session);
          showNotification(session);
        }
      }
    }

    Bundle bundle = new Bundle();
    bundle.putString("messageId", chatMessage.getMsgId());
    msg.setData(bundle);
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Handles the result of a control message. pLocalMsgID holds JSON with "t" (the kind) and "id"
   * (the peer uri), and both success and failure codes arrive here. "del" goes to
   * handleDeleteFriendResult. The add kinds, "agree" and "deny" pick a toast prefix, which is
   * completed with success for 200/202, timeout for 408 and failure for anything else.
   */
  @Override
  public final void onSendMessageFailed(FireSendMessageResultPara para) {
    try {
      JSONObject json = new JSONObject(para.pLocalMsgID);
      String type = json.getString("t");
      String id = json.getString("id");
      if ("del".equals(type)) {
        handleDeleteFriendResult(id, (int) para.iResult, 0);
      } else {
        String callbackInfo = null;
        // Any kind containing "add" other than "add_1" gets a toast: "add_3" uses the faster-group
        // text and the others the add-friend text. "add_1" stays silent but still takes the record
        // branch below.
        if (type.contains("add") && !"add_1".equals(type)) {
          if ("add_3".equals(type)) {
            callbackInfo = context.getString(R.string.faster_group_add_tips);
          } else {
            callbackInfo = context.getString(R.string.add_friend_callback);
          }
        } else if ("agree".equals(type)) {
          // The agree and deny toasts appear only when "setting_need_verify" is on. A successful
          // agree also makes the peer a friend through handleAddUserResult with local 1.
          SharedPreferences sharedPreferences = CommonUtil.getUserPreferences();
          boolean needVerify = sharedPreferences.getBoolean("setting_need_verify", false);
          if (needVerify) {
            callbackInfo = context.getString(R.string.agree_add_friend_callback);
          }
          if (para.iResult == 200 || para.iResult == 202) {
            handleAddUserResult(id, 1);
          }
        } else if ("deny".equals(type)) {
          SharedPreferences sharedPreferences = CommonUtil.getUserPreferences();
          boolean needVerify = sharedPreferences.getBoolean("setting_need_verify", false);
          if (needVerify) {
            callbackInfo = context.getString(R.string.deny_add_friend_callback);
          }
        }

        // After a successful add, a pending record with userType -1 is kept under this account. If
        // a pending record already exists, it is replaced by the cached "-1" row when one is
        // present (keeping the note name and clearing the terminal type) and then updated.
        // Otherwise a record is built from the cached row or the bare id, takes the registered
        // phone name as its note for "add_2", and is inserted.
        if (type.contains("add") && (para.iResult == 200 || para.iResult == 202)) {
          UserInfo user = dbManager.getUserInfo(id, "-1");
          UserInfo remarkInfo = (UserInfo) sdkSession.getSessionStore().getAllUsers().get(id);
          if (remarkInfo != null) {
            if (user != null) {
              user.setNoteName(remarkInfo.getNoteName());
              user.setTerminalType("");
              remarkInfo = user;
            }
            remarkInfo.setOwnerId(SessionManager.accountNumber);
            remarkInfo.setUserType(-1);
            dbManager.updateUserInfo(id, remarkInfo.getOwnerId(), remarkInfo.toContentValues());
          } else {
            if (user == null) {
              user = new UserInfo();
              user.setUserId(id);
              user.setUserName(id);
            }
            remarkInfo = user;
            if ("add_2".equals(type)) {
              RegisterInfo remark = dbManager.getPhoneRegisterByRegisterId(id);
              if (remark != null) {
                remarkInfo.setNoteName(remark.getUserName());
              }
            }
            remarkInfo.setOwnerId(SessionManager.accountNumber);
            remarkInfo.setUserType(-1);
            dbManager.insertUserInfo(remarkInfo.toContentValues());
          }
          // "add_3" also stores a faster-contact relation for the peer.
          if ("add_3".equals(type)) {
            UserOwnerRelation relation = new UserOwnerRelation();
            relation.setUserId(id);
            relation.setOwnerId(SessionManager.accountNumber);
            dbManager.insertFasterContact(relation.toContentValues());
          }

          // The pending record goes back into the all-users map and its profile is queried. what
          // 21 tells lists to reload.
          sdkSession.getSessionStore().getAllUsers().put(id, remarkInfo);
          ImsRequests.queryUserInfo(id, remarkInfo.getTerminalType());

          Message msg = Message.obtain();
          msg.what = 21;
          CommonUtil.broadcastMessage(msg);
        }

        if (callbackInfo != null) {
          if (para.iResult == 200 || para.iResult == 202) {
            callbackInfo += context.getString(R.string.success);
            CommonUtil.showToast(callbackInfo);
          } else if (para.iResult == 408) {
            callbackInfo += context.getString(R.string.time_out);
            CommonUtil.showToast(callbackInfo);
          } else {
            callbackInfo += context.getString(R.string.failed);
            CommonUtil.showToast(callbackInfo);
          }
        }
      }
    } catch (Exception e) {
      UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
    }
  }

  /**
   * Maps the join-request send result to a toast only. 200, 202 and 204 count as success; 203,
   * 412, 408 and 404 each have their own text; anything else gets the generic failure text.
   */
  @Override
  public final void onJoinRequestSent(String groupUri, int result) {
    UcsLog.debug(TAG, "dealReqJoinPublicGroupSendResult: pGroupURI=" + groupUri + "iResult=" + result);
    if (result != 200 && result != 202 && result != 204) {
      if (result == 203) {
        CommonUtil.showToast(context.getString(R.string.home_invite_already));
      } else if (result == 412) {
        CommonUtil.showToast(context.getString(R.string.join_home_num_overtop));
      } else if (result == 408) {
        CommonUtil.showToast(context.getString(R.string.join_home_apply_timeout));
      } else if (result == 404) {
        CommonUtil.showToast(context.getString(R.string.home_notfound));
      } else {
        CommonUtil.showToast(context.getString(R.string.join_home_apply_failure));
      }
    } else {
      CommonUtil.showToast(context.getString(R.string.join_home_apply_success));
    }
  }

  /**
   * Reports the result of setting the own photo, and does nothing when no user is logged in. 200
   * becomes arg1 1, and any other code passes through unchanged (408 stays 408).
   */
  @Override
  public final void onUiCommand(int result) {
    UcsLog.debug(TAG, "dealSetUserPhotoResult, " + result);
    if (SessionManager.currentUser != null) {
      Message msg = Message.obtain();
      msg.what = 23;
      msg.arg1 = result;
      if (result == 200) {
        msg.arg1 = 1;
      }
      CommonUtil.broadcastMessage(msg);
    }
  }

  /**
   * Forwards result unchanged as arg1 of what 85, with no state change.
   */
  @Override
  public final void onUiStatus(int result) {
    Message msg = Message.obtain();
    msg.what = 85;
    msg.arg1 = result;
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Dispatches relation notices by "message_type": "AddCont", "DelCont", "AgreeAdd" and "DenyAdd".
   * Other types are ignored, and a JSON failure is only logged.
   */
  @Override
  public final void onPairNotify(String uri, String requestBody) {
    try {
      JSONObject json = new JSONObject(requestBody);
      String messageType = (String) json.get("message_type");
      String peerUri = CommonUtil.stripSipPrefix(uri);

      if ("AddCont".equals(messageType)) {
        String name = json.getString("user_name");
        String verifyInfo = json.getString("verify_info");
        UcsLog.debug(TAG, uri + "---" + name + "---" + verifyInfo);

        String userURI = CommonUtil.stripSipPrefix(uri);

        SharedPreferences sharedPreferences = CommonUtil.getUserPreferences();
        boolean needVerify = sharedPreferences.getBoolean("setting_need_verify", false);
        // With "setting_need_verify" on, the request is stored as a GroupJoinRequest with source
        // type 11 and status 0, after deleting a matching earlier request so only the newest
        // remains. With it off, the request is accepted at once through replyAddFriend(userURI,
        // true).
        if (needVerify) {
          GroupJoinRequest invite = new GroupJoinRequest();
          invite.setOwnerId(SessionManager.accountNumber);
          invite.setUserId(userURI);
          invite.setUserName(name);
          invite.setVerifyMsg(verifyInfo);
          invite.setSourceType(11);
          invite.setStatus(0);
          GroupJoinRequest lastInvite = sdkSession.getEntityStore().findRequest(invite);
          // isNewInvite is false only when the earlier request is still at status 0. Repeating a
          // pending request therefore refreshes the record without a new chat line or
          // notification.
          boolean isNewInvite = lastInvite == null ? true
              : lastInvite.getStatus() == 0 ? false : true;
          if (lastInvite != null) {
            dbManager.deleteInvite(lastInvite.getRecordId());
            sdkSession.getEntityStore().removeRequest(lastInvite.getRecordId());
          }
          // insertInvite returns the new row id. Only a positive id puts the request into the
          // entity store under that id.
          int id = (int) dbManager.insertInvite(invite.toContentValues());
          if (id > 0) {
            invite.setRecordId(id);
            sdkSession.getEntityStore().addRequest(invite);
          }
          if (isNewInvite) {
            // "-11" 为好友验证消息所在的会话
            dbManager.deleteChatMsgsBySender(SessionManager.accountNumber, "-11", userURI);
            // Names longer than 8 characters are cut to 8 plus "...", so a 10-character name keeps
            // its first 8. The requester's earlier line in the "-11" conversation was deleted just
            // above, so each requester has one line.
            String fname = name.length() > 8 ? name.substring(0, 8) + "..." : name;
            String msg = fname + " 想和您成为好友";
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgId(CommonUtil.generateUuid());
            chatMessage.setUserId(SessionManager.accountNumber);
            chatMessage.setSenderId(userURI);
            chatMessage.setGroupId("-11");
            chatMessage.setSendTime(CommonUtil.getServerTime());
            chatMessage.setContent(msg);
            dbManager.insertChatMsg(chatMessage.toContentValues());

            ComponentName cn = CommonUtil.getTopActivity();
            // A titled session notification is used when the message activity is shown or another
            // package is on top; a bare notification is used otherwise. onGroupInvite and
            // onGroupJoin apply the same rule.
            if (CommonUtil.isMessageActivityShown()
                || !cn.getPackageName().equals(UCSApplication.getInstance().getPackageName())) {
              ChatSession session = new ChatSession();
              session.setSessionId("invite_uesr");
              session.setSessionType(1);
              session.setSessionName(name);
              session.setDraft(context.getString(R.string.notify_invite_add_friend));
              session.setLastTime(System.currentTimeMillis());
              sdkSession.getNotificationHelper().addSession(session);
              showNotification(session);
            } else {
              showNotification(null);
            }
          }
          Message msg = Message.obtain();
          msg.what = 38;
          CommonUtil.broadcastMessage(msg);
        } else {
          ImsRequests.replyAddFriend(userURI, true);
        }
      } else if ("DelCont".equals(messageType)) {
        // Runs the full local removal with 200 and sendMsg 1, which also toasts the friend's
        // display name.
        handleDeleteFriendResult(peerUri, 200, 1);
      } else if ("AgreeAdd".equals(messageType)) {
        String s = json.getString("user_name");
        UserInfo friend = (UserInfo) sdkSession.getSessionStore().getAllUsers().get(peerUri);
        String name = s;
        if (friend != null && !TextUtils.isEmpty(friend.getNoteName())) {
          name = friend.getNoteName();
        }
        CommonUtil.showToast(context.getString(R.string.add_friend_feedback_agree, name));
        handleAddUserResult(peerUri, 0);
      } else if ("DenyAdd".equals(messageType)) {
        // Handled only for a peer with a pending record: the record, its account-owned row and any
        // faster-contact row are removed, a toast names the peer, and what 21 reloads the lists.
        if (sdkSession.getSessionStore().getAllUsers().containsKey(peerUri)) {
          String s = json.getString("user_name");
          UserInfo friend = (UserInfo) sdkSession.getSessionStore().getAllUsers().get(peerUri);
          if (friend != null) {
            String name = s;
            if (!TextUtils.isEmpty(friend.getNoteName())) {
              name = friend.getNoteName();
            }
            sdkSession.getSessionStore().getAllUsers().remove(peerUri);
            dbManager.deleteUserInfo(peerUri, SessionManager.accountNumber);
            dbManager.deleteFasterContact(peerUri, SessionManager.accountNumber);

            CommonUtil.showToast(context.getString(R.string.add_friend_feedback_deny, name));

            Message msg = Message.obtain();
            msg.what = 21;
            CommonUtil.broadcastMessage(msg);
          }
        }
      }
    } catch (JSONException e) {
      UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
    }
  }

  /**
   * Result of changing a member's group card. On 200/202 a stored member takes the new card, what
   * 53 carries the group id with "userId" in its data, and a success toast is shown. If the member
   * row is missing, nothing is broadcast or toasted. 408 and other codes only toast.
   */
  @Override
  public final void onQuadEvent(String groupUri, String userId, String displayName,
      int errorCode) {
    UcsLog.debug(TAG, "dealModifyUserDpNameResult: " + errorCode);
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    if (errorCode == 200 || errorCode == 202) {
      GroupMember groupMember = dbManager.getGroupMember(groupURI, userId);
      if (groupMember != null) {
        groupMember.setUserCard(displayName);
        dbManager.updateGroupMember(groupURI, userId, groupMember.toContentValues());

        Message msg = Message.obtain();
        msg.what = 53;
        msg.obj = groupURI;
        msg.getData().putString("userId", userId);
        CommonUtil.broadcastMessage(msg);

        CommonUtil.showToast("修改群名片成功");
      }
    } else {
      if (errorCode == 408) {
        CommonUtil.showToast("修改群名片超时");
      } else {
        CommonUtil.showToast("修改群名片失败");
      }
    }
  }

  /**
   * Result of removing someone from a group. 200/202 delete the member row and send what 66; other
   * codes send what 67. Both carry the group id and "userId".
   */
  @Override
  public final void onTripleIntEvent(String someoneUri, String groupUri, int iResult) {
    UcsLog.error(TAG, "[dealDeleteSomeoneFromMyPubGroup] iResultNum=" + iResult
        + " pSomeoneURI=" + someoneUri + "pGroupURI=" + groupUri);
    String userURI = CommonUtil.stripSipPrefix(someoneUri);
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    Message msg = Message.obtain();
    msg.obj = groupURI;
    msg.getData().putString("userId", userURI);
    if (iResult == 200 || iResult == 202) {
      dbManager.deleteGroupMember(groupURI, userURI);
      msg.what = 66;
    } else {
      msg.what = 67;
    }
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Re-keys a pending record when its phone contact registers. The body "phone:" prefix is removed
   * and the rest trimmed to find the record by phone number. The record moves to the IM uri in
   * memory and in the database (old row deleted, new row inserted), and what 21 reloads lists. A
   * friend request follows unless the uri is this account or already a friend. A phone number with
   * no pending record is ignored.
   */
  @Override
  public final void onErrorEvent(String url, String requestBody) {
    UcsLog.debug(TAG, "dealUserRegisterMessage: pMessage = " + requestBody);
    String imUserUri = CommonUtil.stripSipPrefix(url);
    String imUserPhoneNo = requestBody;
    imUserPhoneNo = imUserPhoneNo.replace("phone:", "").trim();
    UserInfo remarkInfo = (UserInfo) sdkSession.getSessionStore().getAllUsers().get(imUserPhoneNo);
    if (remarkInfo != null) {
      remarkInfo.setUserId(imUserUri);
      sdkSession.getSessionStore().getAllUsers().remove(imUserPhoneNo);
      sdkSession.getSessionStore().getAllUsers().put(imUserUri, remarkInfo);
      dbManager.deleteUserInfo(imUserPhoneNo, SessionManager.accountNumber);
      dbManager.insertUserInfo(remarkInfo.toContentValues());

      Message msg = Message.obtain();
      msg.what = 21;
      CommonUtil.broadcastMessage(msg);

      if (!imUserUri.equals(SessionManager.accountNumber)
          && !sdkSession.getSessionStore().containsUser(imUserUri)) {
        ImsRequests.addFriend(imUserUri, context.getString(R.string.comes_from), 1);
      }
    }
  }

  /**
   * Applies a fetched profile; only 200/202 proceed. The user comes from the session store, then
   * from the cached "-1" row, and failing both a new "-1" row is inserted first so the update
   * below has a row to change.
   */
  @Override
  public final void onUserInfoWithCode(String uri, FireIMSGotUserInfoPara stuUserPara, int retCode) {
    if (retCode != 200 && retCode != 202) {
      return;
    }

    Message msg = Message.obtain();
    String userId = CommonUtil.stripSipPrefix(uri);
    UserInfo userInfo = sdkSession.getSessionStore().getUser(userId);
    if (userInfo == null) {
      userInfo = dbManager.getUserInfo(userId, "-1");
      if (userInfo == null) {
        userInfo = new UserInfo();
        userInfo.setUserId(userId);
        userInfo.setOwnerId("-1");
        dbManager.insertUserInfo(userInfo.toContentValues());
      }
    }
    // The stored index is compared without its ".undl" suffix, so "abc.undl" matches an incoming
    // "abc" and nothing is redone. A new index that is a substring of "012345678" is stored as it
    // is; any other value gets ".undl" and a portrait download is queued.
    if (TextUtils.isEmpty(userInfo.getPhotoIndex())
        || !stuUserPara.cPhotoIndex.equals(userInfo.getPhotoIndex().replace(".undl", ""))) {
      if ("012345678".contains(stuUserPara.cPhotoIndex)) {
        userInfo.setPhotoIndex(stuUserPara.cPhotoIndex);
      } else {
        userInfo.setPhotoIndex(stuUserPara.cPhotoIndex + ".undl");
        PortraitLoader.getInstance().queueDownload(userId, userInfo.getPhotoIndex());
      }
    }

    // Computed before the name is overwritten below, so it compares the old name with the new one.
    msg.arg1 = !stuUserPara.cName.equals(userInfo.getUserName()) ? 1 : 2;// 1是名字改变了

    userInfo.setUserName(stuUserPara.cName);
    // The para slots map as they stand: cUcNum to real name, cOtherAddr to signature and
    // cOfficeAddr to terminal type.
    userInfo.setRealName(stuUserPara.cUcNum);
    userInfo.setSignature(stuUserPara.cOtherAddr);
    userInfo.setGender(Gender.fromName(stuUserPara.cSex).getCode());
    userInfo.setBirthday(stuUserPara.cBirthday);
    userInfo.setCity(stuUserPara.cCity);
    userInfo.setMobile(stuUserPara.cMobileTel);
    userInfo.setEmail(stuUserPara.cEmailAddr);
    userInfo.setTerminalType(stuUserPara.cOfficeAddr);
    userInfo.setEtag(stuUserPara.cEtag);
    dbManager.updateUserInfo(userInfo.getUserId(), userInfo.getOwnerId(), userInfo.toContentValues());

    // With a pending record, this same object is retagged to the account with userType -1, takes
    // the pending note name, loses its terminal type, replaces the pending entry and is written to
    // the account-owned row. When the user came from the session store, that in-memory friend is
    // changed too.
    UserInfo remarkInfo = (UserInfo) sdkSession.getSessionStore().getAllUsers().get(userId);
    if (remarkInfo != null) {
      userInfo.setOwnerId(SessionManager.accountNumber);
      userInfo.setUserType(-1);
      userInfo.setNoteName(remarkInfo.getNoteName());
      userInfo.setTerminalType("");
      sdkSession.getSessionStore().getAllUsers().put(userId, userInfo);
      dbManager.updateUserInfo(userId, userInfo.getOwnerId(), userInfo.toContentValues());
    }

    msg.what = 16;
    msg.obj = userId;
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * arg1 starts at 400 and becomes 200 on case 1 or 408 on case 3, so case 2 and unknown codes
   * report 400. On case 1 the group enters the registry and database, a local join line with
   * sendType 0 is stored, and full group info is requested.
   */
  @Override
  public final void onJoinGroupResult(String groupUri, String groupName, int result) {
    UcsLog.debug(TAG, "pGroupURI=" + groupUri + " pGroupName=" + groupName + "iResult=" + result);
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    Message msg = Message.obtain();
    msg.what = 60;
    msg.obj = groupURI;
    msg.arg1 = 400;
    switch (result) {
      case 1: // 成功
        msg.arg1 = 200;
        CommonUtil.showToast(context.getString(R.string.req_join_accept, groupName));

        GroupInfo userPubGroup = new GroupInfo();
        userPubGroup.setGroupId(groupURI);
        userPubGroup.setOwnerId(SessionManager.accountNumber);
        userPubGroup.setGroupName(groupName);
        userPubGroup.setLastRefreshTime(CommonUtil.getServerTime());
        sdkSession.getGroupRegistry().putGroup(userPubGroup);
        dbManager.insertGroupInfo(userPubGroup.toContentValues());

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMsgId(CommonUtil.generateUuid());
        chatMessage.setUserId(SessionManager.accountNumber);
        chatMessage.setGroupId(groupURI);
        chatMessage.setSendTime(CommonUtil.getServerTime());
        chatMessage.setMsgType(0);
        chatMessage.setContent(context.getString(R.string.join_group_success, groupName));
        chatMessage.setSendType(0);
        chatMessage.setReadStatus(1);
        sdkSession.getCallStore().addMessage(chatMessage);
        dbManager.insertChatMsg(chatMessage.toContentValues());

        ImsRequests.queryGroupInfo(groupURI, true);
        break;
      case 2: // 拒绝
        CommonUtil.showToast(context.getString(R.string.req_join_reject, groupName));
        break;
      case 3: // 超时
        msg.arg1 = 408;
        CommonUtil.showToast(context.getString(R.string.timeout, groupName));
        break;
      default:
        break;
    }
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Caches a searched group as a "-1" owner row, replacing any earlier cached row for that uri.
   * The registry is not touched.
   */
  @Override
  public final void onGroupInfoSearched(String groupName, String groupUri, FireIMSSearchGroupInfo groupinfo) {
    String groupURI = CommonUtil.stripSipPrefix(groupUri);

    // 保存临时群组
    GroupInfo groupInfo = new GroupInfo();
    groupInfo.setGroupId(groupURI);
    groupInfo.setOwnerId("-1");
    groupInfo.setGroupName(groupName);
    groupInfo.setCreatorId(CommonUtil.stripSipPrefix(groupinfo.cCreator));
    groupInfo.setSignature(groupinfo.cSubject);
    groupInfo.setTopic(groupinfo.cTopic);
    groupInfo.setIdentifier(groupinfo.cIdentifier);
    dbManager.deleteGroupInfo(groupURI, "-1");
    dbManager.insertGroupInfo(groupInfo.toContentValues());

    Message msg = Message.obtain();
    msg.what = 63;
    msg.obj = groupURI;
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Updates a sent message from its result. Only 202 counts as delivered (readStatus 2, arg1 0).
   * Any other code, 200 included, sets readStatus -1 and arg1 -1 and shows a toast. An id not
   * found for this account still produces the what 33 broadcast, but no update or toast.
   */
  @Override
  public final void onSendMessageResult(FireSendMessageResultPara paraValue) {
    ChatMessage chatMessage = dbManager.getChatMsg(paraValue.pLocalMsgID,
        SessionManager.accountNumber);
    Message msg = Message.obtain();
    msg.what = 33;
    msg.obj = paraValue.pLocalMsgID;
    if (chatMessage != null) {
      ContentValues values = new ContentValues();
      String imUserUriTmp = CommonUtil.stripSipPrefix(paraValue.pReceiverURI);
      if (paraValue.iResult == 202) {
        UcsLog.debug("msgRes", "pReceiverURI: " + imUserUriTmp + ", iResult: "
            + paraValue.iResult);
        values.put("readStatus", Integer.valueOf(2));
        msg.arg1 = 0;
      } else {
        values.put("readStatus", Integer.valueOf(-1));
        String tip;
        if (paraValue.iResult == 408) {
          tip = context.getString(R.string.msg_send_error);
        } else {
          tip = context.getString(R.string.msg_send_fail);
        }

        // Text is quoted up to 20 characters plus "..." (a 25-character text shows its first 20).
        // Audio, picture and video are named by type, and other types get no suffix.
        if (chatMessage.getMsgType() == 0) {
          String temp = chatMessage.getContent().length() > 20 ? chatMessage.getContent().substring(0, 20)
              + "..." : chatMessage.getContent();
          tip += "\"" + temp + "\"";
        } else if (chatMessage.getMsgType() == 2) {
          tip += "\"" + context.getString(R.string.audio) + "\"";
        } else if (chatMessage.getMsgType() == 1) {
          tip += "\"" + context.getString(R.string.pic) + "\"";
        } else if (chatMessage.getMsgType() == 3) {
          tip += "\"" + context.getString(R.string.video) + "\"";
        }
        CommonUtil.showToast(tip);

        msg.arg1 = -1;
      }
      dbManager.updateChatMsg(paraValue.pLocalMsgID, SessionManager.accountNumber, values);
    }
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Stores a page of group history, but only for a group in the registry. what 37 always carries
   * "uri" and "msgId". arg1 is 1, with the list as obj, for 200/202, and 0 otherwise.
   */
  @Override
  public final void onGroupHistoryMsgs(int returnCode, int historyMsgNum, String localMsgId,
      String groupUri, FireGroupHistoryMsgPara[] paras) {
    UcsLog.debug(TAG, "dealGroupHistoryMsg: pGroupURI = " + groupUri + ", iReturnCode = " + returnCode
        + ", localMsgID = " + localMsgId + ", iHistMsgNum = " + historyMsgNum);
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    if (sdkSession.getGroupRegistry().getGroup(groupURI) != null) {
      Message msg = Message.obtain();
      msg.what = 37;
      msg.arg1 = 0;
      msg.getData().putString("uri", groupURI);
      msg.getData().putString("msgId", localMsgId);
      if (returnCode == 200 || returnCode == 202) {
        List<ChatMessage> historyList = new ArrayList<ChatMessage>();
        msg.arg1 = 1;
        msg.obj = historyList;
        if (historyMsgNum > 0) {
          dbManager.beginTransaction();
          int result = 0;
          // paras is walked from last to first, so the list is the reverse of the array order.
          // historyMsgNum only gates the loop, and paras.length drives it. Ids already stored are
          // read back from the database; new messages are stored with readStatus 2 and their file
          // rows merged as in the offline path.
          for (int i = paras.length - 1; i >= 0; i--) {
            if (!dbManager.isChatMsgPresent(paras[i].cLocalMsgID, SessionManager.accountNumber)) {
              String sender = CommonUtil.stripSipPrefix(paras[i].cSender);
              ChatMessage chatMessage = buildMessage(paras[i].cLocalMsgID, paras[i].pMsg, sender,
                  paras[i].cTime);
              chatMessage.setGroupId(groupURI);
              chatMessage.setReadStatus(2);
              result += dbManager.insertChatMsg(chatMessage.toContentValues());
              if (chatMessage.getMsgType() != 0) {
                FileInfo fileInfo = dbManager.getFileInfo(chatMessage.getFileId());
                if (fileInfo != null) {
                  if (TextUtils.isEmpty(fileInfo.getFilePath())
                      && !TextUtils.isEmpty(chatMessage.getAttachment().getFilePath())) {
                    fileInfo.setFilePath(chatMessage.getAttachment().getFilePath());
                    fileInfo.setThumbnail(chatMessage.getAttachment().getThumbnail());
                    result += dbManager.updateFileInfo(chatMessage.getFileId(), fileInfo.toContentValues());
                  }
                  dbManager.updateFileState(chatMessage.getFileId(), 1);
                } else {
                  result += dbManager.insertFileInfo(chatMessage.getAttachment().toContentValues());
                }
              }
              historyList.add(chatMessage);
            } else {
              historyList.add(dbManager.getChatMsg(paras[i].cLocalMsgID, SessionManager.accountNumber));
            }
          }
          if (result == 0) {
            dbManager.commitTransaction();
          }
          dbManager.endTransaction();
        }
      }
      CommonUtil.broadcastMessage(msg);
    }
  }

  /**
   * arg1 is 1 for 200/202. Each para then becomes an unsaved UserInfo with stripped uri, name,
   * gender code and city, and the list is empty when resultNum is 0 or paras is null. Other codes
   * send arg1 0 with no obj.
   */
  @Override
  public final void onUserSearchByDName(int returnCode, int resultNum, String searchString,
      FireIMSSearchUserByDNamePara[] paras) {
    UcsLog.debug(TAG, "iResultNum=" + resultNum + " pSearchString=" + searchString);
    Message msg = Message.obtain();
    msg.what = 50;
    msg.arg1 = returnCode != 200 && returnCode != 202 ? 0 : 1;
    if (msg.arg1 == 1) {
      List<UserInfo> users = new ArrayList<UserInfo>();
      if (resultNum > 0 && paras != null) {
        for (int i = 0; i < paras.length; i++) {
          UserInfo userInfo = new UserInfo();
          userInfo.setUserId(CommonUtil.stripSipPrefix(paras[i].pURI));
          userInfo.setUserName(paras[i].pDName);
          userInfo.setGender(Gender.fromName(paras[i].pSex).getCode());
          userInfo.setCity(paras[i].pCity);
          users.add(userInfo);
        }
      }
      msg.obj = users;
    }
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * what 10020 always carries the code as arg1; para is attached as obj only for 200/202.
   */
  @Override
  public final void onPubSrvQueryResult(int returnCode, FireQueryPubSrvResultPara para) {
    UcsLog.debug(TAG, "dealQueryPublisherIdleState, iReturnCode = " + returnCode);
    Message msg = Message.obtain();
    msg.what = 10020;
    msg.arg1 = returnCode;
    if (returnCode == 200 || returnCode == 202) {
      msg.obj = para;
      UcsLog.debug(TAG, "dealQueryPublisherIdleState &&iReturnCode=" + returnCode + " pPara.cPubSrv="
          + para.cPubSrv + " pPara.cCmd=" + para.cCmd + " pPara.cCallee=" + para.cCallee
          + " pPara.cNum=" + para.cNum);
    }
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Confirms or rolls back profile edits. The keys of changedInfo name the edited fields. On
   * failure, each listed field of currentUser is restored from defaultUserInfo and arg1 keeps the
   * raw code. On success, the fields are copied into defaultUserInfo and their keys are joined
   * with no separator into obj (e.g. "namecity"). The last-login record and the own "0" row are
   * then saved and arg1 becomes 1. Nothing happens without a logged-in user.
   */
  @Override
  public final void onOperationResult(int result, String changedInfo) {
    UcsLog.debug(TAG, "dealSetUserInfoResult, " + result);
    if (SessionManager.currentUser != null) {
      Message msg = Message.obtain();
      msg.what = 24;
      msg.arg1 = result;
      StringBuffer changedKeys = new StringBuffer();
      try {
        JSONObject json = new JSONObject(changedInfo);
        if (result != 200 && result != 202) {
          // 设置失败，恢复为已确认的资料
          if (json.has("signature")) {
            SessionManager.currentUser.setSignature(SessionManager.defaultUserInfo.getSignature());
          }
          if (json.has("name")) {
            SessionManager.currentUser.setUserName(SessionManager.defaultUserInfo.getUserName());
          }
          if (json.has("username")) {
            SessionManager.currentUser.setRealName(SessionManager.defaultUserInfo.getRealName());
          }
          if (json.has("sex")) {
            SessionManager.currentUser.setGender(SessionManager.defaultUserInfo.getGender());
          }
          if (json.has("birthday")) {
            SessionManager.currentUser.setBirthday(SessionManager.defaultUserInfo.getBirthday());
          }
          if (json.has("city")) {
            SessionManager.currentUser.setCity(SessionManager.defaultUserInfo.getCity());
          }
          if (json.has("mobile-tel")) {
            SessionManager.currentUser.setMobile(SessionManager.defaultUserInfo.getMobile());
          }
          // The restored isNotify value also rewrites the "setting_need_verify" preference, with 1
          // meaning verification is required.
          if (json.has("addfriendverify")) {
            CommonUtil.getUserPreferences().edit()
                .putBoolean("setting_need_verify", SessionManager.defaultUserInfo.getIsNotify() == 1).commit();
            SessionManager.currentUser.setIsNotify(SessionManager.defaultUserInfo.getIsNotify());
          }
        } else {
          // 设置成功，同步到已确认的资料
          if (json.has("signature")) {
            changedKeys.append("signature");
            SessionManager.defaultUserInfo.setSignature(SessionManager.currentUser.getSignature());
          }
          if (json.has("name")) {
            changedKeys.append("name");
            SessionManager.defaultUserInfo.setUserName(SessionManager.currentUser.getUserName());
          }
          if (json.has("username")) {
            changedKeys.append("username");
            SessionManager.defaultUserInfo.setRealName(SessionManager.currentUser.getRealName());
          }
          if (json.has("sex")) {
            changedKeys.append("sex");
            SessionManager.defaultUserInfo.setGender(SessionManager.currentUser.getGender());
          }
          if (json.has("birthday")) {
            changedKeys.append("birthday");
            SessionManager.defaultUserInfo.setBirthday(SessionManager.currentUser.getBirthday());
          }
          if (json.has("city")) {
            changedKeys.append("city");
            SessionManager.defaultUserInfo.setCity(SessionManager.currentUser.getCity());
          }
          if (json.has("mobile-tel")) {
            changedKeys.append("mobile-tel");
            SessionManager.defaultUserInfo.setMobile(SessionManager.currentUser.getMobile());
          }
          // On success the preference is taken as the source of truth here, and isNotify follows
          // it: true gives 1, false gives 0.
          if (json.has("addfriendverify")) {
            changedKeys.append("addfriendverify");
            boolean needVerify = CommonUtil.getUserPreferences().getBoolean("setting_need_verify", false);
            SessionManager.defaultUserInfo.setIsNotify(needVerify ? 1 : 0);
            SessionManager.currentUser.setIsNotify(SessionManager.defaultUserInfo.getIsNotify());
          }
          LoginInfo loginInfo = CommonUtil.getLastLoginUser();
          loginInfo.setUserName(SessionManager.currentUser.getUserName());
          dbManager.updateUserAccount(loginInfo.getAccount(), loginInfo.toContentValues());
          dbManager.updateUserInfo(SessionManager.currentUser.getUserId(), "0",
              SessionManager.currentUser.toContentValues());
          msg.arg1 = 1;
          msg.obj = changedKeys.toString();
        }
      } catch (JSONException e) {
        UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
      }
      CommonUtil.broadcastMessage(msg);
    }
  }

  /**
   * Single-result search. For 200/202 a non-empty uri gives a one-element list and an empty uri
   * gives an empty list. Other codes send arg1 0 with no obj.
   */
  @Override
  public final void onUserSearchResult(int returnCode, String uri, String name, String sex,
      int statusCode, String city, int resultCount) {
    UcsLog.debug(TAG, uri + "---" + name + "---" + sex + "---" + statusCode + "---" + city + "---"
        + resultCount);
    Message msg = Message.obtain();
    msg.what = 50;
    msg.arg1 = returnCode != 200 && returnCode != 202 ? 0 : 1;
    if (msg.arg1 == 1) {
      List<UserInfo> users = new ArrayList<UserInfo>();
      if (!TextUtils.isEmpty(uri)) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(CommonUtil.stripSipPrefix(uri));
        userInfo.setUserName(name);
        userInfo.setGender(Gender.fromName(sex).getCode());
        userInfo.setCity(city);
        users.add(userInfo);
      }
      msg.obj = users;
    }
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Applies a group member change, always with the group in the registry. Type 1 inserts a member
   * not yet stored, type 2 updates a stored member's card, and type 3 deletes a stored member.
   * Types 1 and 3 also store a system line with sendType 0 and put its id under "msgId". what 63
   * is sent for every type, even when nothing changed.
   */
  @Override
  public final void onStatusUpdate(int type, String groupUri, String memberUri,
      String displayName, String memberType) {
    UcsLog.debug(TAG, "notifyPublicGroupMemberChanged iType=" + type + "  pMemberURI=" + memberUri);
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    String memberURI = CommonUtil.stripSipPrefix(memberUri);
    GroupMember member = dbManager.getGroupMember(groupURI, memberURI);
    Message msg = Message.obtain();
    switch (type) {
      case 1:
        if (member == null && sdkSession.getGroupRegistry().containsGroup(groupURI)) {
          GroupMember newMember = new GroupMember();
          newMember.setGroupId(groupURI);
          newMember.setUserId(memberURI);
          newMember.setUserCard(displayName);
          newMember.setUserRole(memberType);
          dbManager.insertGroupMember(newMember.toContentValues());
          ChatMessage joinMessage = new ChatMessage();
          joinMessage.setUserId(SessionManager.accountNumber);
          joinMessage.setGroupId(groupURI);
          joinMessage.setSendType(0);
          joinMessage.setMsgId(CommonUtil.generateUuid());
          joinMessage.setSendTime(CommonUtil.getServerTime());
          joinMessage.setContent(displayName + context.getString(R.string.join_home));
          Bundle bundle = new Bundle();
          bundle.putString("msgId", joinMessage.getMsgId());
          msg.setData(bundle);
          dbManager.insertChatMsg(joinMessage.toContentValues());
        }
        break;
      case 2:
        if (member != null && sdkSession.getGroupRegistry().containsGroup(groupURI)) {
          member.setUserCard(displayName);
          dbManager.updateGroupMember(groupURI, memberURI, member.toContentValues());
        }
        break;
      case 3:
        if (member != null && sdkSession.getGroupRegistry().containsGroup(groupURI)) {
          dbManager.deleteGroupMember(groupURI, memberURI);
          ChatMessage leaveMessage = new ChatMessage();
          leaveMessage.setUserId(SessionManager.accountNumber);
          leaveMessage.setGroupId(groupURI);
          leaveMessage.setSendType(0);
          leaveMessage.setMsgId(CommonUtil.generateUuid());
          leaveMessage.setSendTime(CommonUtil.getServerTime());
          leaveMessage.setContent(member.getUserCard() + context.getString(R.string.home_leave_btn));
          Bundle bundle = new Bundle();
          bundle.putString("msgId", leaveMessage.getMsgId());
          msg.setData(bundle);
          dbManager.insertChatMsg(leaveMessage.toContentValues());
        }
        break;
      default:
        break;
    }
    msg.what = 63;
    msg.obj = groupURI;
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Builds a browse list of public groups without storing anything. resultNum > 0 gates the loop,
   * and paras.length drives it.
   */
  @Override
  public final void onPublicGroupList(int resultNum, String searchString,
      FirePublicGroupExplorerPara[] paras) {
    UcsLog.debug(TAG, "iResultNum=" + resultNum + " pSearchString=" + searchString);
    Message msg = Message.obtain();
    msg.what = 62;
    msg.arg1 = resultNum;
    if (resultNum > 0) {
      List<GroupInfo> groups = new ArrayList<GroupInfo>();
      for (int i = 0; i < paras.length; i++) {
        FirePublicGroupExplorerPara para = paras[i];
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setGroupId(CommonUtil.stripSipPrefix(para.cGURI));
        groupInfo.setGroupName(para.cGName);
        groupInfo.setCreatorId(CommonUtil.stripSipPrefix(para.cOwnerURI));
        groupInfo.setSignature(para.cGSubject);
        groupInfo.setIdentifier(para.cIdentifier);
        groupInfo.setNeedVerify(para.iNeedPermit);
        groupInfo.setTopic(para.cClass);
        groups.add(groupInfo);
      }
      msg.obj = groups;
    }
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Stores offline one-to-one messages. Every item is filed under the sender of the first item,
   * and the batch is dropped when that sender is not a friend. Ids already stored are skipped, and
   * new ones get readStatus 2 when that conversation is open. The friend's refresh-time update
   * shares the transaction, so its return value also decides the commit.
   */
  @Override
  public final void onListResult(int listNum, List msgList) {
    UcsLog.debug(TAG, "dealUserOfflineMsg: iListNum = " + listNum);
    if (listNum > 0) {
      String senderUri = CommonUtil.stripSipPrefix(((FireIMSGotMsgList) msgList.get(0)).cSender);
      UserInfo friend = sdkSession.getSessionStore().getUser(senderUri);
      if (friend != null) {
        int mNotificationflag = friend.getIsNotify();
        ChatSession session = new ChatSession();
        session.setSessionId(senderUri);
        ComponentName cn = CommonUtil.getTopActivity();
        boolean isFromCurUser = false;
        if (senderUri.equals(SessionManager.accessToken)
            && cn.getClassName().equals(DialogueActivity.class.getName())) {
          isFromCurUser = true;
        }
        List<ChatMessage> recvMessageList = new ArrayList<ChatMessage>();
        dbManager.beginTransaction();
        int result = 0;
        for (int i = 0; i < msgList.size(); i++) {
          FireIMSGotMsgList item = (FireIMSGotMsgList) msgList.get(i);
          if (!dbManager.isChatMsgPresent(item.cMsgID, SessionManager.accountNumber)) {
            ChatMessage imMessage = buildMessage(item.cMsgID, item.pBody, senderUri, item.cSendedTime);
            imMessage.setReadStatus(isFromCurUser ? 2 : 1);
            result += dbManager.insertChatMsg(imMessage.toContentValues());
            if (imMessage.getMsgType() != 0) {
              FileInfo fileInfo = dbManager.getFileInfo(imMessage.getFileId());
              if (fileInfo != null) {
                if (TextUtils.isEmpty(fileInfo.getFilePath())
                    && !TextUtils.isEmpty(imMessage.getAttachment().getFilePath())) {
                  fileInfo.setFilePath(imMessage.getAttachment().getFilePath());
                  fileInfo.setThumbnail(imMessage.getAttachment().getThumbnail());
                  result += dbManager.updateFileInfo(imMessage.getFileId(), fileInfo.toContentValues());
                }
                dbManager.updateFileState(imMessage.getFileId(), 1);
              } else {
                result += dbManager.insertFileInfo(imMessage.getAttachment().toContentValues());
              }
            }
            recvMessageList.add(imMessage);
          }
        }
        friend.setLastRefreshTime(CommonUtil.getServerTime());
        result += dbManager.updateUserInfo(friend.getUserId(), friend.getOwnerId(), friend.toContentValues());
        if (result == 0) {
          dbManager.commitTransaction();
        }
        dbManager.endTransaction();
        if (result == 0) {
          // Unlike the group path, the session type here is just the number of newly stored
          // messages.
          if (!isFromCurUser || CommonUtil.isMessageActivityShown()) {
            for (int i = 0; i < recvMessageList.size(); i++) {
              sdkSession.getCallStore().addMessage(recvMessageList.get(i));
            }
            if (mNotificationflag == 1 && recvMessageList.size() > 0) {
              if (cn.getClassName().equals(GuideActivity.class.getName())
                  && !CommonUtil.isMessageActivityShown()) {
                showNotification(null);
              } else {
                ChatMessage lastChatMessage = recvMessageList.get(recvMessageList.size() - 1);
                session.setSessionType(recvMessageList.size());
                session.setSessionName(friend.getDisplayName());
                session.setDraft(ChatSession.previewOf(lastChatMessage));
                session.setLastTime(System.currentTimeMillis());
                sdkSession.getNotificationHelper().addSession(session);
                showNotification(session);
              }
            }
          }
          // what 34 is sent only after a commit, with the stored list and the sender under "uri".
          Message msg = Message.obtain();
          msg.what = 34;
          msg.obj = recvMessageList;
          msg.getData().putString("uri", senderUri);
          CommonUtil.broadcastMessage(msg);
        }
      }
    }
  }

  /**
   * Applies presence events in order. The first event not from the rls device id, or for a user
   * not in the session store, returns at once: earlier events stay applied and what 15 is not
   * sent. eventCount must not exceed paras.length.
   */
  @Override
  public final void onPsEventList(int eventCount, FireIMSPsEventPara[] paras) {
    for (int i = 0; i < eventCount; i++) {
      if (!paras[i].cSipFromURI.equals(SessionManager.deviceId)) {
        return;
      }
      String userUri = CommonUtil.stripSipPrefix(paras[i].cURI);
      UserInfo userInfo = sdkSession.getSessionStore().getUser(userUri);
      if (userInfo == null) {
        return;
      }
      userInfo.setNote(paras[i].cNote);
      userInfo.setTerminalType(paras[i].CTerminalType);
    }
    Message msg = Message.obtain();
    msg.what = 15;
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Stores a group invitation with source type 22, and does nothing at all when an equal request
   * is already in the entity store. The "-12" line uses group uri + owner uri as its sender id and
   * is written only when the insert gives a positive id. The notification and the what 39
   * broadcast of the summary follow either way.
   */
  @Override
  public final void onGroupInvite(FireGroupInvitePara para) {
    String ownerUri = CommonUtil.stripSipPrefix(para.cGOwnerURI);
    String groupUri = CommonUtil.stripSipPrefix(para.cGURI);
    GroupJoinRequest invite = new GroupJoinRequest();
    invite.setOwnerId(SessionManager.accountNumber);
    invite.setUserId(ownerUri);
    invite.setUserName(para.cGOwnerName);
    invite.setGroupId(groupUri);
    invite.setGroupName(para.cGName);
    invite.setIdentifier(para.cGIdentifier);
    invite.setSourceType(22);
    invite.setStatus(0);
    if (sdkSession.getEntityStore().findRequest(invite) == null) {
      int id = (int) dbManager.insertInvite(invite.toContentValues());
      if (id > 0) {
        invite.setRecordId(id);
        sdkSession.getEntityStore().addRequest(invite);
        String peerUri = groupUri + ownerUri;
        String groupName = para.cGName.length() > 8 ? para.cGName.substring(0, 8) + "..." : para.cGName;
        String text = groupName + " 邀请您加入";
        // "-12" 为群邀请消息所在的会话
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setMsgId(CommonUtil.generateUuid());
        chatMessage.setUserId(SessionManager.accountNumber);
        chatMessage.setSenderId(peerUri);
        chatMessage.setGroupId("-12");
        chatMessage.setSendTime(CommonUtil.getServerTime());
        chatMessage.setContent(text);
        dbManager.insertChatMsg(chatMessage.toContentValues());
      }
      // A bare notification is posted when this app is on top and the message activity is hidden;
      // otherwise a titled session entry is used.
      ComponentName cn = CommonUtil.getTopActivity();
      if (!CommonUtil.isMessageActivityShown()
          && cn.getPackageName().equals(UCSApplication.getInstance().getPackageName())) {
        showNotification(null);
      } else {
        ChatSession session = new ChatSession();
        session.setSessionId("invite_group");
        session.setSessionType(1);
        session.setSessionName(invite.getTitle());
        session.setDraft(context.getString(R.string.notify_invite_join_group));
        session.setLastTime(System.currentTimeMillis());
        sdkSession.getNotificationHelper().addSession(session);
        showNotification(session);
      }
      Message msg = Message.obtain();
      msg.what = 39;
      msg.obj = invite.getSummary();
      CommonUtil.broadcastMessage(msg);
    }
  }

  /**
   * Stores a request to join one of the account's groups, with source type 21, replacing an
   * earlier matching request. isNewRequest is false when the earlier one is still at status 0,
   * which suppresses the chat line and notification. The what 39 broadcast is always sent.
   */
  @Override
  public final void onGroupJoin(FireGroupJoinPara para) {
    String proposerUri = CommonUtil.stripSipPrefix(para.cGProposerURI);
    String groupUri = CommonUtil.stripSipPrefix(para.cGURI);
    GroupJoinRequest request = new GroupJoinRequest();
    request.setOwnerId(SessionManager.accountNumber);
    request.setUserId(proposerUri);
    request.setUserName(para.cGProposerName);
    request.setGroupId(groupUri);
    request.setGroupName(para.cGName);
    request.setIdentifier(para.cGIdentifier);
    request.setSourceType(21);
    request.setStatus(0);
    GroupJoinRequest lastRequest = sdkSession.getEntityStore().findRequest(request);
    boolean isNewRequest;
    if (lastRequest != null) {
      isNewRequest = lastRequest.getStatus() != 0;
      dbManager.deleteInvite(lastRequest.getRecordId());
      sdkSession.getEntityStore().removeRequest(lastRequest.getRecordId());
    } else {
      isNewRequest = true;
    }
    int id = (int) dbManager.insertInvite(request.toContentValues());
    if (id > 0) {
      request.setRecordId(id);
      sdkSession.getEntityStore().addRequest(request);
    }
    if (isNewRequest) {
      // Here the sender id is proposer + group, the reverse order of onGroupInvite's group +
      // owner. The earlier line for the same pair is deleted first.
      String peerUri = proposerUri + groupUri;
      dbManager.deleteChatMsgsBySender(SessionManager.accountNumber, "-12", peerUri);
      String proposerName = para.cGProposerName.length() > 8
          ? para.cGProposerName.substring(0, 8) + "..." : para.cGProposerName;
      String text = proposerName + " 想加入群 " + para.cGName;
      ChatMessage chatMessage = new ChatMessage();
      chatMessage.setMsgId(CommonUtil.generateUuid());
      chatMessage.setUserId(SessionManager.accountNumber);
      chatMessage.setSenderId(peerUri);
      chatMessage.setGroupId("-12");
      chatMessage.setSendTime(CommonUtil.getServerTime());
      chatMessage.setContent(text);
      dbManager.insertChatMsg(chatMessage.toContentValues());
      ComponentName cn = CommonUtil.getTopActivity();
      if (!CommonUtil.isMessageActivityShown()
          && cn.getPackageName().equals(UCSApplication.getInstance().getPackageName())) {
        showNotification(null);
      } else {
        ChatSession session = new ChatSession();
        session.setSessionId("invite_group");
        session.setSessionType(1);
        session.setSessionName(request.getTitle());
        session.setDraft(context.getString(R.string.notify_apply_join_group));
        session.setLastTime(System.currentTimeMillis());
        sdkSession.getNotificationHelper().addSession(session);
        showNotification(session);
      }
    }
    Message msg = Message.obtain();
    msg.what = 39;
    msg.obj = request.getSummary();
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Receives a portrait as Base64 text in cPhotoFile. Empty data, a decode failure or a null
   * bitmap cancels the user's pending portrait download and stops. It needs a logged-in user and a
   * non-empty cURI.
   */
  @Override
  public final void onUserInfo(FireIMSGotUserInfoPara para) {
    UcsLog.debug(TAG, "dealUserPhoto, " + para.cURI);
    if (SessionManager.currentUser != null && !TextUtils.isEmpty(para.cURI)) {
      String userId = CommonUtil.stripSipPrefix(para.cURI);
      if (para.cPhotoFile != null && para.cPhotoFile.length() != 0) {
        Bitmap bitmap;
        try {
          byte[] bytes = Base64.decode(para.cPhotoFile.getBytes(), Base64.NO_WRAP);
          bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
          UcsLog.debugWithThrowable(TAG, e.getMessage(), e);
          bitmap = null;
        }
        if (bitmap == null) {
          UcsLog.error(TAG, "bitmap is null");
          PortraitLoader.getInstance().cancel(userId);
        } else {
          // Portraits are kept under ucsDirPath + own user id + separator, and that directory is
          // created when missing.
          String userDir = SessionManager.ucsDirPath + SessionManager.currentUser.getUserId() + File.separator;
          File dir = new File(userDir);
          if (!dir.exists()) {
            dir.mkdirs();
          }
          Message msg = Message.obtain();
          msg.obj = userId;
          // For the own portrait, every .sy and .jpg file directly in the user directory is
          // deleted, then the image is saved with the photo index as its name. A changed index
          // goes into both the live and the confirmed profile and the "0" row.
          if (SessionManager.currentUser.getUserId().equals(userId)) {
            // 自己的头像：删除旧头像文件后保存
            msg.what = 22;
            for (File oldFile : new File(userDir).listFiles()) {
              if (oldFile.isFile() && (oldFile.getAbsolutePath().endsWith(".sy")
                  || oldFile.getAbsolutePath().endsWith(".jpg"))) {
                oldFile.delete();
              }
            }
            if (!para.cPhotoIndex.equals(SessionManager.currentUser.getPhotoIndex())) {
              SessionManager.currentUser.setPhotoIndex(para.cPhotoIndex);
              SessionManager.defaultUserInfo.setPhotoIndex(para.cPhotoIndex);
              dbManager.updateUserInfo(userId, "0", SessionManager.currentUser.toContentValues());
            }
            CommonUtil.saveBitmap(bitmap, userDir, para.cPhotoIndex);
          } else {
            UserInfo userInfo = sdkSession.getSessionStore().getUser(userId);
            if (userInfo == null) {
              userInfo = dbManager.getUserInfo(userId, "-1");
              if (userInfo == null) {
                PortraitLoader.getInstance().cancel(userId);
                return;
              }
            }
            File oldPhoto = new File(userDir + FilePaths.photoDir, userId + ".jpg");
            if (oldPhoto.exists()) {
              oldPhoto.delete();
            }
            CommonUtil.saveBitmap(bitmap, userDir + FilePaths.photoDir, userId + ".sy");
            msg.what = 18;
            userInfo.setPhotoIndex(para.cPhotoIndex);
            dbManager.updateUserInfo(userInfo.getUserId(), userInfo.getOwnerId(), userInfo.toContentValues());
            UserInfo tempInfo = (UserInfo) sdkSession.getSessionStore().getAllUsers().get(userId);
            if (tempInfo != null) {
              tempInfo.setPhotoIndex(para.cPhotoIndex);
              dbManager.updateUserInfo(userId, tempInfo.getOwnerId(), tempInfo.toContentValues());
            }
            PortraitLoader.getInstance().cancel(userId);
          }
          // A circular copy is cached under the user id through a WeakReference, so the garbage
          // collector can clear the entry once nothing else holds that bitmap.
          sdkSession.getLruCache().put(userId, new WeakReference<>(CommonUtil.toCircleBitmap(bitmap)));
          CommonUtil.broadcastMessage(msg);
        }
      } else {
        PortraitLoader.getInstance().cancel(userId);
      }
    }
  }

  /**
   * Reacts to a friend's portrait change. An index that is a substring of "012345678" and differs
   * from the current one is applied directly, with the cached bitmap evicted and what 18 sent. Any
   * other index requests the image from the server. Users not in the session store are ignored.
   */
  @Override
  public final void onPersonSubInfoChanged(FireIMSPersonSubInfoChangedPara para) {
    String userUri = CommonUtil.stripSipPrefix(para.cURI);
    UserInfo userInfo = sdkSession.getSessionStore().getUser(userUri);
    if (userInfo != null) {
      if ("012345678".contains(para.cPhotoIndex)) {
        if (!userInfo.getPhotoIndex().equals(para.cPhotoIndex)) {
          userInfo.setPhotoIndex(para.cPhotoIndex);
          sdkSession.getLruCache().remove(userUri);
          dbManager.updateUserInfo(userInfo.getUserId(), userInfo.getOwnerId(), userInfo.toContentValues());
          Message msg = Message.obtain();
          msg.what = 18;
          msg.obj = userUri;
          CommonUtil.broadcastMessage(msg);
        }
      } else {
        ImsRequests.requestUserPhoto(userUri, para.cPhotoIndex);
      }
    }
  }

  /**
   * Single-event form of onPsEventList: the note and terminal type change in memory only, and what
   * 15 carries the stripped uri.
   */
  @Override
  public final void onPsEvent(FireIMSPsEventPara para) {
    if (para.cSipFromURI.equals(SessionManager.deviceId)) {
      String userUri = CommonUtil.stripSipPrefix(para.cURI);
      UserInfo userInfo = sdkSession.getSessionStore().getUser(userUri);
      if (userInfo != null) {
        userInfo.setNote(para.cNote);
        userInfo.setTerminalType(para.CTerminalType);
        Message msg = Message.obtain();
        msg.what = 15;
        msg.obj = userUri;
        CommonUtil.broadcastMessage(msg);
      }
    }
  }

  /**
   * The server deleted a group. Local removal runs even for a group not in the registry, and the
   * toast then uses the uri in place of the name. arg1 is always 200.
   */
  @Override
  public final void onPublicGroupDeleted(String groupUri) {
    UcsLog.debug(TAG, "notifyPublicGroupDeleted: " + groupUri);
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    GroupInfo groupInfo = sdkSession.getGroupRegistry().getGroup(groupURI);
    String groupName = groupInfo != null ? groupInfo.getGroupName() : groupURI;
    sdkSession.getGroupRegistry().removeGroup(groupURI);
    sdkSession.getCallStore().removeConversation(groupURI);
    dbManager.deleteGroupInfo(groupURI, SessionManager.accountNumber);
    dbManager.deleteChatMsgsOf(SessionManager.accountNumber, groupURI);
    CommonUtil.showToast(context.getString(R.string.quitgroup_msg_tip, groupName));
    Message msg = Message.obtain();
    msg.what = 65;
    msg.arg1 = 200;
    msg.obj = groupURI;
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Removal from a group, also reached from onContactIntEvent with 200. Groups not in the registry
   * are ignored entirely. 200/202 remove the group locally. what 65 carries the raw result, and
   * the toast distinguishes success, 408 and other failures.
   */
  @Override
  public final void onIntResult(String groupUri, int result) {
    UcsLog.debug(TAG, "notifyDeleteFromPublicGroup: " + groupUri + ", " + result);
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    GroupInfo groupInfo = sdkSession.getGroupRegistry().getGroup(groupURI);
    if (groupInfo != null) {
      String groupName = groupInfo.getGroupName();
      if (result == 200 || result == 202) {
        sdkSession.getGroupRegistry().removeGroup(groupURI);
        sdkSession.getCallStore().removeConversation(groupURI);
        dbManager.deleteGroupInfo(groupURI, SessionManager.accountNumber);
        dbManager.deleteChatMsgsOf(SessionManager.accountNumber, groupURI);
      }
      Message msg = Message.obtain();
      msg.what = 65;
      msg.arg1 = result;
      msg.obj = groupURI;
      CommonUtil.broadcastMessage(msg);
      if (result != 200 && result != 202) {
        if (result == 408) {
          CommonUtil.showToast(context.getString(R.string.exit_home_timeout, groupName));
        } else {
          CommonUtil.showToast(context.getString(R.string.exit_home_failure, groupName));
        }
      } else {
        CommonUtil.showToast(context.getString(R.string.exit_from_home, groupName));
      }
    }
  }

  /**
   * modifyType 0 renames the group and 5 changes its signature, with a null value stored as "".
   * Other types rewrite the row unchanged. On success for a group not in the registry, the method
   * returns with no broadcast; every other case, failures included, sends what 63.
   */
  @Override
  public final void onTaggedIntEvent(String groupUri, int modifyType, String value, int result) {
    UcsLog.debug(TAG, "dealModifyPublicGroupResult: " + result);
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    if (result == 200 || result == 202) {
      GroupInfo groupInfo = sdkSession.getGroupRegistry().getGroup(groupURI);
      if (groupInfo == null) {
        return;
      }
      switch (modifyType) {
        case 0:
          groupInfo.setGroupName(value == null ? "" : value);
          CommonUtil.showToast(context.getString(R.string.home_modify_name_success));
          break;
        case 5:
          groupInfo.setSignature(value == null ? "" : value);
          CommonUtil.showToast(context.getString(R.string.home_modify_signature_success));
          break;
        default:
          break;
      }
      dbManager.updateGroupInfo(groupURI, groupInfo.getOwnerId(), groupInfo.toContentValues());
    }
    Message msg = Message.obtain();
    msg.what = 63;
    msg.obj = groupURI;
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Someone else added the account to a group. Only a group not yet in the registry is stored,
   * with a local join line, a full info request and what 60 with arg1 200.
   */
  @Override
  public final void onStringPairEvent(String groupUri, String groupName) {
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    if (!sdkSession.getGroupRegistry().containsGroup(groupURI)) {
      GroupInfo groupInfo = new GroupInfo();
      groupInfo.setGroupName(groupName);
      groupInfo.setGroupId(groupURI);
      groupInfo.setOwnerId(SessionManager.accountNumber);
      groupInfo.setLastRefreshTime(CommonUtil.getServerTime());
      sdkSession.getGroupRegistry().addGroup(groupInfo);
      dbManager.insertGroupInfo(groupInfo.toContentValues());
      ChatMessage chatMessage = new ChatMessage();
      chatMessage.setMsgId(CommonUtil.generateUuid());
      chatMessage.setUserId(SessionManager.accountNumber);
      chatMessage.setGroupId(groupURI);
      chatMessage.setSendTime(CommonUtil.getServerTime());
      chatMessage.setMsgType(0);
      chatMessage.setContent(context.getString(R.string.join_group_success, groupName));
      chatMessage.setSendType(0);
      chatMessage.setReadStatus(1);
      sdkSession.getCallStore().addMessage(chatMessage);
      dbManager.insertChatMsg(chatMessage.toContentValues());
      ImsRequests.queryGroupInfo(groupURI, true);
      Message msg = Message.obtain();
      msg.what = 60;
      msg.obj = groupURI;
      msg.arg1 = 200;
      CommonUtil.broadcastMessage(msg);
    }
  }

  /**
   * Result of creating a group. On 200 the account is recorded as creator with role 1, and the
   * group is stored and queried. obj is overwritten in every branch with the text to show, so the
   * uri set first never reaches the receiver.
   */
  @Override
  public final void onSearchResultWithCode(String groupName, String groupUri, int result) {
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    Message msg = Message.obtain();
    msg.what = 61;
    msg.obj = groupURI;
    msg.arg1 = result;
    switch (result) {
      case 200: {
        GroupInfo groupInfo = new GroupInfo();
        groupInfo.setGroupId(groupURI);
        groupInfo.setGroupName(groupName);
        groupInfo.setOwnerId(SessionManager.accountNumber);
        groupInfo.setCreatorId(SessionManager.accountNumber);
        groupInfo.setRole(1);
        sdkSession.getGroupRegistry().putGroup(groupInfo);
        dbManager.insertGroupInfo(groupInfo.toContentValues());
        msg.obj = context.getString(R.string.create_home_success, groupName);
        ImsRequests.queryGroupInfo(groupURI, true);
        break;
      }
      case 409:
        msg.obj = context.getString(R.string.create_home_num_overtop, groupName);
        break;
      default:
        msg.obj = context.getString(R.string.create_home_failure, groupName);
        break;
    }
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * Toasts invite failures only. 200, 202 and 203 are silent, and so is a group not in the
   * registry. 204 toasts only if the invitee is a friend; 404, 412 and 414 have their own texts;
   * anything else gets the timeout text.
   */
  @Override
  public final void onStringEventWithCode(String userUri, String userName, String groupUri,
      int result) {
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    GroupInfo groupInfo = UCSApplication.getInstance().getDataStore().getGroupRegistry().getGroup(groupURI);
    if (groupInfo != null && result != 200 && result != 202 && result != 203) {
      String tipBase = String.format(context.getString(R.string.home_invite_base), userName)
          + "\"" + groupInfo.getGroupName() + "\"";
      if (result == 204) {
        String userURI = CommonUtil.stripSipPrefix(userUri);
        UserInfo userInfo = sdkSession.getSessionStore().getUser(userURI);
        if (userInfo != null) {
          CommonUtil.showToast(userInfo.getDisplayName() + " " + context.getString(R.string.home_apply_already));
        }
      } else if (result == 404) {
        CommonUtil.showToast(tipBase + context.getString(R.string.home_invite_friends_notexists));
      } else if (result == 412) {
        CommonUtil.showToast(tipBase + context.getString(R.string.home_invite_max_other));
      } else if (result == 414) {
        CommonUtil.showToast(tipBase + context.getString(R.string.home_invite_max));
      } else {
        CommonUtil.showToast(tipBase + context.getString(R.string.home_invite_timeout));
      }
    }
  }

  /**
   * Applies full group info to a group in the registry; unknown groups are ignored with no
   * broadcast. A non-zero memberNum replaces every member row in one transaction, and members must
   * hold at least memberNum entries. A memberNum of 0 leaves the stored members untouched.
   */
  @Override
  public final void onAttributeList(String property, String groupName, String groupUri, int groupType,
      FireAttributeTypePara para, int memberNum, EntryTypeArray[] members) {
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    GroupInfo groupInfo = sdkSession.getGroupRegistry().getGroup(groupURI);
    if (groupInfo != null) {
      groupInfo.setGroupName(groupName);
      groupInfo.setRole(groupType);
      groupInfo.setCreatorId(CommonUtil.stripSipPrefix(para.cCreator));
      groupInfo.setNeedVerify(para.iNeedPermit);
      groupInfo.setSignature(para.cSubject);
      groupInfo.setTopic(para.cTopic);
      groupInfo.setEtagClient(property);
      dbManager.updateGroupInfo(groupURI, groupInfo.getOwnerId(), groupInfo.toContentValues());
      if (memberNum != 0) {
        UcsLog.debug(TAG, "dealOnePublicGroup groupMember pGroupName=" + groupName + " List.size="
            + members.length);
        dbManager.beginTransaction();
        // result starts from the value deleteGroupMembers returns, so the commit depends on it as
        // well as on the inserts.
        int result = dbManager.deleteGroupMembers(groupURI);
        for (int i = 0; i < memberNum; i++) {
          GroupMember member = new GroupMember();
          member.setGroupId(groupURI);
          member.setUserCard(members[i].cDisplayName);
          member.setUserId(CommonUtil.stripSipPrefix(members[i].cURI));
          member.setUserRole(members[i].cMemberType);
          result += dbManager.insertGroupMember(member.toContentValues());
        }
        if (result == 0) {
          dbManager.commitTransaction();
        }
        dbManager.endTransaction();
      }
      Message msg = Message.obtain();
      msg.what = 63;
      msg.obj = groupURI;
      CommonUtil.broadcastMessage(msg);
    }
  }

  /**
   * Delivery report keyed by msgId. Only the status "SUCCESSFUL" counts: it sets readStatus 2 and
   * arg1 0, and anything else sets -1 and toasts. The row update is issued whether or not the
   * lookup found a message.
   */
  @Override
  public final void onTripleStringEvent(String msgId, String status, String statusInfo) {
    UcsLog.debug(TAG, msgId + "---" + status + "---" + statusInfo);
    ChatMessage chatMessage = dbManager.getChatMsg(msgId, SessionManager.accountNumber);
    Message msg = Message.obtain();
    msg.what = 33;
    msg.obj = msgId;
    msg.arg1 = 0;
    if (!status.equals("SUCCESSFUL")) {
      msg.arg1 = -1;
      String failTip = context.getString(R.string.msg_send_fail);
      String tip;
      if (chatMessage == null) {
        tip = failTip;
      } else if (chatMessage.getMsgType() == 0) {
        String temp = chatMessage.getContent().length() > 20
            ? chatMessage.getContent().substring(0, 20) + "..." : chatMessage.getContent();
        tip = failTip + "\"" + temp + "\"";
      } else {
        // For media the fail text is used as a format string with the quoted type name as its
        // argument, while text messages have the quoted excerpt appended.
        tip = chatMessage.getMsgType() == 2
            ? String.format(failTip, "\"" + context.getString(R.string.audio) + "\"")
            : chatMessage.getMsgType() == 1
                ? String.format(failTip, "\"" + context.getString(R.string.pic) + "\"")
                : chatMessage.getMsgType() == 3
                    ? String.format(failTip, "\"" + context.getString(R.string.video) + "\"") : failTip;
      }
      CommonUtil.showToast(tip);
      ContentValues values = new ContentValues();
      values.put("readStatus", Integer.valueOf(-1));
      dbManager.updateChatMsg(msgId, SessionManager.accountNumber, values);
    } else {
      ContentValues values = new ContentValues();
      values.put("readStatus", Integer.valueOf(2));
      dbManager.updateChatMsg(msgId, SessionManager.accountNumber, values);
    }
    CommonUtil.broadcastMessage(msg);
  }

  /**
   * pLocalMsgID holds JSON with an integer "t" and an "id". A failure toast is shown for codes
   * other than 200/202, and what 10021 carries the id, the result and the type.
   */
  @Override
  public final void onSendMessageAck(FireSendMessageResultPara para) {
    try {
      JSONObject json = new JSONObject(para.pLocalMsgID);
      int type = json.getInt("t");
      String id = json.getString("id");
      if (para.iResult != 200 && para.iResult != 202) {
        CommonUtil.showToast(context.getString(R.string.toast_call_fail));
      }
      Message msg = Message.obtain();
      msg.what = 10021;
      msg.obj = id;
      msg.arg1 = (int) para.iResult;
      msg.arg2 = type;
      CommonUtil.broadcastMessage(msg);
    } catch (Exception e) {
      UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
    }
  }

  /**
   * Only eventType 6 is handled, as a removal from the group with result 200; all other types are
   * ignored.
   */
  @Override
  public final void onContactIntEvent(String groupUri, int eventType) {
    if (eventType == 6) {
      onIntResult(groupUri, 200);
    }
  }

  /**
   * Conference invitation. When autoReconnect is true and the user's presence is not "Talking",
   * what 10001 is sent and ConfCallingActivity starts in a new task with the conference details
   * and isInvated true. Otherwise a missed record is saved (direction 1, status 3, duration 0,
   * result -1), loggedIn is cleared, and a false autoReconnect is set back to true. currentUser
   * must not be null when autoReconnect is true.
   */
  @Override
  public final void onConferenceNotify(String conferenceUri, String conferenceType) {
    UcsLog.debug(TAG, "conferenceURI = " + conferenceUri + ", conferenceType = " + conferenceType);
    if (SessionManager.autoReconnect && !"Talking".equals(SessionManager.currentUser.getPresence())) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("isBackground", !CommonUtil.isAppInForeground());
      bundle.putString("conferenceURI", conferenceUri);
      bundle.putString("conferenceType", conferenceType);
      bundle.putBoolean("isInvated", true);
      Message msg = Message.obtain();
      msg.what = 10001;
      CommonUtil.broadcastMessage(msg);
      Intent intent = new Intent();
      intent.setClassName(context.getPackageName(), ConfCallingActivity.class.getName());
      intent.putExtras(bundle);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } else {
      if (!SessionManager.autoReconnect) {
        UcsLog.warn(TAG, "--- Media Channel Create ERROR ---");
        SessionManager.autoReconnect = true;
      } else if ("Talking".equals(SessionManager.currentUser.getPresence())) {
        UcsLog.debug(TAG, "--- current User Status id TALKING ---");
      }
      // 无法接听时记录一条未接会议
      CallRecord record = new CallRecord();
      record.conferenceUri = conferenceUri;
      record.conferenceType = conferenceType;
      record.direction = 1;
      record.status = 3;
      record.duration = 0;
      record.userName = CommonUtil.getUserName(SessionManager.accountNumber);
      record.result = -1;
      CallLogManager.saveRecord(record);
      SessionManager.loggedIn = false;
    }
  }

  /**
   * Incoming call. With autoReconnect false, the engine hangs up, loggedIn is cleared and
   * autoReconnect is set back to true. Otherwise what 10001 is sent and IncomingCallActivity
   * starts in a new task with the caller uri, the type and whether the app is in the background.
   */
  @Override
  public final void onDeleteEvent(String callingUri, int callingType) {
    UcsLog.debug(TAG, "callingURI = " + callingUri + ", callingType = " + callingType);
    if (!SessionManager.autoReconnect) {
      if (!SessionManager.autoReconnect) {
        UcsLog.warn(TAG, "--- Media Channel Create ERROR ---");
        SessionManager.autoReconnect = true;
      }
      ProxyLayer.engine().hangup();
      SessionManager.loggedIn = false;
    } else {
      Bundle bundle = new Bundle();
      bundle.putBoolean("isBackground", !CommonUtil.isAppInForeground());
      bundle.putString("callingURI", callingUri);
      bundle.putInt("callingType", callingType);
      Message msg = Message.obtain();
      msg.what = 10001;
      CommonUtil.broadcastMessage(msg);
      Intent intent = new Intent();
      intent.setClassName(context.getPackageName(), IncomingCallActivity.class.getName());
      intent.putExtras(bundle);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  /**
   * Result of leaving a group. It works like onIntResult but sends what 64, applies to groups not
   * in the registry, and toasts the name passed in.
   */
  @Override
  public final void onDeleteEventCode(String groupName, String groupUri, int result) {
    UcsLog.debug(TAG, "dealLeavePublicGroupResult: " + result);
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    if (result == 200 || result == 202) {
      sdkSession.getGroupRegistry().removeGroup(groupURI);
      sdkSession.getCallStore().removeConversation(groupURI);
      dbManager.deleteGroupInfo(groupURI, SessionManager.accountNumber);
      dbManager.deleteChatMsgsOf(SessionManager.accountNumber, groupURI);
    }
    Message msg = Message.obtain();
    msg.what = 64;
    msg.arg1 = result;
    msg.obj = groupURI;
    CommonUtil.broadcastMessage(msg);
    if (result != 200 && result != 202) {
      if (result == 408) {
        CommonUtil.showToast(context.getString(R.string.exit_home_timeout, groupName));
      } else {
        CommonUtil.showToast(context.getString(R.string.exit_home_failure, groupName));
      }
    } else {
      CommonUtil.showToast(context.getString(R.string.exit_from_home, groupName));
    }
  }

  /**
   * On 200/202 for a friend and a known group, a member row is inserted with the friend's user
   * name as card and role "member". Nothing is broadcast.
   */
  @Override
  public final void onGroupInviteResult(String userUri, String groupUri, int result) {
    String userURI = CommonUtil.stripSipPrefix(userUri);
    String groupURI = CommonUtil.stripSipPrefix(groupUri);
    UserInfo userInfo = sdkSession.getSessionStore().getUser(userURI);
    GroupInfo group = sdkSession.getGroupRegistry().getGroup(groupURI);
    if (userInfo != null && group != null && (result == 202 || result == 200)) {
      GroupMember member = new GroupMember();
      member.setGroupId(groupURI);
      member.setUserId(userURI);
      member.setUserCard(userInfo.getUserName());
      member.setUserRole("member");
      dbManager.insertGroupMember(member.toContentValues());
    }
  }

}
