/*
 * Measures TCP connect time, download speed and upload speed against one URL. stopped is set from
 * another thread and checked between reads and writes. Speeds are in KB/s, rounded to two
 * decimals.
 */
package com.evletra.speedtestinterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * 测速：连接时间、下载（最多读取TEST_BYTES或TEST_TIME）和上传（发送UPLOAD_BYTES）
 */
public class SpeedTester {

	private static final int TEST_BYTES = 4 * 1024 * 1024;
	private static final long TEST_TIME = 8000;
	private static final int UPLOAD_BYTES = 512 * 1024;

	volatile boolean stopped = false;

	/** 测量到服务器的TCP连接时间（毫秒） */
	public int ping(URL url) throws IOException {
		long start = System.currentTimeMillis();
		Socket socket = new Socket();
		try {
			// Uses the scheme's default port when the URL has none, 80 for http, and gives up
			// after 5 seconds.
			socket.connect(new InetSocketAddress(url.getHost(), url.getPort() == -1 ? url.getDefaultPort() : url.getPort()), 5000);
		} finally {
			socket.close();
		}
		return (int) (System.currentTimeMillis() - start);
	}

	public float download(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		long start = System.currentTimeMillis();
		long total = 0;
		InputStream in = conn.getInputStream();
		try {
			byte[] buffer = new byte[8192];
			int n;
			// Reading stops at 4 MiB, after 8 seconds, at end of stream, or when stopped. The
			// limits are checked before each read, so one more buffer may exceed them.
			while (!stopped && total < TEST_BYTES && System.currentTimeMillis() - start < TEST_TIME
					&& (n = in.read(buffer)) != -1) {
				total += n;
			}
		} finally {
			in.close();
			conn.disconnect();
		}
		return speed(total, start);
	}

	public float upload(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		conn.setDoOutput(true);
		// A fixed length lets the connection stream the body instead of buffering it all.
		conn.setFixedLengthStreamingMode(UPLOAD_BYTES);
		long start = System.currentTimeMillis();
		OutputStream out = conn.getOutputStream();
		byte[] buffer = new byte[8192];
		// 512 KiB in 8192-byte writes is exactly 64 writes.
		for (int sent = 0; sent < UPLOAD_BYTES && !stopped; sent += buffer.length) {
			out.write(buffer);
		}
		out.close();
		// Waits for the server's response, so the timing covers the full exchange.
		conn.getResponseCode();
		conn.disconnect();
		return speed(UPLOAD_BYTES, start);
	}

	private static float speed(long bytes, long start) {
		long elapsed = Math.max(1, System.currentTimeMillis() - start);
		// Bytes per second divided by 1024, to two decimals: 4194304 bytes in 2000 ms gives
		// 2048.0. The elapsed time is at least 1 ms to avoid dividing by zero.
		return Math.round(bytes * 1000f / elapsed / 1024f * 100f) / 100f;
	}
}
