package com.talletia.xcap.sdk.callback;

/**
 * Contract for registering, clearing and fetching the IXcapCallback that receives results.
 */
public interface IXcapCallbackManager {
	public void setXcapCallback(IXcapCallback ec);

	public void destroy();

	public IXcapCallback getXcapCallback();

}
