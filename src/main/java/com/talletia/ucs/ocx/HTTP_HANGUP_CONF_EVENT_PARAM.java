/*
 * Event record naming a conference URI and a server, both as strings.
 */
package com.talletia.ucs.ocx;

public class HTTP_HANGUP_CONF_EVENT_PARAM
{
    public String cConfURI;
    public String cServer;
}
