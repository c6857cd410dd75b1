/*
 * Strips query decorations and leading slashes from the decoded path, splits it at /~~/ into the
 * document path and the node selector, and dispatches on the document's first segment. The account
 * is usually the third segment, and the caller's identity is used for the queue and for public
 * groups. Every branch runs under the Network lock and changes its accounts, groups, conferences
 * and queues in place, bumping etags through stamp so that a later If-None-Match request gets 304
 * only until something changes. Group and presence changes reach other users by handing
 * ShadowOcxNative.push or post a callback that raises an OcxEventCallBack event.
 */
package com.seeyou.host;

import com.seeyou.host.StandInServer.Reply;
import com.talletia.ucs.ocx.FireGroupInvitePara;
import com.talletia.ucs.ocx.FireGroupJoinPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.OcxEventCallBack;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the XCAP server: the documents under /services/ that the app's XCAP layer reads and
 * writes (profiles and photos, the contact and group lists of a logon, searches, public groups,
 * offline and group messages, conference queries, password change, update version), answered in
 * the XML and JSON the app's parsers read, from the stand-in network.
 */
final class XcapStandIn {

    private static final Pattern LIST_URI = Pattern.compile("list\\[@uri=\"([^\"]*)\"\\]");
    private static final Pattern ENTRY = Pattern.compile("entry\\[@([a-z-]+)=\"([^\"]*)\"\\]");
    private static final Pattern LIST_KEY = Pattern.compile("list\\[@(name|ownername)=\"([^\"]*)\"\\]");
    private static final Pattern PAGE = Pattern.compile("page\\[(\\d+)\\]");
    private static final Pattern LOCAL_ID = Pattern.compile("item\\[@localMsgID=\"([^\"]*)\"\\]");
    private static final int PAGE_SIZE = 20;

    private final Network network;

    XcapStandIn(Network network) {
        this.network = network;
    }

    /**
     * Answers one XCAP request: path is decoded, identity the X-3GPP-Intended-Identity header and
     * etag the If-None-Match header.
     */
    Reply handle(String method, String path, String body, String identity, String etag) throws Exception {
        String p = path.replace("?charset=utf8", "").replaceAll("\\?xmlns\\(.*$", "");
        while (p.startsWith("//")) {
            p = p.substring(1);
        }
        int at = p.indexOf("/~~/");
        String doc = at < 0 ? p : p.substring(0, at);
        String node = at < 0 ? "" : p.substring(at + 3);
        if (doc.startsWith("/services/")) {
            doc = doc.substring("/services".length());
        }
        String[] seg = (doc.substring(1) + "/ / / ").split("/");
        Network.Account me = network.account(identity);
        synchronized (network) {
            switch (seg[0]) {
                case "update-version": {
                    // The latest published release, else the phone's own version with nothing to do.
                    Network.Release r = network.release;
                    return xml("<update-version><current>" + esc(r == null ? text(body, "current") : r.version)
                            + "</current><download-url>" + esc(r == null ? "" : r.url)
                            + "</download-url><timestamp>" + System.currentTimeMillis() / 1000 + "</timestamp><action>"
                            + (r == null ? 0 : r.forced ? 1 : 2) + "</action><description>"
                            + esc(r == null ? "" : r.description) + "</description><file-size>" + (r == null ? 0 : r.size)
                            + "</file-size></update-version>");
                }
                case "ims-user-info":
                    return logonInfo(network.account(seg[2]));
                case "ims-contacts-info":
                    return contactsInfo(network.account(seg[2]));
                case "group-recent-all":
                    return groupRecent(network.account(seg[2]), body);
                case "ims-pim":
                    return pim(method, network.account(seg[2]), node, body, etag);
                case "modify-pwd": {
                    Network.Account a = network.account(seg[2]);
                    if (a == null) {
                        return Reply.status(404);
                    }
                    a.passwordHash = Network.hash(unescape(text(body, "password")));
                    return Reply.status(200);
                }
                case "resource-lists":
                    return searchUsers(node);
                case "public-group":
                    if ("global".equals(seg[1])) {
                        return searchGroups(node);
                    }
                    return publicGroup(method, me != null ? me : network.account(seg[2]),
                            seg[3].trim(), node, body, etag);
                case "group-history":
                    return groupHistory(network.account(seg[2]), network.group(seg[3].trim()), node);
                case "offlinemsg":
                    return offline(network.account(seg[2]));
                case "rls-services": {
                    // The resource list of a user is the presence list of its friends.
                    Matcher entry = ENTRY.matcher(node);
                    Network.Account a = network.account(seg[2]);
                    Network.Account member = entry.find() ? network.account(entry.group(2)) : null;
                    if (a == null || member == null) {
                        return Reply.status(404);
                    }
                    if ("DELETE".equals(method)) {
                        return Reply.status(200);
                    }
                    if (member.online && a.login.equals(ShadowOcxNative.session)) {
                        // The phone's list subscription reports the state of its new member.
                        final FireIMSPsEventPara state = ShadowOcxNative.presence(member);
                        ShadowOcxNative.post(() -> OcxEventCallBack.java_FireIMSPsEvent(0, state));
                    }
                    return xml("<entry uri=\"" + esc(member.uri()) + "\"><display-name>" + esc(member.name)
                            + "</display-name></entry>");
                }
                case "mmc_orderconference":
                    return orderedConferences(network.account(seg[2]));
                case "mmc_xcontrol":
                    // The master ends a conference it left behind.
                    return Reply.status(network.conferences.remove(seg[3]) != null ? 200 : 404);
                case "queue":
                    return queue(network.account(text(body, "pubsrv")), me, text(body, "cmd"));
                default:
                    // Documents the network does not hold.
                    return Reply.status(404);
            }
        }
    }

