/*
 * Stand-in for the Wi-Fi sound box (a device, not rebuilt here): it lets the app's own device code
 * run on this machine. An HTTP server on 127.0.0.1 answers the command paths that
 * com.solvitor.cloudbox.deviceinfo.command.* send, in the reply forms DeviceResponse and
 * DeviceControlImpl read, and keeps the state those commands change. A UDP sender announces the box
 * to 127.0.0.1:15353 every 2 s (and after each command) in the two datagram forms StrParseUtil
 * parses. No audio is decoded: a track's position runs on the clock over a nominal length.
 *
 * State is one map under the protocol's own key names (those of the datagrams and of the command
 * parameters: volume, state, currUrl, playmode, DeviceName, wifi, ssid, mute, Frequency, proto,
 * powerOffTime, ...); get(key) reads it. A fresh box is on a DHCP cable with no Wi-Fi set.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class SoundBox {
	public static final int ANNOUNCE_PORT = 15353;
	static final double TRACK_SECONDS = 240;
	static final String[] STATION_KEYS = { "deviceid", "model", "protovers", "softvers", "hwvers",
			"features", "ipaddr", "port", "DeviceName", "wifi", "lan", "internet", "ssid", "bssid" };
	static final String[] PLAYBACK_KEYS = { "deviceid", "playingList", "currUrl", "duration",
			"position", "volume", "state", "playmode", "playeffect", "providerCode", "providerName",
			"columnId", "columnName", "index", "channelId", "remainingTime", "powerOffTime", "songId" };
	static final List<String> ENCODED = Arrays.asList("DeviceName", "wifi", "providerName", "columnName");
	static final String[] PLIST_STRINGS = { "playingList", "currUrl", "currPlayList", "state",
			"playmode", "playeffect", "providerCode", "songName", "picUrl", "columnId", "columnName",
			"index", "providerName", "channelId" };
	static final String[] UPGRADE = { "downloading", "uncompressing", "checking md5", "flushing flash", "success" };
	/** The networks the box sees: SSID, AUTH, AUTHMODE, PAIRCIPHER, Signal. */
	static final String[][] NETWORKS = { { "HomeNet", "WPA2PSK", "WPA2PSK", "AES", "80" },
			{ "Office-5F", "WPAPSK", "WPAPSK", "TKIP", "55" }, { "客厅", "OPEN", "OPEN", "NONE", "30" } };
	static final String OK = "OK\n";

	private final Map<String, String> s = new HashMap<String, String>();
	/** The album window sent by play_album: index, songId, songName, playUrl, picUrl. */
	private final List<String[]> songs = new ArrayList<String[]>();
	private final List<String> commands = new ArrayList<String>();
	private final Random random = new Random();
	private HttpServer http;
	private DatagramSocket udp;
	private volatile boolean running = true, announcing = true;
	private double position;
	private long playedAt, powerOffAt;
	private int upgradeStep = -1;

	public static SoundBox start(String name, String deviceId) throws IOException {
		SoundBox box = new SoundBox();
		box.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		box.http.createContext("/", ex -> {
			try {
				box.handle(ex);
			} finally {
				ex.close();
			}
		});
		box.http.start();
		box.udp = new DatagramSocket();
		String[] init = { "deviceid", deviceId, "model", "YT-BOX", "protovers", "1.0",
				"softvers", "2016-08-01 10:00:00", "hwvers", "1.0", "features", "0",
				"ipaddr", "127.0.0.1", "port", String.valueOf(box.http.getAddress().getPort()),
				"DeviceName", name, "wifi", "false", "lan", "true", "internet", "true", "ssid", "",
				"bssid", "", "playingList", "false", "currUrl", "", "duration", "0", "volume", "40",
				"state", "STOPPED", "playmode", "repeat", "playeffect", "normal", "providerCode", "",
				"providerName", "", "columnId", "", "columnName", "", "index", "-1", "channelId", "",
				"remainingTime", "0", "powerOffTime", "0", "songId", "", "songName", "", "picUrl", "",
				"mute", "false", "power", "on", "Frequency", "87.5", "proto", "dhcp",
				"ip", "127.0.0.1", "netmask", "255.0.0.0", "gateway", "127.0.0.1", "dns", "127.0.0.1" };
		for (int i = 0; i < init.length; i += 2) {
			box.s.put(init[i], init[i + 1]);
		}
		Thread announcer = new Thread(() -> {
			while (box.running) {
				box.announce();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					return;
				}
			}
		}, "soundbox-announcer");
		announcer.setDaemon(true);
		announcer.start();
		return box;
	}

	public synchronized String get(String key) {
		refresh();
		return s.get(key);
	}

	/** Changes a piece of state directly, e.g. the model or the wifi flag, as the box's owner would. */
	public synchronized void set(String key, String value) {
		s.put(key, value);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** Each request as "METHOD /path" plus its Command parameter, oldest first. */
	public synchronized List<String> commands() {
		return new ArrayList<String>(commands);
	}

	public void setAnnouncing(boolean on) {
		announcing = on;
	}

	public void stopAnnouncing() {
		setAnnouncing(false);
	}

	public void stop() {
		running = false;
		http.stop(0);
		udp.close();
	}

	private void announce() {
		if (!announcing || udp.isClosed()) {
			return;
		}
		byte[][] datagrams;
		synchronized (this) {
			refresh();
			datagrams = new byte[][] { datagram("PROTOCOL:LPLAY STATION UPDATE", STATION_KEYS),
					datagram("PROTOCOL:LPLAY PLAYBACK UPDATE", PLAYBACK_KEYS) };
		}
		try {
			for (byte[] d : datagrams) {
				udp.send(new DatagramPacket(d, d.length, InetAddress.getLoopbackAddress(), ANNOUNCE_PORT));
			}
		} catch (IOException e) {
			// the socket was closed by stop()
		}
	}

	private byte[] datagram(String header, String[] keys) {
		StringBuilder b = new StringBuilder(header);
		for (String k : keys) {
			b.append('\n').append(k).append('=').append(ENCODED.contains(k) ? encode(s.get(k)) : s.get(k));
		}
		return b.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	private void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath().substring(1);
		Map<String, String> p = params(ex);
		String reply;
		int code = 200;
		synchronized (this) {
			refresh();
			String cmd = p.containsKey("Command") ? p.get("Command") : "";
			commands.add(method + " /" + path + (cmd.isEmpty() ? "" : " " + cmd));
			try {
				reply = answer("GET".equals(method), path, cmd, p);
			} catch (RuntimeException e) {
				reply = null;
			}
			if (reply == null) {
				code = 400;
				reply = "bad command: " + path + "\n";
			}
		}
		String charset = "wifiscan".equals(path) ? "gb2312" : "utf-8";
		byte[] body = reply.getBytes(charset);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=" + charset);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		if (!"GET".equals(method)) {
			announce();
		}
	}

	/** Query parameters (URL-encoded) and body lines "name: value" (sent as they are). */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
			}
		}
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		for (String line : out.toString("UTF-8").split("\n")) {
			int colon = line.indexOf(": ");
			if (colon > 0) {
				p.put(line.substring(0, colon), line.substring(colon + 2).trim());
			}
		}
		return p;
	}

	private String answer(boolean get, String path, String cmd, Map<String, String> p) {
		String state = s.get("state");
		switch (path) {
		case "pause":
			if ("PLAYING".equals(state) || "TRANSITIONING".equals(state)) {
				setState("PAUSED_PLAYBACK");
			}
			return OK;
		case "playpause":
			if ("PLAYING".equals(state)) {
				setState("PAUSED_PLAYBACK");
			} else if (!s.get("currUrl").isEmpty()) {
				setState("PLAYING");
			}
			return OK;
		case "volume":
			if (get) {
				return plist("<key>volume</key><real>" + s.get("volume") + "</real>");
			}
			s.put("volume", String.valueOf(Math.max(0, Math.min(100, Integer.parseInt(p.get("volume"))))));
			return OK;
		case "mute":
			if (get) {
				return plist("<key>mute</key><" + s.get("mute") + "/>");
			}
			s.put("mute", String.valueOf(Boolean.parseBoolean(p.get("flag"))));
			return OK;
		case "play":
			songs.clear();
			String[] live = { "currUrl", p.get("Content-Location"), "columnId", "-1", "columnName", "",
					"providerCode", "", "providerName", "", "index", "-1", "songId", "", "songName", "",
					"picUrl", "", "channelId", "", "playingList", "false", "duration", "0" };
			for (int i = 0; i < live.length; i += 2) {
				s.put(live[i], live[i + 1]);
			}
			seek(Double.parseDouble(p.get("Start-Position")));
			setState("PLAYING");
			return OK;
		case "play_album":
			songs.clear();
			for (JsonElement e : JsonParser.parseString(p.get("songList")).getAsJsonObject().getAsJsonArray("con")) {
				JsonObject o = e.getAsJsonObject();
				songs.add(new String[] { text(o, "index"), text(o, "songId"), decode(text(o, "songName")),
						text(o, "playUrl"), text(o, "picUrl") });
			}
			s.put("providerCode", p.get("providerCode"));
			s.put("providerName", decode(p.get("providerName")));
			s.put("columnId", p.get("columnId"));
			s.put("columnName", decode(p.get("columnName")));
			s.put("channelId", "");
			s.put("playingList", "true");
			playTrack(find(p.get("index"), songs.get(0)), Double.parseDouble(p.get("playTime")));
			return OK;
		case "channels":
			if ("playat".equals(cmd)) {
				s.put("channelId", p.get("channelId"));
				s.put("index", p.get("itemIndex"));
				s.put("playingList", "true");
				String[] song = find(p.get("itemIndex"), null);
				if (song != null) {
					playTrack(song, 0);
				}
				seek(Double.parseDouble(p.get("position")));
				setState("PLAYING");
			}
			return OK;
		case "playlist":
			if ("nextitem".equals(cmd) || "previtem".equals(cmd)) {
				step("nextitem".equals(cmd) ? 1 : -1, false);
			} else {
				s.put("playmode", cmd);
			}
			return OK;
		case "scrub":
			seek(p.containsKey("percentage")
					? Double.parseDouble(s.get("duration")) * Double.parseDouble(p.get("percentage")) / 100
					: Double.parseDouble(p.get("position")));
			return OK;
		case "playback-info":
			return playbackInfo();
		case "devicename":
			s.put("DeviceName", p.get("DeviceName"));
			return OK;
		case "wifiscan":
			StringBuilder scan = new StringBuilder();
			for (String[] n : NETWORKS) {
				scan.append(String.format("SSID:\"%s\"\tAUTH:\"%s\"\tAUTHMODE:\"%s\"\tPAIRCIPHER:\"%s\"\tSignal:\"%s\"\n",
						(Object[]) n));
			}
			return scan.toString();
		case "wifictrl":
			if (get) {
				return "<key>KeyIndex</key><" + s.getOrDefault("KeyIndex", "0") + "/>\nSSID:" + s.get("ssid")
						+ "\nMode:" + s.getOrDefault("AuthMode", "") + "\nEncryptionMode:"
						+ s.getOrDefault("EncrypType", "") + "\nConnected:" + s.get("wifi") + "\n";
			}
			if ("SwitchToClient".equals(cmd)) {
				for (String k : new String[] { "Key", "EncrypType", "KeyIndex", "AuthMode", "PairCipher" }) {
					s.put(k, p.get(k));
				}
				// Joining always succeeds here: the SSID is not checked against NETWORKS and the
				// key is never checked. On a real device, an unknown network or a wrong key cannot
				// connect.
				s.put("ssid", p.get("SSID"));
				s.put("wifi", "true");
			} else if ("SwitchToAP".equals(cmd)) {
				s.put("ssid", "");
				s.put("wifi", "false");
			} else if ("ConfigAP".equals(cmd)) {
				for (String k : new String[] { "AuthMode", "EncrypType", "Key" }) {
					s.put("ap." + k, p.get(k));
				}
			} else {
				return null;
			}
			return OK;
		case "upgradefirmware":
			if ("cancel".equals(cmd)) {
				upgradeStep = -1;
				return "result: Success\n";
			}
			// Only the firmware URL is stored; nothing is downloaded or flashed. Each later
			// getupgradeprogress call moves the reported stage one step on until "success",
			// whereas on a real upgrade the stages follow the actual download and write.
			s.put("firmware-url", p.get("firmware-url"));
			upgradeStep = 0;
			return OK;
		case "getupgradeprogress":
			String status = upgradeStep < 0 ? "none" : UPGRADE[upgradeStep];
			if (upgradeStep >= 0 && upgradeStep < UPGRADE.length - 1) {
				upgradeStep++;
			}
			return "status: " + status + "\n";
		case "power":
			if (!"on".equals(cmd) && "PLAYING".equals(state)) {
				setState("STOPPED");
			}
			s.put("power", "reboot".equals(cmd) ? "on" : cmd);
			return OK;
		case "time_operation":
			if ("poweroff".equals(cmd)) {
				// remainingTime comes in minutes; the box reports seconds
				int minutes = Integer.parseInt(p.get("remainingTime"));
				powerOffAt = minutes > 0 ? System.currentTimeMillis() + minutes * 60000L : 0;
				s.put("powerOffTime", String.valueOf(minutes * 60));
				refresh();
			}
			return OK;
		case "fm":
			s.put("Frequency", p.get("Frequency"));
			return OK;
		case "lanIp":
			if (get) {
				return "proto:" + s.get("proto") + "\nip:" + s.get("ip") + "\nnetmask:" + s.get("netmask")
						+ "\ngateway:" + s.get("gateway") + "\ndns:" + s.get("dns") + "\n";
			}
			s.put("proto", p.get("proto"));
			if ("static".equals(p.get("proto"))) {
				s.put("ip", p.get("staticIp"));
				s.put("netmask", p.get("netmask"));
				s.put("gateway", p.get("gateway"));
				s.put("dns", p.get("dns"));
			}
			return OK;
		default:
			return null;
		}
	}

	private String playbackInfo() {
		double duration = Double.parseDouble(s.get("duration"));
		double pos = Double.parseDouble(s.get("position"));
		boolean playing = "PLAYING".equals(s.get("state"));
		StringBuilder b = new StringBuilder();
		String[] reals = { "duration", s.get("duration"), "position", s.get("position"), "percentage",
				fmt(duration > 0 ? pos * 100 / duration : 0), "rate", playing ? "1.0" : "0.0", "volume",
				s.get("volume"), "maxVolume", "100", "minVolume", "0" };
		for (int i = 0; i < reals.length; i += 2) {
			b.append("<key>").append(reals[i]).append("</key><real>").append(reals[i + 1]).append("</real>");
		}
		b.append("<key>readyToPlay</key><").append(!s.get("currUrl").isEmpty())
				.append("/><key>playbackBufferEmpty</key><false/><key>playbackBufferFull</key><false/>")
				.append("<key>playbackLikelyToKeepUp</key><true/>");
		for (String k : PLIST_STRINGS) {
			b.append("<key>").append(k).append("</key><string>").append(s.getOrDefault(k, "")).append("</string>");
		}
		return plist(b.toString());
	}

	private static String plist(String dict) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" + dict + "</dict></plist>\n";
	}

	/** Moves the clock on: the sleep timer, the running position and the end of a track. */
	private void refresh() {
		long now = System.currentTimeMillis();
		if (powerOffAt > 0 && now >= powerOffAt) {
			powerOffAt = 0;
			s.put("powerOffTime", "0");
			s.put("power", "off");
			if ("PLAYING".equals(s.get("state"))) {
				setState("STOPPED");
			}
		}
		s.put("remainingTime", String.valueOf(powerOffAt > 0 ? (powerOffAt - now + 999) / 1000 : 0));
		double duration = Double.parseDouble(s.get("duration"));
		if ("PLAYING".equals(s.get("state")) && duration > 0 && currentPosition() >= duration) {
			if ("repeat-single".equals(s.get("playmode"))) {
				seek(0);
			} else {
				step(1, true);
			}
		}
		s.put("position", fmt(currentPosition()));
	}

	private double currentPosition() {
		return "PLAYING".equals(s.get("state")) ? position + (System.currentTimeMillis() - playedAt) / 1000.0 : position;
	}

	private void seek(double seconds) {
		position = seconds;
		playedAt = System.currentTimeMillis();
	}

	private void setState(String state) {
		seek(currentPosition());
		s.put("state", state);
	}

	private void playTrack(String[] song, double start) {
		String[] keys = { "index", "songId", "songName", "currUrl", "picUrl" };
		for (int i = 0; i < keys.length; i++) {
			s.put(keys[i], song[i]);
		}
		s.put("duration", fmt(TRACK_SECONDS));
		seek(start);
		s.put("state", "PLAYING");
	}

	/** Next or previous song of the album window by play mode; at a track's end "normal" stops after the last. */
	private void step(int dir, boolean trackEnded) {
		if (songs.isEmpty()) {
			seek(0);
			setState("STOPPED");
			return;
		}
		int at = songs.indexOf(find(s.get("index"), songs.get(0)));
		int next = "random".equals(s.get("playmode")) ? random.nextInt(songs.size()) : at + dir;
		if (trackEnded && "normal".equals(s.get("playmode")) && next >= songs.size()) {
			seek(0);
			setState("STOPPED");
			return;
		}
		playTrack(songs.get((next + songs.size()) % songs.size()), 0);
	}

	private String[] find(String index, String[] otherwise) {
		for (String[] song : songs) {
			if (song[0].equals(index)) {
				return song;
			}
		}
		return otherwise;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String fmt(double d) {
		return String.format(Locale.ROOT, "%.1f", d);
	}

	private static String encode(String v) {
		try {
			return URLEncoder.encode(v, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String v) {
		try {
			return v == null ? "" : URLDecoder.decode(v, "utf-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
