/*
 * Group invitation: owner URI and name, plus group URI, name and identifier.
 */
package com.talletia.ucs.ocx;

public class FireGroupInvitePara
{
    public String cGOwnerURI;
    public String cGOwnerName;
    public String cGURI;
    public String cGName;
    public String cGIdentifier;
}
