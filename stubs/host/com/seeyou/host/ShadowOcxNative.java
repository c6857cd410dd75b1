package com.seeyou.host;

import android.os.Handler;
import android.os.Looper;

import com.talletia.ucs.ocx.FireConfControlEvent;
import com.talletia.ucs.ocx.FireConfControlPara;
import com.talletia.ucs.ocx.FireIMSConfEventPara;
import com.talletia.ucs.ocx.FireIMSConfMethodPara;
import com.talletia.ucs.ocx.FireIMSDispUICmdResultPara;
import com.talletia.ucs.ocx.FireIMSPsEventPara;
import com.talletia.ucs.ocx.FireQueryConfResutStructEvent;
import com.talletia.ucs.ocx.FireSendMessageResultPara;
import com.talletia.ucs.ocx.FireVersionCompareResult;
import com.talletia.ucs.ocx.IMSDispUICmdMethodPara;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.ocx.ReceiveHttpURL_EVENT_PARAM;
import com.talletia.ucs.ocx.UCSIMSPsMethodPara;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.ocx.UCSNormalCallMethodPara;
import com.talletia.ucs.sdk.service.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the native IMS/SIP engine behind com.talletia.ucs.ocx.OcxNative (a Robolectric
 * shadow of its native methods). It keeps the phone's session in the stand-in network (Network):
 * a logon is checked against the accounts the servers hold, and messages, contact requests,
 * presence, calls and conferences go to the other users of the network. It answers as the engine's
 * threads do, later, through the static OcxEventCallBack.java_Fire* methods, posted to the main
 * looper. The peers' side is driven by Host's peer commands.
 */
@Implements(className = "com.talletia.ucs.ocx.OcxNative", isInAndroidSdk = false)
public class ShadowOcxNative {

    /** The phone's call: with a user (peer is its login) or in a conference (peer is its URI). */
    static final class Call {
        String peer;
        int media;
        boolean incoming;
        boolean connected;
        boolean conference;
    }

    /** The login of the phone's session, null while logged out. */
    static String session;
    static Call call;
    /** Every native call the app made, by name, for tests. */
    public static final List<String> calls = new ArrayList<String>();
    /** How late the network answers the engine, in ms (Host's lag command). */
    static long lag;

    @Resetter
    public static void reset() {
        session = null;
        call = null;
        calls.clear();
        lag = 0;
    }

    static Network net() {
        return Network.get();
    }

