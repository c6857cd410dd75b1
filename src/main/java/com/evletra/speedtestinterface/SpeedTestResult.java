/*
 * Result of one speed test; success is false when any step failed.
 */
package com.evletra.speedtestinterface;

/**
 * 一次测速的结果，速度单位KB/s
 */
public class SpeedTestResult {
	public boolean success;
	public float downloadSpeed;
	public float uploadSpeed;
	/** 连接测速服务器的时间（毫秒） */
	public int ping;
	public String ip;
	public String server;
}
