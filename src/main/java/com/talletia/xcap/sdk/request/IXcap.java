/*
 * Declares the XCAP request operations offered to the SDK. They cover contact lists, presence and
 * stealthy rules, group messages, public groups, order conferences, user profile and password
 * changes, and user and address-list searches. Every operation returns an int. The meaning of that
 * int is defined by the implementation.
 */
package com.talletia.xcap.sdk.request;

import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.IMSDispUICmdMethodPara;
import com.talletia.ucs.ocx.IMSSearchPublicGroupPara;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.ucs.ocx.QUERY_INFO_PARAM;
import com.talletia.ucs.ocx.QueryPubSrvPara;

public interface IXcap {
	/**
	 * 获取当前用户XCAP的相关信息
	 */
	public int getXcapInfo();

	/**
	 * 获取能力
	 */
	public int getXcapCaps();

	/**
	 * 获取好友列表信息
	 */
	public int getResourceLists();

	/**
	 * 更新好友列表信息
	 */
	public int modifyRlsList(String entry, String operation, String contents);

	/**
	 * 获取Presence rules信息
	 */
	public int bIMSGetPresenceRules();

	/**
	 * 获取stealthy rules信息
	 */
	public int getStealthyRules();

	/**
	 * 获取PIM信息
	 */
	public int getPim();

	/**
	 * The three group-message methods identify the group by its URI; only the history query also
	 * takes a time string.
	 */
	public int getGroupHistoryMsg(String gURI, String cTime);

	public int getGroupOfflineMsg(String gURI);

	public int getGroupPastMessage(String gURI);

	public int updateICEmessage(String iceMessage);

	public int doIMSGetHttpURLMsg(String censustype);

	public int getUserDetailInfo(String uri);

	public int bIMSDispUICmdMethod16(String key, String value, String tellPhone);

	public int overOrderConf(IMSDispUICmdMethodPara cmdPara);

	public int bIMSInviteSomeoneToMyPublicGroup(String gURI, String sUri,
			String strServiceURI);

	public int bIMSDeleteOneFromMyPublicGroup(String groupURI,
			String undeletemenber);

	public int bIMSReqJoinPublicGroup(String serviceuri, String groupname,
			String setServiceURI);

	public int doIMSChgDpNameInPubGroup(String cConfURI, String cNewName);

	public int getForbiddenWords();

	public int bIMSSearchPublicGroupSimpleInfo(
			IMSSearchPublicGroupPara searchgroupinfo);

	public int bIMSGetPublicGroupInfo(String strServiceURI, String pubgroupid);

	public int bIMSCreateOnePublicGroup(PublicGroupInputParaTemp createpara);
	
	public int bIMSGetOrderConferenceInfo();

	public int bIMSModifyOnePublicGroup(String subcontent, int content,
			String strServiceURI);
	
	public int bIMSLeavePublicGroup(String groupUri,String memberUri);

	public int bIMSDoPublicGroupJoinReq(String strServiceURI, String groupname,
			int iAnswer, String strClientID, String strAnswer);

	public int bIMSDoPublicGroupInvite(String strServiceURI,
			String strApplicant, String groupname, int iAnswer,
			String strClientID, String strAnswer);

	public int bIMSDeleteOnePublicGroup(String gURI);

	public int bIMSSearchPublicGroup(IMSSearchPublicGroupPara searchgroupinfo,
			int isfuzzy);

	public int bIMSGetPersonSubInfo(String personid, String purpose);

	public int bIMSSetUserPhoto(String filepath, byte[] mobile, long newuserface);

	public int bIMSSetUserInfo(FireIMSGotUserInfoPara iMSGotUserInfo);

	public int bIMSChgMyPassWord(String newPassWd);

	/**
	 * Overloaded: one form takes only the user name, the other also takes an account.
	 */
	public int setUserName4Account(String userName);

	public int setUserName4Account(String userName, String account);

	/**
	 * Declared without public but still public, because interface methods are implicitly public.
	 */
	int setUserIdenVerify(int type);

	int setUserRelateInfo(String newUserRelateInfo);

	int bGetPersonInfo(String info);

	public int doIMSGetOfflineMsg(String strParam);

	public int bIMSDeleteRLSMember(String sfr, String sto);

	public int bIMSAddRLSMember(String sfrom, String stoX, String shomeid,
			String seid);

	public int getLoginURIByPhoneOrEmail(QUERY_INFO_PARAM queryinfo);
	public int bCompareVersion(String strVersion, String strAddr, String strbuf);
	public int QueryPubSrv(QueryPubSrvPara queryPubSrvPara);
	public int bIMSSearchRLS();
	
	
	/**
	 * Each search variant takes an iIsOnline int. The online-only search takes nothing else, and
	 * the others add a user identifier string.
	 */
	public int bIMSSearchUserOnline(int iIsOnline);
	public int bIMSSearchUserByURI(String strUserID,int iIsOnline);
	public int bIMSSearchUserByUserName(String strUserID,int iIsOnline);
	public int bIMSSearchUserByDName(String strUserID,int iIsOnline);
	public int bIMSSearchUserByPhone(String strUserID,int iIsOnline);
	public int bIMSSearchUserByEmail(String strUserID,int iIsOnline);
	
	public int bIMSSearchOneListInfo(String strIdentifier, String strPara);
	public int bIMSSearchGroupInfo(String strGroupName);
	public int bIMSDeleteOneAddressList(String strListName);

}
