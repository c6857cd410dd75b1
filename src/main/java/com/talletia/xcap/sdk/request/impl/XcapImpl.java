/*
 * Forwards every IXcap request to the XcapService object returned by XcapService.getInstance(),
 * which the constructor fetches once and keeps in the xcap field. Almost every method follows the
 * same pattern: call the service method of the same or a close name inside a try block, print the
 * stack trace of any Exception, and return 0. Because of this, the int result never reports
 * success or failure, and a caller cannot tell a failed request from one that worked. A few
 * methods change or choose their arguments before forwarding, and two methods return 0 without
 * calling the service at all.
 */
package com.talletia.xcap.sdk.request.impl;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.IMSDispUICmdMethodPara;
import com.talletia.ucs.ocx.IMSSearchPublicGroupPara;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.ucs.ocx.QUERY_INFO_PARAM;
import com.talletia.ucs.ocx.QueryPubSrvPara;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.IXcapSDK;
import com.talletia.xcap.sdk.core.XcapService;
import com.talletia.xcap.sdk.request.IXcap;

public class XcapImpl implements IXcap {

    /**
     * Tag for XcapLog; in this class it is used only by the constructor's null-SDK message.
     */
    private static final String TAG = "XcapImpl";

    /**
     * Set once in the constructor and never reassigned. Every forwarding method calls through it,
     * so all XcapImpl instances share whatever object getInstance returns, along with any state
     * that object holds.
     */
    private XcapService xcap;

    /**
     * The sdk argument is only checked for null and logged; it is never stored. Construction
     * carries on in either case, so a null sdk still yields an object whose calls reach
     * XcapService.
     */
    public XcapImpl(IXcapSDK sdk) {
        this.xcap = XcapService.getInstance();
        if (null == sdk) {
            XcapLog.e(TAG, "[---IXcapSDK == NULL---]");
        }
    }

