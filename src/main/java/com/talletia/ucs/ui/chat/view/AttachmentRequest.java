/*
 * Request whose address is fixed at construction; the response goes to the listener handed to the
 * superclass.
 */
package com.talletia.ucs.ui.chat.view;

import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.request.action.DefaultRequest;

/**
 * GET of a file in the file space, by its full address.
 */
final class AttachmentRequest extends DefaultRequest {

    private final String url;

    AttachmentRequest(ResponseListener listener, String url) {
        super(listener);
        this.url = url;
    }

    @Override
    public final String getUrl() {
        return url;
    }
}
