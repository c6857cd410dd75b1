/*
 * Turns replies arriving through the IXcapCallback interface into events raised by the static
 * OcxEventCallBack.java_Fire* methods. Most methods pass their arguments straight through. A few
 * reshape the data first: they copy a List into the array the event takes, keep only the first
 * query result, map status codes to other values, or fill in a parameter object. The class has no
 * fields, so calls share no state and can come in any order.
 */
package com.talletia.xcap.sdk.callback.impl;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.ucs.ocx.FireGetXCAPCapsInfoPara;
import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;
import com.talletia.ucs.ocx.FireIMSConfEventPara;
import com.talletia.ucs.ocx.FireIMSDispUICmdResultPara;
import com.talletia.ucs.ocx.FireIMSGotAddressListPara;
import com.talletia.ucs.ocx.FireIMSGotGroupInfoPara;
import com.talletia.ucs.ocx.FireIMSGotMsgList;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;
import com.talletia.ucs.ocx.FireIMSSearchUserByDNamePara;
import com.talletia.ucs.ocx.FirePublicGroupExplorerPara;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireVersionCompareResult;
import com.talletia.ucs.ocx.GROUP_SET_MEMBER_DISPNAME_EVENT_PARAM;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.xcap.data.QueryUserInfo;
import com.talletia.xcap.sdk.callback.IXcapCallback;

import java.util.Iterator;
import java.util.List;

/**
 * Holds no state. Each method builds its event only from its own arguments, so one instance can
 * serve every callback.
 */
public class XcapCallBackImpl implements IXcapCallback
{

    public void getPersonInfoAck(int result, String personInfo)
    {
        // getUserDetailInfoAck fires the same event with the same two arguments, so both reply
        // paths look the same to listeners.
        OcxEventCallBack.java_FireGetUserDetailInfoResult(result, personInfo);
    }

    public void onGetAddressListAck(int result, List<FireIMSGotAddressListPara> addressList)
    {
        // A null list fires the event with count 0 and a null array. A non-null empty list fails
        // both checks, so no event is fired at all.
        if (null != addressList)
        {
            if (addressList.size() > 0)
            {
                // Copies the list in iterator order into an array of equal length. For example, a
                // list of three entries fills add[0] to add[2], and i ends at 3.
                FireIMSGotAddressListPara[] add = new FireIMSGotAddressListPara[addressList.size()];
                Iterator<FireIMSGotAddressListPara> iter = addressList.iterator();
                int i = 0;
                while (iter.hasNext())
                {
                    FireIMSGotAddressListPara para = iter.next();
                    add[i] = para;
                    i++;
                }

                // The count comes from addressList.size(), so it always equals the length of the
                // array passed with it.
                OcxEventCallBack.java_FireIMSGotAddressList(result, addressList.size(), add);
            }
        }
        else
        {
            OcxEventCallBack.java_FireIMSGotAddressList(result, 0, null);
        }
    }

    public void onSearchPuGroupResult(int result, String name,List<FirePublicGroupExplorerPara> list)
    {
        // Null and empty lists are treated alike here. Both take the else branch below.
        if(null != list && list.size() > 0)
        {
            FirePublicGroupExplorerPara[] para = new FirePublicGroupExplorerPara[list.size()];
            Iterator<FirePublicGroupExplorerPara> iter = list.iterator();
            int i = 0;
            while(iter.hasNext())
            {
                FirePublicGroupExplorerPara group = iter.next();
                para[i] = group;
                i++;
            }
            OcxEventCallBack.java_FireIMSSearchPuGroupResult(result,name,para);
        }
        else
        {
            // Sends result code 0 and a zero-length array, not null, so the listener gets an array
            // in every case.
            OcxEventCallBack.java_FireIMSSearchPuGroupResult(0, name, new FirePublicGroupExplorerPara[0]);
        }
    }

    public void onGetBaseAck(int flag, int errCode)
    {
    }

    /**
     * Fires nothing when msgList is null or empty. Otherwise it copies by index into an array
     * sized from one size() call.
     */
    public void onGetOfflineMsg(int requestId, int caseType, List<FireIMSGotMsgList> msgList)
    {
        if(msgList != null && msgList.size() > 0)
        {
            int size = msgList.size();
            FireIMSGotMsgList[] list = new FireIMSGotMsgList[size];
            for(int i = 0; i < size; i++)
            {
                FireIMSGotMsgList msg = msgList.get(i);
                list[i] = msg;
            }
            // caseType is the first argument here. size matches the array length.
            OcxEventCallBack.java_FireIMSGotMsgList(caseType, size, list);
        }
    }