    /**
     * The public service's queue: the service's own account is its one agent, there while it is
     * logged on (else 404, and the customer sees the service's video) and busy while it serves a
     * customer: a peer whose turn it is, or the phone in a call with it. The others wait in turn;
     * a check-in (repeated while waiting) answers the number of customers ahead, or "call" with the
     * agent to call once it is free.
     */
    private Reply queue(Network.Account service, Network.Account customer, String cmd) {
        if (service == null || customer == null) {
            return Reply.status(404);
        }
        if ("check_out".equals(cmd)) {
            service.waiting.remove(customer.login);
            if (customer.login.equals(service.serving)) {
                // the agent takes the next peer waiting; the phone learns its turn as it asks again
                service.serving = null;
                if (!service.waiting.isEmpty() && !service.waiting.get(0).equals(ShadowOcxNative.session)) {
                    service.serving = service.waiting.remove(0);
                    network.tell(network.accounts.get(service.serving), "served by " + service.login);
                }
            }
            return Reply.status(200);
        }
        if (!service.online) {
            return Reply.status(404);
        }
        ShadowOcxNative.Call call = ShadowOcxNative.call;
        boolean busy = service.serving != null && !service.serving.equals(customer.login)
                || call != null && service.login.equals(call.peer);
        if (!service.waiting.contains(customer.login) && !customer.login.equals(service.serving)) {
            service.waiting.add(customer.login);
        }
        int ahead = service.waiting.indexOf(customer.login);
        if (busy || ahead > 0) {
            return xml("<entry><pubsrv>" + esc(service.uri()) + "</pubsrv><cmd>queue</cmd><callee></callee><num>"
                    + Math.max(ahead, 0) + "</num></entry>");
        }
        service.waiting.remove(customer.login);
        if (!customer.login.equals(ShadowOcxNative.session)) {
            service.serving = customer.login;
        }
        return xml("<entry><pubsrv>" + esc(service.uri()) + "</pubsrv><cmd>call</cmd><callee>" + esc(service.login)
                + "</callee><num>0</num></entry>");
    }

    // ---- profiles ----

    private Reply logonInfo(Network.Account a) throws JSONException {
        if (a == null) {
            return Reply.status(404);
        }
        JSONObject json = new JSONObject();
        json.put("etag_person", String.valueOf(a.etag)).put("name", a.name).put("username", a.realName)
                .put("signature", a.signature).put("sex", a.sex).put("birthday", a.birthday).put("city", a.city)
                .put("tel", a.mobile).put("email", a.email).put("photoindex", a.photoIndex)
                .put("addfriendverify", a.verify ? "1" : "0");
        JSONArray contacts = new JSONArray();
        for (String login : a.friends) {
            contacts.put(new JSONObject().put("uri", login).put("name", network.accounts.get(login).name));
        }
        json.put("etag_rls", String.valueOf(a.friendsEtag)).put("contacts", contacts);
        JSONArray groups = new JSONArray();
        long groupEtag = 0;
        for (Network.Group g : network.groups.values()) {
            if (g.isMember(a.login)) {
                groups.put(new JSONObject().put("uri", g.id).put("name", g.name).put("etag", String.valueOf(g.etag)));
                groupEtag = Math.max(groupEtag, g.etag);
            }
        }
        json.put("etag_group", String.valueOf(groupEtag)).put("groups", groups);
        return Reply.json(json);
    }

