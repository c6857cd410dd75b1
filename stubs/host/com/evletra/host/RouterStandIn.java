/*
 * Stand-in for the router device (host side, tests only; not the maker's router firmware).
 * A small HTTP server on 127.0.0.1 with an ephemeral port that answers the router part's request
 * client: POST /command/<code> with form-encoded parameters and HTTP Basic login. It keeps a plain
 * in-memory router model, changes it from what it is sent and answers from it. The app is pointed at
 * it through the setting "router_address" (DeviceInfo.getPreferencesName()). It also serves
 * /speedtest (GET sends bytes, POST takes them) for the setting "speedtest_server", and stands for
 * the internet behind it at every other path (setting "site_address"): a site answers while the WAN
 * is up and the phone has bandwidth. It writes the table of its attached devices in the format of
 * the phone's ARP table (setting "arp_table"). Commands other than the login (1000) need the admin
 * session that the login opens; logout, 107 and a restart end it, and while restarting it answers
 * nothing. The host's "router" commands stand for its buttons and cable (see command).
 */
package com.evletra.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntConsumer;

public class RouterStandIn {

	public String adminUser = "admin";
	public String adminPassword = "admin";
	public String brand = "TPLINK";
	public String model = "TL-WR842N";
	public String version = "3.16.9 Build 150310";
	/** the newer firmware the router holds for an upgrade (1219); null once installed */
	public String newFirmware = "3.16.9 Build 160612";
	public String ssid = "HomeWiFi";
	public String wifiKey = "12345678";
	public int channel = 6;
	/** told of each change of the Wi-Fi channel (the phone's radio follows it) */
	public IntConsumer radio;
	/** the WAN cable is in */
	public boolean wanLink = true;
	/** the line behind the WAN reaches the internet */
	public boolean internet = true;
	/** the line's bandwidth, KB/s */
	public int lineSpeed = 2560;
	/** the phone's address on the LAN */
	public String phoneIp = "127.0.0.100";
	/** false after a factory reset, until the WAN is set up again */
	public boolean initialized = true;
	/** WAN settings: Mode (0 auto, 1 PPPoE, 2 static), UserName, Password, IP, Mask, Gateway, DNS1, DNS2 */
	public final Map<String, String> wan = new LinkedHashMap<String, String>();
	/** attached devices: mac -> {name, ip, min, max, down, up} */
	public final Map<String, String[]> devices = new LinkedHashMap<String, String[]>();
	public final List<String> blacklist = new ArrayList<String>();
	/** QoS rules (1405): {first, last host number, mode, bandwidth in Mbit/s, state} */
	public final List<String[]> rules = new ArrayList<String[]>();
	public final Map<String, String> backups = new LinkedHashMap<String, String>();

	private HttpServer server;
	private File arpTable;
	/** the admin has logged in (1000) and not out since, nor has the router restarted */
	private boolean session;
	/** while restarting the router answers nothing */
	private long restartedAt;

	/** the broadband account that the carrier keeps for the line (5524 provisions it) */
	private static final String[] CARRIER_ACCOUNT = { "02012345678", "broadband" };
	private static final long RESTART_TIME = 2000;

	public RouterStandIn() {
		wan.put("Mode", "1");
		wan.put("UserName", CARRIER_ACCOUNT[0]);
		wan.put("Password", CARRIER_ACCOUNT[1]);
		devices.put("AA:BB:CC:00:00:01", new String[] { "客厅电视", "127.0.0.101", "0", "512", "120", "8" });
		devices.put("AA:BB:CC:00:00:02", new String[] { "平板", "127.0.0.102", "0", "256", "30", "2" });
	}

	/** Starts the server and returns the address to put in the app's "router_address" setting. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/command/", this::handle);
		server.createContext("/speedtest", this::speedTest);
		server.createContext("/", this::site);
		server.start();
		arpTable = File.createTempFile("router-arp", ".txt");
		arpTable.deleteOnExit();
		writeArpTable();
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** The file that holds the table of the attached devices, as the phone's ARP table. */
	public String arpTable() {
		return arpTable.getPath();
	}

