/*
 * Sends the instant-messaging client's requests, each through a static call that builds its
 * arguments and passes them either to the shared IXcap object or to the native OcxNative methods.
 * setCallback must run first. It registers the handler with OcxEventCallBack and copies
 * OcxEventCallBack.xcap into the static xcap field, which every xcap-based method here
 * dereferences. Many methods read SessionManager.currentUser or stored preferences at call time.
 * Most uris go through CommonUtil.addSipPrefix before sending, and every method returns void.
 */
package com.talletia.ucs.sdk.ims;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.ocx.IMSSearchPublicGroupPara;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.ucs.ocx.QueryPubSrvPara;
import com.talletia.ucs.ocx.UCSIMSPsMethodPara;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.xcap.data.Global;
import com.talletia.xcap.sdk.request.IXcap;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImsRequests
{
  /**
   * Stays null until setCallback runs, and each method that calls xcap relies on that having
   * happened.
   */
  private static IXcap xcap;
  private static final String TAG = ImsRequests.class.getSimpleName();

  public static void syncEtags()
  {
    // Every etag defaults to "0" when no stored value exists, so a first sync sends all four etags
    // as "0".
    String personEtag = "0";
    UserInfo userInfo = UCSApplication.getInstance().getSdkManager().getUserInfo(SessionManager.accountNumber, "0");
    if (userInfo != null)
      personEtag = userInfo.getEtag();
    SharedPreferences userPreferences = CommonUtil.getUserPreferences();
    String rlsEtag = userPreferences.getString("etag_rls", "0");
    String groupEtag = userPreferences.getString("etag_group", "0");
    String groupMaxEtag = userPreferences.getString("etag_group_max", "0");
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put("terminal", "");
      jsonObject.put("etag_person", personEtag);
      jsonObject.put("etag_rls", rlsEtag);
      jsonObject.put("etag_group", groupEtag);
      jsonObject.put("etag_group_max", groupMaxEtag);
      // The request goes out only if all puts succeed. On a JSONException the error is logged and
      // nothing is sent.
      xcap.bGetPersonInfo(jsonObject.toString());
    }
    catch (JSONException jsonException)
    {
        UcsLog.errorWithThrowable(TAG, jsonException.getMessage(), jsonException);
    }
  }

  public static void dispatchUiCmd(int cmd)
  {
    OcxNative.jni_bIMSDispUICmdMethod(cmd, null);
  }

  public static void modifyPublicGroup(int type, GroupInfo groupInfo)
  {
    // Only types 1 and 3 send anything. Type 1 sends the group name, while case 3 falls out of the
    // switch to the call below, which sends the signature. Any other type returns at once.
    switch (type)
    {
    default:
      return;
    case 1:
      xcap.bIMSModifyOnePublicGroup(groupInfo.getGroupId(), 1, groupInfo.getGroupName());
      return;
    case 3:
    }
    xcap.bIMSModifyOnePublicGroup(groupInfo.getGroupId(), 3, groupInfo.getSignature());
  }

  public static void queryPubSrv(QueryPubSrvPara queryPubSrvPara)
  {
    xcap.QueryPubSrv(queryPubSrvPara);
  }

  public static void setCallback(ServerMessageHandler serverMessageCallback)
  {
    // setCallback must run before any other method that uses xcap, because this is the only place
    // the field is set.
    OcxEventCallBack.addImUiCallbackInterface(serverMessageCallback);
    xcap = OcxEventCallBack.xcap;
  }

  public static void updateUserProfile(String fields)
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      // Each key is added when its name occurs anywhere in fields, as a substring test. For
      // example, "name,city" yields an object with only name and city, both taken from the current
      // user.
      if (fields.contains("signature"))
        jsonObject.put("signature", SessionManager.currentUser.getSignature());
      if (fields.contains("name"))
        jsonObject.put("name", SessionManager.currentUser.getUserName());
      if (fields.contains("sex"))
        jsonObject.put("sex", Gender.fromCode(SessionManager.currentUser.getGender()).getName());
      if (fields.contains("birthday"))
        jsonObject.put("birthday", SessionManager.currentUser.getBirthday());
      if (fields.contains("city"))
        jsonObject.put("city", SessionManager.currentUser.getCity());
      if (fields.contains("mobile-tel"))
        jsonObject.put("mobile-tel", SessionManager.currentUser.getMobile());
      if (fields.contains("addfriendverify"))
        jsonObject.put("addfriendverify", (SessionManager.currentUser.getIsNotify() == 1) ? "1" : "0");
      xcap.setUserRelateInfo(jsonObject.toString());
    }
    catch (JSONException jsonException)
    {
        UcsLog.errorWithThrowable(TAG, jsonException.getMessage(), jsonException);
    }
  }

  public static void searchUserByUri(String uri, int localSearchType)
  {
    xcap.bIMSSearchUserByURI(CommonUtil.addSipPrefix(uri), localSearchType);
  }

  public static void changeDpNameInGroup(String groupUri, String displayName)
  {
    xcap.doIMSChgDpNameInPubGroup(groupUri, displayName);
  }

  public static void sendAddContact(String uri, String greetings, int bitmap)
  {
      try
      {
          JSONObject body = new JSONObject();
          // The request goes out as a type 39 message whose body names the sender and the greeting
          // and whose tags carry the target uri. For example, bitmap 2 gives the tag t "add_2".
          body.put("user_name", SessionManager.currentUser.getUserName());
          body.put("verify_info", greetings);
          body.put("message_type", "AddCont");
          JSONObject tags = new JSONObject();
          tags.put("t", "add_" + bitmap);
          tags.put("id", uri);
          // Any exception while building or sending is swallowed, so the caller gets no sign of
          // whether the request was sent.
          OcxNative.jni_bIMSSendMessage(39, 0, body.toString(), "", CommonUtil.addSipPrefix(uri), tags.toString(), "szTMSubject", 1, 0);
      }
      catch (Exception ignored){}
  }

  public static void dispUiCmd16(String cmd, String params, String tag)
  {
    xcap.bIMSDispUICmdMethod16(cmd, CommonUtil.addSipPrefix(params), tag);
  }

  public static void addRlsMember(String groupUri, String params1, String uri, String params2)
  {
    // Only the member uri gets the sip prefix; groupUri and the other two arguments pass through
    // as given.
    xcap.bIMSAddRLSMember(groupUri, params1, CommonUtil.addSipPrefix(uri), params2);
  }

  public static void inviteToPublicGroup(String groupUri, String uri, String params1, String params2, String params3, boolean checked)
  {
    // The group domain is "sip:" plus params2 plus SessionManager.groupDomain, so params2 "p" with
    // groupDomain "d" gives "sip:pd". checked is sent as 1, otherwise 2.
    String groupDomain = "sip:" + params2;
    groupDomain = groupDomain + SessionManager.groupDomain;
    xcap.bIMSDoPublicGroupInvite(groupUri, CommonUtil.addSipPrefix(uri), params1, checked ? 1 : 2, groupDomain, params3);
  }

  public static void joinPublicGroupReq(String groupUri, String uri, String params, String reason, boolean checked)
  {
    // checked is sent as 1 and unchecked as 2, and only the uri gets the sip prefix.
    xcap.bIMSDoPublicGroupJoinReq(groupUri, CommonUtil.addSipPrefix(uri), checked ? 1 : 2, params, reason);
  }

  public static void getPublicGroupInfo(String uri, boolean checked)
  {
    // Nothing is requested when the group is not in the local registry.
    GroupInfo groupInfo = UCSApplication.getInstance().getDataStore().getGroupRegistry().getGroup(uri);
    if (groupInfo != null)
      try
      {
        String serverEtag = groupInfo.getEtagServer();
        // When checked is true the etags are not parsed at all. Otherwise a fetch happens only if
        // the client etag is older: client "5" with server "7" fetches with "5", while "7" with
        // "7" sends nothing.
        if ((checked) || (Long.parseLong(groupInfo.getEtagClient()) < Long.parseLong(serverEtag)))
        {
          UcsLog.debug(TAG, "getPublicGroupInfo: " + uri);
          xcap.bIMSGetPublicGroupInfo(CommonUtil.addSipPrefix(uri), groupInfo.getEtagClient());
        }
      }
      catch (Exception exception)
      {
        // Reached when an etag is null or not a number, or when the first request itself throws.
        // The group is then fetched with etag "0".
        UcsLog.error(TAG, "getPublicGroupInfo parseLong failed");
        xcap.bIMSGetPublicGroupInfo(CommonUtil.addSipPrefix(uri), "0");
      }
  }

  public static void setUserPhoto(String uri, byte[] params, long length)
  {
    xcap.bIMSSetUserPhoto(uri, params, length);
  }

  public static void createPublicGroup(List<String> groupMembers, String groupNmae)
  {
    SessionManager store = UCSApplication.getInstance().getDataStore();
    PublicGroupInputParaTemp paraTemp = new PublicGroupInputParaTemp();
    // One slot is reserved for the current user and one for each listed member. Only members found
    // in the session store fill a slot, and the count and lists are trimmed to the filled slots
    // before sending. For example, 3 members with 1 unknown give 3 slots.
    paraTemp.iListNum = (1 + groupMembers.size());
    paraTemp.lMax = 200;
    paraTemp.cGroupName = groupNmae;
    paraTemp.cSubject = "";
    paraTemp.cType = "";
    paraTemp.lDuration = 0;
    paraTemp.lVisibitily = 3;
    paraTemp.lNeedPermit = 1;
    paraTemp.cMyDisplayName = SessionManager.currentUser.getUserName();
    int i = 1;
    paraTemp.GroupMemberList = new String[paraTemp.iListNum];
    paraTemp.GroupMemberDispList = new String[paraTemp.iListNum];
    // Slot 0 always holds the current user, so the group is created with at least its creator even
    // when no listed member is known.
    paraTemp.GroupMemberList[0] = CommonUtil.addSipPrefix(SessionManager.currentUser.getUserId());
    paraTemp.GroupMemberDispList[0] = SessionManager.currentUser.getUserName();
    Iterator iterator = groupMembers.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        paraTemp.iListNum = i;
        paraTemp.GroupMemberList = Arrays.copyOf(paraTemp.GroupMemberList, i);
        paraTemp.GroupMemberDispList = Arrays.copyOf(paraTemp.GroupMemberDispList, i);
        xcap.bIMSCreateOnePublicGroup(paraTemp);
        return;
      }
      String userUri = (String)iterator.next();
      // The lookup uses the uri as given, while the stored list entry gets the sip prefix added.
      UserInfo userInfo = store.getSessionStore().getUser(userUri);
      if (userInfo != null)
      {
        paraTemp.GroupMemberList[i] = CommonUtil.addSipPrefix(userUri);
        paraTemp.GroupMemberDispList[i] = userInfo.getUserName();
        ++i;
      }
    }
  }

  public static void fetchUserDetail()
  {
    // Defaults to "0" when no etag_rls_max has been stored.
    String strETagMax = CommonUtil.getUserPreferences().getString("etag_rls_max", "0");
    JSONObject jsonObject = new JSONObject();
    try
    {
      jsonObject.put("etag_max", strETagMax);
      xcap.getUserDetailInfo(jsonObject.toString());
    }
    catch (JSONException jsonException)
    {
        UcsLog.errorWithThrowable(TAG, jsonException.getMessage(), jsonException);
    }
  }

  public static void searchPublicGroupSimple(String str)
  {
    IMSSearchPublicGroupPara searchPublicGroupPara = new IMSSearchPublicGroupPara();
    searchPublicGroupPara.SearchString = str;
    xcap.bIMSSearchPublicGroupSimpleInfo(searchPublicGroupPara);
  }

  public static void searchUserByDName(String name, int bitMask)
  {
    xcap.bIMSSearchUserByDName(name, bitMask);
  }

  public static void getPersonSubInfo(String uri, String eTag)
  {
    xcap.bIMSGetPersonSubInfo(CommonUtil.addSipPrefix(uri), eTag);
  }

  public static void reqJoinPublicGroup(String groupUri, String uri, String mg)
  {
    xcap.bIMSReqJoinPublicGroup(groupUri, uri, mg);
  }

  public static void sendMessage(String uri1, String params1, String uri2, String params2)
  {
        // Sent as a native message of type 1, and only uri2 gets the sip prefix.
        OcxNative.jni_bIMSSendMessage(1, 0, uri1, params1, CommonUtil.addSipPrefix(uri2), params2, "szTMSubject", 1, 0);
  }

  public static void replyContactRequest(String uri, boolean checked)
  {
    try
    {
      JSONObject body = new JSONObject();
      // checked sends AgreeAdd with tag t "agree" and unchecked sends DenyAdd with tag t "deny".
      // Both go out as type 39 messages, and any exception is swallowed.
      body.put("message_type", checked ? "AgreeAdd" : "DenyAdd");
      body.put("user_name", SessionManager.currentUser.getUserName());
      JSONObject tags = new JSONObject();
      tags.put("t", (checked)?"agree":"deny");
      tags.put("id", uri);
      OcxNative.jni_bIMSSendMessage(39, 0, body.toString(), "", CommonUtil.addSipPrefix(uri), tags.toString(), "szTMSubject", 1, 0);
    }
    catch (Exception ignored){}
  }

  public static void subscribeWatcher()
  {
    OcxNative.jni_bIMSSubWatcher();
  }

  public static void deleteContact(String params)
  {
      try
      {
          JSONObject body = new JSONObject();
          // Sent as a type 39 message of type DelCont with tag t "del". Unlike the add and reply
          // requests, the body carries no user name.
          body.put("message_type", "DelCont");
          JSONObject tags = new JSONObject();
          tags.put("t", "del");
          tags.put("id", params);
          OcxNative.jni_bIMSSendMessage(39, 0, body.toString(), "", CommonUtil.addSipPrefix(params), tags.toString(), "szTMSubject", 1, 0);
      }
      catch (Exception ignored){}
  }

  public static void searchUserByPhone(String params, int bitMask)
  {
    xcap.bIMSSearchUserByPhone(params, bitMask);
  }

  public static void searchOneListInfo(String uri, String eTag)
  {
    // A null or empty eTag is replaced by "0" before the request.
    if (TextUtils.isEmpty(eTag))
      eTag = "0";
    xcap.bIMSSearchOneListInfo(CommonUtil.addSipPrefix(uri), eTag);
  }

  public static void inviteToMyPublicGroup(String groupUri, String uri, String params)
  {
    // Only the group uri gets the sip prefix here; the member uri is sent as given.
    xcap.bIMSInviteSomeoneToMyPublicGroup(CommonUtil.addSipPrefix(groupUri), uri, params);
  }

  public static void publishPsMethod()
  {
    UCSIMSPsMethodPara ucsImsPsMethodPara = new UCSIMSPsMethodPara();
    // Note and mood are read from the current user at call time, and the OS and terminal types are
    // fixed.
    ucsImsPsMethodPara.cNote = SessionManager.currentUser.getNote();
    ucsImsPsMethodPara.cMood = SessionManager.currentUser.getSignature();
    ucsImsPsMethodPara.COsType = "android";
    ucsImsPsMethodPara.CTerminalType = "mobile";
    OcxNative.jni_bIMSPsMethod(0, ucsImsPsMethodPara);
  }

  public static void deletePublicGroup(String groupUri)
  {
    xcap.bIMSDeleteOnePublicGroup(groupUri);
  }

  public static void searchUserByEmail(String params, int bitMask)
  {
    xcap.bIMSSearchUserByEmail(params, bitMask);
  }

  public static void getPublicGroupHistoryMsg(String groupUri, String msgIndex)
  {
    UcsLog.debug(TAG, "getPublicGroupHistoryMsg, groupId=" + groupUri + ", msgId=" + msgIndex);
    xcap.getGroupHistoryMsg(CommonUtil.addSipPrefix(groupUri), msgIndex);
  }

  public static void setUserName4Account()
  {
    JSONObject jsonObject = new JSONObject();
    try
    {
      // The current user's real name is sent under the key username.
      jsonObject.put("username", SessionManager.currentUser.getRealName());
      xcap.setUserName4Account(jsonObject.toString());
    }
    catch (JSONException jsonException)
    {
        UcsLog.errorWithThrowable(TAG, jsonException.getMessage(), jsonException);
    }
  }

  public static void subscribeOneList(String uri)
  {
    OcxNative.jni_bIMSSubscribeOneList(1L, CommonUtil.addSipPrefix(uri), 3L);
  }

  public static void searchPublicGroupByName(String params, int page)
  {
    IMSSearchPublicGroupPara searchPublicGroupPara = new IMSSearchPublicGroupPara();
    // Search type 1 searches by the given string as it is, while searchPublicGroupByOwner uses
    // type 2 with a sip-prefixed owner. page is set on the parameters and also passed on its own.
    searchPublicGroupPara.iSearchType = 1;
    searchPublicGroupPara.SearchString = params;
    searchPublicGroupPara.iPage = page;
    xcap.bIMSSearchPublicGroup(searchPublicGroupPara, page);
  }

  public static void leavePublicGroup(String groupUri, String memUri)
  {
    xcap.bIMSLeavePublicGroup(groupUri, memUri);
  }

  public static void getGroupOfflineMsgs()
  {
    JSONObject jsonObject = new JSONObject();
    JSONArray pidLimits = new JSONArray();
    try
    {
      SessionManager myData = UCSApplication.getInstance().getDataStore();
      // Walks the keys of the group registry, so each registered group uri is listed once.
      Iterator iterator = myData.getGroupRegistry().getGroups().keySet().iterator();
      while (iterator.hasNext())
      {
        String groupUri = (String)iterator.next();
        JSONObject pidLimit = new JSONObject();
        pidLimit.put("uri", groupUri);
        pidLimits.put(pidLimit);
        // send the group list in batches of 20
        if (pidLimits.length() % 20 == 0)
        {
          // jsonObject is reused, so each put replaces the previous batch's GroupUriList before
          // sending.
          jsonObject.put("GroupUriList", pidLimits);
          xcap.getGroupOfflineMsg(jsonObject.toString());
          pidLimits = new JSONArray();
        }
      }
      // Sends the remainder: with 45 groups the loop sends two batches of 20 and this sends the
      // last 5. When the count is a multiple of 20, or there are no groups, nothing is left and no
      // extra request goes out.
      if (pidLimits.length() > 0)
      {
        jsonObject.put("GroupUriList", pidLimits);
        xcap.getGroupOfflineMsg(jsonObject.toString());
      }
    }
    catch (JSONException jsonException)
    {
        UcsLog.errorWithThrowable(TAG, jsonException.getMessage(), jsonException);
    }
  }

  public static void unSubscribe(String uri)
  {
    OcxNative.jni_bIMSUnSubscribe(CommonUtil.addSipPrefix(uri));
  }

  public static void searchPublicGroupByOwner(String params, int page)
  {
    IMSSearchPublicGroupPara searchPublicGroupPara = new IMSSearchPublicGroupPara();
    searchPublicGroupPara.iSearchType = 2;
    searchPublicGroupPara.SearchString = CommonUtil.addSipPrefix(params);
    searchPublicGroupPara.iPage = page;
    xcap.bIMSSearchPublicGroup(searchPublicGroupPara, page);
  }

  public static void deleteFromMyPublicGroup(String groupUri, String uri)
  {
    // Only the group uri gets the sip prefix; the member uri is sent as given.
    xcap.bIMSDeleteOneFromMyPublicGroup(CommonUtil.addSipPrefix(groupUri), uri);
  }

  public static void unSubscribeAll()
  {
    OcxNative.jni_bIMSAllUnSubscribe();
  }

  public static void subscribeRls(String params)
  {
    OcxNative.jni_bIMSSubscribeOneRLS(params);
  }

  public static void sendMessageWithType(String uri, int typeMask)
  {
      try
      {
          JSONObject tags = new JSONObject();
          tags.put("id", uri);
          tags.put("t", typeMask);
          // Sent as a type 42 message with an empty body and the current server time as text in
          // the second argument. typeMask goes both into the tag t and into the last argument.
          OcxNative.jni_bIMSSendMessage(42, 0, "", String.valueOf(CommonUtil.getServerTime()), CommonUtil.addSipPrefix(uri), tags.toString(), "szTMSubject", 1, typeMask);
      }
      catch (Exception ignored){}
  }

  public static void deleteRlsMember(String params1, String params2)
  {
    // Only the member uri in params2 gets the sip prefix.
    xcap.bIMSDeleteRLSMember(params1, CommonUtil.addSipPrefix(params2));
  }

  public static void searchUserByUserName(String userName)
  {
    xcap.bIMSSearchUserByUserName(userName, 3);
  }

  public static void changePassword(String password)
  {
	  // The new password is stored in the shared HTTP auth state before the native change request
	  // is made.
	  Global.getInstance().getHttpAuth().newPwd = password;
	  OcxNative.jni_IMSChgMyPassWord(password);
  }

  /**
   * The profile of one user (user-info GET); the answer arrives through java_FireIMSGotOneListInfo.
   */
  public static void queryUserInfo(String uri, String eTag)
  {
    // searchOneListInfo replaces an empty eTag with "0" and adds the sip prefix.
    searchOneListInfo(uri, eTag);
  }

  /**
   * The photo stored under photoIndex for a user; the answer arrives through
   * java_FireIMSGotPersonSubInfo.
   */
  public static void requestUserPhoto(String uri, String photoIndex)
  {
    // photoIndex is passed in the eTag argument of getPersonSubInfo.
    getPersonSubInfo(uri, photoIndex);
  }

  /**
   * The history of a group before msgIndex ("0" for the latest); the answer arrives through
   * java_FireIMSGotGroupAllHistoryMsgList.
   */
  public static void requestGroupHistory(String groupUri, String msgIndex)
  {
    getPublicGroupHistoryMsg(groupUri, msgIndex);
  }

  /**
   * The account's ims-pim document, which lists its public groups; the answer arrives through
   * java_FireIMSGotGroupInfo.
   */
  public static void requestPublicGroups()
  {
    xcap.getPim();
  }

  /**
   * The details of the contacts in the account's rls list (ims-contacts-info); the answer
   * arrives through java_FireGetUserDetailInfoResult.
   */
  public static void requestContactGroups()
  {
    fetchUserDetail();
  }

  /**
   * Subscribes to the account's rls list, through which the contacts' presence and notes arrive.
   */
  public static void registerMessageTypes(String rlsUri)
  {
    // The uri goes to the native subscribe call without a sip prefix.
    subscribeRls(rlsUri);
  }

  /**
   * Adds a contact to the rls list, so that its presence is delivered.
   */
  public static void addContactToList(String rlsUri, String params1, String uri, String params2)
  {
    addRlsMember(rlsUri, params1, uri, params2);
  }

  /**
   * Removes a contact from the rls list, which ends its presence subscription.
   */
  public static void unsubscribeContact(String rlsUri, String uri)
  {
    // rlsUri comes first, and only the contact uri gets the sip prefix.
    deleteRlsMember(rlsUri, uri);
  }

  /**
   * Agrees to (agree) or denies a friend request.
   */
  public static void replyAddFriend(String uri, boolean agree)
  {
    replyContactRequest(uri, agree);
  }

  /**
   * Sends a friend request with a greeting; bitmap tells where the request comes from.
   */
  public static void addFriend(String uri, String greetings, int bitmap)
  {
    sendAddContact(uri, greetings, bitmap);
  }

  /**
   * The details of a public group; checked fetches them even when the stored etag is current.
   */
  public static void queryGroupInfo(String groupUri, boolean checked)
  {
    // A group missing from the registry sends nothing, and an unreadable etag forces a fetch with
    // "0".
    getPublicGroupInfo(groupUri, checked);
  }
}
