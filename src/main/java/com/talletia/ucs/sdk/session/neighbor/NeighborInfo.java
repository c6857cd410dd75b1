/*
 * Parses a discovery response payload into the login, a device type and the remaining text, which
 * is stored as address. Two neighbors are equal when their logins match, and NeighborScanner uses
 * this to drop duplicates.
 */
package com.talletia.ucs.sdk.session.neighbor;

public final class NeighborInfo
{
    public String login; // id
    public String deviceType; // 终端类型
    public String address;

    private int version; // 协议版本

    public NeighborInfo( int version, String payload )
    {
        this.version = version;
        payload = payload.trim();
        // A payload without a colon gives index -1 and substring throws;
        // NeighborScanner.handleReceived catches this.
        int index = payload.indexOf( ":" ); // 冒号字符在第一段字符串login末尾
        this.login = payload.substring( 0, index );
        // Version 1 payloads are login:rest with no type, the form ScanRequestThread sends to
        // version 1 peers.
        if ( version == 1 )
        {
            this.address = payload.substring( index + 1 );
            this.deviceType = "Unknown";
        }
        else
        {
            // Other versions expect login:type:rest, so "alice:TV:Bob" gives login alice,
            // deviceType TV and address Bob; with no second colon the rest is the address and the
            // type is Unknown.
            String tempStr = payload.substring( index + 1 );
            index = tempStr.indexOf( ":" );
            if ( index != -1 )
            {
                this.deviceType = tempStr.substring( 0, index );
                this.address = tempStr.substring( index + 1 );
            }
            else
            {
                this.address = tempStr;
                this.deviceType = "Unknown";
            }
        }
    }

    public final boolean isTv()
    {
        return this.deviceType.contains( "TV" );
    }

    @Override
    public final boolean equals( Object obj )
    {
        if ( null != obj )
        {
            NeighborInfo another = (NeighborInfo) obj;
            if ( null != another.login )
            {
                return this.login.equals( another.login );
            }
        }
        return false;
    }

    @Override
    public final String toString()
    {
        return "V." + this.version + "," + this.deviceType + "," + this.address + "," + this.login;
    }
}
