/*
 * Builds and sends the client's XCAP and plain HTTP requests for profile, contact list, presence
 * rule, group, search and conference operations, and keeps what is needed to route each reply to
 * its parser. Each request method builds a URL from a server head plus a resource path, and
 * optionally an XML body. It gives both to a Request that carries the current Handler, sends it,
 * and files the key the send returns under a numeric parse ID. Many methods also file a context
 * string under the same key, so the reply side can recover the arguments. Call setHandler before
 * any request method, because each Request copies whatever handler is set when it is built.
 */
package com.talletia.xcap.sdk.core;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.IMSDispUICmdMethodPara;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.ucs.ocx.QUERY_INFO_PARAM;
import com.talletia.ucs.ocx.QueryPubSrvPara;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.xcap.data.ConstValue;
import com.talletia.xcap.data.Global;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.http.Request;
import com.talletia.xcap.util.Data2XmlUtils;
import com.talletia.xcap.util.StringUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.xmlpull.v1.XmlSerializer;

/**
 * Process-wide singleton reached through getInstance. The two pending-reply maps are static, so
 * every caller shares them.
 */
public class XcapService {
	private static final String TAG = XcapService.class.getSimpleName();
	private static XcapService xcapService = null;
	/**
	 * Handler given to every Request built after it is set; it stays null until setHandler runs,
	 * and a Request built earlier keeps the value it was given.
	 */
	private Handler handler = null;
	
	/**
	 * Maps the key returned by a send call to the parse ID that tells the reply side how to read
	 * that response. An entry lives until getXcapEvent takes it.
	 */
	private static Map xacpMap = new HashMap();
	/**
	 * Maps the same send key to per-request context, usually the method's arguments joined with
	 * ConstValue.DEFAULT_SPLIT; for example, bIMSGetPublicGroupInfo stores groupId, the separator,
	 * then the etag.
	 */
	private static Map xcapObjectMap = new HashMap();

	public static XcapService getInstance() {
		// Locking on the class on every call ensures only one instance is created, even when two
		// threads call getInstance at the same time for the first time.
		synchronized (XcapService.class) {
			if (xcapService == null) {
				xcapService = new XcapService();
			}
		}
		return xcapService;
	}
	
	/**
	 * 将xacp请求头和请求结果解析ID放入map中
	 * @param xcapUrl
	 * @param resultID 请求结果解析ID
	 */
	public synchronized void putXcapEvent(String xcapUrl, Integer resultID) {
		// A null or empty key is dropped, so a send that yields no key leaves no pending parse ID.
		// Storing the same key twice keeps only the later ID.
		if (!TextUtils.isEmpty(xcapUrl)) {
			xacpMap.put(xcapUrl, resultID);
		}
	}
	
	/**
	 * 取出并移除xacp请求头对应的请求结果解析ID
	 * @param xcapUrl
	 * @return 解析ID，不存在时为-1
	 */
	public synchronized int getXcapEvent(String xcapUrl) {
		XcapLog.d(TAG, "getXcapEvent" + xcapUrl);
		int xcapEvent = -1;
		// The null check comes before the unboxing cast, so a key that was never stored, or was
		// already taken, yields -1 instead of an exception. A second call for the same key
		// therefore returns -1.
		if (!TextUtils.isEmpty(xcapUrl) && xacpMap.get(xcapUrl) != null) {
			xcapEvent = (Integer) xacpMap.remove(xcapUrl);
		}
	
		return xcapEvent;
		
	}
	
	/**
	 * 将xacp请求头和请求数据实例放入map中
	 * @param xcapUrl
	 * @param params
	 */
	public synchronized void putXcapObjectEvent(String xcapUrl, Object params) {
		if (!TextUtils.isEmpty(xcapUrl)) {
			xcapObjectMap.put(xcapUrl, params);
		}
	}
	
	/**
	 * 取出并移除xacp请求头对应的请求数据实例
	 * @param xcapUrl
	 * @return
	 */
	public synchronized Object getXcapObjectEvent(String xcapUrl) {
		Object object = null;
		// The entry is removed as it is returned, so each context is handed out once. A later call
		// with the same key gets null, the same as for a key never stored.
		if (!TextUtils.isEmpty(xcapUrl) && xcapObjectMap.containsKey(xcapUrl)) {
			object = xcapObjectMap.remove(xcapUrl);
		}
	
		return object;
	}
	
	
	/**
	 * 移除请求数据
	 * @param xcapUrl
	 */
	public synchronized void removeXcapObjectEvent(String xcapUrl) {
		if (!TextUtils.isEmpty(xcapUrl)) {
			// Removing an absent key would also do nothing; the check only skips that call.
			if (xcapObjectMap.containsKey(xcapUrl)) {
				xcapObjectMap.remove(xcapUrl);
			}
		}
	}
	
	/**
	 * 清除请求数据
	 */
	public synchronized void clearXapObjectEvent() {
		// Drops every stored context but leaves the pending parse IDs in xacpMap untouched.
		xcapObjectMap.clear();
	}
	
	/**
	 *设置Handler
	 * @param handler
	 */
    public void setHandler( Handler handler )
    {
        this.handler = handler;
    }
	
	private String getXcapUrlHead() {
		StringBuffer xcap = new StringBuffer();
		xcap.append("http://").append(Global.getInstance().XCAP_DOMAIN)
				.append(":").append(SessionManager.httpPort);
		return xcap.toString();
	}
	
	/**
	 * Same shape as the XCAP head but built from the account web server address and port. Only the
	 * two-argument setUserName4Account uses it.
	 */
	private String getHttpUrlHead() {
		StringBuffer xcap = new StringBuffer();
		xcap.append("http://").append(SessionManager.accountWebIp)
				.append(":").append(SessionManager.accountWebPort);
		XcapLog.d(TAG, "httpurlhead = " + xcap.toString());
		return xcap.toString();
	}
	
