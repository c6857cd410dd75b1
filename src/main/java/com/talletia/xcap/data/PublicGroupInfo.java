/*
 * Public-field record of one group: URI, name, eTag, attributes, search info, role, and blacklist
 * and member arrays whose counts are stored separately from the array lengths.
 */
package com.talletia.xcap.data;

import com.talletia.ucs.ocx.BlackListArray;
import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;

public class PublicGroupInfo
{
    public String pGroupURI, pGroupName, eTag;
    
    public FireAttributeTypePara Attribute;
    
    public int iBlacklistNum, iListNum, iMyRole;
    public BlackListArray[] pBlacklist;
    public EntryTypeArray[] List;
    public FireIMSSearchGroupInfo info;
}
