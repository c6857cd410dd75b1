package com.talletia.ucs.sdk.session;

/**
 * This might run in a separated thread
 *
 */
final class SessionSyncRunnable implements Runnable
{
    final LoginManager session;

	private final String account;

	SessionSyncRunnable( LoginManager session, String account )
	{
        super();
        this.session = session;
		this.account = account;
	}

	@Override
	public final void run()
	{
		FriendInviteManager.syncSession( account );
	}
}
