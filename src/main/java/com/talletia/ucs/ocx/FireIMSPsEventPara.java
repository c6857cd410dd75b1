/*
 * Presence event of a user: URI, sender URI, note, mood, camera, terminal type and integer
 * timestamp.
 */
package com.talletia.ucs.ocx;

public class FireIMSPsEventPara
{
    public String cURI;
    public String cSipFromURI;
    public String cNote;
    public String cMood;
    public String cCamera;
    public String CTerminalType;
    public int iTimestamp;
}