    public void onGetPubGroupInfoAck(int result, FireIMSGotGroupInfoPara para)
    {
        OcxEventCallBack.java_FireIMSGotGroupInfo(para);
    }

    public void onGetUserInfoAck(FireIMSGotUserInfoPara para)
    {
        OcxEventCallBack.java_FireIMSGotUserInfo(para);
    }

    public void onGetUserPhotoAck(int result, FireIMSGotUserInfoPara para)
    {
        // The first argument is the constant 0 and the received result goes second.
        OcxEventCallBack.java_FireIMSGotPersonSubInfo(0, result, para);
    }

    public void getUserDetailInfoAck(int result, String detailInfo)
    {
        OcxEventCallBack.java_FireGetUserDetailInfoResult(result, detailInfo);
    }

    /**
     * Batch form: every QueryUserInfo is converted with toPara() and sent together under batchId,
     * so the listener can match the reply to its request.
     */
    public void onGetXcapQueryUserInfoAck(int result, String batchId,
                                          List<QueryUserInfo> list)
    {
        if (null != list && list.size() > 0)
        {
            int size = list.size();
            FireIMSSearchUserByDNamePara[] para = new FireIMSSearchUserByDNamePara[size];
            Iterator<QueryUserInfo> iter = list.iterator();
            int i = 0;

            while (iter.hasNext())
            {
                // toPara() is called on each element, so the list must not hold null entries.
                FireIMSSearchUserByDNamePara tmp = iter.next().toPara();
                para[i] = tmp;
                i++;
            }
            OcxEventCallBack.java_FireIMSSearchUserByDNameResult(result, size, batchId, para);
        }
        else
        {
            // An empty or null list still fires with the batchId, a count of 0 and a null array,
            // so the request gets an answer.
            OcxEventCallBack.java_FireIMSSearchUserByDNameResult(result, 0, batchId, null);
        }
    }

    /**
     * Single-result form: only the first entry is reported, even if the list holds more.
     */
    public void onGetXcapQueryUserInfoAck(int result, List<QueryUserInfo> queryInfo)
    {
        if (null != queryInfo && queryInfo.size() > 0)
        {

            // Reads the public fields uri, displayName, sex, old, city and online directly and
            // passes them in that order.
            QueryUserInfo info = queryInfo.get(0);

            OcxEventCallBack.java_FireIMSSearchUserResult(result,
                                                          info.uri,
                                                          info.displayName,
                                                          info.sex,
                                                          info.old,
                                                          info.city,
                                                          info.online);
        }
        else
        {
            // With nothing found it sends empty strings and zeros in the same positions, so the
            // event always has all seven values.
            OcxEventCallBack.java_FireIMSSearchUserResult(result, "", "", "", 0, "", 0);
        }

    }

    public void onGetXcapInfoAck(int result, FireGetXCAPCapsInfoPara para)
    {
        OcxEventCallBack.java_FireGetXCAPCapsInfo(para);
    }

    public void queryPubSrvInfo(int iRet, FireQueryPubSrvResultPara pFPQPSRPara)
    {
        OcxEventCallBack.java_FireQueryPubSrvResult(iRet, pFPQPSRPara);
    }

    public void querylastConference(FireIMSConfEventPara eventType)
    {
        // Fires the conference event with the fixed values 13 and 0 ahead of the parameter object.
        OcxEventCallBack.java_FireIMSConfEvent(13, 0, eventType);
    }

    public void onGotOneListInfoAck(int iRet, FireIMSGotUserInfoPara para)
    {
        // A null para fires nothing, because para.cURI is read to fill the third argument.
        if (para != null)
        {
            OcxEventCallBack.java_FireIMSGotOneListInfo(para, iRet, para.cURI);
        }
    }

    public void onGotPresenceRule(int result, int mgr, String rlsContent)
    {
        OcxEventCallBack.java_FireIMSGotMyPresenceRule(result, mgr, rlsContent);
    }

