/*
 * Parses an offline-message document with SAX into a MemberOfflineMsg. The items element sets up
 * the result and the working collections. Each item starts a FireIMSGotMsgList, which its sender,
 * sendedTime, msgType and body children fill. Closing item files the message by type: AD and INS
 * messages go straight to their lists, while IM messages are kept in arrival order with a
 * per-sender index string. getMemberOfflineMsg, called after the parse, moves the IM messages into
 * the result grouped by sender.
 */
package com.talletia.xcap.sdk.parser;

import android.text.TextUtils;
import android.util.Base64;

import com.talletia.ucs.ocx.FireIMSGotMsgList;
import com.talletia.xcap.data.MemberOfflineMsg;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析xcap中的离线消息文档
 */
public class OfflineMsgParser extends DefaultHandler{
	private FireIMSGotMsgList para;
	private StringBuffer stringBuffer = null;
	/**
	 * IM messages in arrival order; positions in this list are what msgIndexMap records.
	 */
	private List msgList;
	/**
	 * Maps a sender to a string of positions in msgList, each position followed by a comma.
	 */
	private Map msgIndexMap; //消息发送者所对应的消息的索引集合
	private MemberOfflineMsg offlineMsg;
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		stringBuffer.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		String value = stringBuffer.toString();
		if ("anonMsg".equals(localName)) {
		} else if ("Subject".equals(localName)) {
		}else if ("sender".equals(localName)) {
			para.cSender= value;
		}else if ("sendedTime".equals(localName)) {
			para.cSendedTime = value;
		}else if ("msgType".equals(localName)) {
			para.cMsgType = value;
		}else if ("body".equals(localName)) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = null;
			try {
				db = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
			// The body text, already unescaped by the outer SAX parser, is wrapped in a body
			// element and parsed again with DOM, so any markup it carries is read as XML. A
			// SAXException from this inner parse is not caught and ends the outer parse too.
			String sendMsg="<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
				+ "<body>"+value+"</body>";
			sendMsg.replaceAll("\r", "").replaceAll("\n", "");
			ByteArrayInputStream is = new ByteArrayInputStream(sendMsg.getBytes());
			Document doc = null;
			try {
				doc = db.parse(is);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Element root = doc.getDocumentElement();
			Node node = root.getFirstChild();
			String nodeStr=node.getNodeValue();
			nodeStr.replaceAll("\r", "").replaceAll("\n", "");
			// Splits the root's first text on the literal base64 marker. With no marker there is
			// one piece and the raw node text is kept. With a marker, the second piece is stripped
			// of line breaks and ]]> and then decoded with Base64.DEFAULT.
			String[] results=nodeStr.split("base64");
			for (int i=0;i<results.length;i++) {
				results[i]=results[i].replaceAll("\r", "").replaceAll("\n", "").replaceAll("]]>", "");
			}
			String msgStr=results.length>1 ? new String(Base64.decode(results[1], Base64.DEFAULT)) : nodeStr;
			para.pBody =msgStr;
		}
		
		if ("item".equalsIgnoreCase(localName)) {
			// AD matches only in exact case, while IM and INS ignore case; any other type, or
			// none, leaves the message unfiled.
			if ("AD".equals(para.cMsgType)) {
				offlineMsg.addList.add(para);
			} else if ("IM".equalsIgnoreCase(para.cMsgType)){
				msgList.add(para);
				String indexSet = (String) msgIndexMap.get(para.cSender);
				if (TextUtils.isEmpty(indexSet)) { //此发送者第一条消息
					// Example: a sender whose messages land at positions 0 and 2 ends up with the
					// string 0,2, after two updates.
					indexSet = String.valueOf(msgList.size() - 1)+",";
				} else {
					//原来已经有此用户发送的消息了，把新消息索引在后面追加
					indexSet = indexSet + String.valueOf(msgList.size() - 1)+",";
				}
				msgIndexMap.put(para.cSender, indexSet); //重新设置此用户的所有消息的索引集合	
			} else if ("INS".equalsIgnoreCase(para.cMsgType)){
				offlineMsg.insList.add(para);
			}
		}
		  //清空StringBuffer, 下次再用
		stringBuffer.setLength(0);
	}

	public MemberOfflineMsg getMemberOfflineMsg() {
		
		if (msgIndexMap != null && msgIndexMap.size() > 0) {
			Set set = msgIndexMap.keySet();
			Iterator it = set.iterator();
			while(it.hasNext()) {
				//消息发送者对应的消息索引集合  1,2,3形式
				String senderMsg = (String) msgIndexMap.get(it.next());
				if (!TextUtils.isEmpty(senderMsg)) {
					// split drops the trailing empty piece, so 0,2, yields 0 and 2, and those
					// messages are added in that order. Senders are visited in HashMap order,
					// which is unspecified.
					String[] result=senderMsg.split(",");
					if (result != null && result.length > 0) {
					for (String str : result) {
						offlineMsg.msgList.add((FireIMSGotMsgList) msgList.get(Integer.parseInt(str)));
					}
					}
				}
			}
		}
		
		return offlineMsg;
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		stringBuffer = new StringBuffer();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		stringBuffer.setLength(0);
		if ("items".equals(localName)) {
			offlineMsg = new MemberOfflineMsg();
			offlineMsg.msgList = new ArrayList();
			offlineMsg.addList = new ArrayList();
			offlineMsg.insList = new ArrayList();
			msgList = new ArrayList();
			msgIndexMap = new HashMap();
		}else if ("item".equals(localName)) {
			para = new FireIMSGotMsgList();
		}else if ("anonMsg".equals(localName)) {
		} else if ("Subject".equals(localName)) {
		}else if ("sender".equals(localName)) {
			
		}else if ("sendedTime".equals(localName)) {
		}else if ("msgType".equals(localName)) {
		}else if ("body".equals(localName)) {				
		}

		
		
	}
}
