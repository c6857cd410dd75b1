/*
 * Input describing a public group: name, subject, type, limits, visibility and permission flags,
 * the group URI, and the caller's display name. Member URIs and their display names sit in two
 * string arrays beside the list count iListNum.
 */
package com.talletia.ucs.ocx;

public class PublicGroupInputParaTemp
{
    public int iListNum;
    public long lMax;
    public String cGroupName;
    public String cSubject;
    public String cType;
    public long lDuration;
    public long lVisibitily;
    public long lNeedPermit;
    public String cMyDisplayName;
    public String cGroupURI;
    public String[] GroupMemberList;
    public String[] GroupMemberDispList;
}
