/*
 * ScanTask that sends one neighbor-discovery broadcast by starting a new BroadcastThread on each
 * execute call.
 */
package com.talletia.ucs.sdk.session.neighbor;

// Broadcast Start
final class BroadcastStarter implements ScanTask
{
    final NeighborScanner owner;

	BroadcastStarter( NeighborScanner owner )
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void execute()
	{
        new BroadcastThread( this ).start();
    }
}
