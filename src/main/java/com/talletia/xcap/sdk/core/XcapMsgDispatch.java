/*
 * Routes each finished XCAP request to the listener that waits for it. The static dispatcher asks
 * XcapService which operation code and which context object belong to the connection ID, and a
 * switch on that code picks a branch. Many branches that get a success code and a non-empty XML
 * body parse it with a new XcapParser and pass the result to the callback held by
 * IXcapCallbackManager. On failure they send null, empty or context-derived values instead. Other
 * branches report through static OcxEventCallBack methods, some only log, and many rebuild
 * callback arguments by splitting the context object's string with ConstValue.DEFAULT_SPLIT.
 */
package com.talletia.xcap.sdk.core;

import android.text.TextUtils;

import com.talletia.ucs.ocx.FireGroupJoinPara;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireVersionCompareResult;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.xcap.data.ConstValue;
import com.talletia.xcap.data.GroupOfflineMsg;
import com.talletia.xcap.data.ImsPimData;
import com.talletia.xcap.data.MemberOfflineMsg;
import com.talletia.xcap.data.OneRls;
import com.talletia.xcap.data.PublicGroupInfo;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.callback.IXcapCallbackManager;
import com.talletia.xcap.util.StringUtils;

import java.io.StringReader;

import org.xml.sax.InputSource;

/**
 * Holds no instance state, only a log tag and one static entry point, so it is used without
 * creating an instance.
 */
public class XcapMsgDispatch {

    /**
     * The log tag is the simple class name, so every message from this dispatcher is tagged with
     * it.
     */
    private static final String TAG = XcapMsgDispatch.class.getSimpleName();

