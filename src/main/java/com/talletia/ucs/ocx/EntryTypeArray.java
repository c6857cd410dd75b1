/*
 * Plain record of one list member: URI, integer status, display name, phone, type and caps
 * strings.
 */
package com.talletia.ucs.ocx;

public class EntryTypeArray
{
    public String cURI;
    public int iMemberStatus;
    public String cDisplayName;
    public String cPhone;
    public String cMemberType;
    public String cAllowModifyMyCaps;
}
