/*
 * Presence update input as four strings: note, mood, OS type and terminal type.
 */
package com.talletia.ucs.ocx;

public class UCSIMSPsMethodPara
{
    public String cNote;
    public String cMood;
    public String COsType;
    public String CTerminalType;
}
