/*
 * Drives a simulated network and phone for the app under Robolectric. start() clears the network,
 * the engine's session, the address book and the gallery. It registers the Crypto provider and the
 * two content providers, wires the network's text gateway to a delayed sms() call, and starts the
 * servers, rewriting SessionManager's ports and URLs when the configured port is taken. command()
 * splits a console line and dispatches on its first word. Peer verbs run under the Network's lock
 * and act through XcapStandIn and ShadowOcxNative, as the app's own clients would. start must run
 * before sms or sendOutbox, because both need the saved Application.
 */
package com.seeyou.host;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;
import java.security.Security;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONObject;

/**
 * The host side of the device: starts and stops the stand-in servers and the stand-in network
 * that the app talks to, and runs the peer commands by which another user of that network acts.
 * Commands (ACCOUNT is a login number, a mobile number or a user name; TO may also be a group id):
 * <pre>
 *   peer register MOBILE PASSWORD [NICKNAME]   a new account, as the account API makes one; MOBILE may be
 *                                              a user name: TV... a TV's, qssw and an IMEI a box's account
 *   peer login ACCOUNT PASSWORD                peer logout ACCOUNT
 *   peer send FROM TO TEXT                     peer add FROM TO [TEXT]   (friend request)
 *   peer sendfile FROM TO PATH                 a picture, voice (.amr) or video (.mp4) from the host's disk
 *   peer accept FROM TO                        peer deny FROM TO   (FROM answers TO's request)
 *   peer call FROM TO [video]                  peer conf FROM TO [video]   (TO: the phone's user)
 *   peer answer|reject|hangup [ACCOUNT]        (the peer's side of the phone's call)
 *   peer inbox ACCOUNT                         what the peer received
 *   peer group FROM NAME [permit]              FROM creates a group (permit: joining needs FROM's yes)
 *   peer join FROM GROUP                       peer invite FROM GROUP TO   (GROUP: its id or name)
 *   peer publisher FROM TO                     FROM is a public account that TO follows (from TO's next logon)
 *   peer news FROM LINK TITLE                  FROM, a public account, pushes a news item to its followers
 *   peer video FROM PATH                       FROM's welcome video (a file of the host's disk, put in the
 *                                              file space), shown while none of its agents is free
 *   peer checkin|checkout FROM TO              FROM joins or leaves the queue of TO, a public account
 *   sms FROM TEXT                              a text message arriving on the phone
 *   contact NAME NUMBER                        an entry in the phone's address book
 *   photo                                      a photo taken with the phone's camera, in its gallery
 *   lan ACCOUNT [TYPE]                         ACCOUNT's device (TYPE: mobile, TV...) is on the phone's
 *                                              Wi-Fi network and answers its neighbour scans
 *   lag MS                                     the network answers the phone's engine MS late (0: at once)
 *   release VERSION forced|optional PATH [TEXT]  the app's VERSION is published, its file (PATH on the
 *                                              host's disk) in the file space, TEXT its notes
 * </pre>
 */
public final class Host {

    /** The port of the stand-in servers when the app's settings name none. */
    static final int DEFAULT_PORT = 18080;

    /** How long a text message of the network takes to reach the phone. */
    static final long SMS_DELAY_MS = 1000;

    private static StandInServer server;
    private static Application application;

    private Host() {
    }

