/*
 * Reads an order-conference query response into one FireIMSConfEventPara that holds an array of
 * conference results. The start of "orderconference" creates the result object and a fresh list.
 * Each "confinfo" start builds a FireQueryConfResutStructEvent entirely from its attributes and
 * adds it to the list. The end of "orderconference" copies the list into an array on the result
 * object. Character text is buffered but never read. getResponse returns the object built for the
 * last "orderconference", or null if none was seen.
 */
package com.talletia.xcap.sdk.parser;

import com.talletia.ucs.ocx.FireIMSConfEventPara;
import com.talletia.ucs.ocx.FireQueryConfResutStructEvent;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QueryConfEventParser extends DefaultHandler
{
	private StringBuffer stringBuffer = null;

	private FireIMSConfEventPara para;

	private FireQueryConfResutStructEvent event;

	private List eventList;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		super.characters(ch, start, length);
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

		// If no "confinfo" was seen, the array field is left unassigned and the result keeps
		// whatever default it had.
		if ("orderconference".equals(localName))
		{
			if (eventList != null && eventList.size() > 0)
			{
				int size = eventList.size();
				FireQueryConfResutStructEvent[] con = new FireQueryConfResutStructEvent[size];
				for (int i = 0; i < size; i++)
				{
					con[i] = (FireQueryConfResutStructEvent) eventList.get(i);
				}
				para.fireQueryConfResutStructEvent = con;
				// Clearing the list after copying keeps a later "orderconference" from reusing
				// these entries, even though that element also replaces the list.
				eventList.clear();
			}
		}

		stringBuffer.setLength(0);
	}

	public FireIMSConfEventPara getResponse()
	{
		return para;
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
		if ("orderconference".equals(localName))
		{
			para = new FireIMSConfEventPara();
			eventList = new ArrayList();
		}
		else if ("confinfo".equals(localName))
		{
			event = new FireQueryConfResutStructEvent();
			event.cConfURI = attributes.getValue("confuri");
			event.cMaster = attributes.getValue("master");
			event.cSubject = attributes.getValue("subject");
			String type = attributes.getValue("type");

			// Only the exact value "video" gives media type 1. Any other value, including a
			// missing attribute, gives 0.
			if ("video".equals(type))
			{
				event.iMediaType = 1;
			}
			else
				event.iMediaType = 0;

			// A missing attribute comes back as null, and Integer.parseInt(null) throws
			// NumberFormatException. The same applies to period, status and maxmembers, so all
			// four must be present and numeric.
			event.iConfType = Integer.parseInt(attributes.getValue("conftype"));
			event.cStartTime = attributes.getValue("starttime");
			event.iPeriod = Integer.parseInt(attributes.getValue("period"));
			event.iStatus = Integer.parseInt(attributes.getValue("status"));
			event.iMaxMember = Integer
					.parseInt(attributes.getValue("maxmembers"));

			// This requires an enclosing "orderconference" element, because that is what creates
			// eventList.
			eventList.add(event);
		}
	}
}
