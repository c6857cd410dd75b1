/*
 * Parses a PIM document with SAX into the caller's own user record and a list of public groups. A
 * user-info element starts a FireIMSGotUserInfoPara that the end-tag chains fill field by field.
 * Public-group-list starts a FireIMSGotGroupInfoPara, each group inside it adds a FireAllGroupPara
 * to a temporary list, and closing the list copies those into an array on groupPara. Text is
 * gathered in stringBuffer between tag boundaries. After the parse, getData, getGroupInfo or
 * getUserInfo read the result, returning null for any part whose element never appeared.
 */
package com.talletia.xcap.sdk.parser;

import com.talletia.ucs.ocx.FireAllGroupPara;
import com.talletia.ucs.ocx.FireIMSGotGroupInfoPara;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.xcap.data.ImsPimData;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/****
 * 解析封装个人联系人信息，组信息
 */
public class ImsPimParser extends DefaultHandler{
	private FireIMSGotGroupInfoPara groupPara = null;
	private FireIMSGotUserInfoPara userPara = null;
	private FireAllGroupPara para;
	private StringBuffer stringBuffer = null;
	/**
	 * Holds the groups of the open public-group-list; its size always matches groupPara.iNum
	 * because both grow in the same step.
	 */
	private List fireGroupInfoArray;
	/**
	 * True only between the start and end of public-group-list, so group elements elsewhere create
	 * no records.
	 */
	private boolean isPubGroup=false;
	
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// Appended because SAX may deliver one text run in several calls.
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
		// Every assignment in these chains needs user-info to have opened first; otherwise
		// userPara is null and a NullPointerException ends the parse.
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
		} else if ("sex".equals(localName)) {
			userPara.cSex=value;
		} else if ("old".equals(localName)) {
			// Non-numeric text makes Integer.parseInt throw NumberFormatException, aborting the
			// parse; the same holds for areacode_flag.
			userPara.iOld=Integer.parseInt(value);
		} else if ("birthday".equals(localName)) {
			userPara.cBirthday=value;
		} else if ("interest".equals(localName)) {

		} else if ("occupation".equals(localName)) {

		} else if ("country".equals(localName)) {
			userPara.cCountry=value;

		} else if ("zone".equals(localName)) {
			userPara.cZone=value;
		} else if ("city".equals(localName)) {
			userPara.cCity=value;
		} else if ("areacode".equals(localName)) {
			userPara.cAreaCode=value;

		} else if ("areacode_flag".equals(localName)) {
			userPara.iAreaCodeFlag= Integer.parseInt(value);
		} else if ("companyuri".equals(localName)) {
			userPara.cCompanyUri=value;
		} else if ("setuptime".equals(localName)) {
			
		}else if ("user-capacity".equals(localName)) {
			
		}else if ("notify-mode".equals(localName)) {
			
		}

		if ("photo-index".equals(localName)) {
			userPara.cPhotoIndex=value;
		} else if ("photo-file".equals(localName)) {
			userPara.cPhotoFile=value;
		}
		if ("home-address".equals(localName)) {//个人地址
		}
		if ("office-address".equals(localName)) {//企业地址
			userPara.cOfficeAddr=value;
		}
		if ("other-address".equals(localName)) {//其他地址
			userPara.cOtherAddr=value;
		}
		if ("uri".equals(localName)) {	//自己的Uri
			userPara.cURI = value;
		} else if ("name".equals(localName)) {		//姓名
			userPara.cName=value;
		} else if ("fullspelling".equals(localName)) {
			userPara.cFullSpelling=value;

		} else if ("shortspelling".equals(localName)) {
			
		} else if ("name1".equals(localName)) {
			userPara.cRealName=value;
			
		} else if ("fullspelling1".equals(localName)) {
			userPara.cFullSpelling1=value;
		} else if ("shortspelling1".equals(localName)) {

		}else if ("versiontype".equals(localName)) {
			
		}
		if ("public-group-list".equals(localName)) {
			isPubGroup=false;
			// Copies the collected groups into a fixed array in arrival order; with zero groups
			// FireGroupInfoArray is not assigned. Clearing the list afterwards leaves the array
			// intact, since it holds the same objects.
			if (groupPara.iNum>0) {
				FireAllGroupPara[] temppara=new FireAllGroupPara[groupPara.iNum]; 
				for (int i=0;i<groupPara.iNum;i++) {
					temppara[i]=(FireAllGroupPara) fireGroupInfoArray.get(i);
				}
				groupPara.FireGroupInfoArray=temppara;
				fireGroupInfoArray.clear();
			}
		} else if ("local".equals(localName)) {
		} else if ("group".equals(localName)) {
		} else if ("entry".equals(localName)) {
		} else if ("member".equals(localName)) {
			
		} else if ("subject".equals(localName)) {
			
		} else if ("bulletin".equals(localName)) {
			
		} else if ("rls-services".equals(localName)) {
			
		} else if ("pres-rules".equals(localName)) {
			
		} else if ("pres-stealthy-rules".equals(localName)) {
			
		}
		// Reset after every end tag so text between sibling tags never leaks into the next
		// element's value.
		stringBuffer.setLength(0);
	}

	public ImsPimData getData(){
		ImsPimData data = new ImsPimData();
		data.groupPara = groupPara;
		data.userPara = userPara;
		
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
		if ("user-info".equals(localName)) {	//自己的用户信息
			userPara = new FireIMSGotUserInfoPara();
		} else if ("public-group-list".equals(localName)) {	//群组列表
			groupPara = new FireIMSGotGroupInfoPara();
			// Each public-group-list starts a fresh count and list, so a second one replaces the
			// groups of the first.
			groupPara.iNum=0;
			fireGroupInfoArray=new ArrayList();
			isPubGroup=true;
		} else if ("local".equals(localName)) {	
		}else if (isPubGroup &&"group".equals(localName)) {		//单个群组信息
			para=new  FireAllGroupPara();
			para.iGroupType=2;
			para.cEtag=attributes.getValue("etag");	//群ETAG值
			para.cGroupName=attributes.getValue("name");// 群组列表名称
			para.cGroupURI=attributes.getValue("uri");// 群组列表URI
			// The identifier attribute is split on slashes and the fourth part is kept: for
			// a/b/c/d the parts are a, b, c, d and cOwnerURI becomes d. A missing attribute throws
			// NullPointerException, and fewer than four parts throws
			// ArrayIndexOutOfBoundsException.
			para.cOwnerURI=attributes.getValue("identifier").split("\\/")[3];// 群拥有者的URI		
			fireGroupInfoArray.add(para);
			groupPara.iNum++;
		}else if ("entry".equals(localName)) {
		}else if ("owner".equals(localName)) {	
		} else if ("member".equals(localName)) {
		} else if ("displayname".equals(localName)) {
		} else if ("subject".equals(localName)) {
		} else if ("bulletin".equals(localName)) {
		} else if ("rls-services".equals(localName)) {
		} else if ("pres-rules".equals(localName)) {
		} else if ("pres-stealthy-rules".equals(localName)) {
		}
	}

	public FireIMSGotGroupInfoPara getGroupInfo()
	{
		return groupPara;
	}
	public FireIMSGotUserInfoPara getUserInfo()
	{
		return userPara;
	}
}