    public static void start(Application app) {
        stop();
        application = app;
        if (Security.getProvider(CryptoProvider.NAME) == null) {
            Security.addProvider(new CryptoProvider());
        }
        Network network = Network.reset();
        // A new network has no session yet (the engine's state outlives a test in the same JVM).
        ShadowOcxNative.reset();
        // The phone's address book starts empty; the contact command fills it.
        PhoneBook.entries.clear();
        org.robolectric.Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        // The phone's gallery starts empty; the photo command and the camera fill it.
        Gallery.pictures.clear();
        org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
        // The gateway's text reaches the phone a moment after the request, as over the radio.
        network.sms = (mobile, text) -> {
            Thread radio = new Thread(() -> {
                try {
                    Thread.sleep(SMS_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                sms(StandInServer.SMS_GATEWAY, text);
            }, "sms");
            radio.setDaemon(true);
            radio.start();
        };
        server = new StandInServer(network);
        int configured = configuredPort(app);
        try {
            int port = server.start(configured);
            if (port != configured) {
                // The settings' port was taken: the app is pointed at the one the servers got.
                SessionManager.httpPort = port;
                SessionManager.accountWebPort = String.valueOf(port);
                SessionManager.accountWebUrl = "http://" + SessionManager.accountWebIp + ":" + port + "/SmartTV/";
                SessionManager.netSpaceUrl = SessionManager.netSpaceUrl.replaceAll(":\\d+/ispace/$", ":" + port + "/ispace/");
                SessionManager.tempUrl = SessionManager.netSpaceUrl + "fileMC_MCUploadFile.action";
            }
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    /**
     * Stand-in for the "Crypto" security provider of the Android phones the app was made for: a
     * SHA1PRNG that, seeded before use, gives the same bytes for the same seed (the app derives
     * its key from a seed that way). It hands on to the JDK's SHA1PRNG.
     */
    static final class CryptoProvider extends Provider {
        static final String NAME = "Crypto";

        CryptoProvider() {
            super(NAME, 1.0, "SHA1PRNG of the phone's Crypto provider");
            putService(new Service(this, "SecureRandom", "SHA1PRNG", Sha1Prng.class.getName(), null, null) {
                @Override
                public Object newInstance(Object parameter) {
                    return new Sha1Prng();
                }
            });
        }
    }

    static final class Sha1Prng extends SecureRandomSpi {
        private final SecureRandom random;

        Sha1Prng() {
            try {
                random = SecureRandom.getInstance("SHA1PRNG", "SUN");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void engineSetSeed(byte[] seed) {
            random.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes) {
            random.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes) {
            return random.generateSeed(numBytes);
        }
    }

    /** HttpPort of the app's softda.ini, the port its XCAP, account and file servers share. */
    private static int configuredPort(Application app) {
        try (InputStream in = app.getAssets().open("softda.ini")) {
            Properties p = new Properties();
            p.load(in);
            return Integer.parseInt(p.getProperty("HttpPort", String.valueOf(DEFAULT_PORT)).trim());
        } catch (Exception e) {
            return DEFAULT_PORT;
        }
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        Lan.stop();
    }

    /** The profile of an account of the network (a login, mobile number or user name) as the app's user object. */
    static com.talletia.ucs.sdk.entity.UserInfo profile(String account) {
        Network n = Network.get();
        synchronized (n) {
            Network.Account a = n.account(account);
            if (a == null) {
                throw new IllegalArgumentException("unknown account " + account);
            }
            com.talletia.ucs.sdk.entity.UserInfo user = new com.talletia.ucs.sdk.entity.UserInfo();
            user.setUserId(a.login);
            user.setUserName(a.name);
            user.setRealName(a.realName);
            user.setMobile(a.mobile);
            return user;
        }
    }

    /** Runs a command of the stand-in network; false when the line is not one. */
    public static boolean command(String line, PrintStream out) {
        String[] w = line.trim().split("\\s+");
        if ("sms".equals(w[0]) && w.length > 2) {
            sms(w[1], rest(line, 2));
            return true;
        }
        if ("lan".equals(w[0]) && w.length > 1) {
            Network.Account a = Network.get().account(w[1]);
            if (a == null) {
                out.println("lan: unknown account " + w[1]);
                return true;
            }
            try {
                Lan.join(a.login, w.length > 2 ? w[2] : "mobile", a.name);
            } catch (Exception e) {
                throw new IllegalStateException("the Wi-Fi network's stand-in did not start", e);
            }
            out.println("lan: " + a.login + " (" + a.name + ") is on the phone's Wi-Fi network");
            return true;
        }
        if ("lag".equals(w[0]) && w.length > 1) {
            ShadowOcxNative.lag = Long.parseLong(w[1]);
            out.println("lag: the network answers " + w[1] + " ms late");
            return true;
        }
        if ("release".equals(w[0]) && w.length > 3) {
            out.println("release: " + release(Network.get(), w[1], "forced".equals(w[2]), w[3], rest(line, 4)));
            return true;
        }
        if ("contact".equals(w[0]) && w.length > 2) {
            // NAME may hold spaces: the number is the last word
            synchronized (PhoneBook.entries) {
                PhoneBook.entries.add(new String[] {line.trim().substring(8, line.trim().lastIndexOf(' ')).trim(),
                        w[w.length - 1]});
            }
            out.println("address book: " + rest(line, 1));
            return true;
        }
        if ("photo".equals(w[0])) {
            try {
                java.io.File photo = Gallery.takePhoto();
                out.println("gallery: " + photo.getParentFile().getName() + "/" + photo.getName());
            } catch (java.io.IOException e) {
                throw new IllegalStateException("the camera did not write its photo", e);
            }
            return true;
        }
        if (!"peer".equals(w[0]) || w.length < 2) {
            return false;
        }
        Network n = Network.get();
        synchronized (n) {
            out.println("peer: " + peer(n, w, line));
        }
        return true;
    }

    private static String rest(String line, int words) {
        String[] w = line.trim().split("\\s+", words + 1);
        return w.length > words ? w[words] : "";
    }

    private static String peer(Network n, String[] w, String line) {
        String verb = w[1];
        if ("answer".equals(verb) || "reject".equals(verb) || "hangup".equals(verb)) {
            Network.Account a = w.length > 2 ? n.account(w[2]) : null;
            return ShadowOcxNative.peerCall(verb, a != null ? a.login : w.length > 2 ? w[2] : null);
        }
        if (w.length < 3) {
            return "usage: see Host";
        }
        if ("register".equals(verb)) {
            if (w.length < 4) {
                return "usage: peer register MOBILE PASSWORD [NICKNAME]";
            }
            Network.Account a = n.register(w[2], Network.hash(w[3]), w.length > 4 ? rest(line, 4) : w[2]);
            if (a != null && w[2].startsWith("qssw")) {
                // a set-top box's account (qssw and the box's id): the platform keeps its password
                a.boxPassword = w[3];
            }
            return a == null ? w[2] + " is taken" : "registered " + w[2] + " as " + a.login;
        }
        Network.Account from = n.account(w[2]);
        if (from == null) {
            return "unknown account " + w[2];
        }
        switch (verb) {
            case "login":
                if (w.length < 4 || !n.checkPassword(from, w[3])) {
                    return "wrong password for " + w[2];
                }
                if (from.login.equals(ShadowOcxNative.session)) {
                    ShadowOcxNative.kickOut();
                }
                from.online = true;
                from.terminal = "mobile";
                // the peer's client publishes its state on logon, as the app does
                from.note = "Online";
                for (String[] item : from.offline) {
                    n.tell(from, "offline " + item[0] + " from " + Network.user(item[1]) + ": " + item[3]);
                }
                from.offline.clear();
                presence(from);
                return from.login + " logged in";
            case "logout":
                from.online = false;
                from.terminal = "";
                presence(from);
                return from.login + " logged out";
            case "inbox": {
                String all = from.inbox.isEmpty() ? "(nothing)" : String.join("\n  ", from.inbox);
                from.inbox.clear();
                return from.login + " received:\n  " + all;
            }
            default:
                break;
        }
        if (from.login.equals(ShadowOcxNative.session)) {
            return from.login + " is the phone's user";
        }
        if (!from.online) {
            return from.login + " is not logged in (peer login " + from.login + " PASSWORD)";
        }
        if (w.length < 4) {
            return "usage: peer " + verb + " FROM TO ...";
        }
        if ("group".equals(verb)) {
            return createGroup(n, from, w[3], w.length > 4 && "permit".equals(w[4]));
        }
        if ("news".equals(verb)) {
            return news(n, from, w[3], rest(line, 4));
        }
        if ("video".equals(verb)) {
            try {
                from.video = link(putFile(n, from.login, rest(line, 3)));
                from.videoEtag = n.stamp();
                return from.login + "'s welcome video is " + from.video;
            } catch (java.io.IOException e) {
                return "cannot read " + rest(line, 3) + ": " + e;
            }
        }
        Network.Group group = groupOf(n, w[3]);
        Network.Account to = group == null ? n.account(w[3]) : null;
        if (group == null && to == null) {
            return "unknown account or group " + w[3];
        }
        int media = line.trim().endsWith(" video") ? 1 : 0;
        switch (verb) {
            case "send":
                return send(n, from, to, group, rest(line, 4));
            case "sendfile":
                return sendFile(n, from, to, group, rest(line, 4));
            case "add":
                if (to == null) {
                    return w[3] + " is a group";
                }
                to.requests.add(from.login);
                ShadowOcxNative.deliver(from, to, "AD", json("AddCont", from, rest(line, 4)),
                        from.login + " asks to be friends: " + rest(line, 4));
                return from.login + " asked " + to.login + " to be friends";
            case "accept":
            case "deny":
                return answer(n, from, to, group, "accept".equals(verb));
            case "call":
                return to == null ? w[3] + " is a group" : ShadowOcxNative.peerCalls(from, to, media);
            case "conf":
                return to == null ? w[3] + " is a group" : ShadowOcxNative.peerConference(from, to, media);
            case "publisher":
                if (to == null) {
                    return w[3] + " is a group";
                }
                to.publishers.add(from.login);
                return to.login + " follows the public account " + from.login;
            case "checkin":
            case "checkout":
                return to == null ? w[3] + " is a group" : queue(n, from, to, verb);
            case "join":
                return group == null ? w[3] + " is not a group" : putEntry(n, from, group, from);
            case "invite": {
                Network.Account invitee = w.length > 4 ? n.account(w[4]) : null;
                if (group == null || invitee == null) {
                    return "usage: peer invite FROM GROUP TO";
                }
                return putEntry(n, from, group, invitee);
            }
            default:
                return "unknown peer command " + verb;
        }
    }

    /** The group with this id, or else the first one with this name. */
    private static Network.Group groupOf(Network n, String key) {
        Network.Group group = n.group(key);
        for (Network.Group g : n.groups.values()) {
            if (group == null && g.name.equals(key)) {
                group = g;
            }
        }
        return group;
    }

    /** FROM's client creates a group, as the app does: it puts the group's document. */
    private static String createGroup(Network n, Network.Account from, String name, boolean permit) {
        String id = String.format(Locale.US, "%015x", n.stamp());
        String body = "<public-group><list name=\"" + XcapStandIn.esc(name) + "\" uri=\"sip:" + id
                + SessionManager.groupDomain + "\"/><meta-data><need-permit>" + permit
                + "</need-permit></meta-data></public-group>";
        int status = xcap(n, from, "/services/public-group/users/" + from.uri() + "/" + id + ".xml", body);
        return status == 200 ? from.login + " created group " + id + " (" + name + ")" : "status " + status;
    }

    /**
     * FROM's client puts WHO's entry into the group's member list, as the app does: a request to
     * join when WHO is FROM, else an invitation.
     */
    private static String putEntry(Network n, Network.Account from, Network.Group group, Network.Account who) {
        String path = "/services/public-group/users/" + from.uri() + "/" + group.id + ".xml/~~/public-group/list[@uri=\""
                + group.uri() + "\"]/entry[@uri=\"" + who.uri() + "\"]";
        String body = "<entry uri=\"" + who.uri() + "\"><display-name>" + XcapStandIn.esc(who.name)
                + "</display-name><info>MeMe</info></entry>";
        int status = xcap(n, from, path, body);
        String done = who == from ? from.login + " asked to join group " + group.id
                : from.login + " invited " + who.login + " to group " + group.id;
        return status == 200 || status == 202 ? done : "status " + status;
    }

    /** FROM's client checks in to or out of the queue of the public account TO, as the app does. */
    private static String queue(Network n, Network.Account from, Network.Account to, String verb) {
        String body = "<entry><pubsrv>" + to.uri() + "</pubsrv><type>video</type><identity>customer</identity><cmd>"
                + ("checkin".equals(verb) ? "check_in" : "check_out") + "</cmd></entry>";
        try {
            StandInServer.Reply reply = new XcapStandIn(n).handle("POST", "/services/queue/index", body, from.uri(),
                    null);
            String answer = new String(reply.body, StandardCharsets.UTF_8);
            if (reply.status != 200 || "checkout".equals(verb)) {
                return from.login + " " + verb + " " + to.login + ": status " + reply.status;
            }
            return "call".equals(XcapStandIn.text(answer, "cmd")) ? from.login + " is served by " + to.login
                    : from.login + " waits for " + to.login + ", " + XcapStandIn.text(answer, "num") + " ahead";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Publishes VERSION of the app with the file at PATH, put in the file space. */
    private static String release(Network n, String version, boolean forced, String path, String text) {
        synchronized (n) {
            try {
                Network.FileEntry file = putFile(n, "", path);
                n.release = new Network.Release(version, forced, link(file), file.data.length, text);
                return (forced ? "forced" : "optional") + " update to " + version + " published: " + n.release.url;
            } catch (java.io.IOException e) {
                return "cannot read " + path + ": " + e;
            }
        }
    }

    /** Puts the file at PATH of the host's disk into the file space, as OWNER's. */
    private static Network.FileEntry putFile(Network n, String owner, String path) throws java.io.IOException {
        String id = java.util.UUID.randomUUID().toString();
        Network.FileEntry file = new Network.FileEntry(id, owner, java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get(path)));
        n.files.put(id, file);
        return file;
    }

    /** Where the phones download a file of the file space. */
    private static String link(Network.FileEntry file) {
        return SessionManager.netSpaceUrl + "fileMC_MCDownloadFile.action?fileid=" + file.id + "&userLogin=" + file.owner;
    }

    private static int xcap(Network n, Network.Account from, String path, String body) {
        try {
            return new XcapStandIn(n).handle("PUT", path, body, from.uri(), null).status;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String json(String type, Network.Account from, String verify) {
        try {
            JSONObject json = new JSONObject().put("message_type", type).put("user_name", from.name);
            if ("AddCont".equals(type)) {
                json.put("verify_info", verify);
            }
            return json.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The peer's presence, for the phone's user when they are friends. */
    private static void presence(Network.Account a) {
        String session = ShadowOcxNative.session;
        if (session != null && a.friends.contains(session)) {
            ShadowOcxNative.post(() -> OcxEventCallBack.java_FireIMSPsEvent(0, ShadowOcxNative.presence(a)));
        }
    }

    private static String send(Network n, Network.Account from, Network.Account to, Network.Group group, String text) {
        if (to != null) {
            ShadowOcxNative.deliver(from, to, "IM", text, "message from " + from.login + ": " + text);
            return from.login + " -> " + to.login + ": " + text;
        }
        if (!group.isMember(from.login)) {
            return from.login + " is not in group " + group.id;
        }
        final Network.GroupMessage m = n.addGroupMessage(group, from.login, "p" + n.stamp(), text);
        final String groupUri = group.uri();
        final String sender = from.uri();
        for (String login : group.members.keySet()) {
            if (login.equals(from.login) || !group.isMember(login)) {
                continue;
            }
            if (login.equals(ShadowOcxNative.session)) {
                group.seen.put(login, group.history.size());
                ShadowOcxNative.post(() -> OcxEventCallBack.java_FireIMSMessageArrived(1, groupUri, sender, text,
                        m.time, m.localMsgId));
            } else {
                n.tell(n.accounts.get(login), "[" + group.name + "] " + from.login + ": " + text);
            }
        }
        return from.login + " -> group " + group.id + ": " + text;
    }

    /**
     * FROM's client puts the file at PATH into the file space and sends a file message about it, in
     * the form the app's sender writes (the picture is its own thumbnail).
     */
    private static String sendFile(Network n, Network.Account from, Network.Account to, Network.Group group,
            String path) {
        try {
            Network.FileEntry file = putFile(n, from.login, path);
            String url = link(file);
            org.robolectric.shadows.ShadowMediaPlayer.MediaInfo media = ShadowPhonePlayer.mediaInfo(
                    org.robolectric.shadows.util.DataSource.toDataSource(path));
            String name = new java.io.File(path).getName();
            JSONObject body = new JSONObject().put("file_type", name.substring(name.lastIndexOf('.') + 1).toLowerCase())
                    .put("file_id", file.id).put("file_size", file.data.length)
                    .put("thumbnail", name.endsWith(".amr") || name.endsWith(".mp4") ? "" : url)
                    .put("duration", media == null ? 0 : media.duration).put("file_url", url);
            return send(n, from, to, group, body.toString());
        } catch (Exception e) {
            return "cannot send " + path + ": " + e;
        }
    }

    /**
     * FROM's publishing console pushes a news item to FROM's followers, as the engine does: a
     * message of type 43 holding the item, at once to the phone's user, else at the follower's
     * next logon.
     */
    private static String news(Network n, Network.Account from, String link, String title) {
        final String body;
        long issued = System.currentTimeMillis();
        try {
            body = new JSONObject().put("author", from.name).put("cover", "").put("issuetime", issued)
                    .put("link", link).put("summary", title).put("title", title).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // kept for the history that the account API answers
        from.news.add(new Network.News((int) n.stamp(), issued, body));
        final String sender = from.uri();
        final String time = Network.now();
        List<String> told = new ArrayList<String>();
        for (final Network.Account a : n.accounts.values()) {
            if (!a.publishers.contains(from.login)) {
                continue;
            }
            Runnable push = () -> OcxEventCallBack.java_FireIMSMessageArrived(43, sender, sender, body, time, "");
            if (a.login.equals(ShadowOcxNative.session)) {
                ShadowOcxNative.post(push);
            } else {
                a.notices.add(push);
                n.tell(a, "news from " + from.login + ": " + title);
            }
            told.add(a.login);
        }
        return from.login + " published \"" + title + "\" to " + told;
    }

    /** FROM answers a friend request of TO, an invitation to group TO, or TO's requests to join. */
    private static String answer(Network n, Network.Account from, Network.Account to, Network.Group group,
            boolean accept) {
        XcapStandIn xcap = new XcapStandIn(n);
        if (group != null) {
            Network.Member m = group.members.get(from.login);
            if (m == null || !"invited".equals(m.status)) {
                return from.login + " has no invitation to group " + group.id;
            }
            xcap.answer(group, from, from, accept);
            return from.login + (accept ? " joined" : " declined") + " group " + group.id;
        }
        if (from.requests.contains(to.login)) {
            if (accept) {
                n.befriend(from, to);
            } else {
                from.requests.remove(to.login);
            }
            ShadowOcxNative.deliver(from, to, "AD", json(accept ? "AgreeAdd" : "DenyAdd", from, ""),
                    from.login + (accept ? " accepted" : " declined") + " your friend request");
            return from.login + (accept ? " accepted " : " declined ") + to.login;
        }
        List<String> answered = new ArrayList<String>();
        for (Network.Group g : new ArrayList<Network.Group>(n.groups.values())) {
            Network.Member m = g.members.get(to.login);
            if (g.creator.equals(from.login) && m != null && "pending".equals(m.status)) {
                xcap.answer(g, from, to, accept);
                answered.add(g.id);
            }
        }
        return answered.isEmpty() ? to.login + " asked " + from.login + " nothing"
                : from.login + (accept ? " let " : " refused ") + to.login + " into " + answered;
    }

    // ---- text messages ----

    /**
     * Sends what the app handed to SmsManager, as the radio does: the text goes out and its sent
     * intent reports the result (RESULT_OK). The device calls this as it runs the phone.
     */
    public static void sendOutbox() throws android.app.PendingIntent.CanceledException {
        if (application == null) {
            return;
        }
        org.robolectric.shadows.ShadowSmsManager radio =
                org.robolectric.Shadows.shadowOf(android.telephony.SmsManager.getDefault());
        org.robolectric.shadows.ShadowSmsManager.TextSmsParams sent = radio.getLastSentTextMessageParams();
        if (sent == null) {
            return;
        }
        radio.clearLastSentTextMessageParams();
        if (Network.out != null) {
            Network.out.println("-- sms to " + sent.getDestinationAddress() + ": " + sent.getText());
        }
        if (sent.getSentIntent() != null) {
            // Unlike the phone's radio, which can report an error code such as a generic failure
            // to the sent intent, every message counts as sent here with RESULT_OK, and a delivery
            // intent is never fired.
            sent.getSentIntent().send(application, android.app.Activity.RESULT_OK, null);
        }
    }

    /** Delivers a text message from FROM to the phone, as the radio does: SMS_RECEIVED with its PDUs. */
    static void sms(String from, String text) {
        final Application app = application;
        List<byte[]> parts = new ArrayList<byte[]>();
        // The text is cut every 70 characters into separate PDUs that carry no concatenation
        // header. A network instead adds a user data header to each part of a long message, which
        // leaves room for 67 UCS-2 characters per part.
        for (int i = 0; i < text.length(); i += 70) {
            parts.add(pdu(from, text.substring(i, Math.min(text.length(), i + 70))));
        }
        final Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", (Serializable) parts.toArray(new Object[0]));
        intent.putExtra("format", "3gpp");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Network.out != null) {
                Network.out.println("-- sms from " + from + ": " + text);
            }
            // This is a plain broadcast with no permission attached. Android sends SMS_RECEIVED as
            // an ordered broadcast guarded by the RECEIVE_SMS permission, and from API 19 also
            // sends SMS_DELIVER to the default SMS app, which this never does.
            app.sendBroadcast(intent);
        });
    }

    /** A GSM SMS-DELIVER PDU (03.40) without service centre, from a national number, in UCS-2. */
    static byte[] pdu(String from, String text) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        String digits = from.replaceAll("[^0-9]", "");
        // The service-centre address length is 0, so the first octet follows at once, whereas a
        // PDU handed up by the radio normally carries the centre's address first.
        o.write(0x00);
        o.write(0x04);
        o.write(digits.length());
        o.write(0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            int low = digits.charAt(i) - '0';
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0x0F;
            o.write(high << 4 | low);
        }
        o.write(0x00);
        o.write(0x08);
        Calendar c = Calendar.getInstance();
        // The time-zone byte is always 0, whatever the local zone, where a network writes the
        // service centre's real offset. The other six fields come from the local clock and are
        // written as nibble-swapped BCD.
        int[] stamp = {c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 0};
        for (int v : stamp) {
            o.write((v % 10) << 4 | v / 10);
        }
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        o.write(body.length);
        o.write(body, 0, body.length);
        return o.toByteArray();
    }
}
