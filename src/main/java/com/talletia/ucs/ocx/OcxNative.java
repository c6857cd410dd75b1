/*
 * Declares the Java side of a native bridge. Every member is a static native method, so each call
 * goes straight into a native library bound at run time, and the class keeps no Java state of its
 * own. The calls cover rendering, server logon and logout, calls and conferences, presence
 * subscriptions, private and public groups, chat rooms, messaging, file transfer and recording.
 * Most return a boolean from the native side; a few return nothing, a String or an int. If no
 * native implementation is bound when a method is first called, the JVM throws
 * UnsatisfiedLinkError.
 */
package com.talletia.ucs.ocx;

import java.util.ArrayList;

public class OcxNative
{
	/**
	 * Init, resize and render return void, so the Java caller gets no success flag from them. The
	 * resize width and height are plain ints handed to native code as given.
	 */
	public static native void jni_nativeInit();

	public static native void jni_nativeResize(int w, int h);

	public static native void jni_nativeRender();

	/**
	 * The storage path string is passed as given, with no check on the Java side; the boolean
	 * reports whatever the native side decides.
	 */
	public static native boolean jni_launcherThreads(String chSDCartPath);

	/**
	 * The parameter object goes over as a JNI object reference. The native side therefore reads,
	 * and can write, the fields of this very instance rather than a copy.
	 */
	public static native void jni_AVTest(AVTest_MethodPara pSetRst);

	public static native boolean jni_bLogoutServer(long ulSec);

	public static native boolean jni_bCloseServerLink();

	/**
	 * The hold flag is typed as a long rather than a boolean, so callers pass a number whose
	 * meaning is decided on the native side.
	 */
	public static native boolean jni_bCallHold(String cURI, long bIfHold);

	/**
	 * The video and audio getters each return a single String. The matching setters take one key
	 * and one long value per call, so changing several properties needs one setter call for each.
	 */
	public static native String jni_GetVideoProps();

	public static native void jni_SetVideoProps(String rcsKey, long rcsValue);

	public static native String jni_GetAudioProps();

	public static native void jni_SetAudioProps(String rcsKey, long rcsValue);

	public static native void jni_SecondDialNum(String dialNum);

	public static native void jni_SensorAngle(int nCurSensorValue);

	public static native boolean jni_SetUserRelateInfo(String pURI);

	public static native boolean jni_GetUserDetailInfo(String pURI);

	public static native void jni_SetZIMECodecSet(int lZIMECodecSet);

	public static native void jni_SetUserIdenVerify(int bIfVerifyUser);

	/**
	 * Like the other methods that take a parameter object, this passes the caller's own instance.
	 * Any fields the native code fills are visible to the caller after the call returns.
	 */
	public static native boolean jni_bRequestLastLogInfo(
			FireLastLogInfo pLastLogInfo);

	public static native boolean jni_bUpdateMsgIndication(
			FireMsgIndicationPara pMsgIndPara);

	/**
	 * The force and go-on logon variants share UCSLogonPara. That class copies its ports and
	 * server domain from SessionManager when constructed, so a fresh instance reflects the session
	 * values at that moment.
	 */
	public static native boolean jni_bForceLogonServer(UCSLogonPara pUCSLogonPara);

	public static native boolean jni_bGoOnLogonServer(UCSLogonPara pUCSLogonPara);

	/**
	 * Despite its b prefix this returns void, so the caller gets no comparison result through the
	 * return value.
	 */
	public static native void jni_bCompareVersion(String cLocalVersion, String cLatestVersionUrl
			,String cLocalReCompVersionUrl);

	public static native boolean jni_bDispUICmdForEcp2Method(int nCommandType
			, UserLogonInfoPara pCTDUiPara);

	/**
	 * The logon type int is interpreted only by native code. This call takes the same UCSLogonPara
	 * type as the two logon calls above.
	 */
	public static native boolean jni_bLogon(int lType
			, UCSLogonPara sSwitchPara);

	public static native boolean jni_bCtdCallMethod(int nCallMethod
			, CTDInfoPara pCtdInfo);

	public static native boolean jni_bAcceptCall(String pURI);

	public static native boolean jni_bRejectCall(String pURI);

	public static native boolean jni_bCreateMultiCall(String pURI
			, String pSubject
			, long lMediaType);

	public static native boolean jni_bInviteToMultiCall(String pInviteeURI
			, String pGroupURI
			, long lMediaType);

	public static native boolean jni_bLeaveCall();

	public static native boolean jni_bCreateConfCall(long lGroupID
					, long lMediaType);

	public static native boolean jni_bDoNewCallWhenBusy2(long lGroupID
					, String pCallURI);

	public static native boolean jni_bIMSCallMethod(long lCallID
			, UCSNormalCallMethodPara pCallMethodStruct);

