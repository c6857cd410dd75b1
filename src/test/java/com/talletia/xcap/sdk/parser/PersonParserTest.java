/*
 * Feeds a complete user-info XML document through a namespace-aware SAX reader with PersonParser
 * as the content handler. It then checks that every element lands in the matching field of the
 * FireIMSGotUserInfoPara returned by getUserInfo.
 */
package com.talletia.xcap.sdk.parser;

import static org.junit.Assert.assertEquals;

import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PersonParserTest {

    @Test
    public void readsTheUserInfoDocumentIntoTheProfile() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<user-info><uri>sip:1001@ims.test</uri><name>张三</name><sex>1</sex>"
                + "<old>30</old><birthday>1990-01-02</birthday><city>南京</city>"
                + "<office-address>软件大道</office-address><email-address>z@test</email-address>"
                + "<etag>7</etag><photo-index>3</photo-index><photo-file>p.jpg</photo-file></user-info>";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespace awareness on, SAX fills in each element's localName; with it off, parsers
        // may pass an empty localName to the handler.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        PersonParser parser = new PersonParser();
        reader.setContentHandler(parser);
        // parse runs the handler's callbacks synchronously, so the profile is complete when this
        // returns.
        reader.parse(new InputSource(new StringReader(xml)));

        FireIMSGotUserInfoPara user = parser.getUserInfo();
        assertEquals("sip:1001@ims.test", user.cURI);
        assertEquals("张三", user.cName);
        assertEquals("1", user.cSex);
        // <old> is the only element expected as an int (30). sex, etag and photo-index stay
        // strings such as "1", "7" and "3".
        assertEquals(30, user.iOld);
        assertEquals("1990-01-02", user.cBirthday);
        assertEquals("南京", user.cCity);
        assertEquals("软件大道", user.cOfficeAddr);
        assertEquals("z@test", user.cEmailAddr);
        assertEquals("7", user.cEtag);
        assertEquals("3", user.cPhotoIndex);
        assertEquals("p.jpg", user.cPhotoFile);
    }
}