	/**
	 * Replaces the five XML special characters with entity references, so user text can sit in
	 * element content or in a double-quoted attribute. For example, a<b & "c" becomes a&lt;b &amp;
	 * &quot;c&quot;. A null input returns null, and the callers' string concatenation then writes
	 * the text null.
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The builder starts at the input length and grows only when an entity replaces a single
		// character.
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 获取版本升级信息
	 * @param versionCode
	 * @param OS
	 * @param identifier 终端类型
	 * @return
	 */
	public int bCompareVersion(String versionCode, String OS, String identifier) {
		XcapLog.d(TAG, "--- getUpdateInfo ---");
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/update-version/global/update");
		
		// versionCode, identifier and OS are inserted into the body as given. The network and
		// usertype elements are always sent empty.
		String xmlBody = "<update-version><current>" + versionCode + "</current><terminaltype>" +
				identifier + "</terminaltype><OS>" + OS + "</OS><network></network><usertype></usertype></update-version>";
		Request request = new Request(xcapRequest.toString(), xmlBody, 0);
		
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/update-version+xml");
		// Parse ID 1 routes the reply to version-update parsing. No context is stored because the
		// reply needs none of the arguments.
		putXcapEvent(xcapMessage, 1);
	
		return 0;
	}
	/**
	 * 修改密码
	 * @param strPassword
	 * @return
	 * @throws IOException
	 */
	public int bIMSChgMyPassWord(String strPassword) throws IOException {
		XcapLog.d(TAG, "--- modifyPassword ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		// The path names the signed-in account through the shared auth's userURI, so the password
		// change always applies to the current login.
		xcapRequest.append("/services/modify-pwd/user/")
					.append(Global.getInstance().getHttpAuth().userURI)
					.append("/index");
		
		StringWriter writer = new StringWriter();
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(writer);
		
		// With a null encoding, the declaration carries only the standalone flag. serializer.text
		// escapes markup characters in the password, so a password containing < or & still gives
		// well-formed XML.
		serializer.startDocument(null, true);
		serializer.startTag(null, "password");
		serializer.text(strPassword);
		serializer.endTag(null, "password");
		serializer.endDocument();
		// Flushing before writer.toString() makes sure all buffered output is in the StringWriter
		// before the body is read.
		serializer.flush();
		String xmlBody = writer.toString();
		
		Request request = new Request(xcapRequest.toString(), xmlBody, 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(xcapMessage, 12);
		
		return 0;
	}
	
	/**
	 * 获取通讯录列表和摘要信息
	 * @return
	 */
	public int getIMS_Pim() {
		XcapLog.d(TAG, "--- ims-pim ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/ims-pim/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index");
		
		// Plain fetch: an empty body and the no-argument send. Most of the read-only methods below
		// use the same pattern.
		Request request = new Request(xcapRequest.toString(), "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 3);
	
		return 0;
	}
	
	/**
	 * 获取xcap能力
	 * @return
	 */
	public int getXcapCaps() {
		XcapLog.d(TAG, "--- getXcapCaps ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/xcap-caps/global/index");
		
		Request request = new Request(xcapRequest.toString(), "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 2);
		
		return 0;
	}
	
	/**
	 * 获取敏感词列表
	 * @return
	 */
	public int getForbiddenWords() {
		XcapLog.d(TAG, "--- getForbiddenWords ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/forbidden-words/global/index");
		
		Request request = new Request(xcapRequest.toString(), "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 8);
		
		return 0;
	}
	
	/**
	 * 更新个人信息详细信息
	 * @param userInfoPara 个人信息
	 * @return
	 */
	public int bIMSSetUserInfo(FireIMSGotUserInfoPara userInfoPara) {
		XcapLog.d(TAG, "--- bIMSSetUserInfo ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/ims-pim/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index/~~/person-info/user-info");
		
		// Data2XmlUtils turns the whole parameter object into the user-info body, so this method
		// never touches individual fields.
		String xmlUserInfo = Data2XmlUtils.userInfo2XML(userInfoPara);
		XcapLog.d(TAG, "xmlUserInfo = "+xmlUserInfo);
		
		Request request = new Request(xcapRequest.toString(), xmlUserInfo, 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(xcapMessage, 7);
		
		return 0;
	}
	
	/**
	 * 获取个人信息
	 * @param account
	 * @param IMSTag
	 * @return
	 */
	public int bIMSSearchOneListInfo(String account, String IMSTag) {
		XcapLog.d(TAG, "--- bIMSSearchOneListInfo ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		// The path uses the account argument instead of the signed-in userURI, so it can fetch
		// another user's info.
		xcapRequest.append("/services/ims-pim/users/")
				.append(account)
				.append("/index/~~/person-info/user-info");
		
		Request request = new Request(xcapRequest.toString(), "", 1);
		request.setHandler(handler);
		// This send overload receives IMSTag where other calls pass a content type.
		String xcapMessage = request.sendXcapRequest(1, IMSTag);
		putXcapEvent(xcapMessage, 11);
		// The account is filed as context under the same key, so the parse-ID-11 reply can be
		// matched to the user it describes.
		putXcapObjectEvent(xcapMessage, account);
		return 0;
	}
	

	/**
	 * 设置用户头像
	 * @param cindex
	 * @param fileStr
	 * @param fileLength
	 * @return
	 */
	public int bIMSSetUserPhoto(String cindex, byte[] fileStr, long fileLength) {
		XcapLog.d(TAG, "--- bIMSSetUserInfo ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/ims-pim/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index/~~/person-info/user-info");
		
		// The photo bytes become a String through the platform default charset and go between the
		// photo-file tags, together with cindex.
		String xmlUserInfo = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><user-info><photo><photo-index>"+cindex+"</photo-index><photo-file>"+new String(fileStr)+"</photo-file></photo></user-info>";
		XcapLog.d(TAG, "xmlUserInfo = "+xmlUserInfo);
		
		Request request = new Request(xcapRequest.toString(), xmlUserInfo, 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(xcapMessage, 29);
		
		return 0;
	}
	
	/**
	 * 获取好友(群)列表
	 * @return
	 */
	public int getResourceLists() {
		XcapLog.d(TAG, "--- getResourceLists ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		// Fetches the signed-in user's whole addresslist.xml document; the reply is parsed under
		// ID 6.
		xcapRequest.append("/services/resource-lists/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/addresslist.xml");
		
		
		Request request = new Request(xcapRequest.toString(), "",
				1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0,
				"application/xcap-el+xml");
		putXcapEvent(xcapMessage, 6);

		return 0;
	}
	
	/**
	 * 获取隐身用户列表
	 * @return
	 */
	public int getStealthyRules(){
		//xcap请求包
		XcapLog.d(TAG, "--- get_Stealthy_Rules ---");
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/pres-stealthy-rules/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index");

		Request request = new Request(xcapRequest.toString(), "",
				1);
		request.setHandler(handler);
	
		String xcapMessage = request.sendXcapRequest();
		
		// Parse ID 5 marks the reply as the stealth-rule list.
		putXcapEvent(xcapMessage, 5);
		
		return 0;
	}
	
	/**
     * @Description 查询个人在线状态规则
     */
    public int bIMSGetPresenceRules()
    {
    	XcapLog.d(TAG, "--- bIMSGetPresenceRules ---");
		//xcap请求包
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/pres-rules/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index");
	
		Request request = new Request(xcapRequest.toString(), "",
				1);
		request.setHandler(handler);
		//发送HTTP请求
		String xcapMessage = request.sendXcapRequest();
		// Parse ID 9 marks the reply as presence rules.
		putXcapEvent(xcapMessage, 9);
		
		return 0;
    }
	
	/**
	 * 删除好友(群)
	 * @param URI
	 * @return
	 */
	public int bIMSDeleteOneAddressList(String URI) {
		XcapLog.d(TAG, "--- bIMSDeleteOneAddressList ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		// After ~~, the path selects the rl:entry whose uri equals URI inside the service whose
		// uri is the auth's rlsURI. The trailing xmlns(...) binds the rl prefix used in that
		// selector.
		xcapRequest.append("/services/rls-services/users/")
				   .append(Global.getInstance().getHttpAuth().userURI)
				   .append("/index/~~/rls-services/service[@uri=\"")
				   .append(Global.getInstance().getHttpAuth().rlsURI)
				   .append("\"]/list/rl:entry[@uri=\"")
				   .append(URI)
				   .append("\"]?xmlns(rl=\"urn:ietf:params:xml:ns:resource-lists\")");
		
		// The whole URL, including the quotes, brackets and @ signs of the selector, goes through
		// StringUtils.encodeRequest before it is sent. Paths without a selector are sent exactly
		// as built.
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		
		Request request = new Request(uri, "", 2);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 21);
		
		
		return 0;
	}
		
	
	/**
	 * 添加好友（群）成员
	 * @param serviceUri
	 * @param entryUri
	 * @param displayName 成员uri
	 * @param ruleId
	 * @return
	 */
	public int bIMSAddRLSMember(String serviceUri, String entryUri, String displayName, String ruleId) {
		XcapLog.d(TAG, "--- bIMSAddRLSMember ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		//编码
		xcapRequest.append(getXcapUrlHead());
		// The service is chosen by serviceUri and the entry by displayName, which is the same
		// value written into the body's uri attribute.
		xcapRequest.append("/services/rls-services/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index")
				.append("/~~/rls-services/service[@uri=\"" + serviceUri + "\"]")
				.append("/list/rl:entry[@uri=\"" + displayName + "\"]")
				.append("?xmlns(rl=\"urn:ietf:params:xml:ns:resource-lists\")");
		//编码后的url
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		//xml文件
       String xmlBody = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><rl:entry uri=\"" + escapeXml(displayName)
       		+ "\"><display-name></display-name><info></info>"
       		   + "<ruleid>1e09056782c7442fb</ruleid></rl:entry>";
		//发送xcap请求
		Request request = new Request(uri, xmlBody, 3);
		// The body's uri attribute goes through escapeXml, so a name such as a"b is written as
		// a&quot;b and the attribute stays well formed.
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(xcapMessage, 28);
		
		return 0;
	}
	
	/**
	 * 修改好友（群）成员的规则
	 * @param entryUri
	 * @param serviceUri
	 * @param ruleId
	 * @return
	 * @throws IOException
	 */
	public int modifyRlsList(String entryUri, String serviceUri, String ruleId) throws IOException {
		XcapLog.d(TAG, "--- getGroupDetailInfo ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/rls-services/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index/~~/rls-services/service[@uri=\"")
				.append(serviceUri)
				.append("\"]/list/rl:entry[@uri=\"")
				.append(entryUri)
				.append("\"]?xmlns(rl=\"urn:ietf:params:xml:ns:resource-lists\")");
		
		// The serializer escapes entryUri in the attribute and ruleId in the text. The element
		// name rl:entry is written literally, with a null namespace.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		serializer.setOutput(writer);
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "rl:entry");
		  serializer.attribute(null, "uri", entryUri);
		  serializer.startTag(null, "display-name");
		  serializer.endTag(null, "display-name");
		  serializer.startTag(null, "info");
		  serializer.endTag(null, "info");
		  serializer.startTag(null, "ruleid");
		    serializer.text(ruleId);
		  serializer.endTag(null, "ruleid");
		serializer.endTag(null, "rl:entry");
		serializer.endDocument();
		// The flush must come before writer.toString() below, or the body could be incomplete.
		serializer.flush();
		
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		
		Request request = new Request(uri, writer.toString(), 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/xcap-el+xml");
		// Parse ID 22; no context is stored, so the reply carries nothing that identifies which
		// entry changed.
		putXcapEvent(xcapMessage, 22);
		
		return 0;
	}
		
		/**
		 * 删除某个好友(群)的成员
		 * @param memBerURI 服务uri
		 * @param groupURI 成员uri
		 * @return
		 */
		public int bIMSDeleteRLSMember(String memBerURI, String groupURI) {
			XcapLog.d(TAG, "--- bIMSDeleteRLSMember ---");
			
			StringBuffer xcapRequest = new StringBuffer();
			xcapRequest.append(getXcapUrlHead());
			// memBerURI chooses the service and groupURI chooses the entry inside it; the selector
			// has the same shape as in bIMSDeleteOneAddressList.
			xcapRequest.append("/services/rls-services/users/")
					   .append(Global.getInstance().getHttpAuth().userURI)
					   .append("/index/~~/rls-services/service[@uri=\"")
					   .append(memBerURI)
					   .append("\"]/list/rl:entry[@uri=\"")
					   .append(groupURI)
		   				.append("\"]?xmlns(rl=\"urn:ietf:params:xml:ns:resource-lists\")");
			
			String uri = StringUtils.encodeRequest(xcapRequest.toString());
			
			Request request = new Request(uri, "", 2);
			request.setHandler(handler);
			String xcapMessage = request.sendXcapRequest();
			//传递解析数据ID
			putXcapEvent(xcapMessage, 26);
			
			return 0;
		}
		
		
	   /**
		 * 获取最近联系人列表
		 * @return
		 */
		public int bIMSDoCall_Right() {
			XcapLog.d(TAG, "--- bIMSSearchRLS ---");
			
			StringBuffer xcapRequest = new StringBuffer();
			xcapRequest.append(getXcapUrlHead());
			// Fetches the signed-in user's call-pim index; the reply is parsed under ID 23.
			xcapRequest.append("/services/call-pim/users/")
					.append(Global.getInstance().getHttpAuth().userURI)
					.append("/index");
		
			Request request = new Request(xcapRequest.toString(), "",
					1);
			request.setHandler(handler);
			String xcapMessage = request.sendXcapRequest();
			
			putXcapEvent(xcapMessage, 23);
			
			return 0;
		}
	
	/**
	 * 获取RLS列表
	 * @return
	 */
	public int bIMSSearchRLS() {
		XcapLog.d(TAG, "--- bIMSSearchRLS ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/rls-services/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index");
	
		Request request = new Request(xcapRequest.toString(), "",
				1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		
		// Parse ID 4 marks the reply as the RLS list from the rls-services index.
		putXcapEvent(xcapMessage, 4);
		
		return 0;
	}
	
	/**
	 * 创建我的群组
	 * @param createGroupPara
	 * @return
	 */
	public int bIMSCreateOnePublicGroup(PublicGroupInputParaTemp createGroupPara) {
		XcapLog.d(TAG, "--- bIMSCreateOnePublicGroup ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/public-group/users/")
					.append(Global.getInstance().getHttpAuth().userURI);
		
		UUID uuid = UUID.randomUUID();
        // The UUID text is 36 characters. Removing its four hyphens leaves 32 hex digits, and the
        // first 15 become the group id; for example, 123e4567-e89b-12d3-a456-426614174000 gives
        // 123e4567e89b12d.
        String tempUUIString = uuid.toString().replaceAll("-", "").substring(0,15);
		xcapRequest.append("/" + tempUUIString + ".xml");
		// The caller's createGroupPara is changed here. Its cGroupURI is set to the sip-prefixed
		// new id before group2XML runs and before the context string is built.
		createGroupPara.cGroupURI = CommonUtil.addSipPrefix(tempUUIString);
		
		String cGroup = Data2XmlUtils.group2XML(createGroupPara, tempUUIString);
		
		Request request = new Request(xcapRequest.toString(), cGroup, 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/public-group+xml");
		
		putXcapEvent(xcapMessage, 20);
		// The context is the group name and the new group URI joined by DEFAULT_SPLIT, so the
		// reply side learns the generated URI.
		putXcapObjectEvent(xcapMessage, createGroupPara.cGroupName+ConstValue.DEFAULT_SPLIT+createGroupPara.cGroupURI);
		
		return 0;
	}
	
	/**
	 * 修改群组信息
	 * @param groupId
	 * @param attrName (name的数值为1,显示名的数值为2,subject的数值为3)
	 * @param xmlBody
	 * @return
	 */
	public int bIMSModifyOnePublicGroup(String groupId, int attrName, String xmlBody) {
		XcapLog.d(TAG, "--- modifyGroupInfo ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		// groupId is the bare id. The path adds .xml for the document, and sip: plus
		// SessionManager.groupDomain for the list selector.
		xcapRequest.append("/services/public-group/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/" + groupId + ".xml")
				.append("/~~/public-group/list[@uri=\"sip:" + groupId + SessionManager.groupDomain +"\"]/");
		String body="";
		// For attrName 1 and groupId g1 with value A&B, the path ends in /@name and the body is
		// "A&amp;B". Case 2 targets the signed-in user's own display-name element with a small XML
		// document. Any other value leaves the path ending in / and the body empty, and that
		// request is still sent.
		switch (attrName) {
		case 1:
			xcapRequest.append("@name");
			body="\""+escapeXml(xmlBody)+"\"";
			break;
		case 2:
			xcapRequest.append("entry[@uri=\"")
						.append(Global.getInstance().getHttpAuth().userURI)
						.append("\"]/display-name");
			body="<?xml version=\"1.0\" encoding=\"UTF-8\" ?><display-name>"+escapeXml(xmlBody)+"</display-name>";
			break;
		case 3:
			xcapRequest.append("@subject");
			body="\""+escapeXml(xmlBody)+"\"";
			
			break;

		}

		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		
		Request request = new Request(uri, body, 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(xcapMessage, 15);
		// The context keeps the unescaped value, so the reply side sees exactly what the caller
		// passed.
		putXcapObjectEvent(xcapMessage, attrName +ConstValue.DEFAULT_SPLIT+groupId+ConstValue.DEFAULT_SPLIT+xmlBody);
		
		return 0;
	}
	
	/**
	 * 用户邀请好友加入群
	 * @param pSomeoneURI
	 * @param pDisplayName
	 * @param pGroupURI
	 * @return
	 * @throws IOException 
	 */
	public int bIMSInviteSomeoneToMyPublicGroup(String pSomeoneURI, String pDisplayName, String pGroupURI) throws IOException {
			XcapLog.d(TAG, "--- bIMSInviteSomeoneToMyPublicGroup pSomeoneURI = "+pSomeoneURI+", pDisplayName = "+pDisplayName+", pGroupURI = "+pGroupURI);
			
			StringBuffer xcapRequest = new StringBuffer();
			xcapRequest.append(getXcapUrlHead());
			// pGroupURI is used as the bare group id: the code adds .xml for the document, and
			// sip: plus groupDomain for the list, before selecting the entry for pSomeoneURI.
			xcapRequest.append("/services/public-group/users/")
			.append(Global.getInstance().getHttpAuth().userURI).append("/" + pGroupURI + ".xml")
				.append("/~~/public-group/list[@uri=\"sip:" + pGroupURI + SessionManager.groupDomain +"\"]/entry[@uri=\"")
				.append(pSomeoneURI)
				.append("\"]");
			
			//xml
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			
			serializer.setOutput(writer);
			// The serializer escapes pSomeoneURI in the attribute and pDisplayName in the text.
			// The info element is written empty.
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "entry");
			  serializer.attribute(null, "uri", pSomeoneURI);
			  serializer.startTag(null, "display-name");
			    serializer.text(pDisplayName);
			  serializer.endTag(null, "display-name");
			  serializer.startTag(null, "info");
			    serializer.text("");
			  serializer.endTag(null, "info");
			serializer.endTag(null, "entry");
			serializer.endDocument();
			serializer.flush();
			
			String xmlBody = writer.toString();
			
			XcapLog.d(TAG, "xml = "+xmlBody);
			
			String uri = StringUtils.encodeRequest(xcapRequest.toString());
			
			Request request = new Request(uri, xmlBody, 3);
			request.setHandler(handler);
			String xcapMessage = request.sendXcapRequest(0, "application/xcap-el+xml");
			putXcapEvent(xcapMessage, 18);
			// The context keeps invitee, display name and group, in that order, for the
			// parse-ID-18 reply.
			putXcapObjectEvent(xcapMessage, pSomeoneURI +ConstValue.DEFAULT_SPLIT+pDisplayName+ConstValue.DEFAULT_SPLIT+pGroupURI);
			
			return 0;
	}
	
	/**
	 * 用户申请加入群
	 * @param groupId
	 * @param identify
	 * @param userName
	 * @return
	 */
	public int bIMSReqJoinPublicGroup(String groupId, String identify, String userName) {
		XcapLog.d(TAG, "--- bIMSReqJoinPublicGroup groupId = "+groupId+", identify = "+identify+",userName = "+userName);
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		// The path points into the signed-in user's tree and selects the user's own entry in the
		// target group's list.
		xcapRequest.append("/services/public-group/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/" + groupId + ".xml")
				.append("/~~/public-group/list[@uri=\"")
				.append("sip:" + groupId + SessionManager.groupDomain)
				.append("\"]/entry[@uri=\"")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("\"]");
		
		// The info element holds a fixed literal. userName and the user's URI are escaped for XML,
		// and identify is never sent; it travels only in the stored context.
		String xmlBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><entry uri=\""
				+ escapeXml(Global.getInstance().getHttpAuth().userURI) + "\"><display-name>" + escapeXml(userName)
				+ "</display-name><info>MeMe</info></entry>";
		
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		
		Request request = new Request(uri, xmlBody, 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(xcapMessage, 47);
		putXcapObjectEvent(xcapMessage, groupId+ConstValue.DEFAULT_SPLIT+identify+ConstValue.DEFAULT_SPLIT+userName);
		
		return 0;
	}
	
	/**
	 * 修改群内成员名
	 * @param groupId
	 * @param entryUri
	 * @param newName
	 * @return
	 */
	public int bIMSDispUICmdMethod16(String groupId, String entryUri, String newName){
			XcapLog.d(TAG, "--- modifyGroupInfo ---");
			
			StringBuffer xcapRequest = new StringBuffer();
			xcapRequest.append(getXcapUrlHead());
			xcapRequest.append("/services/public-group/users/")
					.append(Global.getInstance().getHttpAuth().userURI)
					.append("/" + groupId + ".xml")
					.append("/~~/public-group/list[@uri=\"sip:" + groupId + SessionManager.groupDomain +"\"]/");
			String body="";

			// Unlike doIMSChgDpNameInPubGroup, this selects the entry named by entryUri, so it can
			// rename any member's display name.
			xcapRequest.append("entry[@uri=\"")
						.append(entryUri)
						.append("\"]/display-name");
			body="<?xml version=\"1.0\" encoding=\"UTF-8\" ?><display-name>"+escapeXml(newName)+"</display-name>";
		
			XcapLog.d(TAG, "xml = "+body);
			String uri = StringUtils.encodeRequest(xcapRequest.toString());
			
			Request request = new Request(uri, body, 3);
			request.setHandler(handler);
			String xcapMessage = request.sendXcapRequest(0, "application/xcap-el+xml");
			// Parse ID 39, with group, member and new name filed as context.
			putXcapEvent(xcapMessage, 39);
			putXcapObjectEvent(xcapMessage, groupId +ConstValue.DEFAULT_SPLIT+entryUri+ConstValue.DEFAULT_SPLIT+newName);
			
			return 0;
	}
	
	/**
	 * 修改自己在群内的显示名
	 * @param groupId
	 * @param displayName
	 * @return
	 */
	public int doIMSChgDpNameInPubGroup(String groupId, String displayName) {
		XcapLog.d(TAG, "--- doIMSChgDpNameInPubGroup ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/public-group/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/" + groupId + ".xml")
				.append("/~~/public-group/list[@uri=\"sip:" + groupId + SessionManager.groupDomain + "\"]/entry[@uri=\""
						+ Global.getInstance().getHttpAuth().userURI + "\"]/display-name");
		
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><display-name>" + escapeXml(displayName) + "</display-name>";
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		
		Request request = new Request(uri, body, 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(xcapMessage, 34);
		putXcapObjectEvent(xcapMessage, groupId+ConstValue.DEFAULT_SPLIT+displayName);
		
		return 0;
	}
	
	/**
	 * 删除我的群组
	 * @param groupId
	 * @return
	 */
	public int bIMSDeleteOnePublicGroup(String groupId) {
		XcapLog.d(TAG, "--- bIMSDeleteOnePublicGroup ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/public-group/users/")
					.append(Global.getInstance().getHttpAuth().userURI)
					.append("/" + groupId + ".xml");
		
		// No selector is added, so the request addresses the whole groupId.xml document; groupId
		// is filed as context for the parse-ID-14 reply.
		Request request = new Request(xcapRequest.toString(), "", 2);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 14);
		putXcapObjectEvent(xcapMessage, groupId);
		
		return 0;
	}
	
	/**
	 * 退出群组
	 * @param groupId
	 * @param groupName
	 * @return
	 */
	public int bIMSLeavePublicGroup( String groupId, String groupName) {
		XcapLog.d(TAG, "--- bIMSLeavePublicGroup ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/public-group/users/")
					.append(Global.getInstance().getHttpAuth().userURI)
					.append("/" + groupId + ".xml")
					.append("/~~/public-group/list[@uri=\""+ CommonUtil.addSipPrefix(groupId) +"\"]/entry[@uri=\"")
				    .append(Global.getInstance().getHttpAuth().userURI)
				    .append("\"]");
		
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		Request request = new Request(uri, "", 2);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage,40);
		// The context puts the name first and the id second; this order differs from most group
		// contexts, which lead with the id.
		putXcapObjectEvent(xcapMessage, groupName +ConstValue.DEFAULT_SPLIT+groupId);
		
		return 0;
	}
	
	/**
	 * 查看群信息
	 * @param groupId
	 * @param groupIdEtag
	 * @return
	 */
	public int bIMSGetPublicGroupInfo(String groupId, String groupIdEtag) {
		XcapLog.d(TAG, "--- bIMSGetPublicGroup ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/public-group/users/")
					.append(Global.getInstance().getHttpAuth().userURI)
					.append("/" + groupId + ".xml");
		
		// The etag goes into the body and is also passed as the send's second argument, together
		// with 1.
		String xmlBody = "<Etag>"+groupIdEtag+"</Etag>";
		
		Request request = new Request(xcapRequest.toString(), xmlBody, 0);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(1,groupIdEtag);
		putXcapEvent(xcapMessage, 19);
		// Group id and etag are stored together so the parse-ID-19 reply can be tied to the etag
		// that was sent.
		putXcapObjectEvent(xcapMessage, groupId +ConstValue.DEFAULT_SPLIT+groupIdEtag);
		return 0;
	}
	
	/**
	 * 获取最近群消息列表
	 * @param groupId
	 * @return
	 */
	public int getGroupPastMessage(String groupId) {
		XcapLog.d(TAG, "--- getGroupPastMessage ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/group-recent/users/")
					.append(Global.getInstance().getHttpAuth().userURI)
					.append("/")
					.append("sip:"+groupId+SessionManager.groupDomain);
		
		Request request = new Request(xcapRequest.toString(), "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 17);
		
		
		return 0;
	}
	
	/**
	 * 获取群历史消息
	 * @param groupUri
	 * @param localMsgId
	 * @return
	 */
	public int getGroupHistryMsg(String groupUri, String localMsgId) {
		XcapLog.d(TAG, "--- getGroupHistryMsg ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/group-history/users/")
					.append(Global.getInstance().getHttpAuth().userURI)
					.append("/" + groupUri)
					.append("/~~/item[@localMsgID=\"" + localMsgId + "\"]/direction[-1]");
		
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		Request request = new Request(uri, "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		// This shares parse ID 17 with getGroupPastMessage; only this method also files localMsgId
		// as context.
		putXcapEvent(xcapMessage, 17);
		putXcapObjectEvent(xcapMessage, localMsgId);
		
		return 0;
	}
	
	/**
	 * 获取预约会议信息
	 * @return
	 */
	public int bIMSGetOrderConferenceInfo() {
		XcapLog.d(TAG, "--- bIMSGetOrderConferenceInfo ---");

		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/mmc_orderconference/users/"+Global.getInstance().getHttpAuth().userURI+"/index");

		// The query body is fixed: conftype 1, status 0, and empty confuri, type and time filters.
		// No argument changes it.
		StringBuffer xmlBody = new StringBuffer();
		xmlBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlBody.append("<orderconference>");
		xmlBody.append("<query>");
		xmlBody.append("<confuri></confuri>");
		xmlBody.append("<conftype>1</conftype>");
		xmlBody.append("<type></type>");
		xmlBody.append("<starttime></starttime>");
		xmlBody.append("<endtime></endtime>");
		xmlBody.append("<status>0</status>");
		xmlBody.append("</query>");
		xmlBody.append("</orderconference>");
		XcapLog.d(TAG, "xmlBody = "+xmlBody.toString());
		
		Request request = new Request(xcapRequest.toString(), xmlBody.toString(), 0);
		request.setHandler(handler);

		String xcapMessage = request.sendXcapRequest(0,"application/orderconference+xml");
		putXcapEvent(xcapMessage, 27);
		
		return 0;
	}
	
	/**
	 * 获取用户详细信息
	 * @param account
	 * @return
	 */
	public int getUserDetailInfo( String account ) {
		Log.d(TAG, "--- getUserDetailInfo ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/ims-contacts-info/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index");
		
		// The account string is sent as the entire request body and is also kept as context for
		// the parse-ID-44 reply.
		Request request = new Request(xcapRequest.toString(), account, 0);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/ims-pim+xml");
		putXcapEvent(xcapMessage, 44);
		putXcapObjectEvent(xcapMessage, account);
		
		return 0;
	}
	
	/**
	 * 修改个人信息中的用户名
	 * @param account
	 * @return
	 */
	public int setUserName4Account(String account) {
		Log.d(TAG, "--- setUserName4Account ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/ims-pim/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index/~~/person-info/user-info-modname");
		
		// The account argument is the whole body, sent through the no-argument send with no
		// explicit content type.
		Request request = new Request(xcapRequest.toString(), account, 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 42);
		putXcapObjectEvent(xcapMessage, account);
		
		return 0;
	}
	
	/**
	 * Overload that sends the name change to the account web server through sendHttpRequest
	 * instead of the XCAP server.
	 */
	public int setUserName4Account(String LoginName, String UserName)
	{
		Log.d(TAG, "--- setUserName4Account ---");
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getHttpUrlHead());
		xcapRequest.append("/SmartTV/username_set.action?");
		xcapRequest.append("UserLogin="+LoginName+"&UserName=");
		// UserName.getBytes() uses the platform default charset, and the Base64 text is appended
		// after UserName= before the whole URL is encoded.
		String utf8Name = new String(Base64.encode(UserName.getBytes(), Base64.DEFAULT));
		xcapRequest.append(utf8Name);
		String encodeURL = StringUtils.encodeRequest(xcapRequest.toString());
		Request request = new Request(encodeURL, "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendHttpRequest();
		// This reuses parse ID 42 from the XCAP overload, so both replies go through the same
		// parser; this overload stores no context.
		putXcapEvent(xcapMessage, 42);
		
		return 0;
	}
	
	/**
	 * 设置个人信息字段
	 * @param xmlBody
	 * @return
	 */
	public int setUserRelateInfo(String xmlBody) {
		Log.d(TAG, "--- setUserRelateInfo ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/ims-pim/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index/~~/person-info/user-info-modfield");
		
		// The caller supplies the complete modfield body, and it is also stored as context for the
		// parse-ID-43 reply.
		Request request = new Request(xcapRequest.toString(), xmlBody, 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/XML");
		putXcapEvent(xcapMessage, 43);
		putXcapObjectEvent(xcapMessage, xmlBody);
		
		return 0;
	}
	
	/**
	 * 获取群离线消息
	 * @param groupInfo
	 * @return
	 */
	public int getGroupOfflineMsg(String groupInfo) {
		Log.d(TAG, "--- getGroupOfflineMsg ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/group-recent-all/users/")
					.append(Global.getInstance().getHttpAuth().userURI)
					.append("/index");
		
		// groupInfo is both the request body and the stored context.
		Request request = new Request(xcapRequest.toString(), groupInfo, 0);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/XML");
		putXcapEvent(xcapMessage, 45);
		putXcapObjectEvent(xcapMessage, groupInfo);
		
		return 0;
	}
	
	/**
	 * 获取个人头像
	 * @param account
	 * @param cindex
	 * @return
	 */
	public int bIMSGetPersonSubInfo(String account, String cindex ) {
		//xcap请求包
		XcapLog.d(TAG, "--- bIMSGetPersonSubInfo ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		// The path names the account argument, so another user's photo can be requested.
		xcapRequest.append("/services/ims-pim/users/")
				.append(account)
				.append("/index/~~/person-info/user-info/photo");
		// cindex selects the photo. The photo-file element is sent empty, and the reply fills it.
		String xmlBody = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><photo><photo-index>"+cindex+"</photo-index><photo-file></photo-file></photo>";
		Request request = new Request(xcapRequest.toString(), xmlBody, 0);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		// No context is filed, so the parse-ID-25 reply is not tied to the account through the
		// maps.
		putXcapEvent(xcapMessage, 25);
		
		return 0;
	}
	
	/**
	 * 获取组织架构
	 * @return
	 */
	public int bIMS_MMC_PIM() {
		//xcap请求包
		XcapLog.d(TAG, "--- bIMS_MMC_PIM ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/mmc-pim/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index");
		
		Request request = new Request(xcapRequest.toString(), "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		// Parse ID 24 marks the reply as the organisation structure from mmc-pim.
		putXcapEvent(xcapMessage, 24);
		
		return 0;
	}
	
	/**
	 * 搜索群（按照群主）
	 * @param groupname
	 * @param nStart
	 * @return
	 */
	public int bIMSSearchPublicGroupByOwner(String groupname, int nStart  ) {
		//xcap请求包
		XcapLog.d(TAG, "--- bIMSSearchPublicGroup ---");
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/public-group/global/");
		xcapRequest.append("explorer/~~/public-group/list[@ownername=\"");
		xcapRequest.append(groupname);
		xcapRequest.append("\"]?charset=utf8");
		// The page suffix is added only above 1, so nStart 0 and 1 both request the first page.
		// nStart 3 appends /page[3] after ?charset=utf8.
		if(nStart > 1) {
			xcapRequest.append("/page[" + nStart + "]");	
		}
		
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		Request request = new Request(uri, "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 32);
		putXcapObjectEvent(xcapMessage, groupname);
		
		return 0;
	}
	
	/**
	 * 搜索群（按照群名称）
	 * @param groupname
	 * @param nStart
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public int bIMSSearchPublicGroupByName(String groupname, int nStart  ) throws UnsupportedEncodingException{
		//xcap请求包
		XcapLog.d(TAG, "--- bIMSSearchPublicGroup ---");
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/public-group/global/");
		xcapRequest.append("explorer/~~/public-group/list[@name=\"");
		
		// 非可见ASCII字符按UTF-8字节逐个转为char
		for( int i = 0; i < groupname.length(); i++ )
		{
			char k = groupname.charAt(i);
			// Characters from 33 to 126 are copied as they are. Everything else, space included,
			// is replaced by one char per UTF-8 byte.
			if(k>32 && k<127)
				xcapRequest.append(k);
			else
			{
				// URLEncoder writes a space as +, and the replace turns it into %20. The result is
				// either a single %XX or several %XX groups.
				String urlEncode = URLEncoder.encode(String.valueOf(k), "UTF-8").replace("+", "%20");
				// A single-byte result: a space gives %20, the % is removed, 20 is parsed as hex,
				// and char 32 is appended.
				if(urlEncode.length()<=3)
				{
					urlEncode = urlEncode.replaceAll("%", "");
					int value = Integer.parseInt(urlEncode, 16);
					xcapRequest.append((char)value);
				}
				else
				{
					// A multi-byte result: é gives %C3%A9, and split on % yields an empty first
					// element, then C3 and A9. Starting at index 1 appends chars 0xC3 and 0xA9.
					String[] urlEncodeArray = urlEncode.split("%");
					for( int j = 1; j < urlEncodeArray.length; j++ )
					{
						int value = Integer.parseInt(urlEncodeArray[j], 16);	
						xcapRequest.append((char)value);
					}
				}
			}
		}
		
		xcapRequest.append("\"]?charset=utf8");
		if(nStart > 1) {
			xcapRequest.append("/page[" + nStart + "]");	
		}
		
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		Request request = new Request(uri, "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		// This shares parse ID 32 with the owner search; the original, untransformed name is
		// stored as context.
		putXcapEvent(xcapMessage, 32);
		putXcapObjectEvent(xcapMessage, groupname);
		
		return 0;
	}
	
	/**
	 * 根据群id查看群简单信息
	 * @param groupId
	 * @return
	 */
	public int bIMSSearchPublicGroupSimpleInfo(String groupId ) {
		//xcap请求包
		XcapLog.d(TAG, "--- bIMSSearchPublicGroupSimpleInfo ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		// Only / and groupId follow the host and port, so groupId must carry its full resource
		// path.
		xcapRequest.append("/").append(groupId);
		
		Request request = new Request(xcapRequest.toString(), "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 49);
		putXcapObjectEvent(xcapMessage, groupId);
		return 0;
	}
	
	/**
	 * 查询在线列表接口
	 * @param page
	 * @return
	 */
	public int bIMSSearchUserOnline(int page) {
		XcapLog.d(TAG, "--- bIMSSearchUserOnline ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/resource-lists/users/")
		.append("global/explorer/~~/resource-lists/")
		.append("list[@name=\"Address List\"]/")
		.append("entry[@online=\"").append(1).append("\"]/").append("page[" + page + "]");
		
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		Request request = new Request(uri, "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		// Every address-list search (online, email, username, URI, phone) uses parse ID 13 and
		// stores no context; only the display-name search differs.
		putXcapEvent(xcapMessage, 13);
		
		return 0;
	}
	
	/**
	 * 根据email查询用户信息
	 * @param email
	 * @param page
	 * @return
	 */
	public int bIMSSearchUserByEmail(String email, int page) {
		XcapLog.d(TAG, "--- bIMSSearchUserByEmail ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/resource-lists/users/")
		.append("global/explorer/~~/resource-lists/")
		.append("list[@name=\"Address List\"]/")
		.append("entry[@email-address=\"").append(email).append("\"]/")
		.append("page[" + page + "]");
		
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		Request request = new Request(uri, "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 13);
		
		return 0;
	}
	
	/**
	 * 根据用户名查询用户信息
	 * @param userName
	 * @param page
	 * @return
	 */
	public int bIMSSearchUserByUserName(String userName, int page) {
		XcapLog.d(TAG, "--- bIMSSearchUserByURI ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/resource-lists/users/")
		.append("global/explorer/~~/resource-lists/")
		.append("list[@name=\"Address List\"]/")
		.append("entry[@username=\"").append(userName).append("\"]/")
		.append("page[" + page + "]?charset=utf8");

		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		Request request = new Request(uri, "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 13);
		
		return 0;
	}
	
	/**
	 * 根据uri查询用户信息
	 * @param uri
	 * @param page
	 * @return
	 */
	public int bIMSSearchUserByURI(String uri, int page) {
		XcapLog.d(TAG, "--- bIMSSearchUserByURI ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/resource-lists/users/")
		.append("global/explorer/~~/resource-lists/")
		.append("list[@name=\"Address List\"]/")
		.append("entry[@uri=\"").append(uri).append("\"]/")
		.append("page[" + page + "]");
		
		String encodedUri = StringUtils.encodeRequest(xcapRequest.toString());
		Request request = new Request(encodedUri, "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 13);
		
		return 0;
	}
	
	/**
	 * 根据电话号码查询用户信息
	 * @param phone
	 * @param page
	 * @return
	 */
	public int bIMSSearchUserByPhone( String phone, int page ) {
		XcapLog.d(TAG, "--- bIMSSearchUserByPhone ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/resource-lists/users/")
		.append("global/explorer/~~/resource-lists/")
		.append("list[@name=\"Address List\"]/")
		.append("entry[@phone=\"").append(phone).append("\"]/")
		.append("page[" + page + "]");
		
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		Request request = new Request(uri, "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 13);
		
		return 0;
	}
	
	/**
	 * 根据显示名查询用户信息
	 * @param displayName
	 * @param page
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	public int bIMSSearchUserByDName(String displayName, int page) throws UnsupportedEncodingException{
		XcapLog.d(TAG, "--- bIMSSearchUserByDName ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/resource-lists/users/")
		.append("global/explorer/~~/resource-lists/")
		.append("list[@name=\"Address List\"]/")
		.append("entry[@display-name=\"");
		
		// 非可见ASCII字符按UTF-8字节逐个转为char
		for(int i = 0;i<displayName.length();i++)
		{
			// Same byte-per-char transform as bIMSSearchPublicGroupByName; for example, a space
			// becomes char 32 and é becomes chars 0xC3 and 0xA9.
			char k = displayName.charAt(i);
			if(k>32 && k<127)
				xcapRequest.append(k);
			else
			{
				String urlEncode = URLEncoder.encode(String.valueOf(k), "UTF-8").replace("+", "%20");
				if(urlEncode.length()<=3)
				{
					urlEncode = urlEncode.replaceAll("%", "");
					int value = Integer.parseInt(urlEncode, 16);
					xcapRequest.append((char)value);
				}
				else
				{
					String[] urlEncodeArray = urlEncode.split("%");
					for(int j = 1;j<urlEncodeArray.length;j++)
					{
						int value = Integer.parseInt(urlEncodeArray[j], 16);
						xcapRequest.append((char)value);
					}
				}
			}
		}
		
		xcapRequest.append("\"]/")
				.append("page[" + page + "]?charset=utf8");
		
		
		String uri = StringUtils.encodeRequest(xcapRequest.toString());
		Request request = new Request(uri, "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		// Parse ID 48 with the original display name as context, separate from the ID 13 shared by
		// the other user searches.
		putXcapEvent(xcapMessage, 48);
		putXcapObjectEvent(xcapMessage, displayName);
		
		return 0;
	}
	/**
     * 设置不允许查找本号
     */
    public int setUserIdenVerify(int userType)
    {
    	//xcap请求包
    	XcapLog.d(TAG, "--- SetUserIdenVerify ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/ims-pim/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index/~~/person-info/user-info");
		
		//设置user-info XML包
		String userIdenVerifyXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><user-info-single><fax-num>"+userType+"</fax-num></user-info-single>";

		XcapLog.d(TAG, userIdenVerifyXML);
		// The int userType is written as decimal text inside the fax-num element of a
		// user-info-single body.
		Request request = new Request(xcapRequest.toString(), userIdenVerifyXML, 3);
		request.setHandler(handler);
		//发送Xcap请求
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 38);
		
		return 0;
    }
    
    /**
     * 处理群邀请（1接受，2拒绝）
     */
    public int bIMSDoPublicGroupInvite(String aresultId, String pInviterURI, int pInviteStatus, String pGroupURI, String pIdentifier, String temp)
    {
    	XcapLog.d(TAG, "--- bIMSDoPublicGroupInvite lpcsOwnerName = "+aresultId+", pInviterURI = "+pInviterURI+", pGroupURI = "+pGroupURI+", pIdentifier = "+pIdentifier);
    	
    	StringBuffer xcapRequest = new StringBuffer();
    	xcapRequest.append(getXcapUrlHead());
    	// pIdentifier is used as the entire resource path after the host, and the selector then
    	// targets the signed-in user's status attribute in pGroupURI's list.
    	xcapRequest.append("/"+pIdentifier)
    	.append("/~~/public-group/list[@uri=\"")
    	.append(pGroupURI)
    	.append("\"]/entry[@uri=\"")
    	.append(Global.getInstance().getHttpAuth().userURI)
    	.append("\"]/@status");
    	
    	String xmlBody = null;
    	
    	// Status 1 sends "active" and 2 sends "reject". Any other value leaves the body null, and
    	// that null is still given to the Request.
    	if( pInviteStatus == 1 )
    		xmlBody = "\"active\"";
    	else if( pInviteStatus == 2 )
    		xmlBody = "\"reject\"";
    	
    	
    	XcapLog.d(TAG, "xml = "+xmlBody);
    	String uri = StringUtils.encodeRequest(xcapRequest.toString());
    	
    	Request request = new Request(uri, xmlBody, 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(xcapMessage, 30);
		// The context holds group, temp, aresultId and the numeric status, in that order, for the
		// parse-ID-30 reply.
		putXcapObjectEvent(xcapMessage, pGroupURI +ConstValue.DEFAULT_SPLIT+temp+ConstValue.DEFAULT_SPLIT+aresultId+ConstValue.DEFAULT_SPLIT+pInviteStatus);

		return 0;
    }
    
    /**
     * 处理用户入群请求（1接受，2拒绝）
     */
    public int bIMSDoPublicGroupJoinReq( String reqMemberName, String reqMemberUri, long isAccept, String groupUri, String identifier)
    {
    	XcapLog.d(TAG, "--- bIMSDoPublicGroupJoinReq reqMemberName = "+reqMemberName+",reqMemberURI = "+reqMemberUri+",isAccept = "+isAccept+", pGroupURI = "+groupUri+", pIdentifier = "+identifier);
    	
    	StringBuffer xcapRequest = new StringBuffer();
    	xcapRequest.append(getXcapUrlHead());
    	// groupUri is the bare id. It gains .xml for the document, and sip: plus groupDomain for
    	// the list, before reqMemberUri's status attribute is selected.
    	xcapRequest.append("/services/public-group/users/")
    	.append(Global.getInstance().getHttpAuth().userURI)
    	.append("/")
    	.append(groupUri + ".xml")
    	.append("/~~/public-group/list[@uri=\"")
    	.append("sip:" + groupUri + SessionManager.groupDomain)
    	.append("\"]/")
    	.append("entry[@uri=\"")
    	.append(reqMemberUri)
    	.append("\"]/@status");
    	
    	String uri = StringUtils.encodeRequest(xcapRequest.toString());
    	
    	String xmlBody = null;
    	// isAccept is a long but is matched against 1 and 2 as in bIMSDoPublicGroupInvite; other
    	// values give a null body.
    	if( isAccept == 1 )
    		xmlBody = "\"active\"";
    	else if( isAccept == 2 )
    		xmlBody = "\"reject\"";
    	
    	XcapLog.d(TAG, "xml = "+xmlBody);
    	Request request = new Request(uri, xmlBody, 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/xcap-el+xml");
		putXcapEvent(xcapMessage, 31);
		putXcapObjectEvent(xcapMessage, groupUri+ConstValue.DEFAULT_SPLIT+reqMemberUri+ConstValue.DEFAULT_SPLIT+reqMemberName);
    	
    	return 0;
    }
    
    
    /**
     * 将成员从我的群中删除
     */
    public int bIMSDeleteOneFromMyPublicGroup( String aPmemberURI , String pGroupURI)
    {
    	XcapLog.d(TAG, "--- bIMSDeleteOneFromMyPublicGroup ---");
    
    	
    	StringBuffer xcapRequest = new StringBuffer();
    	xcapRequest.append(getXcapUrlHead());
    	// Deletes the entry for aPmemberURI from the list of pGroupURI, where pGroupURI is the
    	// bare id.
    	xcapRequest.append("/services/public-group/users/")
    	.append(Global.getInstance().getHttpAuth().userURI)
    	.append("/")
    	.append(pGroupURI+".xml")
    	.append("/~~/public-group/list[@uri=\"")
    	.append("sip:"+pGroupURI+SessionManager.groupDomain)
    	.append("\"]/entry[@uri=\"")
    	.append(aPmemberURI)
    	.append("\"]");
    	
    	String uri = StringUtils.encodeRequest(xcapRequest.toString());
    	Request request = new Request(uri, "", 2);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 16);
		// Member and group are filed as context for the parse-ID-16 reply.
		putXcapObjectEvent(xcapMessage, aPmemberURI +ConstValue.DEFAULT_SPLIT+pGroupURI);
		return 0;
    }
    
    /**
	 * 获取离线消息
	 * @param param
	 * @return
	 */
	public int doIMSGetOfflineMsg(String param) {
		XcapLog.d(TAG, "--- doIMSGetOfflineMsg ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/offlinemsg/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index");
		Request request = new Request(xcapRequest.toString(), "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 35);
		
		return 0;
	}
	
	/**
	 * 根据电话或邮箱查找用户uri
	 * @param queryPara
	 * @return
	 */
	public int searchURIByPhoneOrEmail(QUERY_INFO_PARAM queryPara) {
		XcapLog.d(TAG, "--- searchURIByPhoneOrEmail ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/query-user/global/index");
		
		// This changes the shared auth state: the password and userURI are replaced with the query
		// values. Every later request that builds its path from userURI uses cQueryInfo until
		// something sets it again.
		Global.getInstance().getHttpAuth().setPassword(queryPara.cPassword);
		Global.getInstance().getHttpAuth().userURI = queryPara.cQueryInfo;
		Request request = new Request(xcapRequest.toString(), "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		putXcapEvent(xcapMessage, 33);
		
		return 0;
	}
	
	/**
	 * 获取个人信息
	 * @param cPersonHash 请求xml体
	 * @return
	 */
	public int bGetPersonInfo(String cPersonHash) {
		Log.d(TAG, "--- bGetPersonInfo ---");
		
		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/ims-user-info/users/")
				.append(Global.getInstance().getHttpAuth().userURI)
				.append("/index");
		
		// cPersonHash is the whole request body and is also stored as context for the parse-ID-46
		// reply.
		Request request = new Request(xcapRequest.toString(), cPersonHash, 0);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0, "application/ims-pim+xml");
		putXcapEvent(xcapMessage, 46);
		putXcapObjectEvent(xcapMessage, cPersonHash);
		
		return 0;
	}
	
	/**
     * 发送HTTP请求到指定地址
     */
    public int updateICEmessage(String pcMicUUid){
    	XcapLog.d(TAG, "--- UPdateICEmessage ---");
		// The argument is used as the complete URL, with no head added and no encoding.
		Request request = new Request(pcMicUUid, "", 1);
		request.setHandler(handler);
		// The returned key is discarded and no parse ID is filed, so this reply is never routed
		// through the pending maps.
		request.sendHttpRequest();
		
		return 0;
    }
    
    
    /**
     * QueryPubSrv 请求
     * @param para
     * @return
     */
    public int queryPubSrv(QueryPubSrvPara para) {
		XcapLog.d(TAG, "--- queryPubService ---");

		StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		xcapRequest.append("/services/queue/index");
		
		StringBuffer xmlBody = new StringBuffer();
		xmlBody.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlBody.append("<entry>");
		// The four parameter fields are concatenated into the entry body as given, with no
		// escaping.
		xmlBody.append("<pubsrv>"+para.cPubSrv+"</pubsrv>");
		xmlBody.append("<type>"+para.cType+"</type>");
		xmlBody.append("<identity>"+para.cIdentity+"</identity>");
		xmlBody.append("<cmd>"+para.cCmd+"</cmd>");
		xmlBody.append("</entry>");
		
		XcapLog.d(TAG, "XML = "+xmlBody.toString());
		
        String encodeURL = StringUtils.encodeRequest(xcapRequest.toString());
        Request request = new Request(encodeURL, xmlBody.toString(),
        		3);
        request.setHandler(handler);
        String xcapMessage = request.sendXcapRequest(0,
                "application/xml");
        // Parse ID 37; no context is filed.
        putXcapEvent(xcapMessage,37);

        return 0;
    }
    
    public int doIMSGetHttpURLMsg(String cHttpURL) {
		XcapLog.d(TAG, "--- doIMSGetHttpURLMsg cHttpURL = "+cHttpURL);
		
		StringBuffer xcapRequest = new StringBuffer();
		// 将地址中的域名替换为xcap服务器域名
		String ecHttpURL = cHttpURL.replaceAll("ps.tvportal.example", Global.getInstance().XCAP_DOMAIN);
		xcapRequest.append(ecHttpURL);
		
		Request request = new Request(xcapRequest.toString(), "", 1);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest();
		// Parse ID 50; the reply is not tied to the URL through a stored context.
		putXcapEvent(xcapMessage, 50);
		
		return 0;
	}
    
    public int overOrderConf(IMSDispUICmdMethodPara pstMethodPara)
    {
    	XcapLog.d(TAG, "--- overOrderConference ---");
    	
    	StringBuffer xcapRequest = new StringBuffer();
		xcapRequest.append(getXcapUrlHead());
		// The conference server and conference URI from HttpHangUpConfParam both go into the path.
		// The URI also appears as the conf-uri attribute of the body.
		xcapRequest.append("/services/mmc_xcontrol/")
				.append(pstMethodPara.HttpHangUpConfParam.cServer)
				.append("/user/")
				.append(pstMethodPara.HttpHangUpConfParam.cConfURI)
				.append("/index");
		
		String xmlBody = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><query xmlns=\"xconf:conf:end\" conf-uri=\""+pstMethodPara.HttpHangUpConfParam.cConfURI+"\"></query>";
		
		XcapLog.d(TAG, xmlBody);
		
		Request request = new Request(xcapRequest.toString(), xmlBody, 3);
		request.setHandler(handler);
		String xcapMessage = request.sendXcapRequest(0,"application/xcontrol+xml");
		// Parse ID 41; the reply is read with no stored context.
		putXcapEvent(xcapMessage, 41);
		
		return 0;
    }
}
