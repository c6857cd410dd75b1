/*
 * Stand-in for the WeChat open SDK (not served by any registry): a send-message request.
 */
package com.tencent.mm.sdk.openapi;

public final class d {
    /** transaction */
    public String a;
    /** message */
    public WXMediaMessage b;
    /** scene: 0 chat, 1 moments */
    public int c_3;
}
