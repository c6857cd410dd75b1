package com.seeyou.host;

import com.talletia.ucs.crypto.UrlHasher;
import com.talletia.ucs.sdk.service.SessionManager;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Stand-in for the service provider's back end: the accounts, profiles, friendships, groups,
 * messages, files and conferences of the stand-in network, held in memory. The HTTP stand-in
 * (StandInServer, XcapStandIn) and the engine stand-in (ShadowOcxNative) both work on this one
 * model; every method is synchronized on it, since the servers answer from their own threads.
 */
final class Network {

    static final class Account {
        final String login;
        /** The mobile number or user name the account was registered with. */
        final String alias;
        String passwordHash;
        String name;
        String realName = "";
        String signature = "";
        String sex = "unknown";
        String birthday = "";
        String city = "";
        String mobile = "";
        String email = "";
        String photoIndex = "0";
        String photo = "";
        boolean verify;
        long etag;
        /** Logged on, as a peer or on the phone. */
        boolean online;
        String note = "";
        String terminal = "";
        final Set<String> friends = new LinkedHashSet<String>();
        long friendsEtag;
        /** Logins that asked this account to become friends and have no answer yet. */
        final Set<String> requests = new LinkedHashSet<String>();
        /** Items kept for the next logon: {msgType IM|AD|INS, sender uri, time, body}. */
        final List<String[]> offline = new ArrayList<String[]>();
        /** What this account received while it is not the phone's: printed and kept for tests. */
        final List<String> inbox = new ArrayList<String>();
        /** Engine events for this account (group invitations, answers...), fired at its next logon. */
        final List<Runnable> notices = new ArrayList<Runnable>();
        /** Logins of the public accounts this account follows (peer publisher). */
        final Set<String> publishers = new LinkedHashSet<String>();
        /** A set-top box's account: the password the platform made for it, handed to the box. */
        String boxPassword;
        /** What this account pushed as a public account (peer news), oldest first. */
        final List<News> news = new ArrayList<News>();
        /** The public account's welcome video, played while none of its agents is free (peer video). */
        String video = "";
        long videoEtag;
        /** The customers waiting in the public account's queue, first come first. */
        final List<String> waiting = new ArrayList<String>();
        /** The peer customer that the public account's agent (the account itself) is serving. */
        String serving;

        Account(String login, String alias) {
            this.login = login;
            this.alias = alias;
        }

        String uri() {
            return "sip:" + login + SessionManager.imsDomain;
        }
    }

    /** A news item of a public account, as the account API lists it. */
    static final class News {
        final int id;
        final long issueTime;
        final String body;

        News(int id, long issueTime, String body) {
            this.id = id;
            this.issueTime = issueTime;
            this.body = body;
        }
    }

    /** A version of the app published for download: url is its file's in the file space. */
    static final class Release {
        final String version;
        final boolean forced;
        final String url;
        final int size;
        final String description;

        Release(String version, boolean forced, String url, int size, String description) {
            this.version = version;
            this.forced = forced;
            this.url = url;
            this.size = size;
            this.description = description;
        }
    }

    static final class Member {
        String name;
        /** active, pending (asked to join) or invited. */
        String status;

        Member(String name, String status) {
            this.name = name;
            this.status = status;
        }
    }

    static final class GroupMessage {
        int id;
        String sender;
        String time;
        String localMsgId;
        String body;
    }

    static final class Group {
        final String id;
        String name;
        String subject = "";
        String bulletin = "";
        final String creator;
        final String identifier;
        boolean needPermit;
        long etag;
        final Map<String, Member> members = new LinkedHashMap<String, Member>();
        final List<GroupMessage> history = new ArrayList<GroupMessage>();
        /** Per member, the number of history messages it has seen. */
        final Map<String, Integer> seen = new LinkedHashMap<String, Integer>();

        Group(String id, String creator, String identifier) {
            this.id = id;
            this.creator = creator;
            this.identifier = identifier;
        }

        String uri() {
            return "sip:" + id + SessionManager.groupDomain;
        }

        boolean isMember(String login) {
            Member m = members.get(login);
            return m != null && "active".equals(m.status);
        }
    }

    static final class FileEntry {
        final String id;
        final String owner;
        final byte[] data;
        final Set<String> sharedWith = new LinkedHashSet<String>();

        FileEntry(String id, String owner, byte[] data) {
            this.id = id;
            this.owner = owner;
            this.data = data;
        }
    }

    static final class Conference {
        final String uri;
        final String master;
        final int media;
        final String start;
        final Set<String> members = new LinkedHashSet<String>();

        Conference(String uri, String master, int media, String start) {
            this.uri = uri;
            this.master = master;
            this.media = media;
            this.start = start;
        }
    }