    /** Runs event later on the main looper, as the engine's threads report. */
    static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).postDelayed(event, lag);
    }

    /** Gives account the event now when it is the phone's session, else at its next logon. */
    static void push(Network.Account account, String text, Runnable event) {
        if (account == null) {
            return;
        }
        synchronized (net()) {
            if (account.login.equals(session)) {
                post(event);
            } else {
                account.notices.add(event);
                net().tell(account, text);
            }
        }
    }

    // ---- set-up ----

    @Implementation
    protected static int setRcsOCXEnv(int env) {
        calls.add("setRcsOCXEnv");
        return 0;
    }

    @Implementation
    protected static boolean jni_launcherThreads(String path) {
        calls.add("jni_launcherThreads");
        return true;
    }

    @Implementation
    protected static void jni_SetZIMECodecSet(int codecSet) {
        calls.add("jni_SetZIMECodecSet");
    }

    @Implementation
    protected static void jni_SendAuthInfo(String authInfo) {
        calls.add("jni_SendAuthInfo");
    }

    @Implementation
    protected static boolean jni_bIMSDispUICmdMethod(int cmd, IMSDispUICmdMethodPara para) {
        // 22 to 24 are the keep-alives; 26 hands the engine the new password after a change.
        calls.add("jni_bIMSDispUICmdMethod " + cmd);
        return session != null;
    }

    // ---- logon and logout ----

    @Implementation
    protected static boolean jni_bLogon(int type, UCSLogonPara para) {
        calls.add("jni_bLogon");
        logon(para);
        return true;
    }

    @Implementation
    protected static boolean jni_bGoOnLogonServer(UCSLogonPara para) {
        calls.add("jni_bGoOnLogonServer");
        logon(para);
        return true;
    }

    @Implementation
    protected static boolean jni_bForceLogonServer(UCSLogonPara para) {
        calls.add("jni_bForceLogonServer");
        logon(para);
        return true;
    }

    private static void logon(UCSLogonPara para) {
        final String softPhone = para.chSoftPhone;
        final String password = para.chPassword;
        final String version = para.chVersion;
        if (!phoneHasNetwork()) {
            // no network: the logon times out, and the version check it carries with it
            post(() -> {
                if (version != null && version.length() > 0) {
                    FireVersionCompareResult compared = new FireVersionCompareResult();
                    compared.iReturnCode = 408;
                    OcxEventCallBack.java_FireVersionCompareResult(compared);
                }
                OcxEventCallBack.java_FireLogonResult(0, 408);
            });
            return;
        }
        post(() -> {
            Network n = net();
            final Network.Account a;
            synchronized (n) {
                a = n.account(softPhone);
                if (a == null) {
                    OcxEventCallBack.java_FireLogonResult(0, 404);
                    return;
                }
                if (!n.checkPassword(a, password)) {
                    OcxEventCallBack.java_FireLogonResult(0, 403);
                    return;
                }
                if (session != null && !session.equals(a.login)) {
                    n.accounts.get(session).online = false;
                }
                session = a.login;
                a.online = true;
                a.terminal = "mobile";
            }
            OcxEventCallBack.java_FireRegisterSoftPhoneToSS(softPhone, 7);
            if (version != null && version.length() > 0) {
                // The engine compares the client's version as it logs on, as the XCAP stand-in's
                // update-version does: the latest published release, else the phone's own.
                Network.Release r = n.release;
                FireVersionCompareResult compared = new FireVersionCompareResult();
                compared.iReturnCode = 200;
                compared.cCurrent = r == null ? version : r.version;
                compared.cDownLoadUrl = r == null ? "" : r.url;
                compared.cVersionDescribe = r == null ? "" : r.description;
                compared.iAction = r == null ? 0 : r.forced ? 1 : 2;
                compared.iUpdateFileSize = r == null ? 0 : r.size;
                compared.ctimestamp = String.valueOf(System.currentTimeMillis() / 1000);
                OcxEventCallBack.java_FireVersionCompareResult(compared);
            }
            OcxEventCallBack.java_FireLogonResult(200, 0);
            OcxEventCallBack.java_FireRegisterSoftPhoneToSS(softPhone, 1);
            synchronized (n) {
                if (!a.offline.isEmpty()) {
                    // The offline messages are announced as a NOTIFY with the document's address.
                    FireIMSDispUICmdResultPara notify = new FireIMSDispUICmdResultPara();
                    notify.ReceiveHttpURL = new ReceiveHttpURL_EVENT_PARAM();
                    notify.ReceiveHttpURL.nType = 1;
                    notify.ReceiveHttpURL.cHttpURL = "http://" + SessionManager.xcapDomain + ":"
                            + SessionManager.httpPort + "/services/offlinemsg/users/" + a.uri() + "/index";
                    post(() -> OcxEventCallBack.java_FireIMSDispUICmdResult(22, notify));
                }
                for (Runnable notice : a.notices) {
                    post(notice);
                }
                a.notices.clear();
            }
        });
    }

    @Implementation
    protected static boolean jni_bLogoutServer(long type) {
        calls.add("jni_bLogoutServer " + type);
        post(() -> {
            synchronized (net()) {
                if (session != null) {
                    Network.Account a = net().accounts.get(session);
                    a.online = false;
                    a.terminal = "";
                    endCall();
                    session = null;
                }
            }
            OcxEventCallBack.java_FireLogoutServerSuccess();
        });
        return true;
    }

    /** Called by Host: the phone's account logged on elsewhere, so the phone's session ends. */
    static void kickOut() {
        synchronized (net()) {
            if (session == null) {
                return;
            }
            endCall();
            session = null;
        }
        post(() -> OcxEventCallBack.java_FireAlreadyLogout(8));
    }

    // ---- presence ----

    @Implementation
    protected static boolean jni_bIMSPsMethod(int method, UCSIMSPsMethodPara para) {
        calls.add("jni_bIMSPsMethod");
        synchronized (net()) {
            Network.Account a = session == null ? null : net().accounts.get(session);
            if (a == null) {
                return false;
            }
            a.note = para.cNote == null ? "" : para.cNote;
            a.terminal = para.CTerminalType == null ? "" : para.CTerminalType;
            return true;
        }
    }

    /** The presence of user as the phone's resource list reports it. */
    static FireIMSPsEventPara presence(Network.Account user) {
        FireIMSPsEventPara para = new FireIMSPsEventPara();
        para.cURI = user.uri();
        para.cNote = user.online ? user.note : "Offline";
        para.cMood = user.signature;
        para.CTerminalType = user.online ? user.terminal : "";
        para.cSipFromURI = "sip:rls_" + session + SessionManager.imsDomain;
        return para;
    }

    @Implementation
    protected static boolean jni_bIMSSubscribeOneRLS(final String rlsUri) {
        calls.add("jni_bIMSSubscribeOneRLS");
        post(() -> {
            OcxEventCallBack.java_FireIMSSubResult(1, rlsUri, 200);
            List<FireIMSPsEventPara> online = new ArrayList<FireIMSPsEventPara>();
            synchronized (net()) {
                Network.Account me = session == null ? null : net().accounts.get(session);
                for (String login : me == null ? new ArrayList<String>() : me.friends) {
                    Network.Account friend = net().accounts.get(login);
                    if (friend.online) {
                        online.add(presence(friend));
                    }
                }
            }
            for (FireIMSPsEventPara para : online) {
                OcxEventCallBack.java_FireIMSPsEvent(0, para);
            }
        });
        return session != null;
    }

    @Implementation
    protected static boolean jni_bIMSSubscribeOneList(long interval, final String listUri, long history) {
        calls.add("jni_bIMSSubscribeOneList");
        final int result = net().group(listUri) != null ? 200 : 404;
        post(() -> OcxEventCallBack.java_FireIMSSubResult(1, listUri, result));
        return session != null;
    }

    @Implementation
    protected static boolean jni_bIMSUnSubscribe(String uri) {
        calls.add("jni_bIMSUnSubscribe");
        return session != null;
    }

    @Implementation
    protected static boolean jni_bIMSAllUnSubscribe() {
        calls.add("jni_bIMSAllUnSubscribe");
        return session != null;
    }

    @Implementation
    protected static boolean jni_bIMSSubWatcher() {
        calls.add("jni_bIMSSubWatcher");
        return session != null;
    }

    // ---- messages and contact requests ----

    @Implementation
    protected static boolean jni_bIMSSendMessage(int flag, int relMsgId, String text, String params,
            String receiver, String localMsgId, String subject, int transId, int annexSize) {
        calls.add("jni_bIMSSendMessage " + flag);
        final FireSendMessageResultPara result = new FireSendMessageResultPara();
        result.nType = flag;
        result.pLocalMsgID = localMsgId;
        result.pReceiverURI = receiver;
        synchronized (net()) {
            Network n = net();
            Network.Account me = session == null ? null : n.accounts.get(session);
            Network.Group group = n.group(receiver);
            Network.Account to = group == null ? n.account(receiver) : null;
            if (me == null || !phoneHasNetwork()) {
                // no session, or the phone has no network: the request times out
                result.iResult = 408;
            } else if (flag == 1 && group != null) {
                result.iResult = group.isMember(me.login) ? 202 : 403;
                if (result.iResult == 202) {
                    n.addGroupMessage(group, me.login, localMsgId, text);
                    for (String login : group.members.keySet()) {
                        if (!login.equals(me.login) && group.isMember(login)) {
                            n.tell(n.accounts.get(login), "[" + group.name + "] " + me.login + ": " + text);
                        }
                    }
                }
            } else if (to == null) {
                result.iResult = 404;
            } else if (flag == 1) {
                result.iResult = 202;
                deliver(me, to, "IM", text, "message from " + me.login + ": " + text);
            } else if (flag == 39) {
                result.iResult = contact(me, to, text);
            } else {
                result.iResult = 200;
                n.tell(to, "signal from " + me.login + ": " + localMsgId);
            }
        }
        post(() -> OcxEventCallBack.java_FireIMSSendMessageResult(result));
        return true;
    }

    /** Whether the phone has a network now. */
    static boolean phoneHasNetwork() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /** A type-39 contact message from the phone's user: add, agree, deny or delete. */
    private static int contact(Network.Account me, Network.Account to, String body) {
        Network n = net();
        String type;
        String verify = "";
        try {
            JSONObject json = new JSONObject(body);
            type = json.getString("message_type");
            verify = json.optString("verify_info");
        } catch (Exception e) {
            return 400;
        }
        switch (type) {
            case "AddCont":
                to.requests.add(me.login);
                deliver(me, to, "AD", body, me.login + " (" + me.name + ") asks to be friends: " + verify);
                return 200;
            case "AgreeAdd":
                if (!me.requests.contains(to.login)) {
                    return 404;
                }
                n.befriend(me, to);
                deliver(me, to, "AD", body, me.login + " accepted your friend request");
                return 200;
            case "DenyAdd":
                me.requests.remove(to.login);
                deliver(me, to, "AD", body, me.login + " declined your friend request");
                return 200;
            case "DelCont":
                n.unfriend(me, to);
                deliver(me, to, "AD", body, me.login + " removed you from the friends");
                return 200;
            default:
                return 400;
        }
    }

    /**
     * Delivers a message ("IM") or a contact message ("AD") from one user to another: to the phone
     * at once when the receiver is its session, else to the receiver as a peer, kept for its next
     * logon while it is offline.
     */
    static void deliver(Network.Account from, Network.Account to, String type, final String body, String text) {
        Network n = net();
        synchronized (n) {
            final String sender = from.uri();
            final String time = Network.now();
            if (to.login.equals(session)) {
                final int flag = "IM".equals(type) ? 1 : 39;
                final String id = flag == 1 ? "m" + n.stamp() : "";
                post(() -> OcxEventCallBack.java_FireIMSMessageArrived(flag, sender, sender, body, time, id));
                return;
            }
            if (!to.online) {
                to.offline.add(new String[] {type, sender, time, body});
            }
            n.tell(to, text);
        }
    }

    // ---- password ----

    @Implementation
    protected static void jni_IMSChgMyPassWord(String password) {
        calls.add("jni_IMSChgMyPassWord");
        // The engine hands the new password back for the XCAP change (NOTIFY type 3).
        final FireIMSDispUICmdResultPara para = new FireIMSDispUICmdResultPara();
        para.ReceiveHttpURL = new ReceiveHttpURL_EVENT_PARAM();
        para.ReceiveHttpURL.nType = 3;
        para.ReceiveHttpURL.cHttpURL = password;
        post(() -> OcxEventCallBack.java_FireIMSDispUICmdResult(22, para));
    }

    // ---- calls ----

    @Implementation
    protected static boolean jni_bCreateMultiCall(String uri, String subject, long media) {
        calls.add("jni_bCreateMultiCall");
        Network n = net();
        synchronized (n) {
            if (session == null || call != null) {
                return false;
            }
            final int type = (int) media;
            final Network.Conference conference = n.conferences.get(uri);
            call = new Call();
            call.media = type;
            if (conference != null) {
                conference.members.add(session);
                call.peer = conference.uri;
                call.conference = true;
                call.connected = true;
                post(() -> {
                    OcxEventCallBack.java_FireReportMemberStatus(conference.uri, 1, type);
                    OcxEventCallBack.java_FireReportMemberStatus(conference.uri, 3, type);
                    OcxEventCallBack.java_FirePhoneConnected(type);
                });
                return true;
            }
            final Network.Account callee = n.account(uri);
            final String peer = Network.user(uri);
            call.peer = peer;
            if (callee == null || !callee.online) {
                call = null;
                post(() -> OcxEventCallBack.java_FireReportMemberStatus(peer, 6, type));
                return true;
            }
            n.tell(callee, (type == 1 ? "video" : "audio") + " call from " + session
                    + " (peer answer|reject|hangup " + callee.login + ")");
            post(() -> OcxEventCallBack.java_FireReportMemberStatus(peer, 1, type));
            return true;
        }
    }

    @Implementation
    protected static boolean jni_bAcceptCall(String uri) {
        calls.add("jni_bAcceptCall");
        synchronized (net()) {
            if (call == null || !call.incoming || call.connected || !call.peer.equals(Network.user(uri))) {
                return false;
            }
            call.connected = true;
            final String peer = call.peer;
            final int media = call.media;
            net().tell(net().accounts.get(peer), "call with " + session + " connected");
            post(() -> {
                OcxEventCallBack.java_FireReportMemberStatus(peer, 3, media);
                OcxEventCallBack.java_FirePhoneConnected(media);
            });
            return true;
        }
    }

    @Implementation
    protected static boolean jni_bRejectCall(String uri) {
        calls.add("jni_bRejectCall");
        return leave();
    }

    @Implementation
    protected static boolean jni_bLeaveCall() {
        calls.add("jni_bLeaveCall");
        return leave();
    }

    private static boolean leave() {
        final String peer;
        final int media;
        synchronized (net()) {
            if (call == null) {
                return true;
            }
            peer = call.peer;
            media = call.media;
            endCall();
        }
        // The engine reports the other side as gone from the ended call, then the phone as idle.
        post(() -> {
            OcxEventCallBack.java_FireReportMemberStatus(peer, 5, media);
            OcxEventCallBack.java_FirePhoneIdle();
        });
        return true;
    }

    /** The phone leaves its call; the other side is told. */
    private static void endCall() {
        if (call == null) {
            return;
        }
        Network n = net();
        if (call.conference) {
            Network.Conference c = n.conferences.get(call.peer);
            if (c != null) {
                c.members.remove(session);
            }
        } else {
            n.tell(n.accounts.get(call.peer), "call with " + session + " ended");
        }
        call = null;
    }

    @Implementation
    protected static boolean jni_bIMSCallMethod(long type, UCSNormalCallMethodPara para) {
        calls.add("jni_bIMSCallMethod " + type);
        synchronized (net()) {
            if (call == null || call.conference) {
                return false;
            }
            // Type 3 closes the video towards the peer.
            net().tell(net().accounts.get(call.peer), session + (type == 3 ? " closed the video" : " changed the call"));
            return true;
        }
    }

    /** Called by Host: the peer answers, rejects or hangs up the phone's call. */
    static String peerCall(String action, String login) {
        synchronized (net()) {
            if (call == null || call.conference || login != null && !login.equals(call.peer)) {
                return "no call with " + (login == null ? "a peer" : login);
            }
            final String peer = call.peer;
            final int media = call.media;
            if ("answer".equals(action)) {
                if (call.incoming || call.connected) {
                    return "nothing to answer";
                }
                call.connected = true;
                post(() -> {
                    OcxEventCallBack.java_FireReportMemberStatus(peer, 3, media);
                    OcxEventCallBack.java_FirePhoneConnected(media);
                });
                return peer + " answered";
            }
            final int status = "reject".equals(action) && !call.connected && !call.incoming ? 18 : 5;
            call = null;
            post(() -> {
                OcxEventCallBack.java_FireReportMemberStatus(peer, status, media);
                OcxEventCallBack.java_FirePhoneIdle();
            });
            return peer + (status == 18 ? " rejected" : " hung up");
        }
    }

    /** Called by Host: a peer calls the phone's user. */
    static String peerCalls(Network.Account from, Network.Account to, final int media) {
        synchronized (net()) {
            if (!to.login.equals(session)) {
                return to.login + " is not logged on on the phone";
            }
            if (call != null) {
                return session + " is busy";
            }
            call = new Call();
            call.peer = from.login;
            call.media = media;
            call.incoming = true;
            final String caller = from.login;
            post(() -> OcxEventCallBack.java_FireSomeOneCallMe(caller, media));
            return from.login + " calls " + to.login;
        }
    }

    // ---- conferences ----

    @Implementation
    protected static boolean jni_bIMSConfMethod(long op, FireIMSConfMethodPara para) {
        calls.add("jni_bIMSConfMethod " + op);
        Network n = net();
        synchronized (n) {
            if (session == null) {
                return false;
            }
            final FireIMSConfEventPara event = new FireIMSConfEventPara();
            if (op == 13) {
                List<FireQueryConfResutStructEvent> list = new ArrayList<FireQueryConfResutStructEvent>();
                for (Network.Conference c : n.conferences.values()) {
                    if (c.master.equals(session)) {
                        FireQueryConfResutStructEvent e = new FireQueryConfResutStructEvent();
                        e.cConfURI = c.uri;
                        e.cMaster = n.accounts.get(c.master).uri();
                        e.cSubject = "seeyou";
                        e.cStartTime = c.start;
                        e.iConfType = 1;
                        e.iMediaType = c.media;
                        e.iMaxMember = c.media == 1 ? 4 : 6;
                        e.iPeriod = 120;
                        list.add(e);
                    }
                }
                event.fireQueryConfResutStructEvent = list.toArray(new FireQueryConfResutStructEvent[0]);
                final int count = list.size();
                post(() -> OcxEventCallBack.java_FireIMSConfEvent(13, count, event));
                return true;
            }
            FireConfControlPara control = para.fireConfControlPara;
            FireConfControlEvent result = new FireConfControlEvent();
            event.fireConfControlEvent = result;
            result.iType = control.iType;
            result.cConfURI = control.cConfURI;
            Network.Conference c = control.cConfURI == null ? null : n.conferences.get(control.cConfURI);
            switch (control.iType) {
                case 1:
                    c = n.createConference(session, control.iConfType);
                    result.cConfURI = c.uri;
                    result.iConfType = control.iConfType;
                    result.iResult = 200;
                    break;
                case 2: {
                    Network.Account invitee = n.account(control.cMemberURI);
                    if (c == null || invitee == null) {
                        result.iResult = 484;
                    } else if (c.members.contains(invitee.login) || !invitee.online) {
                        result.iResult = 486;
                    } else {
                        result.iResult = 202;
                        c.members.add(invitee.login);
                        n.tell(invitee, (c.media == 1 ? "video" : "audio") + " conference " + c.uri + " of " + session
                                + " joined");
                    }
                    break;
                }
                case 5:
                    if (c == null) {
                        result.iResult = 404;
                    } else if (!c.master.equals(session)) {
                        result.iResult = 403;
                    } else {
                        n.conferences.remove(c.uri);
                        for (String login : c.members) {
                            if (!login.equals(session)) {
                                n.tell(n.accounts.get(login), "conference " + c.uri + " ended");
                            }
                        }
                        result.iResult = 202;
                    }
                    break;
                default:
                    return true;
            }
            post(() -> OcxEventCallBack.java_FireIMSConfEvent(1, 1, event));
            return true;
        }
    }

    /** Called by Host: a peer opens a conference and invites the phone's user. */
    static String peerConference(Network.Account from, Network.Account to, int media) {
        Network n = net();
        synchronized (n) {
            if (!to.login.equals(session)) {
                return to.login + " is not logged on on the phone";
            }
            Network.Conference c = n.createConference(from.login, media);
            final FireIMSConfEventPara event = new FireIMSConfEventPara();
            event.fireConfControlEvent = new FireConfControlEvent();
            event.fireConfControlEvent.iType = 4;
            event.fireConfControlEvent.iResult = 200;
            event.fireConfControlEvent.cConfURI = c.uri;
            event.fireConfControlEvent.iConfType = media;
            post(() -> OcxEventCallBack.java_FireIMSConfEvent(1, 1, event));
            return from.login + " invites " + to.login + " to conference " + c.uri;
        }
    }
}
