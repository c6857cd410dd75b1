/*
 * Holds at most one IXcapCallback. A null callback is rejected with an error log and the previous
 * one is kept. destroy clears the callback, and getXcapCallback logs an error and returns null
 * when none is set.
 */
package com.talletia.xcap.sdk.callback;

import com.talletia.xcap.log.XcapLog;

public class XcapCallbackManager implements IXcapCallbackManager {

	private IXcapCallback entCallback;

	@Override
	public void setXcapCallback(IXcapCallback ec) {
		if(null == ec){
			XcapLog.e("XCAP SDK CALLBACK", "set ent callback is null");
			return;
		}
		entCallback = ec;
	}

	@Override
	public void destroy() {
		entCallback = null;
	}
	
	@Override
	public IXcapCallback getXcapCallback() {
		if(null == entCallback){
			XcapLog.e("XCAP SDK CALLBACK", "get ent callback is null");
			return null;
		}
		return entCallback ;
	}

}
