/*
 * Public service query input as four strings: service, type, identity and command.
 */
package com.talletia.ucs.ocx;

public class QueryPubSrvPara
{
    public String cPubSrv;
    public String cType;
    public String cIdentity;
    public String cCmd;
}