    public void fireVersionCompareResult(int iRet, FireVersionCompareResult result)
    {
        OcxEventCallBack.java_FireVersionCompareResult(result);
    }

    /**
     * Only resultCode 1 and 3 raise an event; any other value returns quietly. Both branches send
     * 0 and 200 in the fourth and fifth places.
     */
    public void java_FireModifyGroupInfoResult(int resultCode, String groupUri, String groupInfo)
    {
        // Code 1 is sent as 0 in the second argument. For example, (1, uri, info) fires
        // (addSipPrefix(uri), 0, info, 0, 200).
        if (resultCode == 1)
        {
            // groupUri goes through CommonUtil.addSipPrefix before it is sent. The same happens in
            // the branch for code 3 and in fireIMSDispUICmdResult16.
            OcxEventCallBack.java_FireIMSModifyPublicGroupResult(
                                                                 CommonUtil.addSipPrefix(groupUri),
                                                                 0,
                                                                 groupInfo,
                                                                 0,
                                                                 200);
        }
        else if (resultCode == 3)
        {
            // Code 3 is sent as 5 in the second argument. Everything else matches the branch for
            // code 1.
            OcxEventCallBack.java_FireIMSModifyPublicGroupResult(
                                                                 CommonUtil.addSipPrefix(groupUri),
                                                                 5,
                                                                 groupInfo,
                                                                 0,
                                                                 200);
        }
    }

    public void onGotOneRLS(int result,
                            String rlsUri,
                            String dispName,
                            String status,
                            int rlsType,
                            String cache)
    {
        // The first argument is the constant 200. The other five values are passed on in order.
        OcxEventCallBack.java_FireIMSGotOneRLS(200, rlsUri, dispName, status, rlsType, cache);
    }

    public void fireIMSAddRLSMemberResult(int resultCode, QueryUserInfo memberUri)
    {
        // memberUri must not be null, because its uri field is read. The same uri fills both of
        // the first two arguments.
        OcxEventCallBack.java_FireIMSAddRLSMemberResult(memberUri.uri, memberUri.uri, resultCode);
    }

    public void fireSetUserRelateInfoResult(int result, String personInfo)
    {
        OcxEventCallBack.java_FireSetUserRelateInfoResult(result, personInfo);
    }

    public void getGroupHistoryInfoAck(int result, String groupHistoryInfo)
    {
        OcxEventCallBack.java_FireGetGroupOfflineMsgResult(result, groupHistoryInfo);
    }
    
    public void setUserIdenVerify(int result)
    {
        OcxEventCallBack.java_FireSetUserIdenVerifyResult(result);
    }
    
    public void fireIMSBatchPsEvent(int result ,int count,FireIMSPsEventPara[] events)
    {
        // The events array and count are passed on as given. Nothing here checks that count
        // matches events.length.
        OcxEventCallBack.java_FireIMSBatchPsEvent(result, count, events);
    }
    
    public void fireChangeUsername4Account(int result, String old_uri, String new_username)
    {
        OcxEventCallBack.java_FireChangeUsername4Account(result, old_uri, new_username);
    }
    
    public void onSearchURIByPhoneOrEmailResult(int result, String pszResult)
    {
        OcxEventCallBack.java_FireLoginAccountByPhoneOrEmail(result, pszResult);
    }
    
    public void fireIMSGotGroupAllHistoryMsgList(int result ,int count, String msgList ,String groupUri ,FireGroupHistoryMsgPara[] msg_item_list)
    {
        OcxEventCallBack.java_FireIMSGotGroupAllHistoryMsgList(result, count, msgList, groupUri, msg_item_list);
    }
    
    public void fireIMSReqJoinPublicGroupSendResult(String cGroupUri ,String cPropose ,int iCode)
    {
        OcxEventCallBack.java_FireIMSReqJoinPublicGroupSendResult(cGroupUri, cPropose, iCode);
    }
    
    public void fireIMSDoGroupJoinReqResult(String cUriNeedAuth ,String cUriAuth, String cGroupUri ,int iCode)
    {
        OcxEventCallBack.java_FireIMSDoGroupJoinReqResult(cUriNeedAuth, cUriAuth, cGroupUri, iCode);
    }

