package com.talletia.ucs.sdk.session;

/**
 * This might run in a separated thread
 *
 */
final class CommandRunnable implements Runnable
{
    final LoginManager session;

	private final String command;

	CommandRunnable( LoginManager session, String command )
	{
        super();
        this.session = session;
		this.command = command;
	}

	@Override
	public final void run()
	{
		FriendInviteManager.syncSession( command );
	}
}