    private Reply contactsInfo(Network.Account a) throws JSONException {
        if (a == null) {
            return Reply.status(404);
        }
        JSONArray contacts = new JSONArray();
        long max = 0;
        for (String login : a.friends) {
            Network.Account f = network.accounts.get(login);
            max = Math.max(max, f.etag);
            contacts.put(new JSONObject().put("uri", f.login).put("username", f.realName).put("name", f.name)
                    .put("signature", f.signature).put("terminaltype", f.online ? f.terminal : "")
                    .put("photoindex", f.photoIndex));
        }
        return Reply.json(new JSONObject().put("etag_max", String.valueOf(max)).put("contacts", contacts));
    }

    private Reply pim(String method, Network.Account a, String node, String body, String etag) throws JSONException {
        if (a == null) {
            return Reply.status(404);
        }
        if (node.endsWith("/user-info/photo")) {
            return xml("<user-info><uri>" + esc(a.uri()) + "</uri><photo-index>" + esc(a.photoIndex)
                    + "</photo-index><photo-file>" + esc(a.photo) + "</photo-file></user-info>");
        }
        if (node.endsWith("/user-info-modfield")) {
            JSONObject json = new JSONObject(body);
            a.signature = json.optString("signature", a.signature);
            a.name = json.optString("name", a.name);
            a.sex = json.optString("sex", a.sex);
            a.birthday = json.optString("birthday", a.birthday);
            a.city = json.optString("city", a.city);
            a.mobile = json.optString("mobile-tel", a.mobile);
            a.verify = "1".equals(json.optString("addfriendverify", a.verify ? "1" : "0"));
            a.etag = network.stamp();
            return Reply.status(200);
        }
        if (node.endsWith("/user-info-modname")) {
            String name = new JSONObject(body).optString("username", a.realName);
            Network.Account owner = network.account(name);
            if (owner != null && owner != a) {
                // a user name names one account: it is taken
                return Reply.status(409);
            }
            a.realName = name;
            a.etag = network.stamp();
            return xml("<result>ok</result>");
        }
        if ("PUT".equals(method)) {
            if (body.contains("<photo-index>")) {
                a.photoIndex = unescape(text(body, "photo-index"));
                a.photo = text(body, "photo-file");
            }
            if (body.contains("<name>")) {
                a.name = unescape(text(body, "name"));
            }
            a.etag = network.stamp();
            return Reply.status(200);
        }
        if (etag != null && etag.equals(String.valueOf(a.etag))) {
            return Reply.status(304);
        }
        return xml("<user-info><uri>" + esc(a.uri()) + "</uri><name>" + esc(a.name) + "</name><name1>"
                + esc(a.realName) + "</name1><sex>" + esc(a.sex) + "</sex><birthday>" + esc(a.birthday)
                + "</birthday><city>" + esc(a.city) + "</city><mobile-tel>" + esc(a.mobile)
                + "</mobile-tel><email-address>" + esc(a.email)
                + "</email-address><office-address>" + esc(a.online ? a.terminal : "")
                + "</office-address><other-address>" + esc(a.signature) + "</other-address><uc-num>"
                + esc(a.realName) + "</uc-num><etag>" + a.etag + "</etag><photo-index>" + esc(a.photoIndex)
                + "</photo-index></user-info>");
    }

