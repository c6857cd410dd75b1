/*
 * Declares the SDK entry point: xcapInit supplies contexts and a callback manager, the getters
 * expose request and callback managers, and xcapUnInit releases them.
 */
package com.talletia.xcap.sdk;

import android.content.Context;

import com.talletia.xcap.sdk.callback.IXcapCallbackManager;
import com.talletia.xcap.sdk.request.IXcap;
import com.talletia.xcap.sdk.request.IXcapRequestManager;

public interface IXcapSDK {

	IXcap getXcap();

	IXcapCallbackManager getXcapCallbackManager();

	IXcapRequestManager getXcapRequestManager();

	int xcapInit(Context preferenceContext, Context context, IXcapCallbackManager xcapCallbackManager);

	void xcapUnInit();

}