	/**
	 * The host's commands: router reset (the reset button), router cable in|out (the WAN cable),
	 * router model BRAND MODEL (the router is of another make). False for other lines.
	 */
	public boolean command(String line, PrintStream out) {
		String[] w = line.split("\\s+");
		if (!"router".equals(w[0]) || w.length < 2) {
			return false;
		}
		synchronized (this) {
			if ("reset".equals(w[1])) {
				factoryReset();
			} else if ("cable".equals(w[1]) && w.length == 3) {
				wanLink = "in".equals(w[2]);
			} else if ("model".equals(w[1]) && w.length == 4) {
				brand = w[2];
				model = w[3];
			} else {
				return false;
			}
			try {
				writeArpTable();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		out.println("-- router: " + line.substring(7));
		return true;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		if (restarting()) {
			exchange.close();
			return;
		}
		int code = Integer.parseInt(exchange.getRequestURI().getPath().substring("/command/".length()));
		Map<String, String> params = parseForm(read(exchange.getRequestBody()));
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		boolean authorized = auth != null && auth.equals("Basic " + Base64.getEncoder()
				.encodeToString((adminUser + ":" + adminPassword).getBytes(StandardCharsets.UTF_8)));
		int status = 200;
		JSONObject body;
		try {
			synchronized (this) {
				// the login (1000) opens the admin session
				session |= authorized && code == 1000;
				authorized &= session;
			}
			if (!authorized) {
				// without a login the router only tells what it is
				status = 401;
				body = new JSONObject().put("brand", brand).put("model", model).put("version", version);
			} else {
				body = new JSONObject();
				status = answer(code, params, body);
				writeArpTable();
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private void speedTest(HttpExchange exchange) throws IOException {
		byte[] bytes = new byte["GET".equals(exchange.getRequestMethod()) ? 256 * 1024 : 0];
		read(exchange.getRequestBody());
		if (!online()) {
			// the speed test server is on the internet
			exchange.sendResponseHeaders(504, -1);
			exchange.close();
			return;
		}
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** A site of the internet, reached through the router. */
	private void site(HttpExchange exchange) throws IOException {
		read(exchange.getRequestBody());
		byte[] bytes = "<html><body>ok</body></html>".getBytes(StandardCharsets.UTF_8);
		if (online()) {
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		} else {
			exchange.sendResponseHeaders(504, -1);
		}
		exchange.close();
	}

	private boolean restarting() {
		return System.currentTimeMillis() - restartedAt < RESTART_TIME;
	}

	/** The WAN is set up, and for PPPoE it has an account to dial with. */
	private boolean dialed() {
		return initialized && (!"1".equals(wan.get("Mode")) || !isEmpty(wan.get("UserName")));
	}

	private boolean wanUp() {
		return wanLink && dialed() && internet;
	}

	/**
	 * The phone reaches the internet: the WAN is up, and the phone has bandwidth, from an enabled
	 * QoS rule for its address or from what the other devices' guaranteed minimums leave of the line.
	 */
	synchronized boolean online() {
		if (!wanUp() || restarting()) {
			return false;
		}
		int host = hostNumber(phoneIp);
		for (String[] rule : rules) {
			if ("1".equals(rule[4]) && Integer.parseInt(rule[0]) <= host && host <= Integer.parseInt(rule[1])) {
				return true;
			}
		}
		long reserved = 0;
		for (Map.Entry<String, String[]> d : devices.entrySet()) {
			if (!blacklist.contains(d.getKey()) && d.getValue()[2].matches("\\d+")) {
				reserved += Long.parseLong(d.getValue()[2]);
			}
		}
		return reserved < lineSpeed;
	}

	/** The router restarts: the admin session ends, and it answers nothing for a while. */
	private void restart() {
		session = false;
		restartedAt = System.currentTimeMillis();
	}

	private void factoryReset() {
		ssid = "HomeWiFi";
		wifiKey = "";
		adminUser = "admin";
		adminPassword = "admin";
		blacklist.clear();
		rules.clear();
		wan.clear();
		wan.put("Mode", "0");
		initialized = false;
		restart();
	}

	/** QoS rule groups: the rules kept, or one for the whole LAN with the line's bandwidth. */
	private JSONArray groups() throws JSONException {
		JSONArray groups = new JSONArray();
		for (String[] rule : rules) {
			groups.put(new JSONObject().put("startIp", rule[0]).put("endIp", rule[1]).put("mode", rule[2])
					.put("bandwidth", String.valueOf(Float.parseFloat(rule[3]) / 8)));
		}
		if (rules.isEmpty()) {
			groups.put(new JSONObject().put("startIp", "2").put("endIp", "254").put("mode", "1")
					.put("bandwidth", String.valueOf(lineSpeed / 1024f)));
		}
		return groups;
	}

	/** Stores a QoS rule (1405): StartIP and EndIP, or RuleIP "a.b.c.d-a.b.c.e[/ports]". */
	private int storeRule(Map<String, String> p) {
		String first = p.get("StartIP");
		String last = p.get("EndIP");
		if (p.containsKey("RuleIP")) {
			String[] range = p.get("RuleIP").split("/")[0].split("-");
			first = String.valueOf(hostNumber(range[0]));
			last = String.valueOf(hostNumber(range[range.length - 1]));
		}
		if (first == null || last == null) {
			return 400;
		}
		for (int i = rules.size() - 1; i >= 0; i--) {
			if (rules.get(i)[0].equals(first) && rules.get(i)[1].equals(last)) {
				rules.remove(i);
			}
		}
		rules.add(new String[] { first, last, p.containsKey("Mode") ? p.get("Mode") : "1",
				p.containsKey("BandWidth") ? p.get("BandWidth") : String.valueOf(lineSpeed * 8 / 1024),
				p.containsKey("State") ? p.get("State") : "1" });
		return 200;
	}

	/** The attached devices that are not blocked, as lines of the phone's ARP table. */
	private synchronized void writeArpTable() throws IOException {
		StringBuilder table = new StringBuilder("IP address       HW type     Flags       HW address            Mask     Device\n");
		for (Map.Entry<String, String[]> d : devices.entrySet()) {
			if (!blacklist.contains(d.getKey())) {
				table.append(String.format("%-16s 0x1         0x2         %-21s *        wlan0%n", d.getValue()[1],
						d.getKey().toLowerCase()));
			}
		}
		Files.write(arpTable.toPath(), table.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static int hostNumber(String ip) {
		return Integer.parseInt(ip.substring(ip.lastIndexOf('.') + 1).trim());
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private synchronized int answer(int code, Map<String, String> p, JSONObject body) throws JSONException {
		switch (code) {
		case 1000: // login and router information
			body.put("brand", brand).put("model", model).put("version", version).put("wifiKey", wifiKey)
					.put("connected", devices.size() - blacklist.size()).put("uninitialized", !initialized)
					.put("features", new JSONArray().put(5).put(1219)).put("config", new JSONObject().put("5", "1106")
							.put("6", wan.get("Mode")));
			return 200;
		case 1104: // block a device
			if (!blacklist.contains(p.get("MAC"))) {
				blacklist.add(p.get("MAC"));
			}
			body.put("macs", new JSONArray(blacklist));
			return 200;
		case 1105: // allow a device again
			blacklist.remove(p.get("MAC"));
			body.put("macs", new JSONArray(blacklist));
			return 200;
		case 1103:
		case 1108:
		case 5016: // blacklist
			body.put("macs", new JSONArray(blacklist));
			return 200;
		case 1106: { // real-time rates
			JSONArray rates = new JSONArray();
			for (Map.Entry<String, String[]> d : devices.entrySet()) {
				rates.put(new JSONObject().put("mac", d.getKey()).put("down", Long.parseLong(d.getValue()[4]))
						.put("up", Long.parseLong(d.getValue()[5])));
			}
			body.put("rates", rates);
			return 200;
		}
		case 5036: { // bandwidth per device
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String[]> d : devices.entrySet()) {
				list.put(new JSONObject().put("mac", d.getKey()).put("name", d.getValue()[0])
						.put("min", d.getValue()[2]).put("max", d.getValue()[3]));
			}
			body.put("devices", list).put("restartWifi", 0);
			return 200;
		}
		case 5038:
		case 5041: { // set a device's bandwidth
			String[] device = devices.get(p.get("MACDev"));
			if (device == null) {
				return 404;
			}
			device[2] = p.get("BandwithRateMin");
			device[3] = p.get("BandwithRateMax");
			return 200;
		}
		case 1020: // network information for set-up
			body.put("wanConnected", wanUp()).put("mode", wan.get("Mode"))
					.put("account", wan.get("UserName")).put("password", wan.get("Password")).put("ssid", ssid)
					.put("wifiKey", wifiKey).put("wanInfo", "WAN" + wan.get("Mode"));
			return 200;
		case 1120: // WAN settings
			body.put("mode", wan.get("Mode")).put("account", wan.get("UserName")).put("password", wan.get("Password"))
					.put("ip", wan.get("IP")).put("mask", wan.get("Mask")).put("gateway", wan.get("Gateway"))
					.put("dns1", wan.get("DNS1")).put("dns2", wan.get("DNS2"));
			return 200;
		case 1121:
			wan.putAll(p);
			initialized = true;
			return 200;
		case 1140: // Wi-Fi settings
			body.put("ssid", ssid).put("key", wifiKey).put("channel", channel);
			return 200;
		case 1141:
			if (p.containsKey("SSID")) {
				ssid = p.get("SSID");
			}
			if (p.containsKey("Key")) {
				wifiKey = p.get("Key");
			}
			return 200;
		case 1011: // administrator account
			adminUser = p.get("UserName");
			adminPassword = p.get("Password");
			return 200;
		case 1102:
		case 5009: // move Wi-Fi to the least used channel
			channel = channel == 1 ? 11 : 1;
			if (radio != null) {
				radio.accept(channel);
			}
			return 200;
		case 5524: // carrier account provisioning: the carrier gives the line's account over the WAN,
			// or the account that the user entered
			if (!wanLink) {
				return 403;
			}
			wan.put("Mode", "1");
			wan.put("UserName", isEmpty(p.get("UserName")) ? CARRIER_ACCOUNT[0] : p.get("UserName"));
			wan.put("Password", isEmpty(p.get("UserName")) ? CARRIER_ACCOUNT[1] : p.get("Password"));
			initialized = true;
			return 200;
		case 1139:
		case 1003:
		case 2007:
		case 2009:
		case 5525: // diagnosis of the WAN side
			// TP-LINK models take a rule's first and last address, others a range with ports
			body.put("wanLink", wanLink).put("dial", dialed()).put("internet", wanUp())
					.put("ruleType", model.startsWith("TL-") ? 0 : 2).put("groups", groups());
			return 200;
		case 1301: // back up the configuration under a name
			backups.put(p.get("Name"), new JSONObject().put("ssid", ssid).put("key", wifiKey)
					.put("wan", new JSONObject(wan)).toString());
			return 200;
		case 1302: { // restore a backup, then restart
			String saved = backups.get(p.get("Name"));
			if (saved == null) {
				return 404;
			}
			JSONObject config = new JSONObject(saved);
			ssid = config.getString("ssid");
			wifiKey = config.getString("key");
			restart();
			return 200;
		}
		case 1010: // factory reset, then restart
			factoryReset();
			return 200;
		case 1008:
		case 5008: // restart
			restart();
			return 200;
		case 107: // the app closes: its session ends
		case 1009: // logout
			session = false;
			return 200;
		case 1219: // install the newer firmware, then restart
			if (newFirmware == null) {
				return 404;
			}
			version = newFirmware;
			newFirmware = null;
			restart();
			return 200;
		case 1405:
			return storeRule(p);
		default:
			return 404;
		}
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toString("UTF-8");
	}
}
