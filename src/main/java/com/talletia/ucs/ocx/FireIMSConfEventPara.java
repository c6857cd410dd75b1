/*
 * Pairs a conference control result with an array of queried conference records.
 */
package com.talletia.ucs.ocx;

public class FireIMSConfEventPara
{
    public FireConfControlEvent fireConfControlEvent;
    public FireQueryConfResutStructEvent[] fireQueryConfResutStructEvent;
}
