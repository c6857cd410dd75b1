/*
 * Declares the listener that receives XCAP results and server events. Most methods pass an int
 * code together with XML text, lists, arrays or parameter objects from the ucs.ocx package. An
 * implementation is registered through IXcapCallbackManager.setXcapCallback, and XcapSDKImpl's
 * Handler passes that manager to XcapMsgDispatch for each queued message. Implementations should
 * read each signature carefully, because the parameter order differs from group to group.
 */
package com.talletia.xcap.sdk.callback;

import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.ucs.ocx.FireGetXCAPCapsInfoPara;
import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;
import com.talletia.ucs.ocx.FireIMSGotAddressListPara;
import com.talletia.ucs.ocx.FireIMSGotMsgList;
import com.talletia.ucs.ocx.FireIMSConfEventPara;
import com.talletia.ucs.ocx.FireIMSGotGroupInfoPara;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;
import com.talletia.ucs.ocx.FirePublicGroupExplorerPara;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireVersionCompareResult;
import com.talletia.xcap.data.QueryUserInfo;

import java.util.List;

public interface IXcapCallback {

	void setUserIdenVerify(int errorCode);

	void FireIMSDeleteRLSMemberResult(String userUri, String targetUri, int resultCode);

	void querylastConference(FireIMSConfEventPara IMSConfpara);

	void FireDoChgMyPassWord(int errorCode);

	void fireChangeUsername4Account(int i, String cardAccount, String newNickName);

	/**
	 * This name has two overloads. This one also passes the XML text with the parsed list, while
	 * the two-argument form passes only the int and the list.
	 */
	void onGetXcapQueryUserInfoAck(int errorCode, String xmlData, List<QueryUserInfo> list);

	void firePersonInfoResult(int errorCode, String xmlData);

	void fireSetUserRelateInfoResult(int errorCode, String xmlData);

	void getGroupHistoryInfoAck(int errorCode, String xmlData);

	void getPersonInfoAck(int errorCode, String xmlData);

	void getUserDetailInfoAck(int errorCode, String xmlData);

	void onGetUserPhotoAck(int errorCode, FireIMSGotUserInfoPara photoInfoPara);

	void onGetAddressListAck(int errorCode, List<FireIMSGotAddressListPara> list);

	/**
	 * Unlike most acks here, this method has no separate int parameter, so any outcome has to be
	 * read from the parameter object.
	 */
	void onGetUserInfoAck(FireIMSGotUserInfoPara gotOneUserPara);

	void fireIMSAddRLSMemberResult(int errorCode, QueryUserInfo queryUserInfo);

	void onGotOneRLS(int errorCode, String listName, String userUri,
			String userName, int presenceStatus, String groupUri);

	void onGotOneListInfoAck(int errorCode, FireIMSGotUserInfoPara gotOneListPara);

	void onGetOfflineMsg(int i, int j, List<FireIMSGotMsgList> list);

	void onGetBaseAck(int i, int j);

	void onGetXcapInfoAck(int i, FireGetXCAPCapsInfoPara getxcapinfopara);

	void onGetXcapQueryUserInfoAck(int i, List<QueryUserInfo> list);

	void onSearchURIByPhoneOrEmailResult(int i, String s);

	void onSearchPuGroupResult(int i, String s, List<FirePublicGroupExplorerPara> list);

	/**
	 * In this group of public-group results, the int comes after the strings, unlike the ack
	 * methods above, which put it first.
	 */
	void fireIMSDeletePublicGroupResult(String s, int i);

	void java_FireModifyGroupInfoResult(int i, String s, String s1);

	void fireIMSDoGroupJoinReqResult(String s, String s1, String s2, int i);

	void fireIMSReqJoinPublicGroupSendResult(String s, String s1, int i);

	void fireIMSCreatePublicGroupResult(String s, String s1, int i, int j);

	void fireIMSLeavePublicGroupResult(String s, String s1, int i);

	void fireIMSDelFromMyPuGroupResult(String s, String s1, int i);

	void fireIMSDoPublicGroupInviteResult(int i, String s, String s1, String s2, int j);

	/**
	 * The history messages arrive as a C-style array rather than a List. dealOnePublicGroup and
	 * fireIMSBatchPsEvent also take arrays.
	 */
	void fireIMSGotGroupAllHistoryMsgList(int i, int j, String s, String s1, FireGroupHistoryMsgPara agroupmsgpara[]);

	void fireIMSDispUICmdResult16(int i, String s, String s1, String s2);

	void onGetPubGroupInfoAck(int i, FireIMSGotGroupInfoPara gotOnePuGroupPara);

	void dealOnePublicGroup(int i, String s, String s1, String s2, int j,
			FireAttributeTypePara attributetypepara, int k, EntryTypeArray aentrytypearray[]);

	void dealOnePublicGroupSimpleInfo(int i, String s, String s1, FireIMSSearchGroupInfo imssearchgroupinfo);

	void invateOne2PubGroup(String userUri, String groupUri, String inviteUri, int reason);

	void onGotPresenceRule(int errorCode, int status, String xmlData);

	void fireVersionCompareResult(int errorCode, FireVersionCompareResult versionCompareResult);

	void queryPubSrvInfo(int errorCode, FireQueryPubSrvResultPara queryPubSrvResultPara);

	void changeDPNameInPuGroupResult(int errorCode, String URI, String n);

	/**
	 * This batch form delivers several presence events in one call as an array, instead of one
	 * call per event.
	 */
	void fireIMSBatchPsEvent(int arg0, int arg1, FireIMSPsEventPara[] arg2);

}
