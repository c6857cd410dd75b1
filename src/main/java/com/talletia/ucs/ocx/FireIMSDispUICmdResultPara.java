/*
 * Holds one result object per command kind, all starting as null, so a reader must check which one
 * has been set.
 */
package com.talletia.ucs.ocx;

public class FireIMSDispUICmdResultPara
{
    public DEPT_FAVORITE_EVENT_PARAM DeptFavEventInfo;
    public GROUP_CLASS GroupClassInfo;
    public GROUP_SET_MEMBER_DISPNAME_EVENT_PARAM SetGroupInfo;
    public QUERY_URI_RESULT_EVENT QueryURIResultInfo;
    public ReceiveHttpURL_EVENT_PARAM ReceiveHttpURL;
    public HTTP_HANGUP_CONF_EVENT_PARAM HttpHangUpConfInfo;
    public IM_PREFERENCE_STRUCT ImpreStruct;
}
