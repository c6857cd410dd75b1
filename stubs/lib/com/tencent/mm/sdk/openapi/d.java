/*
 * Stand-in for the WeChat open SDK (not served by any registry): what
 * WechatFriendsShareClickListener fills and hands to b.a.
 */
package com.tencent.mm.sdk.openapi;

public final class d {
    /** "webpage" followed by the time in milliseconds; not read here */
    public String a;
    /** the title, link and thumbnail to share */
    public WXMediaMessage b;
    /** 1, set by the share dialog's friends row; not read here */
    public int c_3;
}
