/*
 * Turns XCAP response bodies into the objects their callers pass on. Each call builds a fresh SAX
 * handler, runs it through the private parse helper and then reads the result from it. Simple
 * documents go through ElementHandler, which records element text and first-seen attributes by
 * local name, and richer ones through dedicated parser classes. Most methods fall back to an empty
 * object or list when the handler yields null. A few return the handler's result unchanged, and
 * queryPsEvent returns null on a broken body. No state is shared between calls.
 */
package com.talletia.xcap.sdk.core;

import com.talletia.ucs.ocx.FireGetXCAPCapsInfoPara;
import com.talletia.ucs.ocx.FireGroupJoinPara;
import com.talletia.ucs.ocx.FireIMSConfEventPara;
import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireQueryPubSrvResultPara;
import com.talletia.ucs.ocx.FireVersionCompareResult;
import com.talletia.xcap.data.GroupOfflineMsg;
import com.talletia.xcap.data.ImsPimData;
import com.talletia.xcap.data.MemberOfflineMsg;
import com.talletia.xcap.data.OneRls;
import com.talletia.xcap.data.PublicGroupInfo;
import com.talletia.xcap.data.QueryUserInfo;
import com.talletia.xcap.log.XcapLog;
import com.talletia.xcap.sdk.parser.EntryTypeParser;
import com.talletia.xcap.sdk.parser.GroupOfflineMsgParser;
import com.talletia.xcap.sdk.parser.GroupSimpleInfoParser;
import com.talletia.xcap.sdk.parser.ImsPimParser;
import com.talletia.xcap.sdk.parser.ImsUserParser;
import com.talletia.xcap.sdk.parser.OfflineMsgParser;
import com.talletia.xcap.sdk.parser.PersonParser;
import com.talletia.xcap.sdk.parser.PsEventParser;
import com.talletia.xcap.sdk.parser.QueryConfEventParser;
import com.talletia.xcap.sdk.parser.QueryUserParser;
import com.talletia.xcap.sdk.parser.SearchPubGroupInfoParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses each XCAP response body into the object its callback takes. A body that cannot be parsed
 * is logged and gives an empty object, so the dispatcher can still report the call.
 */
public class XcapParser {

    private static final String TAG = XcapParser.class.getSimpleName();

    /**
     * Runs the namespace-aware SAX parser over source; false when the document is broken.
     */
    private static boolean parse(InputSource source, DefaultHandler handler) {
        try {
            // A new factory on every call keeps parse free of shared state. Namespace awareness is
            // what fills localName, the key ElementHandler uses, so a prefixed tag still matches
            // its plain name.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(source, handler);
            return true;
        } catch (Exception e) {
            XcapLog.e(TAG, "parse failed: " + e.toString());
            return false;
        }
    }

    /**
     * The text is trimmed first, so " 12 " gives 12. A missing element (null), empty text, "1.5"
     * or a value beyond int range all give 0.
     */
    private static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * <update-version><current/><download-url/><timestamp/><action/><description/><file-size/>
     * </update-version>
     */
    public FireVersionCompareResult getUpdateVersionInfo(InputSource source) {
        ElementHandler handler = new ElementHandler();
        parse(source, handler);
        FireVersionCompareResult result = new FireVersionCompareResult();
        result.cCurrent = handler.text("current");
        result.cDownLoadUrl = handler.text("download-url");
        result.ctimestamp = handler.text("timestamp");
        result.iAction = toInt(handler.text("action"));
        result.cVersionDescribe = handler.text("description");
        result.iUpdateFileSize = toInt(handler.text("file-size"));
        return result;
    }

    public FireGetXCAPCapsInfoPara getXcapCapsInfo(InputSource source) {
        // The body is parsed only so that a failure is logged; the returned object is new and
        // takes nothing from the document.
        parse(source, new ElementHandler());
        return new FireGetXCAPCapsInfoPara();
    }

    public ImsPimData getImsPimInfo(InputSource source) {
        ImsPimParser handler = new ImsPimParser();
        parse(source, handler);
        // The parser's result is returned as is; no fallback object is made here.
        return handler.getData();
    }