	public static native boolean jni_bIMSConfMethod(long lCallID
			, FireIMSConfMethodPara pMethodPara);

	public static native boolean jni_bIMSGetPersonSubInfo(int lPrivateType
			, FireIMSGetPersonSubInfoPara pParaInfor);

	public static native boolean jni_bIMSSearchUserOnline(long lWatcherID);

	public static native boolean jni_bIMSSubWatcher();

	public static native boolean jni_bIMSAllSubscribe();

	public static native boolean jni_bIMSAllUnSubscribe();

	public static native boolean jni_bIMSUnSubscribe(String pResourceUri);

	public static native boolean jni_bIMSPsMethod(int nPsMethod
			, UCSIMSPsMethodPara pPsMethodPara);

	/**
	 * The photo arrives as a byte array plus a separate long size, so the size passed need not
	 * equal the array length. Both values go to native code as given.
	 */
	public static native boolean jni_bIMSSetMyPhoto(String pPath
			, byte[] pPhoto
			, long pPhotoSize);

	public static native boolean jni_bIMSGetPresenceRules();

	public static native boolean jni_bIMSRuleSetMethod(int nRuleSetMethod
			, RuleSetPara pRuleSetPara);

	public static native boolean jni_bWhetherEncrypt(long lCallID);

	public static native boolean jni_bIMSGetPrivateGroupMember(String cListName);

	public static native boolean jni_bIMSDeleteListFromPrivateGroup(
			String cListName
			, String cDstListName);

	public static native boolean jni_bIMSCreateOnePrivateGroup(String cListName);

	public static native boolean jni_bIMSDeleteOnePrivateGroup(String cListName);

	public static native boolean jni_bIMSModifyPrivateGroupName(String cListName
					, String cNewListName);

	public static native boolean jni_bIMSCopyListToPrivateGroup(String cSrcListName
					, String cSrcFvrtName
					, long lSrcType
					, String cDstListName
					, long lDstType);

	/**
	 * This name is overloaded with and without an etag string. JNI tells the two forms apart by
	 * signature, so each overload needs its own native function.
	 */
	public static native boolean jni_bIMSSearchOneListInfo(String pListURI
			, String cEtag);

	public static native boolean jni_bIMSSearchOneListInfo(String pListURI);

	public static native boolean jni_bGetPersonInfo(String pResourceUri);

	public static native void jni_IMSSearchGroupInfo(String cGroupURI);

	public static native boolean jni_bIMSSubscribeOneRLS(String pResourceUri);

	public static native boolean jni_bIMSSearchRLS();

	public static native boolean jni_bIMSSetUserInfo(FireIMSGotUserInfoPara pSetInforPara
					, int lAlphaTag);

	public static native boolean jni_bIMSModifyOneListDpName(String pMyUri
					, String cNewDpName);

	public static native void jni_IMSChgDpNameInPubGroup(String cGroupUri
					, String cNewDp);

	public static native boolean jni_bIMSAddOneAddressList(String cCurUri
					, String cMyUri
					, String cWatcherUri);

	public static native boolean jni_bIMSDeleteOneAddressList(String cPrivateGpUri);

	public static native boolean jni_bIMSAddRLSMember(String cPrivateGpUri
					, String cDstList
					, String cListName
					, String cWatcherUri);

	public static native boolean jni_bIMSDeleteRLSMember(String cPrivateGpUri,
			String cDstList);

	/**
	 * This is the same overload pair as the list lookup above: one form adds an etag and the other
	 * omits it.
	 */
	public static native boolean jni_bIMSGetPublicGroup(String cPublicGpUri,
			String cEtag);

	public static native boolean jni_bIMSGetPublicGroup(String cPublicGpUri);

	public static native boolean jni_bIMSSearchPublicGroup(IMSSearchPublicGroupPara pSearchParaInfor);

	public static native boolean jni_bIMSCreateOnePublicGroup(PublicGroupInputParaTemp pGroupInputParaTemp);

	public static native boolean jni_bIMSSearchUserByPhone(String cPhoneNum
					, long lWatcherID);

	public static native boolean jni_bIMSSearchUserByURI(String cURI
					, long lWatcherID);

	public static native boolean jni_bIMSSearchUserByDName(String cDispName
					, long lWatcherID);

	public static native boolean jni_bIMSSearchUserByEmail(String cEmailName
					, long lWatcherID);

	/**
	 * The request ID and request type are both longs, passed through unchanged alongside the
	 * search parameter object.
	 */
	public static native boolean jni_bIMSSearchAddrList(long lReqID,
			FireSerachDepartPara pSearchDPara, long lRequestType);

	public static native boolean jni_bIMSGetDeptAddrList(long lReqID,
			String cDepartmentID);

