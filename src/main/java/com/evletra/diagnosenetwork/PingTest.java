/*
 * The thread field doubles as a stop token. stopTest, or a new startTest, replaces it. The running
 * loop and the final report check thread == this, so an old run stops early and its result is
 * never reported.
 */
package com.evletra.diagnosenetwork;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;

/**
 * 对网关PING十次，统计平均延时、丢包率和抖动（相邻两次延时差的平均值）
 */
final class PingTest {

	private static final int COUNT = 10;
	/**
	 * Timeout per ping in milliseconds, also reported as the delay when nothing answers.
	 */
	private static final int TIMEOUT = 1000;

	private final String host;
	private final String localIp;
	private final PingResultCallback callback;
	private volatile Thread thread;

	PingTest(String host, String localIp, PingResultCallback callback) {
		this.host = host;
		this.localIp = localIp;
		this.callback = callback;
	}

	void startTest() {
		thread = new Thread() {
			@Override
			public void run() {
				int received = 0;
				long total = 0;
				long jitter = 0;
				long last = -1;
				for (int i = 0; i < COUNT && thread == this; i++) {
					long start = System.currentTimeMillis();
					boolean reached;
					try {
						// 从本机WiFi地址所在的网卡发出
						NetworkInterface netif = localIp == null ? null
								: NetworkInterface.getByInetAddress(InetAddress.getByName(localIp));
						// A TTL of 0 uses the default; a null host or an IOException counts as a
						// lost ping.
						reached = host != null && InetAddress.getByName(host).isReachable(netif, 0, TIMEOUT);
					} catch (IOException e) {
						reached = false;
					}
					if (reached) {
						// The time includes the interface lookup as well as the ping itself.
						long delay = System.currentTimeMillis() - start;
						received++;
						total += delay;
						if (last != -1) {
							jitter += Math.abs(delay - last);
						}
						last = delay;
					}
				}
				if (thread == this) {
					// Example: delays 10, 14 and 11 of 10 tries give an average of 11, loss of 70%
					// and jitter of (4 + 3) / 2 = 3, all by integer division.
					callback.onPingResult(received == 0 ? TIMEOUT : (int) (total / received),
							(COUNT - received) * 100 / COUNT, received > 1 ? (int) (jitter / (received - 1)) : 0);
				}
			}
		};
		thread.start();
	}

	void stopTest() {
		thread = null;
	}
}
