/*
 * Turns SDK parameter objects into XML strings: group2XML renders a public-group document (member
 * list plus metadata) and userInfo2XML renders a user-info document. Both use the same pattern. An
 * Android XmlSerializer writes into a StringWriter, tags are opened and closed in strict nesting
 * order, and the writer's text is returned. No state is kept between calls. Serializer and IO
 * exceptions are printed and swallowed, so the caller gets whatever text was written before a
 * failure instead of an exception.
 */
package com.talletia.xcap.util;

import android.util.Xml;

import com.talletia.ucs.ocx.FireIMSGotUserInfoPara;
import com.talletia.ucs.ocx.PublicGroupInputParaTemp;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class Data2XmlUtils {

	/*
	 * <public-group xmlns="com:zte.china:public-group"
	 * xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"> <list name=""
	 * uri="" max="" num="" homeid=""> <entry uri=""> <display-name></display-name>
	 * <info></info> </entry> </list> <meta-data> <creator></creator>
	 * <identifier></identifier> <timestamp></timestamp> <duration></duration>
	 * <visibility></visibility> <need-permit></need-permit>
	 * <subject></subject> <bulletin></bulletin> <class></class> </meta-data>
	 * </public-group>
	 */

	public static String group2XML(PublicGroupInputParaTemp groupInfo, String groupName) {
		// Produces the document sketched above. Preconditions: GroupMemberList and
		// GroupMemberDispList must hold at least iListNum elements, and GroupMemberList at least
		// one, since index 0 is always read for creator and identifier. An
		// ArrayIndexOutOfBoundsException is not among the caught exceptions and propagates.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// setOutput must come first or the serializer has nowhere to write; the declaration
			// names UTF-8 and sets standalone to yes.
			serializer.startDocument("UTF-8", true);

			serializer.startTag(null, "public-group");
			// Both namespaces are written as plain attributes with a null namespace, so the
			// serializer does not track them and every element stays unprefixed.
			serializer.attribute(null, "xmlns", "com:zte.china:public-group");
			serializer.attribute(null, "xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");

			serializer.startTag(null, "list");
			serializer.attribute(null, "name", groupInfo.cGroupName);
			// The URI is built from the groupName argument, not from cGroupName. For groupName
			// "team1" it is "sip:team1" followed by SessionManager.groupDomain.
			serializer.attribute(null, "uri", "sip:" + groupName + SessionManager.groupDomain);
			serializer.attribute(null, "max", String.valueOf(groupInfo.lMax));
			// num echoes iListNum, which also bounds the loop below, so it always matches the
			// number of entry elements written.
			serializer.attribute(null, "num", String.valueOf(groupInfo.iListNum));
			serializer.attribute(null, "homeid", "");

			// Index 0 is treated as the creator: its info text is the literal "me", while every
			// other entry repeats its display name. With iListNum 3, the info values are "me",
			// display name 1 and display name 2.
			for (int i = 0; i < groupInfo.iListNum; i++) {
				serializer.startTag(null, "entry");
				serializer.attribute(null, "uri", groupInfo.GroupMemberList[i]);

				serializer.startTag(null, "display-name");
				serializer.text(groupInfo.GroupMemberDispList[i]);
				serializer.endTag(null, "display-name");

				serializer.startTag(null, "info");
				serializer.text(i == 0 ? "me" : groupInfo.GroupMemberDispList[i]);
				serializer.endTag(null, "info");

				serializer.endTag(null, "entry");
			}

			serializer.endTag(null, "list");

			serializer.startTag(null, "meta-data");

			serializer.startTag(null, "creator");
			// Creator and identifier both come from the first member. For member m and group g,
			// the identifier is /public-group/users/m/g.xml.
			serializer.text(groupInfo.GroupMemberList[0]);
			serializer.endTag(null, "creator");

			serializer.startTag(null, "identifier");
			serializer.text("/public-group/users/" + groupInfo.GroupMemberList[0] + "/" + groupName + ".xml");
			serializer.endTag(null, "identifier");

			serializer.startTag(null, "timestamp");
			// Current time from DateUtil, rendered in the GMT+8 zone.
			serializer.text(DateUtil.geGMT8Date());
			serializer.endTag(null, "timestamp");

			serializer.startTag(null, "duration");
			serializer.text(String.valueOf(groupInfo.lDuration));
			serializer.endTag(null, "duration");

			serializer.startTag(null, "visibility");
			// Always "all"; bulletin and class below are always written empty, whatever groupInfo
			// holds.
			serializer.text("all");
			serializer.endTag(null, "visibility");

			serializer.startTag(null, "need-permit");
			// Any non-zero lNeedPermit becomes "true", zero becomes "false".
			serializer.text(String.valueOf((groupInfo.lNeedPermit != 0)));
			serializer.endTag(null, "need-permit");

			serializer.startTag(null, "subject");
			serializer.text(groupInfo.cSubject);
			serializer.endTag(null, "subject");

			serializer.startTag(null, "bulletin");
			serializer.text("");
			serializer.endTag(null, "bulletin");

			serializer.startTag(null, "class");
			serializer.text("");
			serializer.endTag(null, "class");

			serializer.endTag(null, "meta-data");

			serializer.endTag(null, "public-group");

			serializer.endDocument();
			// Pushes any buffered output into the StringWriter; without it the returned string
			// could lack the tail of the document.
			serializer.flush();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// Reached on success and on a caught failure alike; after a failure the text may be empty
		// or stop mid-document.
		return writer.toString();
	}

	public static String userInfo2XML(FireIMSGotUserInfoPara userInfo) {
		// Writes a fixed user-info skeleton of contact-info, person-data and user-preference. Only
		// mobile phone, office and other address, email, URI, name, sex, age, birthday and city
		// come from userInfo. Every other leaf gets empty text, and notify-mode is always "0".
		// Order and nesting follow the call sequence, so a new field must be placed at the
		// matching depth.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);

			serializer.startTag(null, "user-info");

			serializer.startTag(null, "contact-info");

			serializer.startTag(null, "default-num");

			serializer.startTag(null, "uc-num");
			serializer.text("");
			serializer.endTag(null, "uc-num");

			serializer.startTag(null, "poc-num");
			serializer.text("");
			serializer.endTag(null, "poc-num");

			serializer.startTag(null, "message-num");
			serializer.text("");
			serializer.endTag(null, "message-num");

			serializer.startTag(null, "fax-num");
			serializer.text("");
			serializer.endTag(null, "fax-num");

			serializer.endTag(null, "default-num");

			serializer.startTag(null, "other-tel");

			serializer.startTag(null, "home-tel");
			serializer.text("");
			serializer.endTag(null, "home-tel");

			serializer.startTag(null, "office-tel");
			serializer.text("");
			serializer.endTag(null, "office-tel");

			serializer.startTag(null, "mobile-tel");
			serializer.text(userInfo.cMobileTel);
			serializer.endTag(null, "mobile-tel");

			serializer.startTag(null, "auto-tel");
			serializer.text("");
			serializer.endTag(null, "auto-tel");

			serializer.startTag(null, "second-home-tel");
			serializer.text("");
			serializer.endTag(null, "second-home-tel");

			serializer.startTag(null, "second-office-tel");
			serializer.text("");
			serializer.endTag(null, "second-office-tel");

			serializer.startTag(null, "second-mobile-tel");
			serializer.text("");
			serializer.endTag(null, "second-mobile-tel");

			serializer.endTag(null, "other-tel");

			serializer.startTag(null, "address");

			serializer.startTag(null, "home-address");
			serializer.text("");
			serializer.endTag(null, "home-address");

			serializer.startTag(null, "office-address");
			serializer.text(userInfo.cOfficeAddr);
			serializer.endTag(null, "office-address");

			serializer.startTag(null, "other-address");
			serializer.text(userInfo.cOtherAddr);
			serializer.endTag(null, "other-address");

			serializer.endTag(null, "address");

			serializer.startTag(null, "email-address");
			serializer.text(userInfo.cEmailAddr);
			serializer.endTag(null, "email-address");

			serializer.endTag(null, "contact-info");

			serializer.startTag(null, "person-data");

			serializer.startTag(null, "uri");
			serializer.text(userInfo.cURI);
			serializer.endTag(null, "uri");

			serializer.startTag(null, "name");
			serializer.text(userInfo.cName);
			serializer.endTag(null, "name");

			serializer.startTag(null, "sex");
			serializer.text(userInfo.cSex);
			serializer.endTag(null, "sex");

			serializer.startTag(null, "old");
			// iOld is an int, written as its decimal string.
			serializer.text(String.valueOf(userInfo.iOld));
			serializer.endTag(null, "old");

			serializer.startTag(null, "birthday");
			serializer.text(userInfo.cBirthday);
			serializer.endTag(null, "birthday");

			serializer.startTag(null, "interest");
			serializer.text("");
			serializer.endTag(null, "interest");

			serializer.startTag(null, "occupation");
			serializer.text("");
			serializer.endTag(null, "occupation");

			serializer.startTag(null, "country");
			serializer.text("");
			serializer.endTag(null, "country");

			// Unlike its empty siblings, zone gets no text call, so the serializer may emit it in
			// the short empty-element form.
			serializer.startTag(null, "zone");
			serializer.endTag(null, "zone");

			serializer.startTag(null, "city");
			serializer.text(userInfo.cCity);
			serializer.endTag(null, "city");

			serializer.endTag(null, "person-data");

			serializer.startTag(null, "user-preference");

			serializer.startTag(null, "answer-mode");
			serializer.text("");
			serializer.endTag(null, "answer-mode");

			serializer.startTag(null, "msg-deliver-report");
			serializer.text("");
			serializer.endTag(null, "msg-deliver-report");

			serializer.startTag(null, "online-notify");
			serializer.text("");
			serializer.endTag(null, "online-notify");

			serializer.startTag(null, "notify-mode");
			serializer.text("0");
			serializer.endTag(null, "notify-mode");

			serializer.endTag(null, "user-preference");
			serializer.endTag(null, "user-info");

			serializer.endDocument();
			serializer.flush();
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		// Same handling as group2XML: the caught exception is printed and the possibly incomplete
		// text returned.
		return writer.toString();
	}
}
