/*
 * Owns a single IXcap, created at construction as an XcapImpl bound to the given SDK.
 * setXcapRequest replaces it, but only with a non-null value. After destroy, getXcapRequest logs
 * an error and returns null until a non-null request is set again.
 */
package com.talletia.xcap.sdk.request;

import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.IXcapSDK;
import com.talletia.xcap.sdk.request.impl.XcapImpl;

public class XcapRequestManager implements IXcapRequestManager
{

	private static final String TAG = "XcapRequestManager";

	private IXcap xcapRequest;

	public XcapRequestManager(IXcapSDK sdk)
	{
		xcapRequest = new XcapImpl(sdk);
	}

	/*
	 * 清空
	 * 
	 * @see com.talletia.xcap.sdk.request.IXcapRequestManager#destroy()
	 */
	@Override
	public void destroy()
	{
		// Only this manager drops its reference; callers that fetched the request earlier still
		// hold it.
		xcapRequest = null;
	}

	/*
	 * 获取请求实例
	 * 
	 * @see com.talletia.xcap.sdk.request.IXcapRequestManager#getXcapRequest()
	 */
	@Override
	public IXcap getXcapRequest()
	{
		if (null == xcapRequest)
		{
			XcapLog.e(TAG, "[XCAP SDK REQUEST get Request is NULL]");
			return null;
		}
		return xcapRequest;
	}

	/*
	 * 设置实例
	 * 
	 * @see
	 * com.talletia.xcap.sdk.request.IXcapRequestManager#setXcapRequest(com.talletia.xcap
	 * .sdk.request.IXcap)
	 */
	@Override
	public void setXcapRequest(IXcap request)
	{
		// A null argument is logged and ignored, so destroy is the only way to clear the request.
		if (null == request)
		{
			XcapLog.e(TAG, "[XCAP SDK REQUEST set Request is NULL]");
			return;
		}
		xcapRequest = request;
	}

}
