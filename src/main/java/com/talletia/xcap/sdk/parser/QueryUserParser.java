/*
 * Builds QueryUserInfo records from a user-query XML result through SAX callbacks. The start of
 * "result" creates the list. Each "entry" start creates a record and takes its uri attribute. When
 * a leaf element ends, its buffered text is copied into the field of the same name on the current
 * record; leaf elements seen before any entry are ignored. The end of an "entry" appends the
 * record if a list exists. getQueryUser returns the last entry parsed, which suits single-user
 * lookups, and getQueryUserList returns the list, which is null if there was no "result" element.
 */
package com.talletia.xcap.sdk.parser;

import com.talletia.xcap.data.QueryUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class QueryUserParser extends DefaultHandler
{
	private StringBuffer stringBuffer = null;

	private List userList = null;

	private QueryUserInfo userInfo;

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
		
		if ("display-name".equals(localName))
		{
			if (userInfo != null)
				userInfo.displayName = content;
		}
		else
			if ("username".equals(localName))
		{
			if (userInfo != null)
				userInfo.username = content;
		}
			else
				if ("sex".equals(localName))
		{
			if (userInfo != null)
				userInfo.sex = content;
		}
				else
					if ("old".equals(localName))
		{
			// Integer.valueOf accepts only an optional sign and digits: "30" gives 30, while "" or
			// " 30" throws NumberFormatException. The same holds for "online".
			if (userInfo != null)
				userInfo.old = Integer.valueOf(content);
		}
					else
						if ("city".equals(localName))
		{
			if (userInfo != null)
				userInfo.city = content;
		}
						else
							if ("online".equals(localName))
		{
			if (userInfo != null)
				userInfo.online = Integer.valueOf(content);
		}
							else
								if ("entry".equals(localName))
		{
			// An entry outside any "result" is not collected but can still be read through
			// getQueryUser.
			if (userList!=null && userInfo != null)
				userList.add(userInfo);
		}
								else
									if ("name1".equals(localName))
		{
			if (userInfo != null)
				userInfo.name1 = content;
		}
									else
										if ("info".equals(localName))
		{
			if (userInfo != null)
				userInfo.info = content;
		}
										else
											if ("phone".equals(localName))
		{
			if (userInfo != null)
				userInfo.phone=content;
		}
											else
												if ("local".equals(localName))
		{
			if (userInfo!=null)
				userInfo.local = content;
		}

		// Resets the buffer so the text of the next element starts empty.
		stringBuffer.setLength(0);
	}

	public QueryUserInfo getQueryUser()
	{
		return userInfo;
	}

	public List getQueryUserList()
	{
		return userList;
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
		// Dropping text gathered before a start tag keeps indentation out of leaf content.
		stringBuffer.setLength(0);

		if ("result".equals(localName))
			userList = new ArrayList();
		else
			if ("entry".equals(localName))
		{
			userInfo = new QueryUserInfo();
			userInfo.uri = attributes.getValue("uri");
		}
	}
}
