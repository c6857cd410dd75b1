/*
 * Queued runnable that calls ApiRequest.doRequest with mode 0 and the session id fixed when the
 * task was made.
 */
package com.talletia.ucs.sdk.request;

/** Runs an ApiRequest as GET on a pool thread. */
final class ExecuteGetTask implements Runnable {

	final ApiRequest request;

	private final String sessionId;

	ExecuteGetTask(ApiRequest request, String sessionId) {
		this.request = request;
		this.sessionId = sessionId;
	}

	@Override
	public final void run() {
		request.doRequest(0, sessionId);
	}
}
