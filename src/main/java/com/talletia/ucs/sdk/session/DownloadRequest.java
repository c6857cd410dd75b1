package com.talletia.ucs.sdk.session;

import com.talletia.ucs.sdk.request.ResponseListener;
import com.talletia.ucs.sdk.request.action.DefaultRequest;

/**
 * A DefaultRequest whose URL is fixed to the path given at construction. The listener is handed to
 * the superclass.
 */
final class DownloadRequest extends DefaultRequest {
    final CameraFlashUtils owner;

    /** The request URL. */
    private final String path;

    DownloadRequest(CameraFlashUtils owner, ResponseListener responseListener, String path) {
        super(responseListener);
        this.owner = owner;
        this.path = path;
    }

    @Override
    public final String getUrl() {
        return path;
    }
}
