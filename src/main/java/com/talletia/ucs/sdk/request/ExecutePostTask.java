/*
 * Queued runnable that calls ApiRequest.doRequest with mode 1 and the session id fixed when the
 * task was made.
 */
package com.talletia.ucs.sdk.request;

/** Runs an ApiRequest as POST on a pool thread. */
final class ExecutePostTask implements Runnable {

	final ApiRequest request;

	private final String sessionId;

	ExecutePostTask(ApiRequest request, String sessionId) {
		this.request = request;
		this.sessionId = sessionId;
	}

	@Override
	public final void run() {
		request.doRequest(1, sessionId);
	}
}