	public static native boolean jni_bIMSSendAttachMessage(
			long lGroupID
			, String cText
			, String cPicPath
			, String cDstFullName
					, String cDisplayName);

	/**
	 * This takes a raw ArrayList, so its element type is not checked at compile time. The start
	 * position and length ints are passed alongside it unchanged.
	 */
	public static native boolean jni_bIMSLoadAddrList(
			int lAlphaBet
			, ArrayList pListReq
					, int lStartPos
					, int lListLength);

	public static native boolean jni_bIMSCreateChatRoom(String cRoomName,
					String aucURI, String cRoster);

	public static native boolean jni_bIMSDoChatRoomInvite(long lGroupID,
					String InviteeUri, String aucFullName);

	public static native boolean jni_bIMSControlChatRoomMember(String cURI,
					String cOperateURI, long isUnBan);

	public static native boolean jni_bIMSLeaveChatRoom(String cURI,
					long lGroupID);

	/**
	 * The local host goes in as a byte array here but as a String in the response call below, so
	 * callers must supply each form as its method expects.
	 */
	public static native boolean jni_bIMSSendFileRequest(
			byte[] pLocalHost,
			String cFilePath,
			String cReceiverUri,
					int nTransId);

	public static native boolean jni_bIMSSendFileResponse(
			String cSenderUri,
			String cMyUri,
			String cLocalHost,
			String cFilePath,
			String cFileName,
					int nTransId);

	public static native boolean jni_bIMSCancelSendingFile(String cSenderUri);

	public static native boolean jni_bIMSCancelRecvingFile(String cReceiverUri);

	public static native boolean jni_bIMSDoFileTransReq(
			long lGroupID
			, String cReceiverUri
			, String cFilePath
					, String cTransUri);

	/**
	 * Unlike the other file transfer calls this returns a String rather than a boolean; its
	 * content is produced by native code.
	 */
	public static native String jni_cIMSSendFile(String cFilePath
			, String cReceiverUri
					, String cMyUri);

	public static native boolean jni_bIMSLeavePublicGroup(
			String cPublicGpUri
					, String cPromoterUri);

	public static native boolean jni_bIMSReqJoinPublicGroup(
			String cMyUri
			, String cPublicGpUri
					, String cMyDpName);

	/**
	 * All nine arguments are positional. Swapping two of the same type, such as the int IDs or the
	 * path strings, compiles without error but sends the wrong values.
	 */
	public static native boolean jni_bIMSSendMessage(
			int nMessageFlag,
			int nRelMsgId,
			String cMsgRcverUri,
			String cMsgText,
			String cPicPath,
			String cAnnexPath,
			String cAnnexName,
			int nTransId,
					int nAnnexSize);

	public static native boolean jni_bIMSDispUICmdMethod(int nDispId
					, IMSDispUICmdMethodPara pIMSDispUICmdPara);

	public static native boolean jni_bIMSDeleteOneFromMyPublicGroup(
			String cMyUri
					, String cUriToDelete);

	public static native boolean jni_bIMSInviteSomeoneToMyPublicGroup(
			String cMyUri
			, String cUriToDelete
					, String cPublicUri);

	public static native boolean jni_bIMSDeleteOnePublicGroup(String cMyUri);

	public static native boolean jni_bIMSDoPublicGroupInvite(
			String cPrivateGpUri
			, String cRoster
			, String cPublicGpUri
			, long lMediaType
			, String cMyDpName
					, String cAddPic);

	public static native boolean jni_bIMSDoPublicGroupJoinReq(
			String cMyUri
			, String cPublicGpUri
			, long lMediaType
			, String cMyDpName
					, String cAddPic);

	public static native boolean jni_bReleaseTalker(String cCurTalkerUri);

	public static native boolean jni_bSelectTalker(String cNewTalkerUri);

	public static native boolean jni_bIMSDoWatcherSubSeq(String cWatcherUri
					, long lEventDutation);

	public static native boolean jni_bServerLinkRecover();

	public static native boolean jni_bStartRecord(String cRecordFileURL);

	public static native boolean jni_bStopRecord();

	public static native boolean jni_bIMSSubscribeOneList(
			long lTimeInterval
			, String cListUri
					, long lGetHistroyMsg);

	public static native void jni_SendAuthInfo(String pAuthInfo);

	public static native boolean jni_GetGroupOfflineMsg(String cGroupURI);

	public static native void jni_QueryPubSrv(QueryPubSrvPara pPara);

	public static native void jni_IMSChgMyPassWord(String cPasswd);

	/**
	 * This is the only method returning an int: the env value goes in and the native result comes
	 * back unchanged.
	 */
	public static native int setRcsOCXEnv(int env);

}
