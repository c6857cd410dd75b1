/*
 * Declares the methods through which instant-messaging results and events are handed to the user
 * interface: message send acknowledgements and failures, user and group searches, group invites
 * and joins, user info, Ps events, public group lists and group history. The interface holds no
 * state and sets no order among its calls. Each method only names the data delivered with one kind
 * of event.
 */
package com.talletia.ucs.sdk.ims;

import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;
import com.talletia.ucs.ocx.FireGroupInvitePara;
import com.talletia.ucs.ocx.FireGroupJoinPara;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPersonSubInfoChangedPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;
import com.talletia.ucs.ocx.FireIMSSearchUserByDNamePara;
import com.talletia.ucs.ocx.FirePublicGroupExplorerPara;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireSendMessageResultPara;

import java.util.List;

import org.json.JSONObject;

public interface ImUiCallback{
    public void onSendMessageAck(FireSendMessageResultPara result);

    public void onSendMessageFailed(FireSendMessageResultPara result);

    public void onUserSearchResult(int event, String uri, String name, String info, int value,
            String extra, int code);

    public void onUiCommand(int command);

    public void onUiStatus(int status);

    /**
     * One of two methods here that return a value. It receives a JSON object and answers with a
     * boolean, as onJsonCheck below also does.
     */
    public boolean onJsonRequest(JSONObject json);

    public boolean onJsonCheck(JSONObject json);

    public void onIntResult(String uri, int result);

    public void onGroupOfflineMsg(String text);

    /**
     * The list is a raw List, so this signature gives implementations no element type and they
     * must cast each element.
     */
    public void onListResult(int code, List list);

    public void onPairNotify(String uri, String text);

    public void onOperationResult(int code, String text);

    public void onStringPairEvent(String uri, String text);

    public void onStringTripleEvent(String uri, String name, String text);

    public void onFiveStringEvent(String uri, String name, String info, String extra, String text);

    public void onDeleteNotify(String uri, String text);

    public void onTaggedIntEvent(String tag, int value, String text, int code);

    public void onTripleIntEvent(String uri, String text, int code);

    public void onTripleStringEvent(String uri, String name, String text);

    public void onQuadEvent(String uri, String name, String text, int code);

    public void onSearchResultWithCode(String uri, String text, int code);

    public void onStringEventWithCode(String uri, String name, String text, int code);

    public void onDeleteEventCode(String uri, String text, int code);

    public void onUserInfoWithCode(String uri, FireIMSGotUserInfoPara userInfo, int code);

    public void onGroupInviteResult(String uri, String text, int code);

    public void onGroupInfoSearched(String uri, String text, FireIMSSearchGroupInfo groupInfo);

    /**
     * Carries an attribute description together with a count and an array of entries. The count
     * arrives beside the array and is not taken from the array's length.
     */
    public void onAttributeList(String uri, String name, String text, int type, FireAttributeTypePara attribute, int count, EntryTypeArray[] entries);

    public void onJoinRequestSent(String uri, int value);

    public void onGroupInvite(FireGroupInvitePara invite);

    public void onGroupJoin(FireGroupJoinPara join);

    public void onUserInfo(FireIMSGotUserInfoPara userInfo);

    public void onStatusUpdate(int status, String uri, String name, String info, String text);

    public void onErrorEvent(String uri, String text);

    public void onJoinGroupResult(String uri, String text, int code);

    public void onPersonSubInfoChanged(FireIMSPersonSubInfoChangedPara info);

    public void onPsEvent(FireIMSPsEventPara event);

    /**
     * Delivers several Ps events at once, where onPsEvent gets them one at a time. The count comes
     * beside the array.
     */
    public void onPsEventList(int count, FireIMSPsEventPara[] events);

    public void onSendMessageResult(FireSendMessageResultPara result);

    public void onJsonEvent(JSONObject json);

    public void onDeleteEvent(String uri, int code);

    public void onContactIntEvent(String uri, int code);

    public void onConferenceNotify(String uri, String text);

    public void onPubSrvQueryResult(int code, FireQueryPubSrvResultPara result);

    public void onPublicGroupList(int code, String text, FirePublicGroupExplorerPara[] groups);

    /**
     * Gives the history of one group: groupUri and msgId come with a count and the array of
     * history messages.
     */
    public void onGroupHistoryMsgs(int code, int count, String groupUri, String msgId, FireGroupHistoryMsgPara[] msgs);

    /**
     * Results of a display-name search: the searched name, a count and the matching user entries.
     */
    public void onUserSearchByDName(int code, int count, String name, FireIMSSearchUserByDNamePara[] users);
    
    public void onPublicGroupDeleted(String message);
}
