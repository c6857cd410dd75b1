/*
 * Holds logon settings for the native logon calls in OcxNative. String fields default to empty,
 * and several ports and domains are seeded from SessionManager.
 */
package com.talletia.ucs.ocx;

import com.talletia.ucs.sdk.service.SessionManager;

public class UCSLogonPara
{
	public String chSoftPhone = "";

	public String chPassword = ""; // ＜您的密码

	public String chSSIP = ""; // ＜sip server ip or domain name

	public long lSSPort;

	public String chSipServerIP = ""; // ＜servce server ip or domain name

	public long lSipServerPort;

	public String chVersion = "";

	public String xcapDomain;

	public long httpPort;
	
	public String sbcDomain;
	
	public long sbcPort;
	
	public String apDomain;
	
	public long apPort;
	  
	public static final int SCENE =6;
	
	/**
	 * Copies the current static values once, so later changes to SessionManager do not reach an
	 * existing instance. The etag fields declared below are still initialised before this body
	 * runs.
	 */
	public UCSLogonPara()
	{
		lSSPort = SessionManager.ssPort;
		chSipServerIP = SessionManager.sipServerIp;
		lSipServerPort = SessionManager.sipServerPort;
		xcapDomain = SessionManager.xcapDomain;
		httpPort = SessionManager.httpPort;
	}

	public String cAddrlistEtag = ""; // 即时聊天通讯录版本号

	public String RosterMAXEtag = ""; // 最大群组列表etag

	public String cMyInfoEtag = ""; // 个人信息Etag
}
