/*
 * Turns one group document into a PublicGroupInfo through SAX callbacks: children of meta-data
 * fill a FireIMSSearchGroupInfo, and each entry element becomes an EntryTypeArray added to a list.
 * Element text gathers in stringBuffer and is read at each end tag. Opening the list element also
 * takes over the ETag held by the shared Global HTTP auth object. getData must be called after the
 * parse to assemble the result.
 */
package com.talletia.xcap.sdk.parser;

import android.text.TextUtils;

import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireIMSSearchGroupInfo;
import com.talletia.xcap.data.Global;
import com.talletia.xcap.data.PublicGroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//组简化信息解析
public class GroupSimpleInfoParser extends DefaultHandler {
	private PublicGroupInfo data = new PublicGroupInfo();
	private FireIMSSearchGroupInfo attribute;
	private EntryTypeArray entry;   
	/**
	 * Created in startDocument and emptied at every start and end tag, so when a leaf element
	 * closes it holds exactly that element's text.
	 */
	private StringBuffer stringBuffer = null;
	private List entryList = null;
		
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
		// Both chains run for every end tag. These fields need meta-data to have opened first,
		// since attribute stays null until then.
		if ("owner".equals(localName)) {		//拥有者
			attribute.cOwner = value;
		}else if ("creator".equals(localName)) {		//创建者
			attribute.cCreator = value;
		}else if ("identifier".equals(localName)) {		//标识符
			attribute.cIdentifier = value;
		}else if ("timestamp".equals(localName)) {		//时间戳
			attribute.cTimeStamp = value;
		}else if ("duration".equals(localName)) {
			
		}else if ("visibility".equals(localName)) {
			
		}else if ("need-permit".equals(localName)) {
			
		}else if ("subject".equals(localName)) {		//主题
			attribute.cSubject = value;
		}else if ("bulletin".equals(localName)) {		//公告
			attribute.cTopic = value;
		}
		if ("display-name".equals(localName)) {	//显示名称
			entry.cDisplayName = value;
		}else if ("phone".equals(localName)) {		//呼叫号码
			entry.cPhone = value;
		}else if ("type".equals(localName)) {		//用户类型
			entry.cMemberType = value;
		}else if ("caps".equals(localName)) {		//个人权限
			entry.cAllowModifyMyCaps = value;
		}else if ("entry".equals(localName)) {
			// Only a closing entry commits the record; its fields were already written by this
			// chain as its children closed.
			entryList.add(entry);
		}
		stringBuffer.setLength(0);
	}
	public PublicGroupInfo getData() {
		data.iMyRole = -1;
		data.info = attribute;
		data.iListNum = entryList == null ? 0 : entryList.size();
		// With no list, or an empty one, List is left as PublicGroupInfo set it, while iListNum
		// reads 0.
		if (entryList != null && entryList.size()>0) {
			EntryTypeArray[] entryArray = new EntryTypeArray[entryList.size()];
			for (int i=0;i<entryArray.length;i++) {
				entryArray[i] =(EntryTypeArray) entryList.get(i);
			}
			data.List = entryArray;
		}
		data.pBlacklist = null;
		return data;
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
		if ("meta-data".equals(localName)) {
			attribute = new FireIMSSearchGroupInfo();
		}else if ("list".equals(localName)) {
			entryList = new ArrayList();
			data.pGroupName = attributes.getValue("name");	//列表名称
			data.pGroupURI = attributes.getValue("uri");	//列表URI
			// The shared ETag is consumed here: it is copied when non-empty, then cleared, so a
			// later list gets an empty ETag unless the value is set again.
			data.eTag = ""; //默认ETag为空
			if (!TextUtils.isEmpty(Global.getInstance().getHttpAuth().geteTag())) {
				data.eTag=Global.getInstance().getHttpAuth().geteTag();
			}
			Global.getInstance().getHttpAuth().seteTag(""); //读取后将ETAG清空
		}else if ("entry".equals(localName)) {			//单个用户
			entry = new EntryTypeArray();
			entry.cURI = attributes.getValue("uri");	//列表中用户的URI
			// Integer.parseInt throws NumberFormatException on a missing or non-numeric status,
			// which aborts the parse.
			entry.iMemberStatus = Integer.parseInt(attributes.getValue("status"));
		}
	}

}
