/*
 * Conference query input of three integers: media type, conference type and status.
 */
package com.talletia.ucs.ocx;

public class FireQueryConfStruct
{
    public int iMediaType;
    public int iConfType;
    public int iStatus;
}
