/*
 * Collects public-group search results as FirePublicGroupExplorerPara objects through SAX
 * callbacks. The start of "result" creates the list. Each "entry" start puts a fresh object in the
 * public para field. When a leaf element ends, its text is copied into the matching field. The end
 * of an "entry" appends the object. getPubGroupListInfo returns the list, which is null if no
 * "result" element appeared.
 */
package com.talletia.xcap.sdk.parser;

import com.talletia.ucs.ocx.FirePublicGroupExplorerPara;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SearchPubGroupInfoParser extends DefaultHandler
{
	private StringBuffer stringBuffer = null;

	private List groupParaList;

	/**
	 * Public, and after parsing it still refers to the last entry read.
	 */
	public FirePublicGroupExplorerPara para;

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

		String content = stringBuffer.toString();

		// Leaf elements must sit inside an "entry", because para is null until the first entry
		// starts.
		if ("group-name".equals(localName))
			para.cGName = content;
		else
			if ("group-owner".equals(localName))
			para.cOwnerURI = content;
		else
			if ("group-uri".equals(localName))
			para.cGURI = content;
		else
			if ("group-subject".equals(localName))
			para.cGSubject = content;
		else
			if ("group-bulletin".equals(localName))
			para.cGBulletin = content;
		else
			if ("group-identifier".equals(localName))
			para.cIdentifier = content;
		else
			if ("need-permit".equals(localName))
		{
			// Only the exact text "true" gives 1. "TRUE", "1" or empty text give 0.
			para.iNeedPermit = "true".equals(content) ? 1 : 0;
		}
			else
				if ("class".equals(localName))
			para.cClass = content;
		else
				if ("homeid".equals(localName))
			para.cHomeID = content;
		else
					if ("entry".equals(localName))
		{
			// This needs an enclosing "result" element to have created the list.
			groupParaList.add(para);
		}

		stringBuffer.setLength(0);
	}

	public List getPubGroupListInfo()
	{
		return groupParaList;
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
		stringBuffer.setLength(0);
		if ("result".equals(localName))
			groupParaList = new ArrayList();
		else
			if ("entry".equals(localName))
		{
			para = new FirePublicGroupExplorerPara();
		}
	}
}
