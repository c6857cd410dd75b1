/*
 * Sends one discovery request to SessionManager.broadcastAddress from its own thread: command 3, a
 * null payload and version 2.
 */
package com.talletia.ucs.sdk.session.neighbor;

import com.talletia.ucs.sdk.service.SessionManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 向局域网内广播信息，command = 3
 * 
 */

final class BroadcastThread extends Thread
{
    final BroadcastStarter owner;

    BroadcastThread( BroadcastStarter broadcastStarter )
	{
        super();
        this.owner = broadcastStarter;
    }

	public final void run()
	{
		// NeighborScanner.stop sets communicator to null, so a broadcast fired after stopping does
		// nothing.
		UdpListener udp = owner.owner.communicator;
		if ( udp == null ) return;
		try
		{
            udp.sendMessage( InetAddress.getByName( SessionManager.broadcastAddress ), 3, null, 2 );
		}
		catch ( UnknownHostException e )
		{
			e.printStackTrace();
		}
	}
}
