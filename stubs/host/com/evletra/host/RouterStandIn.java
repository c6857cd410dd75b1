/*
 * Stand-in for the router device (host side, tests only; not the maker's router firmware).
 * A small HTTP server on 127.0.0.1 with an ephemeral port that answers the router part's request
 * client: POST /command/<code> with form-encoded parameters and HTTP Basic login. It keeps a plain
 * in-memory router model, changes it from what it is sent and answers from it. The app is pointed at
 * it through the setting "router_address" (DeviceInfo.getPreferencesName()). It also serves
 * /speedtest (GET sends bytes, POST takes them) for the setting "speedtest_server".
 */
package com.evletra.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RouterStandIn {

	/** One command the router received. */
	public static class Received {
		public final int code;
		public final Map<String, String> params;

		Received(int code, Map<String, String> params) {
			this.code = code;
			this.params = params;
		}
	}

	public String adminUser = "admin";
	public String adminPassword = "admin";
	public String brand = "TPLINK";
	public String model = "TL-WR842N";
	public String version = "3.16.9 Build 150310";
	public String ssid = "HomeWiFi";
	public String wifiKey = "12345678";
	public int channel = 6;
	public boolean wanLink = true;
	public boolean internet = true;
	/** false after a factory reset, until the WAN is set up again */
	public boolean initialized = true;
	/** WAN settings: Mode (0 auto, 1 PPPoE, 2 static), UserName, Password, IP, Mask, Gateway, DNS1, DNS2 */
	public final Map<String, String> wan = new LinkedHashMap<String, String>();
	/** attached devices: mac -> {name, ip, min, max, down, up} */
	public final Map<String, String[]> devices = new LinkedHashMap<String, String[]>();
	public final List<String> blacklist = new ArrayList<String>();
	public final Map<String, String> backups = new LinkedHashMap<String, String>();
	public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());

	private HttpServer server;

	public RouterStandIn() {
		wan.put("Mode", "1");
		wan.put("UserName", "02012345678");
		wan.put("Password", "broadband");
		devices.put("AA:BB:CC:00:00:01", new String[] { "客厅电视", "192.168.1.101", "0", "512", "120", "8" });
		devices.put("AA:BB:CC:00:00:02", new String[] { "平板", "192.168.1.102", "0", "256", "30", "2" });
	}

	/** Starts the server and returns the address to put in the app's "router_address" setting. */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/command/", this::handle);
		server.createContext("/speedtest", this::speedTest);
		server.start();
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Codes received so far, in order. */
	public List<Integer> codes() {
		List<Integer> codes = new ArrayList<Integer>();
		synchronized (received) {
			for (Received r : received) {
				codes.add(r.code);
			}
		}
		return codes;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int code = Integer.parseInt(exchange.getRequestURI().getPath().substring("/command/".length()));
		Map<String, String> params = parseForm(read(exchange.getRequestBody()));
		received.add(new Received(code, params));
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		boolean authorized = auth != null && auth.equals("Basic " + Base64.getEncoder()
				.encodeToString((adminUser + ":" + adminPassword).getBytes(StandardCharsets.UTF_8)));
		int status = 200;
		JSONObject body;
		try {
			if (!authorized) {
				// without a login the router only tells what it is
				status = 401;
				body = new JSONObject().put("brand", brand).put("model", model).put("version", version);
			} else {
				body = new JSONObject();
				status = answer(code, params, body);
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
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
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
			body.put("wanConnected", wanLink && internet).put("mode", wan.get("Mode"))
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
			return 200;
		case 5524: // carrier account provisioning needs a broadband account
			return wan.get("UserName") == null || wan.get("UserName").isEmpty() ? 403 : 200;
		case 1139:
		case 1003:
		case 2007:
		case 2009:
		case 5525: // diagnosis of the WAN side
			body.put("wanLink", wanLink).put("dial", !"1".equals(wan.get("Mode")) || wan.get("UserName") != null)
					.put("internet", internet).put("ruleType", 0)
					.put("groups", new JSONArray().put(new JSONObject().put("startIp", "2").put("endIp", "254")
							.put("mode", "1").put("bandwidth", "2.5")));
			return 200;
		case 1301: // back up the configuration under a name
			backups.put(p.get("Name"), new JSONObject().put("ssid", ssid).put("key", wifiKey)
					.put("wan", new JSONObject(wan)).toString());
			return 200;
		case 1302: { // restore a backup
			String saved = backups.get(p.get("Name"));
			if (saved == null) {
				return 404;
			}
			JSONObject config = new JSONObject(saved);
			ssid = config.getString("ssid");
			wifiKey = config.getString("key");
			return 200;
		}
		case 1010: // factory reset
			ssid = "HomeWiFi";
			wifiKey = "";
			blacklist.clear();
			wan.clear();
			wan.put("Mode", "0");
			initialized = false;
			return 200;
		case 107:
		case 1008:
		case 5008:
		case 1009:
		case 1219:
		case 1405:
			return 200;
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
