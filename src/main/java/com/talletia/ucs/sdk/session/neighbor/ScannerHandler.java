/*
 * Delivers the packets UdpListener posts to NeighborScanner.handleReceived on the scanner's
 * thread.
 */
package com.talletia.ucs.sdk.session.neighbor;

import android.os.Handler;
import android.os.Message;

final class ScannerHandler extends Handler
{
    final NeighborScanner owner;

    ScannerHandler( NeighborScanner neighborScanner )
    {
        super();
        this.owner = neighborScanner;
    }

    @Override
    public final void handleMessage( Message msg )
    {
        // arg2 carries the message stage; only stage 1 is handled, which is the only stage
        // sendMessage produces, and all others are dropped.
        switch ( msg.arg2 )
        {
            case 1:
                owner
                        .handleReceived( ( ReceivedMessage )msg.obj );
                break;
        }
    }
}