    /** entry[@phone|email-address|uri|username|display-name|online="v"]/page[n] of the address list. */
    private Reply searchUsers(String node) {
        Matcher m = ENTRY.matcher(node);
        if (!m.find()) {
            return Reply.status(404);
        }
        String key = m.group(1);
        String value = m.group(2);
        List<Network.Account> found = new ArrayList<Network.Account>();
        for (Network.Account a : network.accounts.values()) {
            boolean match;
            switch (key) {
                case "phone":
                    match = value.equals(a.mobile) || value.equals(a.alias);
                    break;
                case "email-address":
                    match = value.length() > 0 && value.equalsIgnoreCase(a.email);
                    break;
                case "uri":
                    match = a.login.equals(Network.user(value));
                    break;
                case "username":
                    match = value.equals(a.realName) || value.equals(a.alias);
                    break;
                case "display-name":
                    match = value.length() > 0 && a.name.contains(value);
                    break;
                case "online":
                    match = a.online == "1".equals(value);
                    break;
                default:
                    match = false;
            }
            if (match) {
                found.add(a);
            }
        }
        // a search that matches nobody succeeds with an empty result, which the app tells as such
        found = page(found, node);
        StringBuilder sb = new StringBuilder("<result>");
        for (Network.Account a : found) {
            sb.append("<entry uri=\"").append(esc(a.uri())).append("\"><display-name>").append(esc(a.name))
                    .append("</display-name><username>").append(esc(a.realName)).append("</username><sex>")
                    .append(esc(a.sex)).append("</sex><old>0</old><city>").append(esc(a.city)).append("</city><online>")
                    .append(a.online ? 1 : 0).append("</online><name1>").append(esc(a.realName)).append("</name1><info>")
                    .append(esc(a.signature)).append("</info><phone>").append(esc(a.mobile)).append("</phone><local>")
                    .append(esc(a.city)).append("</local></entry>");
        }
        return xml(sb.append("</result>").toString());
    }

