/*
 * Builds a share_setShareMoreFilesExt call against SessionManager.netSpaceUrl. fileId is stored as
 * given, and rightRoles is stored after CommonUtil.addSipPrefix. getParams adds two fixed fields
 * whose values are the same on every request.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class ShareMoreFilesRequest extends ApiRequest {


	private String fileId = "";
	/**
	 * Holds the prefixed form, and stays empty and unprefixed if setRightRoles is never called.
	 */
	private String rightRoles = "";

	public ShareMoreFilesRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.netSpaceUrl + "share_setShareMoreFilesExt.action";
	}


	@Override 
	public final List<RequestParam> getParams() {
		
		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("fileId", this.fileId));
		list.add(new RequestParam("rightRoles", this.rightRoles));
		// These are constant values; nothing in this class changes authority or validaty.
		list.add(new RequestParam("authority", "1,0,1"));
		list.add(new RequestParam("validaty", "31"));
		return list;

	}
	

	public final ShareMoreFilesRequest setFileId(String fileId) {
		this.fileId = fileId;
		return this;
	}

	public final ShareMoreFilesRequest setRightRoles(String rightRoles) {
		this.rightRoles = CommonUtil.addSipPrefix(rightRoles);
		return this;
	}

}
