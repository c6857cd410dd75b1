package com.seeyou.host;

import com.talletia.ucs.sdk.service.SessionManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the other devices on the phone's Wi-Fi network (the {@code lan} command): each
 * answers the neighbour scans that the app broadcasts on UDP port 13091 ("VERSION:3:STAGE:...",
 * GBK) with its login, terminal type and nickname ("VERSION:17:1:LOGIN[:TYPE]:NICKNAME"). The
 * network is the loopback one: the devices hear the scans at the broadcast address of the app's
 * settings (Broadcast in softda.ini, 127.255.255.255) and answer from 127.0.0.1, an address that
 * is not the phone's own.
 */
final class Lan implements Runnable {

    static final int PORT = 13091;
    private static final Charset GBK = Charset.forName("GBK");

    /** The devices on the network: {login, terminal type, nickname}. */
    private final List<String[]> devices = new ArrayList<String[]>();
    private final DatagramSocket listener;
    private final DatagramSocket sender;
    /**
     * The port is one for the whole machine and an answer reaches the scanner bound last, so one
     * device (a test's JVM) at a time has a network: the others wait for this lock.
     */
    private final FileLock lock;

    private static Lan instance;

    private Lan() throws Exception {
        lock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "seeyou-lan.lock"),
                StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
        // bound to the broadcast address alone, so that the answers sent to the port reach the
        // app's scanner while both hear the broadcasts
        listener = new DatagramSocket(null);
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress(InetAddress.getByName(SessionManager.broadcastAddress), PORT));
        sender = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
        Thread thread = new Thread(this, "lan");
        thread.setDaemon(true);
        thread.start();
    }

    /** Puts the device of an account on the phone's network. */
    static synchronized void join(String login, String type, String nickname) throws Exception {
        if (instance == null) {
            instance = new Lan();
        }
        synchronized (instance.devices) {
            instance.devices.add(new String[] {login, type, nickname});
        }
    }

    static synchronized void stop() {
        if (instance != null) {
            instance.listener.close();
            instance.sender.close();
            try {
                instance.lock.channel().close();
            } catch (java.io.IOException e) {
                // the lock goes with the channel
            }
            instance = null;
        }
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1000];
        while (!listener.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                listener.receive(packet);
                String[] f = new String(buffer, 0, packet.getLength(), GBK).trim().split(":");
                if (f.length < 3 || !"3".equals(f[1])) {
                    continue;
                }
                List<String[]> all;
                synchronized (devices) {
                    all = new ArrayList<String[]>(devices);
                }
                for (String[] d : all) {
                    String answer = "1".equals(f[0]) ? "1:17:1:" + d[0] + ":" + d[2]
                            : "2:17:1:" + d[0] + ":" + d[1] + ":" + d[2];
                    byte[] bytes = (answer + "\0").getBytes(GBK);
                    sender.send(new DatagramPacket(bytes, bytes.length, packet.getAddress(), PORT));
                }
            } catch (Exception e) {
                // closed, or a packet that is no scan
            }
        }
    }
}