    /**
     * <rls-services><service uri><list name><entry uri/>...</list></service></rls-services>
     */
    public OneRls getOneRlsInfo(InputSource source) {
        ElementHandler handler = new ElementHandler();
        parse(source, handler);
        OneRls rls = new OneRls();
        // Attributes come from the first <service> and the first <list> in the body; a later list
        // never replaces the name.
        rls.pURI = handler.attribute("service", "uri");
        rls.pListName = handler.attribute("list", "name");
        rls.pGroupName = rls.pListName;
        // texts keeps the last <display-name> closed, so with several in the body this is the one
        // nearest the end.
        rls.pDisplayName = handler.text("display-name");
        // These are the handler's own entryUris, so every <entry uri> anywhere in the body counts.
        // Three entries give iListNum 3; none give an empty list and 0.
        rls.rlsentryList = handler.entryUris;
        rls.iListNum = handler.entryUris.size();
        return rls;
    }

    public List getAddressList(InputSource source) {
        ImsUserParser handler = new ImsUserParser();
        parse(source, handler);
        List list = handler.getUserInfo();
        // A null list becomes an empty one, so callers can iterate without a check.
        return list != null ? list : new ArrayList();
    }

    public FireIMSGotUserInfoPara getGetPersonSubInfo(InputSource source) {
        PersonParser handler = new PersonParser();
        parse(source, handler);
        FireIMSGotUserInfoPara para = handler.getUserInfo();
        return para != null ? para : new FireIMSGotUserInfoPara();
    }

    public FireIMSGotUserInfoPara getUserPhoto(InputSource source) {
        // Photo responses are read with exactly the person parsing, including its empty fallback.
        return getGetPersonSubInfo(source);
    }

    public List getQueryUserInfo(InputSource source) {
        QueryUserParser handler = new QueryUserParser();
        parse(source, handler);
        List list = handler.getQueryUserList();
        return list != null ? list : new ArrayList();
    }

    public FireIMSConfEventPara querylastConference(InputSource source) {
        QueryConfEventParser handler = new QueryConfEventParser();
        parse(source, handler);
        FireIMSConfEventPara para = handler.getResponse();
        return para != null ? para : new FireIMSConfEventPara();
    }

    /**
     * <entry uri><display-name/></entry>
     */
    public QueryUserInfo getAddRLSMember(InputSource source) {
        ElementHandler handler = new ElementHandler();
        parse(source, handler);
        QueryUserInfo info = new QueryUserInfo();
        // uri comes from the first <entry> and the name from the last <display-name> closed;
        // either is null when absent.
        info.uri = handler.attribute("entry", "uri");
        info.displayName = handler.text("display-name");
        return info;
    }

    public List getSearchPublicGroupInfo(InputSource source) {
        SearchPubGroupInfoParser handler = new SearchPubGroupInfoParser();
        parse(source, handler);
        List list = handler.getPubGroupListInfo();
        return list != null ? list : new ArrayList();
    }

    /**
     * The created group document: <public-group><list name uri>...<identifier/>...</public-group>
     */
    public FireGroupJoinPara fireIMSCreatePublicGroupResult(InputSource source) {
        ElementHandler handler = new ElementHandler();
        parse(source, handler);
        FireGroupJoinPara para = new FireGroupJoinPara();
        // Both come from the first <list> element seen, so nested lists later in the body never
        // replace them.
        para.cGURI = handler.attribute("list", "uri");
        para.cGName = handler.attribute("list", "name");
        para.cGIdentifier = handler.text("identifier");
        return para;
    }

    /**
     * <uri>sip:...</uri>
     */
    public String getLoginURI(InputSource source) {
        ElementHandler handler = new ElementHandler();
        parse(source, handler);
        String uri = handler.text("uri");
        // A missing <uri> gives "" rather than null. A <uri> at any depth matches, and the last
        // one closed wins.
        return uri != null ? uri : "";
    }