    private static <T> List<T> page(List<T> all, String node) {
        Matcher m = PAGE.matcher(node);
        int page = m.find() ? Integer.parseInt(m.group(1)) : 1;
        int from = Math.max(0, page - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    // ---- messages ----

    private Reply offline(Network.Account a) {
        if (a == null) {
            return Reply.status(404);
        }
        StringBuilder sb = new StringBuilder("<items>");
        for (String[] item : a.offline) {
            sb.append("<item><sender>").append(esc(item[1])).append("</sender><sendedTime>").append(esc(item[2]))
                    .append("</sendedTime><msgType>").append(item[0]).append("</msgType><body>base64")
                    .append(b64(item[3])).append("</body></item>");
        }
        a.offline.clear();
        return xml(sb.append("</items>").toString());
    }

    /** The group messages each asked group holds that the account has not seen yet. */
    private Reply groupRecent(Network.Account a, String body) throws JSONException {
        if (a == null) {
            return Reply.status(404);
        }
        JSONArray asked = new JSONObject(body).optJSONArray("GroupUriList");
        JSONArray msgs = new JSONArray();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            Network.Group g = network.group(asked.getJSONObject(i).optString("uri"));
            if (g == null || !g.isMember(a.login)) {
                continue;
            }
            Integer seen = g.seen.get(a.login);
            List<Network.GroupMessage> unseen = g.history.subList(seen == null ? 0 : seen, g.history.size());
            if (unseen.isEmpty()) {
                continue;
            }
            JSONArray items = new JSONArray();
            for (Network.GroupMessage m : unseen) {
                items.put(new JSONObject().put("localMsgID", m.localMsgId).put("sender", m.sender)
                        .put("body", b64(m.body)).put("sendedTime", m.time));
            }
            msgs.put(new JSONObject().put("group_uri", g.id).put("cnt", String.valueOf(unseen.size())).put("msg", items));
            g.seen.put(a.login, g.history.size());
        }
        return Reply.json(new JSONObject().put("ReturnCode", "200").put("msgs", msgs));
    }

    /** Up to a page of the messages before item[@localMsgID="id"] ("0": the latest). */
    private Reply groupHistory(Network.Account a, Network.Group g, String node) {
        if (a == null || g == null) {
            return Reply.status(404);
        }
        if (!g.isMember(a.login)) {
            return Reply.status(403);
        }
        Matcher m = LOCAL_ID.matcher(node);
        String before = m.find() ? m.group(1) : "0";
        int end = g.history.size();
        for (int i = 0; i < g.history.size(); i++) {
            if (g.history.get(i).localMsgId.equals(before)) {
                end = i;
            }
        }
        StringBuilder sb = new StringBuilder("<group-history uri=\"" + esc(g.uri()) + "\">");
        for (Network.GroupMessage msg : g.history.subList(Math.max(0, end - PAGE_SIZE), end)) {
            Network.Account sender = network.accounts.get(msg.sender);
            sb.append("<item><id>").append(msg.id).append("</id><sender>")
                    .append(esc(sender != null ? sender.uri() : msg.sender)).append("</sender><sendedTime>")
                    .append(esc(msg.time)).append("</sendedTime><msgType>IM</msgType><localMsgID>")
                    .append(esc(msg.localMsgId)).append("</localMsgID><body>base64").append(b64(msg.body))
                    .append("</body></item>");
        }
        return xml(sb.append("</group-history>").toString());
    }

    private Reply orderedConferences(Network.Account a) {
        if (a == null) {
            return Reply.status(404);
        }
        StringBuilder sb = new StringBuilder("<orderconference>");
        for (Network.Conference c : network.conferences.values()) {
            if (c.master.equals(a.login)) {
                sb.append("<confinfo confuri=\"").append(esc(c.uri)).append("\" master=\"").append(esc(a.uri()))
                        .append("\" subject=\"seeyou\" type=\"").append(c.media == 1 ? "video" : "audio")
                        .append("\" conftype=\"1\" starttime=\"").append(esc(c.start))
                        .append("\" period=\"120\" status=\"0\" maxmembers=\"").append(c.media == 1 ? 4 : 6)
                        .append("\"/>");
            }
        }
        return xml(sb.append("</orderconference>").toString());
    }

    // ---- public groups ----

    private Reply publicGroup(String method, Network.Account me, String docName, String node, String body,
            String etag) throws Exception {
        if (me == null) {
            return Reply.status(403);
        }
        String docId = Network.user(docName.endsWith(".xml") ? docName.substring(0, docName.length() - 4) : docName);
        Matcher list = LIST_URI.matcher(node);
        Matcher entry = ENTRY.matcher(node);
        String listId = list.find() ? Network.user(list.group(1)) : null;
        String entryId = entry.find() ? Network.user(entry.group(2)) : null;
        Network.Group g = network.group(listId);
        if (g == null) {
            g = network.group(docId);
        }
        if (node.isEmpty()) {
            if ("PUT".equals(method)) {
                return createGroup(me, docId, body);
            }
            if (g == null) {
                return Reply.status(404);
            }
            if ("DELETE".equals(method)) {
                if (!g.creator.equals(me.login)) {
                    return Reply.status(403);
                }
                network.groups.remove(g.id);
                for (String login : g.members.keySet()) {
                    if (!login.equals(me.login)) {
                        final String uri = g.uri();
                        ShadowOcxNative.push(network.accounts.get(login), "group " + g.name + " was deleted",
                                () -> OcxEventCallBack.java_FireIMSPublicGroupDeleted(uri));
                    }
                }
                return Reply.status(200);
            }
            if (etag != null && etag.equals(String.valueOf(g.etag))) {
                return Reply.status(304);
            }
            Reply reply = xml(groupDocument(g));
            reply.headers.put("Authentication-Info", "nextnonce=\"" + Long.toHexString(network.stamp()) + "\"");
            reply.headers.put("Etag", "\"" + g.etag + "\"");
            return reply;
        }
        if (g == null) {
            return Reply.status(404);
        }
        Network.Member self = g.members.get(me.login);
        if (node.endsWith("/@name") || node.endsWith("/@subject")) {
            if (self == null || !"active".equals(self.status)) {
                return Reply.status(403);
            }
            String value = unescape(body.trim().replaceAll("^\"|\"$", ""));
            if (node.endsWith("/@name")) {
                g.name = value;
            } else {
                g.subject = value;
            }
            g.etag = network.stamp();
            return Reply.status(200);
        }
        Network.Account who = network.account(entryId);
        if (who == null) {
            return Reply.status(404);
        }
        Network.Member member = g.members.get(who.login);
        if (node.endsWith("/display-name")) {
            if (member == null) {
                return Reply.status(404);
            }
            member.name = unescape(text(body, "display-name"));
            g.etag = network.stamp();
            return Reply.status(200);
        }
        if (node.endsWith("/@status")) {
            return answer(g, me, who, body.contains("active"));
        }
        if ("DELETE".equals(method)) {
            if (member == null) {
                return Reply.status(404);
            }
            if (who != me && !g.creator.equals(me.login)) {
                return Reply.status(403);
            }
            g.members.remove(who.login);
            g.etag = network.stamp();
            if (who != me) {
                final String uri = g.uri();
                ShadowOcxNative.push(who, me.login + " removed you from group " + g.name,
                        () -> OcxEventCallBack.java_FireIMSDeleteMeInPublicGroup(uri));
            }
            return Reply.status(200);
        }
        if (member != null && "active".equals(member.status)) {
            return Reply.status(200);
        }
        String name = unescape(text(body, "display-name"));
        if (who == me) {
            return requestToJoin(g, me, name);
        }
        if (self == null || !"active".equals(self.status)) {
            return Reply.status(403);
        }
        g.members.put(who.login, new Network.Member(name.isEmpty() ? who.name : name, "invited"));
        final FireGroupInvitePara invite = new FireGroupInvitePara();
        invite.cGOwnerURI = me.uri();
        invite.cGOwnerName = me.name;
        invite.cGURI = g.uri();
        invite.cGName = g.name;
        invite.cGIdentifier = g.identifier;
        ShadowOcxNative.push(who, me.login + " invites you to group " + g.id + " (" + g.name + ")",
                () -> OcxEventCallBack.java_FireIMSInvitedToPublicGroup(invite));
        return Reply.status(200);
    }

    private Reply createGroup(Network.Account me, String id, String body) throws Exception {
        if (network.group(id) != null) {
            return Reply.status(409);
        }
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        Element list = (Element) d.getElementsByTagName("list").item(0);
        String identifier = first(d, "identifier");
        Network.Group g = network.createGroup(id, me.login,
                identifier.isEmpty() ? "public-group/users/" + me.uri() + "/" + id + ".xml" : identifier);
        g.name = list.getAttribute("name");
        g.subject = first(d, "subject");
        g.needPermit = "true".equals(first(d, "need-permit"));
        g.members.put(me.login, new Network.Member(me.name, "active"));
        NodeList entries = list.getElementsByTagName("entry");
        for (int i = 0; i < entries.getLength(); i++) {
            Element e = (Element) entries.item(i);
            Network.Account a = network.account(e.getAttribute("uri"));
            if (a != null && !g.members.containsKey(a.login)) {
                NodeList names = e.getElementsByTagName("display-name");
                g.members.put(a.login, new Network.Member(
                        names.getLength() > 0 ? names.item(0).getTextContent() : a.name, "active"));
                network.tell(a, me.login + " added you to group " + g.id + " (" + g.name + ")");
            }
        }
        g.seen.put(me.login, 0);
        return xml(groupDocument(g));
    }

    private Reply requestToJoin(Network.Group g, final Network.Account me, String name) {
        final String uri = g.uri();
        final String groupName = g.name;
        if (!g.needPermit) {
            g.members.put(me.login, new Network.Member(name.isEmpty() ? me.name : name, "active"));
            g.seen.put(me.login, g.history.size());
            g.etag = network.stamp();
            ShadowOcxNative.push(me, "joined group " + g.name,
                    () -> OcxEventCallBack.java_FireIMSReqJoinPublicGroupResult(uri, groupName, 1));
            return Reply.status(200);
        }
        g.members.put(me.login, new Network.Member(name.isEmpty() ? me.name : name, "pending"));
        final FireGroupJoinPara join = new FireGroupJoinPara();
        join.cGProposerURI = me.uri();
        join.cGProposerName = me.name;
        join.cGURI = uri;
        join.cGName = g.name;
        join.cGIdentifier = g.identifier;
        ShadowOcxNative.push(network.accounts.get(g.creator), me.login + " asks to join group " + g.id
                + " (" + g.name + ")", () -> OcxEventCallBack.java_FireIMSReqJoinMyPublicGroup(join));
        return Reply.status(202);
    }

    /**
     * The owner answers a join request of who, or who (the requester) answers an invitation, as
     * "active" or "reject".
     */
    Reply answer(Network.Group g, Network.Account me, final Network.Account who, boolean accept) {
        Network.Member member = g.members.get(who.login);
        if (member == null) {
            return Reply.status(404);
        }
        final String uri = g.uri();
        final String groupName = g.name;
        if (who == me && "invited".equals(member.status)) {
            Network.Account owner = network.accounts.get(g.creator);
            if (accept) {
                member.status = "active";
                g.seen.put(who.login, g.history.size());
            } else {
                g.members.remove(who.login);
            }
            final String whoUri = who.uri();
            ShadowOcxNative.push(owner, who.login + (accept ? " joined" : " declined") + " group " + g.name,
                    () -> OcxEventCallBack.java_FireIMSPublicGroupInviteResult(uri, whoUri, accept ? 200 : 603));
        } else if ("pending".equals(member.status) && g.creator.equals(me.login)) {
            if (accept) {
                member.status = "active";
                g.seen.put(who.login, g.history.size());
            } else {
                g.members.remove(who.login);
            }
            ShadowOcxNative.push(who, me.login + (accept ? " let you join" : " refused you") + " group " + g.name,
                    () -> OcxEventCallBack.java_FireIMSReqJoinPublicGroupResult(uri, groupName, accept ? 1 : 2));
        } else {
            return Reply.status(403);
        }
        g.etag = network.stamp();
        return Reply.status(200);
    }

    private Reply searchGroups(String node) {
        Matcher m = LIST_KEY.matcher(node);
        if (!m.find()) {
            return Reply.status(404);
        }
        List<Network.Group> found = new ArrayList<Network.Group>();
        for (Network.Group g : network.groups.values()) {
            boolean byName = "name".equals(m.group(1));
            if (byName ? g.name.contains(m.group(2)) : g.creator.equals(Network.user(m.group(2)))) {
                found.add(g);
            }
        }
        found = page(found, node);
        if (found.isEmpty()) {
            return Reply.status(404);
        }
        StringBuilder sb = new StringBuilder("<result>");
        for (Network.Group g : found) {
            sb.append("<entry><group-name>").append(esc(g.name)).append("</group-name><group-owner>")
                    .append(esc(network.accounts.get(g.creator).uri())).append("</group-owner><group-uri>")
                    .append(esc(g.uri())).append("</group-uri><group-subject>").append(esc(g.subject))
                    .append("</group-subject><group-bulletin>").append(esc(g.bulletin))
                    .append("</group-bulletin><group-identifier>").append(esc(g.identifier))
                    .append("</group-identifier><need-permit>").append(g.needPermit)
                    .append("</need-permit><class></class><homeid></homeid></entry>");
        }
        return xml(sb.append("</result>").toString());
    }

    private String groupDocument(Network.Group g) {
        StringBuilder sb = new StringBuilder("<public-group xmlns=\"com:zte.china:public-group\"><list name=\"")
                .append(esc(g.name)).append("\" uri=\"").append(esc(g.uri())).append("\">");
        for (Map.Entry<String, Network.Member> e : g.members.entrySet()) {
            if (!"active".equals(e.getValue().status)) {
                continue;
            }
            Network.Account a = network.accounts.get(e.getKey());
            sb.append("<entry uri=\"").append(esc(a.uri())).append("\" status=\"1\"><display-name>")
                    .append(esc(e.getValue().name)).append("</display-name><phone>").append(esc(a.mobile))
                    .append("</phone><type>").append(g.creator.equals(a.login) ? "admin" : "member")
                    .append("</type><caps>1</caps></entry>");
        }
        Network.Account creator = network.accounts.get(g.creator);
        return sb.append("</list><meta-data><owner>").append(esc(creator.uri())).append("</owner><creator>")
                .append(esc(creator.uri())).append("</creator><identifier>").append(esc(g.identifier))
                .append("</identifier><timestamp>").append(g.etag).append("</timestamp><duration>0</duration>")
                .append("<visibility>all</visibility><need-permit>").append(g.needPermit).append("</need-permit><subject>")
                .append(esc(g.subject)).append("</subject><bulletin>").append(esc(g.bulletin))
                .append("</bulletin></meta-data></public-group>").toString();
    }

    // ---- helpers ----

    static Reply xml(String document) {
        return Reply.text(200, "application/xml;charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + document);
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    /** The text of the first <tag> in a small document, or "". */
    static String text(String body, String tag) {
        Matcher m = Pattern.compile("<" + tag + "(\\s[^>]*)?>(.*?)</" + tag + ">", Pattern.DOTALL).matcher(body);
        return m.find() ? m.group(2) : "";
    }

    private static String first(Document d, String tag) {
        NodeList nodes = d.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }

    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
