/*
 * Gives access to an IXcap request object, lets it be replaced, and releases it.
 */
package com.talletia.xcap.sdk.request;

public interface IXcapRequestManager
{

	/* 获得请求类的实例 */
	public IXcap getXcapRequest();

	/* 清除本类 */
	public void destroy();

	public void setXcapRequest(IXcap request);

}
