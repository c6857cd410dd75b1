/*
 * Stand-in for the WeChat open SDK (not served by any registry): a media message.
 */
package com.tencent.mm.sdk.openapi;

public final class WXMediaMessage {
    public String title;
    public byte[] thumbData;
    /**
     * The SDK's field takes any media object, not only a web page.
     */
    public final WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
