/*
 * Wraps either a conference control request or a conference query. Each constructor sets only its
 * own field and leaves the other null.
 */
package com.talletia.ucs.ocx;

public class FireIMSConfMethodPara
{
    public FireConfControlPara fireConfControlPara;
    public FireQueryConfStruct fireQueryConfStruct;

    public FireIMSConfMethodPara(FireConfControlPara para)
    {
        fireConfControlPara = para;
    }

    public FireIMSConfMethodPara(FireQueryConfStruct para)
    {
        fireQueryConfStruct = para;
    }
}
