/*
 * Group list result: a count iNum and an array of group records.
 */
package com.talletia.ucs.ocx;

public class FireIMSGotGroupInfoPara
{
    public int iNum;
    public FireAllGroupPara[] FireGroupInfoArray;
}
