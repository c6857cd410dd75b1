/*
 * SAX handler that turns a group list document into a PublicGroupInfo. startElement creates the
 * meta-data attribute, the entry list and each entry; endElement fills their fields from the
 * element text; getData assembles the result after parsing. Text is gathered in one buffer that is
 * cleared at every start and end tag, so only a leaf element's own text reaches endElement. The
 * list start tag also consumes the ETag held by the global HttpAuth.
 */
package com.talletia.xcap.sdk.parser;

import android.text.TextUtils;

import com.talletia.ucs.ocx.EntryTypeArray;
import com.talletia.ucs.ocx.FireAttributeTypePara;
import com.talletia.xcap.data.Global;
import com.talletia.xcap.data.PublicGroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EntryTypeParser extends DefaultHandler {

    private FireAttributeTypePara attribute;

    private PublicGroupInfo data;

    private EntryTypeArray entry;

    private List entryList = null;

    private StringBuffer stringBuffer = null;

    public EntryTypeParser() {
        super();
        stringBuffer = null;
        entryList = null;
        data = new PublicGroupInfo();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // The buffer exists only after startDocument, so this handler must be driven by a SAX
        // parse from the start. It appends because SAX may deliver one text node in several
        // chunks.
        stringBuffer.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Two separate chains run on every end tag. The first writes the meta-data attribute,
        // which must already exist from a meta-data start tag; the second writes the current
        // entry.
        String value = stringBuffer.toString();
        if ("owner".equals(localName)) {
            attribute.cOwner = value;
        } else if ("creator".equals(localName)) {
            attribute.cCreator = value;
        } else if ("identifier".equals(localName)) {
            attribute.cIdentifier = value;
        } else if ("timestamp".equals(localName)) {
            attribute.cTimeStamp = value;
        } else if ("duration".equals(localName)) {
            attribute.iDuration = Integer.parseInt(value);
        } else if ("visibility".equals(localName)) {
            // Any visibility other than exactly admin, including an empty one, maps to 3.
            // need-permit maps true to 1 and anything else to 0.
            attribute.iVisibitily = ("admin".equals(value) ? 1 : 3);
        } else if ("need-permit".equals(localName)) {
            attribute.iNeedPermit = ("true".equals(value) ? 1 : 0);
        } else if ("subject".equals(localName)) {
            attribute.cSubject = value;
        } else if ("bulletin".equals(localName)) { // not stored
        }

        if ("display-name".equals(localName)) {
            entry.cDisplayName = value;
        } else if ("phone".equals(localName)) {
            entry.cPhone = value;
        } else if ("type".equals(localName)) {
            entry.cMemberType = value;
        } else if ("caps".equals(localName)) {
            entry.cAllowModifyMyCaps = value;
        } else if ("entry".equals(localName)) {
            // Closing entry is where a finished entry joins the list, so a list start tag must
            // come earlier.
            entryList.add(entry);
        }

        stringBuffer.setLength(0);
    }

    public PublicGroupInfo getData() {
        // The role is fixed at -1, and Attribute stays null if no meta-data element was seen. With
        // two entries, iListNum is 2 and List holds both in document order; with none, iListNum is
        // 0 and List is left as PublicGroupInfo set it.
        data.iMyRole = -1;
        data.Attribute = attribute;

        data.iListNum = (null != entryList) ? entryList.size() : 0;
        if ((null != entryList) && (entryList.size() > 0)) {
            int size = entryList.size();
            EntryTypeArray[] entryTypeArray = new EntryTypeArray[size];
            for (int i = 0; i < size; i += 1) {
                entryTypeArray[i] = (EntryTypeArray) entryList.get(i);
            }
            data.List = entryTypeArray;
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
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        stringBuffer.setLength(0);
        if ("meta-data".equals(localName)) {
            attribute = new FireAttributeTypePara();
            attribute.cTopic = "";
        } else if ("list".equals(localName)) {
            entryList = new ArrayList<EntryTypeArray>();
            data.pGroupName = attributes.getValue("name");
            data.pGroupURI = attributes.getValue("uri");
            data.eTag = "";
            if (!TextUtils.isEmpty(Global.getInstance().getHttpAuth().geteTag())) {
                data.eTag = Global.getInstance().getHttpAuth().geteTag();
            }
            // Because the global ETag is cleared after it is copied, only the first list parsed
            // after it was set receives it.
            Global.getInstance().getHttpAuth().seteTag(""); // clear ETag after using it.

        } else if ("entry".equals(localName)) {
            entry = new EntryTypeArray();
            entry.cURI = attributes.getValue("uri");
            // A missing or non-numeric status attribute, like a non-numeric duration, makes
            // parseInt throw NumberFormatException and stops the parse.
            entry.iMemberStatus = Integer.parseInt(attributes.getValue("status"));
        }
    }
}
