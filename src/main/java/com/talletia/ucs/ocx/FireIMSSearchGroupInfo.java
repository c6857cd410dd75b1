/*
 * Public field holder, with no logic, for one group found by a search, with its visibility,
 * duration and permission flags as ints.
 */
package com.talletia.ucs.ocx;

public class FireIMSSearchGroupInfo
{
    // 没有cType
    public String cIdentifier; 
    public String cSubject;
    public String cCreator;
    public String cTimeStamp;
    public String cOwner;
    public String cTopic;
    public int visibility;
    public int duration;
    public int need_permit;
}
