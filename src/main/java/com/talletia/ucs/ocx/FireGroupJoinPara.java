/*
 * Group join request: proposer URI and name, plus group URI, name and identifier.
 */
package com.talletia.ucs.ocx;

public class FireGroupJoinPara
{
    public String cGProposerURI;
    public String cGProposerName;
    public String cGURI;
    public String cGName;
    public String cGIdentifier;
}
