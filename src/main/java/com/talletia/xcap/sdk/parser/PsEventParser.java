/*
 * Turns a presence-notification XML document into an array of FireIMSPsEventPara records through
 * SAX callbacks. A "presences" element creates the result list and saves its entity attribute.
 * Each "presence" element starts a new record keyed by its own entity. When a child element ends,
 * its buffered text is copied into the matching field of the current record. When a "presence"
 * ends, the record gets the list-level entity as its sender and is appended. Some branches match
 * on the local name and others on the prefixed qualified name, so matching depends on how the
 * parser reports names. Call getResponse only after parsing has finished.
 */
package com.talletia.xcap.sdk.parser;

import com.talletia.ucs.ocx.FireIMSPsEventPara;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PsEventParser extends DefaultHandler
{
	private List paraList;

	private StringBuffer stringBuffer = null;

	private FireIMSPsEventPara para;

	private String rlsUri;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		super.characters(ch, start, length);
		// Text for one element can arrive in several chunks, so it is appended rather than
		// assigned. The buffer only exists once startDocument has run.
		stringBuffer.append(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException
	{
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException
	{
		super.endElement(uri, localName, name);
		String content = stringBuffer.toString();

		// The buffer is cleared at every start and end tag, so content holds only the text since
		// the last tag, which is the text of a leaf element.
		if ("note".equals(localName))
			para.cNote = content;
		else if ("ex:location".equals(name))
		{
			// recognised but not stored
		}
		else if ("ex:camera".equals(name))
			para.cCamera = content;
		else if ("ex:mood".equals(name))
			para.cMood = content;
		else if ("ex:job".equals(name))
		{

		}
		else if ("ex:terminaltype".equals(name))
			para.CTerminalType = content;
		else if ("ex:phone".equals(name))
			;
		else if ("bwrule".equals(localName))
		{

		}
		else if ("timestamp".equals(localName))
		{
			// Integer.parseInt throws NumberFormatException on empty or non-numeric text, which
			// ends the parse. For example, "1700" gives 1700.
			para.iTimestamp = Integer.parseInt(content);
		}
		else if ("presence".equals(localName))
		{
			// Every record takes the entity of the enclosing "presences" element; without that
			// element rlsUri is null.
			para.cSipFromURI = rlsUri;
			// This relies on an enclosing "presences" element having created paraList.
			paraList.add(para);
		}

		stringBuffer.setLength(0);
	}

	public FireIMSPsEventPara[] getResponse()
	{
		// Returns null, not an empty array, when nothing was parsed. Otherwise the list is copied
		// into an array in document order.
		if (paraList != null && paraList.size() > 0)
		{
			int size = paraList.size();
			FireIMSPsEventPara[] ret = new FireIMSPsEventPara[size];
			for (int i = 0; i < size; i++)
			{
				ret[i] = (FireIMSPsEventPara) paraList.get(i);
			}
			return ret;
		}
		else
			return null;
	}

	@Override
	public void startDocument() throws SAXException
	{
		super.startDocument();
		stringBuffer = new StringBuffer();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, name, attributes);
		// Clearing here keeps whitespace or text before this tag out of a leaf element's content.
		stringBuffer.setLength(0);
		if ("presences".equals(localName))
		{
			paraList = new ArrayList();
			rlsUri = attributes.getValue("entity");
		}
		else if ("presence".equals(localName))
		{
			para = new FireIMSPsEventPara();
			para.cURI = attributes.getValue("entity");
		}
	}
}
