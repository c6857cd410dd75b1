/*
 * SAX handler that fills one FireIMSGotUserInfoPara from a user detail document. The user-info
 * start tag creates the object, and each known child's closing tag copies the buffered text into a
 * field. Several recognised element names are matched but their text is not stored. Text collects
 * in a buffer that is reset at every start and end tag.
 */
package com.talletia.xcap.sdk.parser;

import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @brief 群组详细资料解析器
 */
public class GroupDetailInfoParser extends DefaultHandler {
    /**
     * @brief 用户信息
     */
    private FireIMSGotUserInfoPara userPara;

    /**
     * @brief ElementContent
     */
    private StringBuffer stringBuffer = null;

    public GroupDetailInfoParser() {
        super();
        stringBuffer = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // It appends because SAX may split one text node into several chunks; the buffer is only
        // created in startDocument.
        stringBuffer.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // Fields go to the object made at the last user-info start tag, so leaf elements must sit
        // inside user-info. The name element fills cRealName, while name1 fills cName.
        String value = stringBuffer.toString();
        if ("business-tel".equals(localName)) {
            userPara.cBusinessPhone = value;
        } else if ("uri".equals(localName)) {
            userPara.cURI = value;
        } else if ("name".equals(localName)) {
            userPara.cRealName = value;
        } else if ("fullspelling".equals(localName)) {
            userPara.cFullSpelling = value;
        } else if ("shortspelling".equals(localName)) {
        } else if ("name1".equals(localName)) {
            userPara.cName = value;
        } else if ("fullspelling1".equals(localName)) {
        } else if ("shortspelling1".equals(localName)) {
        } else if ("versiontype".equals(localName)) {
        } else if ("business-tel-type".equals(localName)) {
        } else if ("sex".equals(localName)) {
            userPara.cSex = value;
        } else if ("old".equals(localName)) {
            // old must be an integer; an empty or non-numeric value throws NumberFormatException
            // and stops the parse.
            userPara.iOld = Integer.parseInt(value);
        } else if ("birthday".equals(localName)) {
            userPara.cBirthday = value;
        } else if ("interest".equals(localName)) {
        } else if ("occupation".equals(localName)) {
        } else if ("country".equals(localName)) {
        } else if ("zone".equals(localName)) {
        } else if ("city".equals(localName)) {
            userPara.cCity = value;
        } else if ("areacode".equals(localName)) {
        } else if ("areacode_flag".equals(localName)) {
        } else if ("companyuri".equals(localName)) {
        } else if ("setuptime".equals(localName)) {
        } else if ("photo-index".equals(localName)) {
            userPara.cPhotoIndex = value;
        }
        stringBuffer.setLength(0);
    }

    /**
     * @return userInfo
     * @brief 获取用户信息
     */
    public FireIMSGotUserInfoPara getUserInfo() {
        // Returns null if the document had no user-info element; with several, only the last one
        // is kept.
        return userPara;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        stringBuffer = new StringBuffer();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Clearing here drops any text a parent element held before this child opened.
        stringBuffer.setLength(0);
        if ("user-info".equals(localName)) {
            userPara = new FireIMSGotUserInfoPara();
        }
    }

}