    /**
     * This is the pattern most methods below repeat. Any Exception, including a
     * NullPointerException raised inside the service by a null argument, is caught and printed
     * here rather than thrown, and 0 is returned either way.
     */
    @Override
    public int QueryPubSrv(QueryPubSrvPara obj) {
        try {
            xcap.queryPubSrv(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bCompareVersion(String bin, String checkUrl, String notUsed) {
        try {
            xcap.bCompareVersion(bin, checkUrl, notUsed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bGetPersonInfo(String name) {
        try {
            xcap.bGetPersonInfo(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSAddRLSMember(String rlsgName, String dname, String cbid, String cUri) {
        try {
            xcap.bIMSAddRLSMember(rlsgName, dname, cbid, cUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSChgMyPassWord(String passString) {
        try {
            xcap.bIMSChgMyPassWord(passString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSCreateOnePublicGroup(PublicGroupInputParaTemp msg) {
        try {
            xcap.bIMSCreateOnePublicGroup(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSDeleteOneAddressList(String ssName) {
        try {
            xcap.bIMSDeleteOneAddressList(ssName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSDeleteOneFromMyPublicGroup(String gGroupUri, String gUri) {
        try {
            xcap.bIMSDeleteOneFromMyPublicGroup(gGroupUri, gUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSDeleteOnePublicGroup(String grpSpUri) {
        try {
            xcap.bIMSDeleteOnePublicGroup(grpSpUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSDeleteRLSMember(String cRlName, String cListUri) {
        try {
            xcap.bIMSDeleteRLSMember(cRlName, cListUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSDispUICmdMethod16(String mem, String yuyin, String shuju) {
        try {
            xcap.bIMSDispUICmdMethod16(mem, yuyin, shuju);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The argument order changes on the way through: strGUri is third here but last in the service
     * call, after strGroupId. For example, (g, inv, u, 2, "d", "id") becomes
     * xcap.bIMSDoPublicGroupInvite(g, inv, 2, "d", "id", u). Keep this mapping in step if either
     * signature changes.
     */
    @Override
    public int bIMSDoPublicGroupInvite(String gGroupUri, String inviter, String strGUri,
            int iNickRade, String strDisplayName, String strGroupId) {
        try {
            xcap.bIMSDoPublicGroupInvite(gGroupUri, inviter, iNickRade, strDisplayName, strGroupId,
                    strGUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike the invite above, the arguments keep their order when forwarded.
     */
    @Override
    public int bIMSDoPublicGroupJoinReq(String gGroupUri, String tryUri, int iNickRade,
            String strDisplayName, String strGroupId) {
        try {
            xcap.bIMSDoPublicGroupJoinReq(gGroupUri, tryUri, iNickRade, strDisplayName, strGroupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSGetOrderConferenceInfo() {
        try {
            xcap.bIMSGetOrderConferenceInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSGetPersonSubInfo(String personSp, String imeiId) {
        try {
            xcap.bIMSGetPersonSubInfo(personSp, imeiId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSGetPresenceRules() {
        try {
            xcap.bIMSGetPresenceRules();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The SIP prefix is stripped from the group URI before the request is sent, so the service
     * receives the bare URI. This call sits outside the try, so an exception from stripSipPrefix
     * reaches the caller, while one from the service call does not.
     */
    @Override
    public int bIMSGetPublicGroupInfo(String gGroupUri, String strGroupId) {
        gGroupUri = CommonUtil.stripSipPrefix(gGroupUri);
        try {
            xcap.bIMSGetPublicGroupInfo(gGroupUri, strGroupId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSInviteSomeoneToMyPublicGroup(String gGroupUri, String nickUri, String strGId) {
        try {
            xcap.bIMSInviteSomeoneToMyPublicGroup(gGroupUri, nickUri, strGId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSLeavePublicGroup(String gGroupUri, String strGId) {
        try {
            xcap.bIMSLeavePublicGroup(gGroupUri, strGId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSModifyOnePublicGroup(String strDisplayName, int iFeatureMask, String strDesc) {
        try {
            xcap.bIMSModifyOnePublicGroup(strDisplayName, iFeatureMask, strDesc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSReqJoinPublicGroup(String strGroupId, String strGUri, String strGName) {
        try {
            xcap.bIMSReqJoinPublicGroup(strGroupId, strGUri, strGName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Makes no service call. The search string is ignored and 0 is returned.
     */
    @Override
    public int bIMSSearchGroupInfo(String search) {
        return 0;
    }

    @Override
    public int bIMSSearchOneListInfo(String ssName, String strListId) {
        try {
            xcap.bIMSSearchOneListInfo(ssName, strListId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The service call depends on iSearchType: 1 searches by name and 3 searches by owner, both
     * passing SearchString and max. Any other value, such as 2, sends nothing but still returns 0.
     * A null pargp throws NullPointerException inside the try, so it is printed, not propagated.
     */
    @Override
    public int bIMSSearchPublicGroup(IMSSearchPublicGroupPara pargp, int max) {
        try {
            if (pargp.iSearchType == 1) {
                xcap.bIMSSearchPublicGroupByName(pargp.SearchString, max);
            } else if (pargp.iSearchType == 3) {
                xcap.bIMSSearchPublicGroupByOwner(pargp.SearchString, max);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only the SearchString field of the parameter object is forwarded; iSearchType is not read
     * here, so both search types take the same path.
     */
    @Override
    public int bIMSSearchPublicGroupSimpleInfo(IMSSearchPublicGroupPara strUri) {
        try {
            xcap.bIMSSearchPublicGroupSimpleInfo(strUri.SearchString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSSearchRLS() {
        try {
            xcap.bIMSSearchRLS();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * This and the four user searches below each pass the search text and iBasic unchanged; they
     * differ only in which service method they pick.
     */
    @Override
    public int bIMSSearchUserByDName(String strdName, int iBasic) {
        try {
            xcap.bIMSSearchUserByDName(strdName, iBasic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSSearchUserByEmail(String strEmail, int iBasic) {
        try {
            xcap.bIMSSearchUserByEmail(strEmail, iBasic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSSearchUserByPhone(String strPhone, int iBasic) {
        try {
            xcap.bIMSSearchUserByPhone(strPhone, iBasic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSSearchUserByURI(String strURI, int iBasic) {
        try {
            xcap.bIMSSearchUserByURI(strURI, iBasic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSSearchUserByUserName(String strUserName, int iBasic) {
        try {
            xcap.bIMSSearchUserByUserName(strUserName, iBasic);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The page number is forwarded with no bounds check, so zero or negative values reach the
     * service as given.
     */
    @Override
    public int bIMSSearchUserOnline(int iPage) {
        try {
            xcap.bIMSSearchUserOnline(iPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int bIMSSetUserInfo(FireIMSGotUserInfoPara pIMUserInfo) {
        try {
            xcap.bIMSSetUserInfo(pIMUserInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The photo bytes and the size are passed as separate arguments. Nothing here checks that
     * dwPhotoSize matches pPhotoData.length, or that the array is non-null.
     */
    @Override
    public int bIMSSetUserPhoto(String strUri, byte[] pPhotoData, long dwPhotoSize) {
        try {
            xcap.bIMSSetUserPhoto(strUri, pPhotoData, dwPhotoSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int doIMSChgDpNameInPubGroup(String gGroupId, String strDisplayName) {
        try {
            xcap.doIMSChgDpNameInPubGroup(gGroupId, strDisplayName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int doIMSGetHttpURLMsg(String url) {
        try {
            xcap.doIMSGetHttpURLMsg(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int doIMSGetOfflineMsg(String StrTime) {
        try {
            xcap.doIMSGetOfflineMsg(StrTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getForbiddenWords() {
        try {
            xcap.getForbiddenWords();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * This forwards to the service method spelled getGroupHistryMsg, not to one named like this
     * method. Renaming either side must keep the link intact.
     */
    @Override
    public int getGroupHistoryMsg(String gGroupId, String strTimeStamp) {
        try {
            xcap.getGroupHistryMsg(gGroupId, strTimeStamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getGroupOfflineMsg(String imsUri) {
        try {
            xcap.getGroupOfflineMsg(imsUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getGroupPastMessage(String imsUri) {
        try {
            xcap.getGroupPastMessage(imsUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * This forwards to searchURIByPhoneOrEmail rather than a method of the same name. The whole
     * QUERY_INFO_PARAM object is passed through.
     */
    @Override
    public int getLoginURIByPhoneOrEmail(QUERY_INFO_PARAM obj) {
        try {
            xcap.searchURIByPhoneOrEmail(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * This forwards to the service's getIMS_Pim.
     */
    @Override
    public int getPim() {
        try {
            xcap.getIMS_Pim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getResourceLists() {
        try {
            xcap.getResourceLists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getStealthyRules() {
        try {
            xcap.getStealthyRules();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getUserDetailInfo(String strUri) {
        try {
            xcap.getUserDetailInfo(strUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getXcapCaps() {
        try {
            xcap.getXcapCaps();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Makes no service call and always returns 0.
     */
    @Override
    public int getXcapInfo() {
        return 0;
    }

    @Override
    public int modifyRlsList(String cListId, String delistUri, String delistName) {
        try {
            xcap.modifyRlsList(cListId, delistUri, delistName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The command parameter object is passed to the service whole, without being unpacked here.
     */
    @Override
    public int overOrderConf(IMSDispUICmdMethodPara msg) {
        try {
            xcap.overOrderConf(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The int is forwarded unchanged; no range check happens in this class.
     */
    @Override
    public int setUserIdenVerify(int seek) {
        try {
            xcap.setUserIdenVerify(seek);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * This one-argument overload reaches the service's one-argument setUserName4Account. The
     * two-argument form below adds the user URI and reaches the matching overload.
     */
    @Override
    public int setUserName4Account(String UName) {

        try {
            xcap.setUserName4Account(UName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int setUserName4Account(String UserUri, String UName) {
        try {
            xcap.setUserName4Account(UserUri, UName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Only the URI is sent; any related information is worked out by the service.
     */
    @Override
    public int setUserRelateInfo(String UserUri) {
        try {
            xcap.setUserRelateInfo(UserUri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The ICE XML string is passed on as given. Nothing in this class parses or validates it.
     */
    @Override
    public int updateICEmessage(String strImsICEXml) {
        try {
            xcap.updateICEmessage(strImsICEXml);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
