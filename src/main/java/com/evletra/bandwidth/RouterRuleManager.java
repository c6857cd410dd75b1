/*
 * Single shared holder of the router's bandwidth rules. update replaces the rule type, the
 * MAC-to-IP bindings and the rule groups from a JSON reply. Helper methods turn last-octet ranges
 * into full ranges using the gateway's prefix and encode dotted addresses as integers. It also
 * keeps a list of cached devices.
 */
package com.evletra.bandwidth;

import com.evletra.scan.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 路由器的带宽规则：按IP段（末位地址）分组的带宽模式，以及MAC与IP的绑定。
 * 规则由路由器诊断请求返回，应用时以命令1405发送。
 */
public final class RouterRuleManager {

	/** 一组规则：起止IP为末位地址 */
	public static class RuleGroup {
		public String startIp;
		public String endIp;
		/**
		 * mode and bandwidth are kept as strings, exactly as the router sends them.
		 */
		public String mode;
		public String bandwidth;
	}

	private static final RouterRuleManager instance = new RouterRuleManager();

	/** 0：起止IP分开发送；2：RuleIP带端口范围；其他：RuleIP */
	public int ruleType = 0;

	private final List<RuleGroup> groups = new ArrayList<RuleGroup>();
	private JSONObject bindings = new JSONObject();
	private final List cachedDevices = new ArrayList();

	public static RouterRuleManager getInstance() {
		return instance;
	}

	/** 读取路由器返回的ruleType、groups和bindings */
	public synchronized void update(JSONObject rules) {
		// A missing ruleType becomes 0, so start and end IPs are sent separately.
		ruleType = rules.optInt("ruleType", 0);
		JSONObject binding = rules.optJSONObject("bindings");
		// Missing bindings become an empty object, so getBoundIp never reads a null object.
		bindings = binding == null ? new JSONObject() : binding;
		// Groups are replaced, not merged with the previous reply.
		groups.clear();
		JSONArray array = rules.optJSONArray("groups");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			RuleGroup group = new RuleGroup();
			group.startIp = item.optString("startIp");
			group.endIp = item.optString("endIp");
			group.mode = item.optString("mode");
			group.bandwidth = item.optString("bandwidth");
			groups.add(group);
		}
	}

	public List<RuleGroup> getGroups() {
		// Returns the live list, so callers see the groups change after a later update.
		return groups;
	}

	/** 与MAC绑定的IP，没有绑定时为"" */
	public String getBoundIp(String mac) {
		// A null MAC and a MAC with no binding both give an empty string.
		return mac == null ? "" : bindings.optString(mac, "");
	}

	/** 网关所在网段的前三段，如"192.168.1." */
	public String getIpPrefix() {
		String gateway = DeviceInfo.getGatewayAddress();
		// Keeps everything up to and including the last dot. With no dot, lastIndexOf gives -1 and
		// the prefix is empty.
		return gateway == null ? "" : gateway.substring(0, gateway.lastIndexOf(".") + 1);
	}

	/** 点分IP转为十进制整数字符串 */
	public static String encodeIp(String ip) {
		long value = 0;
		String[] parts = ip.split("\\.");
		for (int i = 0; i < parts.length; i++) {
			// Shifts 8 bits per part. For parts 1, 2, 3 and 4, the value is 1<<24 + 2<<16 + 3<<8 +
			// 4 = 16909060.
			value = value << 8 | Long.parseLong(parts[i]);
		}
		return String.valueOf(value);
	}

	/** 完整的IP段，如"192.168.1.2-192.168.1.50" */
	public String buildRuleIp(String startIp, String endIp) {
		// Puts the gateway prefix in front of each last octet. For example, start 2 and end 50
		// give prefix plus 2, a dash, then prefix plus 50.
		return getIpPrefix() + startIp + "-" + getIpPrefix() + endIp;
	}

	/** 离开设备列表时保存的设备 */
	public List getCachedDevices() {
		return cachedDevices;
	}
}
