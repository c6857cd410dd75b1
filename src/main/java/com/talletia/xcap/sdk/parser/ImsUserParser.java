/*
 * Parses an address-list document with SAX into a list of FireIMSGotAddressListPara records, one
 * per user-info element. The root person-info creates the list and user-info starts a record. The
 * record's fields are written as its child elements close, and closing user-info appends it.
 * getUserInfo returns the list after the parse, or null if no person-info was seen.
 */
package com.talletia.xcap.sdk.parser;

import com.talletia.ucs.ocx.FireIMSGotAddressListPara;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//地址列表解析
public class ImsUserParser extends DefaultHandler{
	private List paraList;
	private FireIMSGotAddressListPara para;
	private StringBuffer stringBuffer = null;
	/**
	 * Set true when user-info opens and false when an entry opens; only the flag-checking block in
	 * endElement reads it.
	 */
	private boolean flag=false;	
	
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
		if ("user-info".equals(localName)) {
			// Appending at the close means a record is listed only after all its children have
			// been read. paraList must already exist, so person-info has to open first.
			paraList.add(para);
		} 
		if (flag) {
			if ("uc-num".equals(localName)) { 		//UC号码
			} else if ("poc-num".equals(localName)) {	//对讲号码
			} else if ("message-num".equals(localName)) {		//短信号码		
			}else if ("fax-num".equals(localName)) {	//传真号码			
			}
			if ("home-tel".equals(localName)) {	//用户号码
			}  else if ("office-tel".equals(localName)) {	
			}  else if ("mobile-tel".equals(localName)) {
			}else if ("auto-tel".equals(localName)) {		
			}else if ("second-home-tel".equals(localName)) {
			}else if ("second-office-tel".equals(localName)) {
			}else if ("second-mobile-tel".equals(localName)) {		
			}else if ("business-tel".equals(localName)) {
			}else if ("business-sms".equals(localName)) {
				
			}else if ("business-fax".equals(localName)) {
			}else if ("othertel".equals(localName)) {	
			}
			if ("home-address".equals(localName)) {//个人地址
			}
			if ("office-address".equals(localName)) {//企业地址
			}
			if ("other-address".equals(localName)) {//其他地址
			}
			if ("email-address".equals(localName)) {//邮箱
			}
		}
		// These writes are not gated by flag, so a uri or name met anywhere after a user-info
		// opens goes to that most recent record. Before any user-info, para is null and they throw
		// NullPointerException.
		if ("uri".equals(localName)) {	//自己的Uri
			para.pURI = value; 
		} else if ("name".equals(localName)) {		//姓名
			para.cName=value;
		} else if ("fullspelling".equals(localName)) {
		} else if ("shortspelling".equals(localName)) {
		} else if ("name1".equals(localName)) {
		} else if ("fullspelling1".equals(localName)) {
		} else if ("shortspelling1".equals(localName)) {
		}else if ("versiontype".equals(localName)) {	
		}else if ("sex".equals(localName)) {
			para.cSex=value;
		} else if ("old".equals(localName)) {
			// Non-numeric text in old makes Integer.parseInt throw NumberFormatException and
			// aborts the parse.
			para.iOld=Integer.parseInt(value);
		}else if ("birthday".equals(localName)) {		
			para.cBirthday=value;
		} else if ("interest".equals(localName)) {

		} else if ("occupation".equals(localName)) {

		} else if ("country".equals(localName)) {
			para.cCountry=value;
		} else if ("zone".equals(localName)) {
		}else if ("city".equals(localName)) {
		}else if ("areacode".equals(localName)) {		
		}else if ("areacode_flag".equals(localName)) {
		}else if ("etag".equals(localName)) {
			para.cAddrlistEtag=value;
		}

		if ("notify-mode".equals(localName)) {
		}else if ("user-capacity".equals(localName)) {
		}
		
		if ("photo-index".equals(localName)) {
		} else if ("photo-file".equals(localName)) {
		}
		if ("local".equals(localName)) {
		} else if ("etag".equals(localName)) {

		} 
		// Emptied after each end tag, as at each start tag, so value only ever holds text since
		// the last tag boundary.
		stringBuffer.setLength(0);
	}
	public List getUserInfo() {
		return paraList;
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
		if ("person-info".equals(localName)) {	//根
			// The only place paraList is created; getUserInfo returns null if this element never
			// appears.
			paraList=new ArrayList();
		}else if ("user-info".equals(localName)) {	//自己的用户信息
			para=new FireIMSGotAddressListPara();
			flag=true;
		}else if ("entry".equals(localName)) {
			flag=false;
		} else if ("subject".equals(localName)) {
		} else if ("bulletin".equals(localName)) {
		} else if ("rls-services".equals(localName)) {
		} else if ("pres-rules".equals(localName)) {
		} else if ("pres-stealthy-rules".equals(localName)) {
		}
	}

}
