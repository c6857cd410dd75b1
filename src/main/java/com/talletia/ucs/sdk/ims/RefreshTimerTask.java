package com.talletia.ucs.sdk.ims;

import java.util.TimerTask;

/**
 * Timer task that hands each tick over to its owning handler.
 */
final class RefreshTimerTask extends TimerTask
{
	final ServerMessageHandler owner;

	RefreshTimerTask(ServerMessageHandler handler)
	{
		this.owner = handler;
	}

	/**
	 * A java.util.Timer runs this on its own background thread, not the main thread. Each tick
	 * only forwards to the owning handler.
	 */
	@Override
	public final void run()
	{
		this.owner.notifyScheduled = false;
	}
}
