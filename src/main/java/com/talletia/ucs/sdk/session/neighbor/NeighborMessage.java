/*
 * Parses a version:command:stage:payload datagram. The first three fields must be integers, and
 * every later colon-separated field is rejoined into payload.
 */
package com.talletia.ucs.sdk.session.neighbor;

/**
 * 报文格式：VERSION: COMMAND: STAGE: PAYLOAD\0 客户端处接收到到的邻居终端信息，按冒号分割，存储在NeighborMessage对象中
 * 
 */
public final class NeighborMessage
{
    public int command;
    public int version;
    public int stage;
    public String payload;

    public NeighborMessage()
    {
    }

    public NeighborMessage( String paramString )
    {
        // trim also strips the trailing \0 the sender appends. "2:17:1:alice:TV:Bob" gives payload
        // "alice:TV:Bob", while "2:3:1:" splits to three fields and gets the literal payload
        // "null".
        String[] arrayOfString = paramString.trim().split( ":" );
        this.version = Integer.parseInt( arrayOfString[0] );
        this.command = Integer.parseInt( arrayOfString[1] );
        this.stage = Integer.parseInt( arrayOfString[2] );
        if(arrayOfString.length>3){
            this.payload = arrayOfString[3];
        }else{
            this.payload = "null";
        }
        for ( int i = 4; i < arrayOfString.length; i++ )
        {
            this.payload = new StringBuilder( String.valueOf( this.payload ) ).append( ":" )
                    .append( arrayOfString[i] ).toString();
        }
    }
}
