/*
 * Turns the cancel request's response into a handler message carrying only the status, so the
 * result is handled on the handler's thread.
 */
package com.talletia.ucs.ui.main;

import android.os.Message;

import com.talletia.ucs.sdk.request.ResponseListener;

import java.io.InputStream;

/**
 * Result of the cancel request: arg1 is the request status (0 on HTTP 200), handed to the
 * activity's handler.
 */
final class CancelCallback implements ResponseListener
{
    final SpecialListActivity activity;

    CancelCallback(SpecialListActivity speciallistactivity)
    {
        activity = speciallistactivity;
    }

    @Override
    public final void onResponse(InputStream responseBody, int status)
    {
        // The response body is never read, and what and obj stay unset, so arg1 is the only result
        // passed on.
        Message msg = Message.obtain();
        msg.arg1 = status;
        activity.handler.sendMessage(msg);
    }
}
