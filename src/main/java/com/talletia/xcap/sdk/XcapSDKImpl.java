/*
 * Holds the process-wide SDK object that links XcapService to the caller's callbacks. xcapInit
 * stores the callback manager, initialises Global with the context, attaches this object's Handler
 * to XcapService once and builds a request manager. XcapService posts messages to that Handler,
 * which passes each one to XcapMsgDispatch along with the current callback manager. xcapUnInit
 * needs a prior successful xcapInit, because it calls destroy on both managers.
 */
package com.talletia.xcap.sdk;

import android.content.Context;
import android.os.Handler;

import com.talletia.xcap.data.Global;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.callback.IXcapCallbackManager;
import com.talletia.xcap.sdk.core.XcapMsgDispatch;
import com.talletia.xcap.sdk.core.XcapService;
import com.talletia.xcap.sdk.request.IXcap;
import com.talletia.xcap.sdk.request.IXcapRequestManager;
import com.talletia.xcap.sdk.request.XcapRequestManager;

public final class XcapSDKImpl implements IXcapSDK {

	private static final String TAG = "XcapSDKImpl";
	
	private static XcapSDKImpl theInstance = null;
	
	private XcapService xcap;

	private IXcapRequestManager xcapRequestManager;

	IXcapCallbackManager xcapCallbackManager;

	/**
	 * Creates the single instance lazily under the class lock, so concurrent first calls still
	 * build only one.
	 */
	public static XcapSDKImpl getInstance(){
		synchronized (XcapSDKImpl.class) {
			if (theInstance == null) {
				theInstance = new XcapSDKImpl();
			}
		}
		return theInstance;
	}
	
	private Handler xcapHandler;
	{
		// A no-argument Handler binds to the Looper of the thread running this initializer, so the
		// first caller of getInstance decides which thread handles results.
		xcapHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// msg.what selects the event and arg1 is passed as its decimal string. The
				// callback manager is read when the message is delivered, not when it is posted.
				XcapMsgDispatch.dispatcher(msg.what, String.valueOf(msg.arg1), msg.arg2, msg.obj, xcapCallbackManager);
			}
		};
	}

	@Override
	public final IXcap getXcap() {
		return xcapRequestManager.getXcapRequest();
	}

	@Override
	public final IXcapCallbackManager getXcapCallbackManager() {
		return xcapCallbackManager;
	}

	@Override
	public final IXcapRequestManager getXcapRequestManager() {
		return xcapRequestManager;
	}

	@Override
	public final int xcapInit(Context preferenceContext, Context context,
			IXcapCallbackManager xcapCallbackManager) {
		// If any argument is null, the state is left unchanged and -1 is returned. A repeated call
		// replaces the callback manager but keeps the existing service and request manager.
		if (null != preferenceContext && null != context && null != xcapCallbackManager) {
			this.xcapCallbackManager = xcapCallbackManager;
			Global.getInstance().init(context);
			if(xcap == null){
				xcap = XcapService.getInstance();
				xcap.setHandler(xcapHandler);
			}
			if(xcapRequestManager == null){
				xcapRequestManager = new XcapRequestManager(XcapSDKImpl.this);
			}
		} else {
			XcapLog.e(TAG, "[activity or context or xcapCallback is NULL]");
			return -1;
		}
		return 0;
	}

	@Override
	public final void xcapUnInit() {
		xcap = null;
		xcapRequestManager.destroy();
		xcapRequestManager = null;
		xcapCallbackManager.destroy();
		xcapCallbackManager = null;
		// Clears any queued messages, so none of them is dispatched after the managers have been
		// released.
		xcapHandler.removeCallbacksAndMessages(null);
	}

}