    public void dealOnePublicGroup(int result,
                                   String groupUri,
                                   String groupName,
                                   String groupDesc,
                                   int resultGetMember,
                                   FireAttributeTypePara grpProp,
                                   int Member_Number,
                                   EntryTypeArray[] entry)
    {
        // Forwards all eight group values unchanged, including the member entries array and its
        // count.
        OcxEventCallBack.java_FireIMSGotOnePublicGroup(result, groupUri, groupName, groupDesc, resultGetMember, grpProp, Member_Number, entry);
        
    }

    public void dealOnePublicGroupSimpleInfo(int result,
                                             String deptName,
                                             String groupUri,
                                             FireIMSSearchGroupInfo conInfo)
    {
        OcxEventCallBack.java_FireIMSSearchGroupInfoResult(result, deptName, groupUri, conInfo);
    }

    public void fireIMSCreatePublicGroupResult(String cGroupUri, String cMember, int pUsage, int nResultCode)
    {
        OcxEventCallBack.java_FireIMSCreatePublicGroupResult(cGroupUri, cMember, pUsage, nResultCode);
    }

    public void fireIMSDeletePublicGroupResult(String cGroupUri, int rcCode)
    {
        OcxEventCallBack.java_FireIMSDeletePublicGroupResult(cGroupUri, rcCode);
    }

    public void fireIMSDoPublicGroupInviteResult(int nResultCode, String pGroupUri, String pInvitedUri, String pInviterUri, int iCode)
    {
        OcxEventCallBack.java_FireIMSDoPublicGroupInviteResult(nResultCode, pGroupUri, pInvitedUri, pInviterUri, iCode);
    }

    public void invateOne2PubGroup(String cGroupUri, String cGroupName, String cGuestUri, int nResultCode)
    {
        OcxEventCallBack.java_FireIMSInviteToMyPuGroupSendResult(cGroupUri, cGroupName, cGuestUri, nResultCode);
    }

    public void changeDPNameInPuGroupResult(int resultCode,
                                            String SipUri,
                                            String DispName)
    {
        OcxEventCallBack.java_FireIMSChangeDPNameInPuGroupResult(resultCode, SipUri, DispName);
    }

    public void fireIMSDispUICmdResult16(int resultCode,
                                         String groupUri,
                                         String cMemberURI,
                                         String cNewDispName)
    {
        // Builds the event object here, because the callback supplies the values loose while the
        // event takes a FireIMSDispUICmdResultPara.
        FireIMSDispUICmdResultPara para = new FireIMSDispUICmdResultPara();
        // A new GROUP_SET_MEMBER_DISPNAME_EVENT_PARAM is attached before its fields are set, so
        // the next four lines write into an object held by para.
        para.SetGroupInfo = new GROUP_SET_MEMBER_DISPNAME_EVENT_PARAM();
        para.SetGroupInfo.cGroupURI = CommonUtil.addSipPrefix(groupUri);
        para.SetGroupInfo.cMemberURI = cMemberURI;
        para.SetGroupInfo.cNewDispName = cNewDispName;
        // The caller's resultCode is stored inside the nested object, not passed as a separate
        // argument.
        para.SetGroupInfo.iResultCode = resultCode;
        // 16 is the command number passed with para; the method name carries the same number.
        OcxEventCallBack.java_FireIMSDispUICmdResult(16, para);
    }

    public void firePersonInfoResult(int result, String pressonInfo)
    {
        OcxEventCallBack.java_FirePersonInfoResult(result, pressonInfo);
    }

    public void FireDoChgMyPassWord(int Code)
    {
        OcxEventCallBack.java_FireDoChgMyPassWord(Code);
    }

    public void fireIMSLeavePublicGroupResult(String groupUri, String szroupName,int iCode)
    {
        OcxEventCallBack.java_FireIMSLeavePublicGroupResult(groupUri,szroupName, iCode);
    }

    public void fireIMSDelFromMyPuGroupResult(String cGroupUri, String cGuestUri, int result)
    {
        OcxEventCallBack.java_FireIMSDelFromMyPuGroupResult(cGroupUri, cGuestUri, result);
    }

    public void FireIMSDeleteRLSMemberResult(String groupUri,String szroupName,int iCode)
    {
        // Fires the RLS member deletion event with two empty strings and the received iCode.
        OcxEventCallBack.java_FireIMSDeleteRLSMemberResult("","",iCode);
    }
}
