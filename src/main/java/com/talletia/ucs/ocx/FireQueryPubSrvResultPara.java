/*
 * Result of a public service query as four strings: service, command, callee and number.
 */
package com.talletia.ucs.ocx;

public class FireQueryPubSrvResultPara
{
    public String cPubSrv;
    public String cCmd;
    public String cCallee;
    public String cNum;
}
