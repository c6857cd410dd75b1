/*
 * Serves one loopback HTTP port and routes each request by path prefix: /SmartTV/ to the account
 * actions, /ispace/ to the file space, and everything else, percent-decoded, to XcapStandIn with
 * its identity and If-None-Match headers. Each handler does its work on the shared Network while
 * holding a lock on it, so requests running at once on the cached daemon pool see one state. Any
 * exception becomes a 500 carrying the exception text, and an empty body is sent with length -1 so
 * that no body follows. start must run before port or the fileLink answer, which embeds the bound
 * port, and stop may be called more than once.
 */
package com.seeyou.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the three servers the app talks to over HTTP, on one port of 127.0.0.1: the XCAP
 * server (/services/..., see XcapStandIn), the account web API (/SmartTV/*.action, form posts
 * answered with JSON) and the file space (/ispace/, chat files). Every answer is computed from the
 * request and the stand-in network (Network).
 */
final class StandInServer implements HttpHandler {

    /** One answer: status, content type, body and extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply text(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JSONObject json) {
            return text(200, "application/json;charset=UTF-8", json.toString());
        }

        static Reply status(int status) {
            return new Reply(status, null, new byte[0]);
        }
    }

    /** -Dstandin.log=true prints every request and answer to stderr. */
    static final boolean LOG = Boolean.getBoolean("standin.log");

    /** The SMS gateway number the network's text messages come from. */
    static final String SMS_GATEWAY = "1065800812";

    private final Network network;
    private final XcapStandIn xcap;
    private HttpServer server;
    private ExecutorService executor;

    StandInServer(Network network) {
        this.network = network;
        this.xcap = new XcapStandIn(network);
    }

    /** Listens on 127.0.0.1:port, or on a free port when port is 0 or taken; returns the port. */
    int start(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        try {
            server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this);
        server.start();
        return server.getAddress().getPort();
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            byte[] body = read(exchange.getRequestBody());
            String raw = exchange.getRequestURI().getRawPath();
            if (exchange.getRequestURI().getScheme() == null && exchange.getRequestURI().getRawAuthority() != null) {
                // a path that starts with "//" (a group's identifier) is read as an authority
                raw = "//" + exchange.getRequestURI().getRawAuthority() + raw;
            }
            String query = exchange.getRequestURI().getRawQuery();
            String method = exchange.getRequestMethod();
            if (raw.startsWith("/SmartTV/")) {
                reply = account(raw.substring("/SmartTV/".length()), form(query, body, exchange));
            } else if (raw.startsWith("/ispace/")) {
                reply = fileSpace(raw.substring("/ispace/".length()), form(query, body, exchange), exchange, body);
            } else {
                String path = decode(raw + (query == null ? "" : "?" + query));
                reply = xcap.handle(method, path, new String(body, StandardCharsets.UTF_8),
                        exchange.getRequestHeaders().getFirst("X-3GPP-Intended-Identity"),
                        exchange.getRequestHeaders().getFirst("If-None-Match"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", String.valueOf(e));
        }
        if (LOG) {
            System.err.println("stand-in: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> "
                    + reply.status + " " + new String(reply.body, StandardCharsets.UTF_8));
        }
        if (reply.type != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            OutputStream os = exchange.getResponseBody();
            os.write(reply.body);
            os.close();
        }
        exchange.close();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Percent-decoding as UTF-8; '+' stays as it is, as in a path. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The parameters of a form post or a query string. A form post comes as ISO-8859-1 (the
     * client's default), a query string as given.
     */
    private static Map<String, String> form(String query, byte[] body, HttpExchange exchange) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (query != null) {
            parse(query, params, StandardCharsets.UTF_8);
        }
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.ISO_8859_1), params, StandardCharsets.ISO_8859_1);
        }
        return params;
    }

    private static void parse(String text, Map<String, String> params, Charset charset) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    params.put(URLDecoder.decode(pair.substring(0, eq), charset.name()),
                            URLDecoder.decode(pair.substring(eq + 1), charset.name()));
                } catch (Exception e) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
    }

    private static String b64(String value) {
        return new String(Base64.getMimeDecoder().decode(value == null ? "" : value), StandardCharsets.UTF_8);
    }

    private static String param(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null ? "" : v;
    }

    private static JSONObject code(String returnCode) throws JSONException {
        return new JSONObject().put("ReturnCode", returnCode);
    }

    // ---- the account web API ----

    private Reply account(String action, Map<String, String> p) throws JSONException {
        Network n = network;
        synchronized (n) {
            switch (action) {
                case "loginQuery.action": {
                    Network.Account a = n.account(param(p, "login"));
                    return Reply.json(new JSONObject().put("login", a == null ? "0" : a.login));
                }
                case "activeUser_add.action":
                    return Reply.json(code(n.clients.add(param(p, "ClientId")) ? "200" : "400"));
                case "pcuser_CreateUser.action":
                    return createUser(p);
                case "apply_SendAuthCode.action":
                    return sendAuthCode(p);
                case "pcuser_ResetPwd.action": {
                    Network.Account a = n.account(param(p, "UserMobile"));
                    if (a == null) {
                        return Reply.json(code("400"));
                    }
                    a.passwordHash = b64(p.get("NewPwd"));
                    return Reply.json(code("200"));
                }
                case "friendMap_query.action":
                    return friendMap(p);
                case "addrList_uploadRegUsers.action":
                case "addrList_searchRegUsers.action":
                    return phoneBook(p, action.startsWith("addrList_upload"));
                case "publicQue_doSubscribedPublisherQuery.action": {
                    // Public accounts are accounts that publish news: those the subscriber follows.
                    Network.Account subscriber = n.account(param(p, "subscriber"));
                    JSONArray publishers = new JSONArray();
                    for (String login : subscriber == null ? new TreeSet<String>() : subscriber.publishers) {
                        Network.Account a = n.accounts.get(login);
                        publishers.put(new JSONObject().put("login", a.uri()).put("name", a.name).put("worktime", ""));
                    }
                    return Reply.json(new JSONObject().put("publishers", publishers.toString()));
                }
                case "publicSub_doSub.action": {
                    Network.Account publisher = n.account(param(p, "Publisher"));
                    Network.Account subscriber = n.account(param(p, "Subscriber"));
                    if (publisher == null || subscriber == null) {
                        return Reply.json(code("404"));
                    }
                    if ("1".equals(p.get("OperFlag"))) {
                        subscriber.publishers.add(publisher.login);
                    } else {
                        subscriber.publishers.remove(publisher.login);
                    }
                    return Reply.json(code("200").put("Worktime", ""));
                }
                case "publicMsg_query.action":
                case "publicMsg_queryHis.action":
                    return news(n.account(param(p, "publicLogin")), param(p, "etag"), action.contains("His"));
                case "publicQue_doVideoQuery.action": {
                    // The welcome video's link, when it changed since the etag the phone holds.
                    Network.Account publisher = n.account(param(p, "publicLogin"));
                    if (publisher == null) {
                        return Reply.json(code("404"));
                    }
                    String etag = String.valueOf(publisher.videoEtag);
                    return Reply.json(code("200").put("etag", etag)
                            .put("video", etag.equals(param(p, "etag")) ? "" : publisher.video));
                }
                case "query_names.action": {
                    Network.Account a = n.account(param(p, "login"));
                    if (a == null) {
                        return Reply.json(code("404"));
                    }
                    JSONObject json = new JSONObject().put("nickname", a.name);
                    if (a.realName.length() > 0) {
                        json.put("username", a.realName);
                    }
                    return Reply.json(json);
                }
                case "bindNumber_BindMobileAuthCode.action":
                case "bindNumber_BindMobile.action":
                    return bindMobile(p, action.contains("AuthCode"));
                case "sms_check.action": {
                    StringBuilder result = new StringBuilder();
                    for (String mobile : param(p, "Mobiles").split("[;,]")) {
                        if (mobile.length() > 0) {
                            String inviter = n.invitations.get(mobile);
                            result.append(mobile).append(':').append(inviter == null ? "-1" : inviter).append(';');
                        }
                    }
                    return Reply.json(code("200").put("Result", result.toString()));
                }
                case "sms_mark.action": {
                    String mobile = b64(p.get("Mobile")).trim();
                    Network.Account a = n.account(mobile);
                    if (a != null) {
                        return Reply.json(code("300").put("Login", a.login));
                    }
                    n.invitations.put(mobile, Network.user(param(p, "Inviter")));
                    return Reply.json(code("200"));
                }
                case "activeUser_login.action":
                case "activeUser_share.action":
                case "statistic_ActionStatistic.action":
                case "feedback_add.action":
                    n.reports.add(action + " " + p);
                    return Reply.json(code("200"));
                default:
                    return Reply.status(404);
            }
        }
    }

    private Reply createUser(Map<String, String> p) throws JSONException {
        if ("CHECKPWD".equals(p.get("RegisterType"))) {
            // A set-top box asks for the account made for it; only accounts registered with the
            // box's id as their name belong to one, and the platform keeps their password.
            Network.Account a = network.account(param(p, "TVId"));
            if (a == null || a.boxPassword == null) {
                return Reply.json(code("404"));
            }
            JSONObject json = code("400").put("UserLogin", a.uri()).put("password", a.boxPassword);
            if (a.realName.length() > 0) {
                json.put("UserName", a.realName);
            }
            return Reply.json(json);
        }
        String alias = param(p, "UserMobile").trim();
        if (alias.length() == 0) {
            return Reply.json(code("500"));
        }
        Network.Account a = network.register(alias, b64(p.get("Password")).trim(), b64(p.get("Nickname")).trim());
        return Reply.json(code(a == null ? "400" : "200"));
    }

    /**
     * The news a public account pushed: those issued before etag (history), or after it (the
     * latest), as {msgs: [{id, author, cover, issuetime, link, summary, title}]}.
     */
    private static Reply news(Network.Account publisher, String etag, boolean history) throws JSONException {
        if (publisher == null) {
            return Reply.json(code("404"));
        }
        long time;
        try {
            time = Long.parseLong(etag);
        } catch (NumberFormatException e) {
            time = history ? Long.MAX_VALUE : 0;
        }
        JSONArray msgs = new JSONArray();
        for (Network.News item : publisher.news) {
            if (history ? item.issueTime < time : item.issueTime > time) {
                msgs.put(new JSONObject(item.body).put("id", item.id));
            }
        }
        return Reply.json(code("200").put("msgs", msgs.toString()));
    }

    private Reply sendAuthCode(Map<String, String> p) throws JSONException {
        String mobile = param(p, "UserMobile").trim();
        if (!mobile.matches("^1\\d{10}$")) {
            return Reply.json(code("400"));
        }
        boolean registered = network.account(mobile) != null;
        if ("1".equals(p.get("OperFlag")) && registered) {
            return Reply.json(code("401"));
        }
        if ("2".equals(p.get("OperFlag")) && !registered) {
            return Reply.json(code("402"));
        }
        return textCode(mobile, param(p, "SMContent"));
    }

    /**
     * Texts the verification code to mobile. The phone sends only the code's digest, so the
     * gateway finds the six-digit code that has it.
     */
    private Reply textCode(String mobile, String digest) throws JSONException {
        String found = null;
        for (int c = 100000; c <= 999999 && found == null; c++) {
            if (Network.hash(String.valueOf(c)).equals(digest)) {
                found = String.valueOf(c);
            }
        }
        if (found == null) {
            return Reply.json(code("403"));
        }
        network.codes.put(mobile, found);
        network.sendSms(mobile, "【视约】您的验证码是" + found + "，请在页面中输入以完成验证。");
        return Reply.json(code("200"));
    }

    private Reply bindMobile(Map<String, String> p, boolean sendCode) throws JSONException {
        Network.Account a = network.account(param(p, "UserLogin"));
        String mobile = param(p, "UserMobile").trim();
        if (a == null) {
            return Reply.json(code("401"));
        }
        boolean bind = !"0".equals(p.get("OperFlag"));
        for (Network.Account other : network.accounts.values()) {
            if (bind && other != a && (mobile.equals(other.mobile) || mobile.equals(other.alias))) {
                return Reply.json(code("402"));
            }
        }
        if (bind && a.mobile.length() > 0 && !a.mobile.equals(mobile)) {
            return Reply.json(code("403"));
        }
        if (sendCode) {
            return textCode(mobile, param(p, "SMContent"));
        }
        a.mobile = bind ? mobile : "";
        a.etag = network.stamp();
        return Reply.json(code("200"));
    }

    private Reply friendMap(Map<String, String> p) throws JSONException {
        Network.Account me = network.account(param(p, "UserLogin"));
        if (me == null) {
            return Reply.json(code("404"));
        }
        Map<String, Integer> common = new LinkedHashMap<String, Integer>();
        long etag = me.friendsEtag;
        for (String f : me.friends) {
            Network.Account friend = network.accounts.get(f);
            etag = Math.max(etag, friend.friendsEtag);
            for (String ff : friend.friends) {
                if (!ff.equals(me.login) && !me.friends.contains(ff)) {
                    common.put(ff, common.containsKey(ff) ? common.get(ff) + 1 : 1);
                }
            }
        }
        JSONArray result = new JSONArray();
        for (Map.Entry<String, Integer> e : common.entrySet()) {
            result.put(new JSONObject().put("login", e.getKey()).put("name", network.accounts.get(e.getKey()).name)
                    .put("count", e.getValue()));
        }
        return Reply.json(code("200").put("Etag", String.valueOf(etag)).put("QueryResult", result.toString()));
    }

    private Reply phoneBook(Map<String, String> p, boolean upload) throws JSONException {
        String device = param(p, "UserLogin");
        Set<String> book = network.phoneBooks.get(device);
        if (book == null) {
            book = new TreeSet<String>();
            network.phoneBooks.put(device, book);
        }
        if (upload) {
            for (String mobile : param(p, "Mobiles").split("[;,]")) {
                if (mobile.trim().length() > 0) {
                    book.add(mobile.trim());
                }
            }
        }
        StringBuilder result = new StringBuilder();
        for (String mobile : book) {
            Network.Account a = network.account(mobile);
            if (a != null) {
                result.append(mobile).append(':').append(a.login).append(';');
            }
        }
        return Reply.json(code("200").put("Etag", String.valueOf(result.toString().hashCode() & 0x7fffffff))
                .put("QueryResult", result.toString()));
    }

    // ---- the file space ----

    private Reply fileSpace(String action, Map<String, String> p, HttpExchange exchange, byte[] body) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        synchronized (network) {
            if (type != null && type.startsWith("multipart/form-data")) {
                Map<String, byte[]> parts = multipart(type, body);
                String id = parts.containsKey("fileid") ? new String(parts.get("fileid"), StandardCharsets.UTF_8) : null;
                if (id == null || !parts.containsKey("file")) {
                    return xml("<result>1</result><reason>no file</reason>");
                }
                String owner = parts.containsKey("userLogin") ? new String(parts.get("userLogin"), StandardCharsets.UTF_8) : "";
                network.files.put(id, new Network.FileEntry(id, owner, parts.get("file")));
                return xml("<result>0</result><reason>ok</reason>");
            }
            Network.FileEntry file = network.files.get(param(p, action.startsWith("share_") ? "fileId" : "fileid"));
            switch (action) {
                case "fileMC_MCGetFileById.action":
                    if (file == null) {
                        return Reply.status(404);
                    }
                    // The client escapes every '&' before it parses the answer.
                    return xml("<fileLink>http://127.0.0.1:" + port() + "/ispace/fileMC_MCDownloadFile.action?fileid="
                            + file.id + "&userLogin=" + file.owner + "</fileLink>");
                case "fileMC_MCDownloadFile.action":
                    return file == null ? Reply.status(404) : new Reply(200, "application/octet-stream", file.data);
                case "share_setShareMoreFilesExt.action":
                    if (file == null) {
                        return xml("<result>404</result><reason>no such file</reason>");
                    }
                    for (String role : param(p, "rightRoles").split("[;,]")) {
                        file.sharedWith.add(Network.user(role));
                    }
                    return xml("<result>0</result><reason>ok</reason>");
                default:
                    return Reply.status(404);
            }
        }
    }

    /** A flat answer as the app's parseXml reads it: no white space between the elements. */
    private static Reply xml(String elements) {
        return Reply.text(200, "text/xml;charset=UTF-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>"
                + elements + "</response>");
    }

    /** The parts of a multipart/form-data body, by name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "").split(";")[0];
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }
}
