/*
 * Call change input for ProxyLayer.holdCallChange: an integer type and one number string.
 */
package com.talletia.ucs.ocx;

public class UCSNormalCallMethodPara
{
    public int iType;
    public String cNumber1;
}
