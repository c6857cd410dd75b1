/*
 * Callbacks a request task uses to report timeout, connection and parse failures.
 */
package com.talletia.xcap.sdk.http;

public interface IStatusListener
{

    void onTimeOut(int fusionCode, String s);

    void onConnError(int fusionCode, String exception);

    void onDataParseError(int fusionCode, String exception);
}
