/*
 * SAX handler that collects group history messages into a GroupOfflineMsg. group-history creates
 * the result and its item list, each item creates a FireGroupHistoryMsgPara that its child
 * elements fill, and closing item adds it to the list. The body text is re-parsed as XML with DOM
 * and is Base64-decoded when it contains a base64 marker. getGroupOfflineMsg copies the list into
 * the result's array after parsing.
 */
package com.talletia.xcap.sdk.parser;

import android.util.Base64;

import com.talletia.ucs.ocx.FireGroupHistoryMsgPara;
import com.talletia.xcap.data.GroupOfflineMsg;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GroupOfflineMsgParser extends DefaultHandler {

    private FireGroupHistoryMsgPara para;

    private List paraList = null;

    private StringBuffer stringBuffer = null;

    private GroupOfflineMsg msg;

    public GroupOfflineMsgParser() {
        super();
        stringBuffer = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        stringBuffer.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        String value = stringBuffer.toString();
        // This local msg shadows the field of the same name, so body handling never touches the
        // GroupOfflineMsg.
        String msg;
        if ("id".equals(localName)) {
            para.iID = Integer.parseInt(value);
        } else if ("sender".equals(localName)) {
            para.cSender = value;
        } else if ("sendedTime".equals(localName)) {
            para.cTime = value;
        } else if ("msgType".equals(localName)) {
            para.cMsgType = value;
        } else if ("localMsgID".equals(localName)) {
            para.cLocalMsgID = value;
        } else if ("body".equals(localName)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docb;
            try {
                docb = factory.newDocumentBuilder();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                docb = null;
            }
            // Wrapping the text in a body root lets the DOM parser accept it as a document. The
            // value of that root's first child is then the message text.
            value = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><body>" + value + "</body>";
            value.replaceAll("\r", "").replaceAll("\n", "");

            ByteArrayInputStream is = new ByteArrayInputStream(value.getBytes());
            Document document = null;

            try {
                document = docb.parse(is);
            } catch (IOException e) {
                e.printStackTrace();
            }
            msg = document.getDocumentElement().getFirstChild().getNodeValue();
            msg.replaceAll("\r", "").replaceAll("\n", "");
            // the encoded content follows the "base64" marker
            String[] msgs = msg.split("base64");
            // Every piece has CR, LF and any ]]> removed. Text "A base64 B" splits into the two
            // pieces "A " and " B", and only piece 1 is decoded; pieces after it are ignored. Text
            // without the marker gives one piece, and msg is kept undecoded.
            for (int i = 0; i < msgs.length; i += 1) {
                msgs[i] = msgs[i].replaceAll("\r", "").replaceAll("\n", "").replaceAll("]]>", "");

            }
            // The decoded bytes become a String in the platform default charset.
            msg = msgs.length > 1 ? new String(Base64.decode(msgs[1], Base64.DEFAULT)) : msg;
            para.pMsg = msg;
        }

        if ("item".equals(localName)) {
            paraList.add(para);
        }

        stringBuffer.setLength(0);
    }

    public GroupOfflineMsg getGroupOfflineMsg() {

        // Requires a group-history element, since msg is created only there. Three items give
        // iHistMsgNum 3 and an array in document order; no items give 0 and leave histMsgPara as
        // GroupOfflineMsg set it.
        if ((null != paraList) && (paraList.size() > 0)) {
            int size = paraList.size();
            FireGroupHistoryMsgPara[] paraArray = new FireGroupHistoryMsgPara[size];
            for (int i = 0; i < size; i += 1) {
                paraArray[i] = (FireGroupHistoryMsgPara) paraList.get(i);
            }
            msg.histMsgPara = paraArray;
            msg.iHistMsgNum = size;
        } else {
            msg.iHistMsgNum = 0;
        }
        return msg;
    }

    public List getMsgList() {
        // Returns the live list built during parsing, or null before any group-history tag.
        return paraList;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        stringBuffer = new StringBuffer();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        stringBuffer.setLength(0);
        if ("group-history".equals(localName)) {
            msg = new GroupOfflineMsg();
            msg.pGroupURI = attributes.getValue("uri");
            paraList = new ArrayList();
        } else if ("item".equals(localName)) {
            para = new FireGroupHistoryMsgPara();
        }
    }
}
