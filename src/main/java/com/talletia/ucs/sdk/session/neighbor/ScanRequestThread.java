/*
 * Answers one discovery request by sending a command 17 response to the requester's address; the
 * request's version chooses the payload format.
 */
package com.talletia.ucs.sdk.session.neighbor;

import com.talletia.ucs.sdk.service.SessionManager;

// 成功接收到广播查询请求 开始发送信息
final class ScanRequestThread extends Thread
{
    final NeighborScanner owner;

    private final ReceivedMessage received;

    ScanRequestThread( NeighborScanner owner, ReceivedMessage received )
    {
        super();
        this.owner = owner;
        this.received = received;
    }

    @Override
    public final void run()
    {
        // Version 1 gets login:nickname, for example "alice:Bob". Other versions get
        // login:terminalType:nickname, for example "alice:TV:Bob", which NeighborInfo splits back
        // into login, device type and address.
        if ( received.message.version == 1 )
        {
            owner.communicator.sendMessage(
                    received.address,
                    17,
                            new StringBuilder( String.valueOf( owner.localLogin ) ).append( ":" )
                            .append( owner.nickname ).toString(), 1 );
        }
        else
        {
            this.owner.communicator.sendMessage( this.received.address, 17, new StringBuilder(
                    String.valueOf( this.owner.localLogin ) ).append( ":" ).append( SessionManager.terminalType ).append( ":" )
                    .append( this.owner.nickname ).toString(), 2 );
        }
    }
}
