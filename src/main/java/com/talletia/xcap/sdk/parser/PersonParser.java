/*
 * Parses one personal PIM document with SAX into a single FireIMSGotUserInfoPara. The user-info
 * element creates the record, and each child element's text is written to the matching field when
 * it closes. getUserInfo returns that record after the parse, or null if no user-info appeared.
 */
package com.talletia.xcap.sdk.parser;

import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 个人pim信息解析
 */
public class PersonParser extends DefaultHandler{
	private FireIMSGotUserInfoPara userPara;
	/**
	 * Created in startDocument and emptied at every start and end tag, so when a leaf element
	 * closes it holds just that element's text.
	 */
	private StringBuffer stringBuffer = null;
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Appended because SAX may hand over one text run in several calls.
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
		// Each end tag matches at most one name across these separate chains, so each tag writes
		// at most one field. All writes need user-info to have opened; otherwise userPara is null
		// and a NullPointerException ends the parse.
		if ("uc-num".equals(localName)) { 		//UC号码
			userPara.cUcNum = value;
		} else if ("poc-num".equals(localName)) {	//对讲号码
		} else if ("message-num".equals(localName)) {		//短信号码
			
		}else if ("fax-num".equals(localName)) {	//传真号码			
			userPara.cFaxNum=value;
		}
		if ("business-tel".equals(localName)) {	//用户号码
			userPara.cBusinessPhone=value;
		} else if ("business-sms".equals(localName)) {
		} else if ("business-fax".equals(localName)) {

		} else if ("business-tel-type".equals(localName)) {
		} 
		if ("home-address".equals(localName)) {//个人地址
		}
		if ("office-address".equals(localName)) {//企业地址
			userPara.cOfficeAddr=value;
		}
		if ("other-address".equals(localName)) {//其他地址
			userPara.cOtherAddr=value;
		}
		if ("email-address".equals(localName)) {
			userPara.cEmailAddr=value;	
		} else if ("mobile-tel".equals(localName)) {	//手机号码
			userPara.cMobileTel=value;
		} else if ("uri".equals(localName)) {	//自己的Uri
			userPara.cURI = value;
		} else if ("name".equals(localName)) {		//姓名
			userPara.cName=value;
		} else if ("fullspelling".equals(localName)) {
			userPara.cFullSpelling=value;

		} else if ("shortspelling".equals(localName)) {
			userPara.cShortSpelling=value;
		} else if ("name1".equals(localName)) {
			userPara.cRealName=value;
		} else if ("fullspelling1".equals(localName)) {
			userPara.cFullSpelling1=value;
		} else if ("shortspelling1".equals(localName)) {
			userPara.cShortSpelling1=value;
		}else if ("versiontype".equals(localName)) {	
			// versiontype, old and areacode_flag go through Integer.parseInt, so non-numeric or
			// empty text throws NumberFormatException and aborts the parse.
			userPara.iVersionType=Integer.parseInt(value);
		}else if ("sex".equals(localName)) {
			userPara.cSex=value;
		} else if ("old".equals(localName)) {
			userPara.iOld=Integer.parseInt(value);
		}else if ("birthday".equals(localName)) {		
			userPara.cBirthday=value;
		} else if ("interest".equals(localName)) {

		} else if ("occupation".equals(localName)) {

		} else if ("country".equals(localName)) {
			userPara.cCountry=value;

		} else if ("zone".equals(localName)) {
			userPara.cZone=value;
		}else if ("city".equals(localName)) {
			userPara.cCity=value;
		}else if ("areacode".equals(localName)) {		
			userPara.cAreaCode=value;
		}else if ("areacode_flag".equals(localName)) {
			userPara.iAreaCodeFlag= Integer.parseInt(value);
		}else if ("etag".equals(localName)) {
			// The record's own ETag is taken from element text here, not from an attribute.
			userPara.cEtag=value;
		}
		if ("notify-mode".equals(localName)) {
		}else if ("user-capacity".equals(localName)) {
		}

		if ("photo-index".equals(localName)) {
			userPara.cPhotoIndex=value;
		} else if ("photo-file".equals(localName)) {
			userPara.cPhotoFile=value;
		}
		
		stringBuffer.setLength(0);
	}
	public FireIMSGotUserInfoPara getUserInfo() {
		return userPara;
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
		if ("user-info".equals(localName)) {	//自己的用户信息
			// A second user-info replaces the first record, so only the last one is returned.
			userPara = new FireIMSGotUserInfoPara();
		}
	}
}