    private static Network instance = new Network();

    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Group> groups = new LinkedHashMap<String, Group>();
    final Map<String, FileEntry> files = new LinkedHashMap<String, FileEntry>();
    final Map<String, Conference> conferences = new LinkedHashMap<String, Conference>();
    /** Verification codes sent by SMS, by mobile number. */
    final Map<String, String> codes = new LinkedHashMap<String, String>();
    /** Numbers invited by SMS, with the inviter's login. */
    final Map<String, String> invitations = new LinkedHashMap<String, String>();
    /** Phone books uploaded by the phones, by device id. */
    final Map<String, Set<String>> phoneBooks = new LinkedHashMap<String, Set<String>>();
    /** Device ids that reported their first use. */
    final Set<String> clients = new LinkedHashSet<String>();
    /** The app's latest published version (the release command); null while there is none. */
    Release release;
    /** Anything the apps reported: activity, shares, statistics and feedback. */
    final List<String> reports = new ArrayList<String>();
    private long stamp;
    private int nextLogin = 80000001;
    private int nextConference = 100;

    /** Where the peers' view of the network is printed; System.out by default. */
    static PrintStream out = System.out;

    /** Called with (mobile, text) for every SMS the network sends; the device delivers it. */
    interface SmsSink {
        void deliver(String mobile, String text);
    }

    SmsSink sms;

    static synchronized Network get() {
        return instance;
    }

    static synchronized Network reset() {
        instance = new Network();
        return instance;
    }

    /** A new value for an etag: every etag of the network grows with each change. */
    synchronized long stamp() {
        return ++stamp;
    }

    static String hash(String password) {
        return UrlHasher.hash(password);
    }

    /** A send time as the engine reports it, readable by new Date(String). */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    /** The login (user part) of a SIP URI, a login or an alias. */
    static String user(String uri) {
        if (uri == null) {
            return null;
        }
        String s = uri.trim();
        if (s.startsWith("\"") && s.endsWith("\"") && s.length() > 1) {
            s = s.substring(1, s.length() - 1);
        }
        if (s.startsWith("sip:")) {
            s = s.substring(4);
        }
        int at = s.indexOf('@');
        return at >= 0 ? s.substring(0, at) : s;
    }

    /** The account with this login, URI, alias, mobile number or user name, or null. */
    synchronized Account account(String id) {
        String key = user(id);
        if (key == null) {
            return null;
        }
        Account a = accounts.get(key);
        if (a == null) {
            for (Account each : accounts.values()) {
                if (key.length() > 0 && (key.equals(each.alias) || key.equals(each.mobile) || key.equals(each.realName))) {
                    return each;
                }
            }
        }
        return a;
    }

    /** The group with this id or URI, or null. */
    synchronized Group group(String id) {
        return id == null ? null : groups.get(user(id));
    }

    /**
     * Creates an account for alias (a mobile number or a user name); null when it is taken. A TV's
     * account number is its TV id (a user name beginning "TV"), any other account gets the next
     * login number; a user name is the account's SeeYou number.
     */
    synchronized Account register(String alias, String passwordHash, String nickname) {
        if (account(alias) != null) {
            return null;
        }
        Account a = new Account(alias.startsWith("TV") ? alias : String.valueOf(nextLogin++), alias);
        a.passwordHash = passwordHash;
        a.name = nickname == null || nickname.length() == 0 ? alias : nickname;
        if (alias.matches("^1\\d{10}$")) {
            a.mobile = alias;
        } else {
            a.realName = alias;
        }
        a.etag = stamp();
        a.friendsEtag = stamp();
        accounts.put(a.login, a);
        return a;
    }

    synchronized boolean checkPassword(Account a, String password) {
        return a != null && a.passwordHash != null && a.passwordHash.equals(hash(password));
    }

    synchronized void befriend(Account a, Account b) {
        a.requests.remove(b.login);
        b.requests.remove(a.login);
        if (a.friends.add(b.login)) {
            a.friendsEtag = stamp();
        }
        if (b.friends.add(a.login)) {
            b.friendsEtag = stamp();
        }
    }

    synchronized void unfriend(Account a, Account b) {
        if (a.friends.remove(b.login)) {
            a.friendsEtag = stamp();
        }
        if (b.friends.remove(a.login)) {
            b.friendsEtag = stamp();
        }
    }

    synchronized Group createGroup(String id, String creator, String identifier) {
        Group g = new Group(id, creator, identifier);
        g.etag = stamp();
        groups.put(id, g);
        return g;
    }

    /** Stores a group message and returns it; the sender has seen it. */
    synchronized GroupMessage addGroupMessage(Group g, String sender, String localMsgId, String body) {
        GroupMessage m = new GroupMessage();
        m.id = g.history.size() + 1;
        m.sender = sender;
        m.time = now();
        m.localMsgId = localMsgId;
        m.body = body;
        g.history.add(m);
        g.seen.put(sender, g.history.size());
        return m;
    }

    synchronized Conference createConference(String master, int media) {
        String uri = "sip:" + String.format(Locale.US, "%06d", nextConference++) + "@conf."
                + SessionManager.imsDomain.substring(1);
        Conference c = new Conference(uri, master, media, now());
        c.members.add(master);
        conferences.put(uri, c);
        return c;
    }

    /** Something the account sees while it is a peer: kept in its inbox and printed. */
    synchronized void tell(Account a, String text) {
        a.inbox.add(text);
        if (out != null) {
            out.println("~ " + a.login + ": " + text);
            out.flush();
        }
    }

    /** Sends an SMS to mobile, through the device's SMS sink. */
    void sendSms(String mobile, String text) {
        SmsSink sink = sms;
        if (sink != null) {
            sink.deliver(mobile, text);
        }
    }
}
