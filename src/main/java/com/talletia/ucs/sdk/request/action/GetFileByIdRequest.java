/*
 * Builds a fileMC_MCGetFileById call against SessionManager.netSpaceUrl rather than the account
 * URL. It carries one lower-case fileid field holding the id set by setFileId.
 */
package com.talletia.ucs.sdk.request.action;

import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.sdk.request.RequestParam;
import com.talletia.ucs.sdk.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public final class GetFileByIdRequest extends ApiRequest {

	/**
	 * Sent as an empty fileid when setFileId is never called.
	 */
	private String fileId = "";

	public GetFileByIdRequest(ResponseListener mListener) {
		super(mListener);
	}

	@Override
	public final String getUrl() {
		return SessionManager.netSpaceUrl + "fileMC_MCGetFileById.action";
	}

	@Override
	public final List<RequestParam> getParams() {
		List<RequestParam> list = new ArrayList<RequestParam>();
		list.add(new RequestParam("fileid", this.fileId));
		return list;
	}

	public final GetFileByIdRequest setFileId(String fileId) {
		this.fileId = fileId;
		return this;
	}

}