    public GroupOfflineMsg getGroupOfflineMsg(InputSource source) {
        GroupOfflineMsgParser handler = new GroupOfflineMsgParser();
        // Here a failed parse discards whatever the handler gathered and returns an empty message.
        if (!parse(source, handler)) {
            return new GroupOfflineMsg();
        }
        GroupOfflineMsg msg = handler.getGroupOfflineMsg();
        return msg != null ? msg : new GroupOfflineMsg();
    }

    public MemberOfflineMsg getOfflineMsg(InputSource source) {
        OfflineMsgParser handler = new OfflineMsgParser();
        // As with the group case, partial results of a broken body are dropped.
        if (!parse(source, handler)) {
            return new MemberOfflineMsg();
        }
        MemberOfflineMsg msg = handler.getMemberOfflineMsg();
        return msg != null ? msg : new MemberOfflineMsg();
    }

    public FireIMSPsEventPara[] queryPsEvent(InputSource source) {
        PsEventParser handler = new PsEventParser();
        if (!parse(source, handler)) {
            // Null, not an empty array, marks a broken body, so callers must check before
            // iterating.
            return null;
        }
        return handler.getResponse();
    }

    public PublicGroupInfo dealOnePublicGroupGroupInfo(InputSource source) {
        EntryTypeParser handler = new EntryTypeParser();
        parse(source, handler);
        return handler.getData();
    }

    public PublicGroupInfo dealOnePublicGroupSimpleInfo(InputSource source) {
        GroupSimpleInfoParser handler = new GroupSimpleInfoParser();
        parse(source, handler);
        PublicGroupInfo info = handler.getData();
        return info != null ? info : new PublicGroupInfo();
    }

    /**
     * <entry><pubsrv/><cmd/><callee/><num/></entry>
     */
    public FireQueryPubSrvResultPara queryPubSrvInfo(InputSource source) {
        ElementHandler handler = new ElementHandler();
        parse(source, handler);
        FireQueryPubSrvResultPara para = new FireQueryPubSrvResultPara();
        // Each field is null when its element is absent; num stays text and is not passed through
        // toInt.
        para.cPubSrv = handler.text("pubsrv");
        para.cCmd = handler.text("cmd");
        para.cCallee = handler.text("callee");
        para.cNum = handler.text("num");
        return para;
    }

    /**
     * Keeps the text of each element and the attributes of its first occurrence, by local name,
     * and the uri of every <entry>.
     */
    private static final class ElementHandler extends DefaultHandler {
        /**
         * Maps a local name to the trimmed text of the most recent element of that name to close.
         * A container gets only the text after its last child ended: <a>x<b>y</b>z</a> stores a as
         * "z" and b as "y".
         */
        private final Map<String, String> texts = new HashMap<String, String>();

        /**
         * Keys are "element@attribute" built from local names, and only the first occurrence is
         * stored, so two <list name> elements keep the first name.
         */
        private final Map<String, String> attributes = new HashMap<String, String>();

        /**
         * Every <entry> uri in document order, duplicates included; entries without a uri are
         * skipped.
         */
        final List<String> entryUris = new ArrayList<String>();

        /**
         * SAX may split one text node over several characters calls, so text is appended here
         * until the next element boundary.
         */
        private final StringBuffer stringBuffer = new StringBuffer();

        String text(String localName) {
            return texts.get(localName);
        }

        String attribute(String localName, String attributeName) {
            return attributes.get(localName + "@" + attributeName);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            stringBuffer.append(ch, start, length);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs)
                throws SAXException {
            stringBuffer.setLength(0);
            for (int i = 0; i < attrs.getLength(); i++) {
                // Attribute local names are used, so a prefixed attribute matches its plain name.
                String key = localName + "@" + attrs.getLocalName(i);
                if (!attributes.containsKey(key)) {
                    attributes.put(key, attrs.getValue(i));
                }
            }
            if ("entry".equals(localName) && attrs.getValue("uri") != null) {
                entryUris.add(attrs.getValue("uri"));
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            // put overwrites, so the last element of a name to close wins. An empty element stores
            // "" rather than null.
            texts.put(localName, stringBuffer.toString().trim());
            stringBuffer.setLength(0);
        }
    }
}