    /**
     * Called once per finished request with the server return code, the connection ID used to look
     * up the pending operation, and the response body in paramObject. In the parsing branches,
     * success means StringUtils.isSuccess on iReturnCode together with a non-empty body. A success
     * code with an empty body therefore takes the fallback path, except in the code 37 branch,
     * where it sends nothing.
     */
    public static void dispatcher(int iReturnCode, String connectId, int reserved, Object paramObject,
            IXcapCallbackManager xcapCallManager) {
        // The body stays the empty string unless paramObject is a String. Any other type, or null,
        // leaves it empty, so the TextUtils.isEmpty checks below send such responses down the
        // fallback path.
        String param = "";
        if (paramObject != null && paramObject instanceof String) {
            param = paramObject.toString();
        }
        // The operation code registered for this connection selects the switch branch; a result of
        // -1 ends dispatch just below.
        int xcapop = XcapService.getInstance().getXcapEvent(connectId);
        {

            XcapLog.d(TAG, "connectID: " + connectId + ", xcapop: " + xcapop);

            // Both guards run before any branch, so with a null manager or a -1 code no callback
            // of any kind fires. The same error text is logged for both causes.
            if (xcapCallManager == null || xcapop == -1) {
                XcapLog.e(TAG, "--- xcapCallback is null ---");
                return;
            }

            // This is the context object stored with the request for this connection. Many
            // branches call toString on it and split the result, so its string form must hold
            // every part that a branch indexes.
            Object objectEvent = XcapService.getInstance().getXcapObjectEvent(connectId);

            // Each case handles one operation code. A code with no case falls to default, which
            // only logs, so a new operation needs its own case here to reach any listener.
            switch (xcapop) {
                case 1:
                    // 版本更新
                    XcapLog.i(TAG, "get updateInfo responseCode :" + iReturnCode + " param :" + param);
                    // Version-check branch. On success the return code is copied onto the parser's
                    // result. On failure a blank FireVersionCompareResult carries only the code,
                    // so the fallback path never hands the listener null.
                    FireVersionCompareResult updateInfo = null;
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        // The body is wrapped as a StringReader inside a SAX InputSource because
                        // the parser methods take an InputSource. A new XcapParser is built for
                        // each response. This branch passes param directly, while the other
                        // branches pass it through StringUtils.toString.
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(param);
                        InputSource source = new InputSource(stringReader);
                        updateInfo = parser.getUpdateVersionInfo(source);
                        updateInfo.iReturnCode = iReturnCode;
                        xcapCallManager.getXcapCallback().fireVersionCompareResult(iReturnCode, updateInfo);
                    } else {
                        updateInfo = new FireVersionCompareResult();
                        updateInfo.iReturnCode = iReturnCode;
                        xcapCallManager.getXcapCallback().fireVersionCompareResult(iReturnCode, updateInfo);
                    }
                    break;
                case 2:
                    XcapLog.i(TAG, "get caps responseCode :" + iReturnCode + " param :" + param);
                    // Capabilities branch: the parsed caps info goes to onGetXcapInfoAck, and null
                    // goes on failure.
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser capsParser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource capsSource = new InputSource(stringReader);
                        xcapCallManager.getXcapCallback().onGetXcapInfoAck(iReturnCode,
                                capsParser.getXcapCapsInfo(capsSource));
                    } else {
                        xcapCallManager.getXcapCallback().onGetXcapInfoAck(iReturnCode, null);
                    }
                    break;
                case 3:
                    // 用户PIM信息
                    XcapLog.i(TAG, "get pim responseCode :" + iReturnCode + " param :" + param);
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        // One parsed PIM document feeds two callbacks in order, the user part
                        // first and then the group part. Only the second callback receives the
                        // return code.
                        ImsPimData pimData = parser.getImsPimInfo(source);
                        xcapCallManager.getXcapCallback().onGetUserInfoAck(pimData.userPara);
                        xcapCallManager.getXcapCallback().onGetPubGroupInfoAck(iReturnCode,
                                pimData.groupPara);
                    } else {
                        // Failure sends null to both listeners in the same order as the success
                        // path.
                        xcapCallManager.getXcapCallback().onGetUserInfoAck(null);
                        xcapCallManager.getXcapCallback().onGetPubGroupInfoAck(iReturnCode, null);
                    }
                    break;
                case 4:
                    // 获取RLS当前转态
                    XcapLog.i(TAG, "get rls responseCode :" + iReturnCode + " param :" + param);
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        OneRls rlsData = parser.getOneRlsInfo(source);
                        // A successful RLS response whose entry list is null or empty fires no
                        // callback, so the waiting listener hears nothing. Only a non-empty list
                        // reports the URI, group name, list name and count. The last argument is
                        // an empty string on both paths.
                        if (rlsData.rlsentryList != null && rlsData.rlsentryList.size() > 0) {
                            xcapCallManager.getXcapCallback().onGotOneRLS(iReturnCode, rlsData.pURI,
                                    rlsData.pGroupName, rlsData.pListName, rlsData.iListNum, "");
                        }
                    } else {
                        // Failure sends null names and a list count of -1, which a listener can
                        // tell apart from a real count.
                        xcapCallManager.getXcapCallback().onGotOneRLS(iReturnCode, null, null, null, -1, "");
                    }
                    break;

                // Code 9 only logs, under the same label as code 5, and reaches no listener.
                case 9:
                    XcapLog.i(TAG, "get stealthy rules responseCode :" + iReturnCode + " param :" + param);
                    break;
                case 5:
                    XcapLog.i(TAG, "get stealthy rules responseCode :" + iReturnCode + " param :" + param);
                    // The rule-set result goes through the static OcxEventCallBack bridge rather
                    // than the callback manager, with null data whatever the body holds.
                    OcxEventCallBack.java_FireIMSRuleSetEvent(iReturnCode, null);
                    break;
                case 6:
                    XcapLog.i(TAG, "get resource lists responseCode :" + iReturnCode + " param :" + param);
                    // Resource-list branch: the parsed address list goes on success, and null on
                    // failure.
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        xcapCallManager.getXcapCallback().onGetAddressListAck(iReturnCode,
                                parser.getAddressList(source));
                    } else {
                        xcapCallManager.getXcapCallback().onGetAddressListAck(iReturnCode, null);
                    }
                    break;
                case 11:
                    XcapLog.i(TAG, "get userInfo responseCode :" + iReturnCode + " param :" + param);
                    // The result object is created first so the failure path can fill it. A
                    // successful parse replaces it with the parser's own object.
                    FireIMSGotUserInfoPara userInfoPara = new FireIMSGotUserInfoPara();
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        userInfoPara = parser.getGetPersonSubInfo(source);
                        xcapCallManager.getXcapCallback().onGotOneListInfoAck(iReturnCode, userInfoPara);
                    } else {
                        // On failure only cURI is set, from the context object's string, so the
                        // listener can still match the failed request to its entry.
                        userInfoPara.cURI = objectEvent.toString();
                        xcapCallManager.getXcapCallback().onGotOneListInfoAck(iReturnCode, userInfoPara);
                    }
                    break;

                case 21:
                    XcapLog.i(TAG, "deltete contact responseCode :" + iReturnCode + " param :" + param);
                    // The deletion result goes through the static bridge with an empty first
                    // argument; the body is not parsed.
                    OcxEventCallBack.java_FireIMSDelListResult("", iReturnCode);
                    break;
                case 7:
                    // 修改用户信息
                    XcapLog.i(TAG, "modify userinfo responseCode :" + iReturnCode + " param :" + param);
                    // This branch and the photo branch for code 29 both report through
                    // java_FireIMSSetUserInfoResult with 0 as the second argument. A listener
                    // there cannot tell the two apart by their arguments.
                    OcxEventCallBack.java_FireIMSSetUserInfoResult(iReturnCode, 0);
                    break;
                case 8:
                    // 获取禁讲词数据
                    XcapLog.i(TAG, "get forbeidden words responseCode :" + iReturnCode + " param :"
                            + param);
                    // Code 8 only logs; nothing is parsed or passed on.
                    break;
                case 22:
                    XcapLog.i(TAG, "modify rls list responseCode :" + iReturnCode + " param :" + param);
                    // Code 22 only logs; nothing is parsed or passed on.
                    break;
                case 13:
                    // 搜索联系人
                    XcapLog.i(TAG, "search contacts responseCode :" + iReturnCode + " param :"
                            + StringUtils.decode(param));
                    // The log line decodes the body with StringUtils.decode, while the parser gets
                    // it through StringUtils.toString. Code 48 uses the same listener method with
                    // an extra key argument.
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        xcapCallManager.getXcapCallback().onGetXcapQueryUserInfoAck(iReturnCode,
                                parser.getQueryUserInfo(source));
                    } else {
                        xcapCallManager.getXcapCallback().onGetXcapQueryUserInfoAck(iReturnCode, null);
                    }
                    break;
                case 26:
                    XcapLog.i(TAG, "delete rls member responseCode :" + iReturnCode + " param :" + param);
                    // Only the return code is meaningful here; both leading arguments are empty
                    // strings.
                    xcapCallManager.getXcapCallback().FireIMSDeleteRLSMemberResult("", "", iReturnCode);
                    break;
                case 27:
                    XcapLog.i(TAG, "get order conference ack responseCode :" + iReturnCode + " param :"
                            + param);
                    // The conference query calls the listener only on success with a non-empty
                    // body. A failure produces no callback.
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        xcapCallManager.getXcapCallback().querylastConference(
                                parser.querylastConference(source));
                    }
                    break;
                case 28:
                    XcapLog.i(TAG, "add rls member responseCode :" + iReturnCode + " param :" + param);
                    // The parsed RLS member result goes on success, and null on failure.
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        xcapCallManager.getXcapCallback().fireIMSAddRLSMemberResult(iReturnCode,
                                parser.getAddRLSMember(source));
                    } else {
                        xcapCallManager.getXcapCallback().fireIMSAddRLSMemberResult(iReturnCode, null);
                    }
                    break;
                case 29:
                    // 修改用户头像
                    XcapLog.i(TAG, "modify user photo responseCode :" + iReturnCode + " param :" + param);
                    OcxEventCallBack.java_FireIMSSetUserInfoResult(iReturnCode, 0);
                    break;
                case 14:
                    // 删除组
                    XcapLog.i(TAG, "delete group responseCode :" + iReturnCode + " param :" + param);
                    // The context object's whole string is passed as the first argument, without
                    // splitting.
                    xcapCallManager.getXcapCallback().fireIMSDeletePublicGroupResult(objectEvent.toString(),
                            iReturnCode);
                    break;
                case 15:
                    XcapLog.i(TAG, "modify group info responseCode :" + iReturnCode + " param :" + param);
                    // The context string holds a type number, a source name and an optional
                    // display name, in that order, joined by ConstValue.DEFAULT_SPLIT. At least
                    // two parts are needed. The first part must parse as a decimal int, or
                    // parseInt throws NumberFormatException.
                    String gInfoString = objectEvent.toString();
                    String[] gnName = gInfoString.split(ConstValue.DEFAULT_SPLIT);
                    int nType = Integer.parseInt(gnName[0]);
                    String srcName = gnName[1];
                    String disName = "";
                    // Example: a context of type 1, "old" and "new" gives nType 1, srcName "old"
                    // and disName "new". With only type 2 and "old", disName stays empty.
                    if (gnName.length == 2) {
                        disName = "";
                    } else {
                        disName = gnName[2];
                    }
                    // Types 1 and 3 go to java_FireModifyGroupInfoResult, which receives the type
                    // instead of the return code. Type 2 goes to changeDPNameInPuGroupResult with
                    // the return code. Any other type fires nothing.
                    switch (nType) {
                        case 1:
                        case 3:
                            xcapCallManager.getXcapCallback().java_FireModifyGroupInfoResult(nType,
                                    srcName, disName);
                            break;

                        case 2:
                            xcapCallManager.getXcapCallback().changeDPNameInPuGroupResult(iReturnCode,
                                    srcName, disName);
                            break;
                    }
                    break;
                case 32:
                    XcapLog.i(TAG, "search public group responseCode :" + iReturnCode + " param :" + param);
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        // The context string is passed unchanged as the second argument on both
                        // paths, so the listener can match even a failed search to its request.
                        xcapCallManager.getXcapCallback().onSearchPuGroupResult(iReturnCode,
                                objectEvent.toString(), parser.getSearchPublicGroupInfo(source));
                    } else {
                        xcapCallManager.getXcapCallback().onSearchPuGroupResult(iReturnCode,
                                objectEvent.toString(), null);
                    }

                    break;
                case 20:
                    XcapLog.i(TAG, "create group responseCode :" + iReturnCode + " param :" + param);
                    // groupInfo and phoneEmail are declared here. Because all cases share one
                    // block, later cases reuse these names and assign them before use. Moving or
                    // removing this declaration would stop those cases from compiling.
                    String groupInfo = objectEvent.toString();
                    String[] phoneEmail = groupInfo.split(ConstValue.DEFAULT_SPLIT);
                    FireGroupJoinPara para = null;
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        // The parsed para is read only for its cGURI, right after parsing.
                        para = parser.fireIMSCreatePublicGroupResult(source);
                        xcapCallManager.getXcapCallback().fireIMSCreatePublicGroupResult(
                                phoneEmail[0], para.cGURI, iReturnCode, 2);
                    } else {
                        // Success sends the first context part and the group URI parsed from the
                        // body. Failure sends the first and second context parts instead, so the
                        // context needs at least two parts. The last argument is the constant 2 on
                        // both paths.
                        xcapCallManager.getXcapCallback().fireIMSCreatePublicGroupResult(
                                phoneEmail[0], phoneEmail[1], iReturnCode, 2);
                    }

                    break;
                case 33:
                    XcapLog.i(TAG, "query login uri responseCode :" + iReturnCode + " param :" + param);
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        String uri = parser.getLoginURI(source);

                        xcapCallManager.getXcapCallback().onSearchURIByPhoneOrEmailResult(iReturnCode,
                                uri);
                    } else {
                        // Failure sends an empty string rather than null for the URI.
                        xcapCallManager.getXcapCallback().onSearchURIByPhoneOrEmailResult(iReturnCode, "");
                    }
                    break;
                case 17:
                    XcapLog.i(TAG, "get group past message responseCode :" + iReturnCode + " param :"
                            + param);
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        // The parsed history supplies the count, group URI and message list. The
                        // context string goes through as the third argument on both paths.
                        GroupOfflineMsg msgData = parser.getGroupOfflineMsg(source);
                        xcapCallManager.getXcapCallback()
                                .fireIMSGotGroupAllHistoryMsgList(iReturnCode, msgData.iHistMsgNum,
                                        objectEvent.toString(), msgData.pGroupURI,
                                        msgData.histMsgPara);
                    } else {
                        // Failure sends a count of 0, an empty URI and a null list.
                        xcapCallManager.getXcapCallback().fireIMSGotGroupAllHistoryMsgList(iReturnCode, 0,
                                objectEvent.toString(), "", null);
                    }
                    break;
                case 35:
                    XcapLog.i(TAG, "get offline message responseCode :" + iReturnCode + " param :" + param);
                    // Offline messages fire up to three callbacks, one per non-empty list, in this
                    // order: msgList with type 1, addList with 39, insList with 43. Null or empty
                    // lists are skipped, and a failure or empty body fires none.
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        InputSource source = new InputSource(new StringReader(
                                StringUtils.toString(param)));
                        MemberOfflineMsg msg = parser.getOfflineMsg(source);
                        if (msg.msgList != null && msg.msgList.size() > 0) {
                            xcapCallManager.getXcapCallback().onGetOfflineMsg(iReturnCode, 1, msg.msgList);
                        }
                        if (msg.addList != null && msg.addList.size() > 0) {
                            xcapCallManager.getXcapCallback().onGetOfflineMsg(iReturnCode, 39, msg.addList);
                        }
                        if (msg.insList != null && msg.insList.size() > 0) {
                            xcapCallManager.getXcapCallback().onGetOfflineMsg(iReturnCode, 43, msg.insList);
                        }
                    }
                    break;
                case 18:
                    XcapLog.i(TAG, "invate member to group responseCode :" + iReturnCode + " param :"
                            + param);
                    // From here on, many cases split the context string and read fixed indices.
                    // Each needs at least its highest index plus one parts, or the array access
                    // throws ArrayIndexOutOfBoundsException. This case reads three parts, placed
                    // before the return code.
                    groupInfo = objectEvent.toString();
                    phoneEmail = groupInfo.split(ConstValue.DEFAULT_SPLIT);
                    xcapCallManager.getXcapCallback().invateOne2PubGroup(phoneEmail[0],
                            phoneEmail[1], phoneEmail[2], iReturnCode);
                    break;
                case 16:
                    XcapLog.i(TAG, "delete group member responseCode :" + iReturnCode + " param :" + param);
                    groupInfo = objectEvent.toString();
                    // This case reads two context parts, passed in order before the return code.
                    phoneEmail = groupInfo.split(ConstValue.DEFAULT_SPLIT);
                    xcapCallManager.getXcapCallback().fireIMSDelFromMyPuGroupResult(phoneEmail[0],
                            phoneEmail[1], iReturnCode);
                    break;
                case 40:
                    XcapLog.i(TAG, "remove form public group responseCode :" + iReturnCode + " param :"
                            + param);
                    groupInfo = objectEvent.toString();
                    // This case reads two context parts, passed in order before the return code.
                    phoneEmail = groupInfo.split(ConstValue.DEFAULT_SPLIT);
                    xcapCallManager.getXcapCallback().fireIMSLeavePublicGroupResult(phoneEmail[0],
                            phoneEmail[1], iReturnCode);
                    break;
                case 39:
                    groupInfo = objectEvent.toString();
                    XcapLog.i(TAG, "modify dis_name in group responseCode :" + iReturnCode + " param :"
                            + param);
                    // This case reads three parts. Here the return code comes first and the parts
                    // follow in order.
                    phoneEmail = groupInfo.split(ConstValue.DEFAULT_SPLIT);
                    xcapCallManager.getXcapCallback().fireIMSDispUICmdResult16(iReturnCode, phoneEmail[0],
                            phoneEmail[1], phoneEmail[2]);

                    break;
                case 34:
                    groupInfo = objectEvent.toString();
                    XcapLog.i(TAG, "change dis_name in group responseCode :" + iReturnCode + " param :"
                            + param);
                    // This case reads two parts, passed after the return code.
                    phoneEmail = groupInfo.split(ConstValue.DEFAULT_SPLIT);
                    xcapCallManager.getXcapCallback().changeDPNameInPuGroupResult(iReturnCode,
                            phoneEmail[0], phoneEmail[1]);
                    break;

                case 30:
                    XcapLog.i(TAG, "invate to public group responseCode :" + iReturnCode + " param :"
                            + param);
                    groupInfo = objectEvent.toString();
                    // This case needs four parts. The fourth is parsed as an int and passed first,
                    // followed by the other three and then the return code. Example: parts "a",
                    // "b", "c", "5" become 5, "a", "b", "c".
                    phoneEmail = groupInfo.split(ConstValue.DEFAULT_SPLIT);
                    xcapCallManager.getXcapCallback()
                            .fireIMSDoPublicGroupInviteResult(Integer.parseInt(phoneEmail[3]),
                                    phoneEmail[0], phoneEmail[1], phoneEmail[2], iReturnCode);
                    break;

                case 31:
                    XcapLog.i(TAG, "public group invate ack responseCode :" + iReturnCode + " param :"
                            + param);
                    groupInfo = objectEvent.toString();
                    // This case reads three parts, passed in order before the return code.
                    phoneEmail = groupInfo.split(ConstValue.DEFAULT_SPLIT);
                    xcapCallManager.getXcapCallback().fireIMSDoGroupJoinReqResult(phoneEmail[0],
                            phoneEmail[1], phoneEmail[2], iReturnCode);

                    break;
                case 47:
                    XcapLog.i(TAG, "add into public group ack responseCode :" + iReturnCode + " param :"
                            + param);
                    groupInfo = objectEvent.toString();
                    // This case reads two parts, passed in order before the return code.
                    phoneEmail = groupInfo.split(ConstValue.DEFAULT_SPLIT);
                    xcapCallManager.getXcapCallback().fireIMSReqJoinPublicGroupSendResult(
                            phoneEmail[0], phoneEmail[1], iReturnCode);
                    break;

                case 48:
                    XcapLog.i(TAG, "search contacts responseCode :" + iReturnCode + " param :"
                            + StringUtils.decode(param));
                    // Unlike code 13, the context string goes along as the query key on both
                    // paths, so results of different searches can be told apart.
                    String queryKey = objectEvent.toString();
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        xcapCallManager.getXcapCallback().onGetXcapQueryUserInfoAck(iReturnCode,
                                queryKey, parser.getQueryUserInfo(source));
                    } else {
                        xcapCallManager.getXcapCallback().onGetXcapQueryUserInfoAck(iReturnCode,
                                queryKey, null);
                    }
                    break;

                case 50:
                    XcapLog.i(TAG, "get http url message responseCode :" + iReturnCode + " param :" + param);
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        // The array length is passed as the count. A null array, a failure or an
                        // empty body fires nothing.
                        FireIMSPsEventPara[] psEventPaas = parser.queryPsEvent(source);
                        if (psEventPaas != null) {
                            xcapCallManager.getXcapCallback().fireIMSBatchPsEvent(psEventPaas.length,
                                    iReturnCode, psEventPaas);
                        }
                    }
                    break;
                case 12:
                    XcapLog.i(TAG, "modify password responseCode :" + iReturnCode + " param :" + param);
                    // Only the return code is passed on; the body is ignored.
                    xcapCallManager.getXcapCallback().FireDoChgMyPassWord(iReturnCode);
                    break;

                case 19:
                    XcapLog.i(TAG, "get group detail info responseCode :" + iReturnCode + " param :"
                            + param);
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        // Success fills the callback from the parsed group, with the fifth
                        // argument fixed at -1.
                        PublicGroupInfo onePublicGroupInfo = parser
                                .dealOnePublicGroupGroupInfo(source);
                        xcapCallManager.getXcapCallback().dealOnePublicGroup(iReturnCode,
                                onePublicGroupInfo.eTag, onePublicGroupInfo.pGroupName,
                                onePublicGroupInfo.pGroupURI, -1, onePublicGroupInfo.Attribute,
                                onePublicGroupInfo.iListNum, onePublicGroupInfo.List);
                    } else {
                        // Failure rebuilds the arguments from the context string. Its second part
                        // goes second and its first part fourth, the slot the group URI takes on
                        // success. The list count is 0, and the attribute and list are null. The
                        // context needs at least two parts.
                        groupInfo = objectEvent.toString();
                        phoneEmail = groupInfo.split(ConstValue.DEFAULT_SPLIT);
                        xcapCallManager.getXcapCallback().dealOnePublicGroup(iReturnCode, phoneEmail[1], "",
                                phoneEmail[0], -1, null, 0, null);
                    }
                    break;

                case 25:
                    XcapLog.i(TAG, "get user photo responseCode :" + iReturnCode + " param :" + param);
                    // The parsed photo goes on success, and null on failure.
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        xcapCallManager.getXcapCallback().onGetUserPhotoAck(iReturnCode,
                                parser.getUserPhoto(source));
                    } else {
                        xcapCallManager.getXcapCallback().onGetUserPhotoAck(iReturnCode, null);
                    }
                    break;

                case 42:
                    XcapLog.i(TAG, "changeusername4account responseCode :" + iReturnCode + " param :"
                            + param);
                    // The context string and the raw body are passed unparsed, whatever the return
                    // code.
                    xcapCallManager.getXcapCallback().fireChangeUsername4Account(iReturnCode,
                            objectEvent.toString(), param);
                    break;

                case 43:
                    XcapLog.i(TAG, "modify user info ack responseCode :" + iReturnCode + " param :"
                            + param);
                    // Only the return code and the context string are passed; the body is ignored.
                    xcapCallManager.getXcapCallback().fireSetUserRelateInfoResult(iReturnCode,
                            objectEvent.toString());
                    break;

                case 44:
                    XcapLog.i(TAG, "get user detail info ack responseCode :" + iReturnCode + " param :"
                            + param);
                    // Codes 44, 45 and 46 hand the raw body to their listeners unparsed, whatever
                    // the return code, so any XML handling is left to the listener.
                    xcapCallManager.getXcapCallback().getUserDetailInfoAck(iReturnCode, param);
                    break;

                case 45:
                    XcapLog.i(TAG, "get group history info ack responseCode :" + iReturnCode + " param :"
                            + param);
                    xcapCallManager.getXcapCallback().getGroupHistoryInfoAck(iReturnCode, param);
                    break;

                case 46:
                    XcapLog.i(TAG, "get person info ack responseCode :" + iReturnCode + " param :" + param);
                    xcapCallManager.getXcapCallback().firePersonInfoResult(iReturnCode, param);
                    break;

                case 38:
                    XcapLog.i(TAG, "set User Ident Verify responseCode :" + iReturnCode + " param :"
                            + param);
                    xcapCallManager.getXcapCallback().setUserIdenVerify(iReturnCode);
                    break;

                case 37:
                    XcapLog.i(TAG, "query public service responseCode :" + iReturnCode + " param :"
                            + param);
                    // Code 37 departs from the common pattern. A success code with an empty body
                    // fires nothing, while a failure sends a new empty FireQueryPubSrvResultPara
                    // rather than null.
                    if (StringUtils.isSuccess(iReturnCode)) {
                        if (!TextUtils.isEmpty(param)) {
                            XcapParser parser = new XcapParser();
                            StringReader stringReader = new StringReader(StringUtils.toString(param));
                            InputSource source = new InputSource(stringReader);
                            xcapCallManager.getXcapCallback().queryPubSrvInfo(iReturnCode,
                                    parser.queryPubSrvInfo(source));
                        }
                    } else {
                        xcapCallManager.getXcapCallback().queryPubSrvInfo(iReturnCode,
                                new FireQueryPubSrvResultPara());
                    }
                    break;

                case 49:
                    XcapLog.i(TAG, "search public group responseCode :" + iReturnCode + " param :"
                            + param);
                    if (StringUtils.isSuccess(iReturnCode) && !TextUtils.isEmpty(param)) {
                        XcapParser parser = new XcapParser();
                        StringReader stringReader = new StringReader(StringUtils.toString(param));
                        InputSource source = new InputSource(stringReader);
                        // Success passes the parsed group name, URI and info. Failure sends an
                        // empty name and URI with null info.
                        PublicGroupInfo onePublicGroupInfo = parser
                                .dealOnePublicGroupSimpleInfo(source);
                        xcapCallManager.getXcapCallback().dealOnePublicGroupSimpleInfo(iReturnCode,
                                onePublicGroupInfo.pGroupName, onePublicGroupInfo.pGroupURI,
                                onePublicGroupInfo.info);
                    } else {
                        groupInfo = objectEvent.toString();
                        phoneEmail = groupInfo.split(ConstValue.DEFAULT_SPLIT);
                        xcapCallManager.getXcapCallback().dealOnePublicGroupSimpleInfo(iReturnCode, "", "",
                                null);
                    }
                    break;
                default:
                    // Unknown codes are logged with their body and dropped; no listener is told.
                    XcapLog.i(TAG, "unknow request responseCode :" + iReturnCode + " param :" + param);
                    break;

            }
        }

    }
}
