/*
 * Parses a device reply into a status code, a reason, a header map and a body, from either a raw
 * header string with body text or an Apache HttpResponse. The string constructor reads a status
 * line and "name: value" headers. If Content-Type is text/parameters, it also splits the body into
 * "key: value" pairs. The HttpResponse constructor decodes the body, pulls values from a sequence
 * of <key> elements into contentParameterMap, and hands the leftover text to parseScanWifiLists or
 * setWifiRes according to the flag. The getters return the live maps and list held by the object.
 */
package com.solvitor.cloudbox.deviceinfo;

import android.util.Log;

import com.solvitor.cloudbox.constant.DeviceData;
import com.solvitor.cloudbox.model.WifiInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

/**
 * 设备服务响应类。
 * <p>
 * 解析设备响应。
 */
public class DeviceResponse {

	private static final String TAG = "cloudbox_deviceresponse";

	private Map<String, String> headerMap = new HashMap<String, String>();
	/**
	 * In the HttpResponse constructor this is consumed while <key> entries are read, so afterwards
	 * it holds only the unparsed tail, not the full body.
	 */
	private String content;
	private Map<String, String> contentParameterMap = new HashMap<String, String>();
	private Map<String, String> wifiRes = new HashMap<String, String>();
	private List<WifiInfo> scanWifi = new ArrayList<WifiInfo>();

	private int responseCode;
	private String responseMessage;

	/**
	 * 构造器。
	 * 
	 * @param header
	 * @param content
	 */
	public DeviceResponse(String header, String content) {

		// The first line must look like "HTTP/1.1 200 OK": token 1 gives the code 200 and token 2
		// the message "OK". A reason of several words keeps only its first word, and a non-numeric
		// code makes parseInt throw.
		String[] headerLines = header.split("\n");
		String[] statusParts = headerLines[0].split(" ");
		Log.i(TAG, "--> DeviceResponse()  " + statusParts[1]);
		responseCode = Integer.parseInt(statusParts[1]);

		responseMessage = statusParts[2];
		for (int i = 1; i < headerLines.length; i++) {
			String[] headerParts = headerLines[i].split(":");
			headerMap.put(headerParts[0], headerParts[1].trim());
		}
		if (content != null) {
			this.content = content;
			// A missing Content-Type gives null, which equalsIgnoreCase rejects, so the body is
			// kept as text but not split.
			if ("text/parameters".equalsIgnoreCase(headerMap
					.get("Content-Type"))) {
				String[] bodyLines = content.split("\n");
				int bodyLineCount = bodyLines.length;
				for (int j = 0; j < bodyLineCount; j++) {
					String[] bodyParts = bodyLines[j].split(":");
					contentParameterMap.put(bodyParts[0], bodyParts[1].trim());
				}
			}
		}

		Log.i(TAG, "con-->" + contentParameterMap.size());

	}

	/**
	 * 构造器。
	 * 
	 * @param response
	 * @param flag
	 */
	public DeviceResponse(HttpResponse response, int flag) {
		Header[] headers = response.getAllHeaders();
		responseCode = response.getStatusLine().getStatusCode();
		responseMessage = response.getStatusLine().getReasonPhrase();
		int headn = headers.length;
		for (int i = 0; i < headn; i++) {

			// A repeated header name overwrites the earlier value, so only the last one stays.
			headerMap.put(headers[i].getName(), headers[i].getValue());
		}
		content = null;
		// A flag of DATA_FLAG_23 decodes the body as gb2312, and any other flag as utf-8. If decoding
		// fails, content stays null and all parsing below is skipped.
		if (DeviceData.DATA_FLAG_23 == flag) {
			try {
				content = EntityUtils.toString(response.getEntity(), "gb2312");
			} catch (ParseException e) {
				Log.e(TAG, "---> wifi DeviceResponse() : " + e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "---> wifi DeviceResponse() : " + e.toString());
				e.printStackTrace();
			}
		} else {
			try {
				content = EntityUtils.toString(response.getEntity(), "utf-8");
			} catch (ParseException e) {
				Log.e(TAG, "---> wifi DeviceResponse() : " + e.toString());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e(TAG, "---> wifi DeviceResponse() : " + e.toString());
				e.printStackTrace();
			}
		}
		Log.i("zhjh", "content----->\n" + content);

		if (content != null) {
			String key = null;
			String value = null;
			int keyStart = -1;
			int keyEnd = -1;
			// Each pass takes the first remaining <key> and reads its name up to the first </key>.
			// It then reads one value and cuts content past that value, so the next pass finds the
			// next key. The value's tag is chosen by the key's name, not by the text that follows.
			while (true) {
				keyStart = content.indexOf("<key>");
				if (keyStart < 0) {
					break;
				} else {

					keyEnd = content.indexOf("</key>");
					key = content.substring(keyStart + 5, keyEnd);
					if ("currPlayList".equals(key) || "currUrl".equals(key)
							|| "state".equals(key) || "playingList".equals(key)
							|| "deviceid".equals(key)
							|| "DeviceName".equals(key) || "model".equals(key)
							|| "protovers".equals(key)
							|| "softvers".equals(key) || "hwvers".equals(key)
							|| "providerCode".equals(key)
							|| "songName".equals(key) || "picUrl".equals(key)
							|| "columnId".equals(key)
							|| "columnName".equals(key) || "index".equals(key)
							|| "providerName".equals(key)
							|| "playmode".equals(key)
							|| "playeffect".equals(key)
							|| "channelId".equals(key)) {

						// Reads the first <string> after the key:
						// "<key>state</key><string>PLAYING</string>" gives state -> "PLAYING". The
						// cut at valueEnd + 5 leaves "ing>..." ahead, which holds no <key>.
						int valueStart = content.indexOf("<string>");
						int valueEnd = content.indexOf("</string>");
						value = content.substring(valueStart + 8, valueEnd);
						contentParameterMap.put(key, value);
						content = content.substring(valueEnd + 5);

					} else if ("duration".equals(key) || "rate".equals(key)
							|| "position".equals(key)
							|| "percentage".equals(key) || "volume".equals(key)
							|| "maxVolume".equals(key)
							|| "minVolume".equals(key)) {

						// Works the same way for <real> values, so "<real>35</real>" gives "35";
						// valueEnd + 3 leaves "eal>..." ahead.
						int valueStart = content.indexOf("<real>");
						int valueEnd = content.indexOf("</real>");
						value = content.substring(valueStart + 6, valueEnd);
						contentParameterMap.put(key, value);
						content = content.substring(valueEnd + 3);
					} else {

						// Skipping two characters leaves "key><true/>...", so the first "<" and
						// the first "/" bracket "true"; content then resumes at "/>".
						content = content.substring(keyEnd + 2);
						int valueStart = content.indexOf("<");
						int valueEnd = content.indexOf("/");
						value = content.substring(valueStart + 1, valueEnd);
						contentParameterMap.put(key, value);
						content = content.substring(valueEnd);
					}

				}
			}
			// With DATA_FLAG_23 the leftover text is read as a scan list, and with DATA_FLAG_8 as
			// "key:value" lines. Any other flag leaves both scanWifi and wifiRes empty.
			if (DeviceData.DATA_FLAG_23 == flag) {
				parseScanWifiLists(content);
			} else if (DeviceData.DATA_FLAG_8 == flag) {
				setWifiRes(content);
			}

		}

	}



	/**
	 * 获取扫描到的WiFi列表。
	 * 
	 * @return
	 */
	public List<WifiInfo> getScanWifi() {
		return scanWifi;
	}

	/**
	 * 获取设备返回的状态码。
	 * 
	 * @return
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * 获取设备返回的状态码信息。
	 * 
	 * @return
	 */
	public String getResponseMessage() {
		return responseMessage;
	}

	/**
	 * 获取设备返回的响应头。
	 * 
	 * @return 响应头信息Map.
	 */
	public Map<String, String> getHeaderMap() {
		return headerMap;
	}

	/**
	 * 获取设备返回的响应内容。
	 * 
	 * @return 响应内容实体。
	 */
	public String getContent() {
		return content;
	}

	/**
	 * 是否有内容参数。
	 * 
	 * @return boolean
	 */
	public boolean hasContentParameters() {
		return !contentParameterMap.isEmpty();
	}

	/**
	 * 获取返回的内容中的参数命名值Map。
	 * 
	 * @return Map
	 */
	public Map<String, String> getContentParameterMap() {
		return contentParameterMap;
	}



	public Map<String, String> getWifiResMap() {
		return wifiRes;
	};

	/**
	 * 解析 "键:值" 形式的各行，存入wifiRes。
	 * 
	 * @param contentBdy
	 */
	public void setWifiRes(String contentBdy) {
		// Only lines whose colon comes after the first character are read. Splitting at every
		// colon means "mac:aa:bb" stores "aa", and "name:" splits to one piece and stores "".
		// Entries accumulate across calls, and a repeated key takes the later value.
		String[] lines = contentBdy.split("\n");

		for (int i = 0; i < lines.length; i++) {
			if (lines[i].indexOf(":") > 0) {
				String[] rowStr = lines[i].split(":");
				if (rowStr.length >= 2) {
					wifiRes.put(rowStr[0].trim(), rowStr[1].trim());
				} else if (rowStr.length > 0) {
					wifiRes.put(rowStr[0].trim(), "");
				}
			}
		}
	}

	/**
	 * 解析扫描到的WiFi列表，每行一个WiFi，字段以制表符分隔。
	 * 
	 * @param contentBdy
	 */
	public void parseScanWifiLists(String contentBdy) {

		String[] rows = contentBdy.split("\n");
		for (int i = 0; i < rows.length; i++) {
			String ssid = "";
			String auth = "";
			String authMode = "";
			String pairCipher = "";
			int signal = 0;
			// Each row holds tab-separated fields such as SSID:"Home". A field is matched,
			// ignoring case, by the text before its first :" sequence.
			String[] signals = rows[i].split("\t");
			StringBuffer bf = new StringBuffer();
			for (int j = 0; j < signals.length; j++) {

				if (signals[j].toUpperCase().split(":\"")[0].equals("SSID"
						.toUpperCase())) {
					ssid = getValueStr(signals[j]);
				} else if (signals[j].toUpperCase().split(":\"")[0].equals("AUTH"
						.toUpperCase())) {
					auth = getValueStr(signals[j]);
				} else if (signals[j].toUpperCase().split(":\"")[0].equals("AUTHMODE"
						.toUpperCase())) {
					authMode = getValueStr(signals[j]);
				} else if (signals[j].toUpperCase().split(":\"")[0].equals("PAIRCIPHER"
						.toUpperCase())) {
					pairCipher = getValueStr(signals[j]);
				} else if (signals[j].toUpperCase().split(":\"")[0].equals("Signal"
						.toUpperCase())) {
					// A Signal value that is not an integer, or that has no :" part, leaves signal
					// at 0.
					try {
						signal = Integer.valueOf(getValueStr(signals[j]));
					} catch (Exception e) {
						signal = 0;
					}
				} else {
					// A tab is left out only after the row's last field, so bf can end with a tab
					// when that last field was a recognised one.
					bf.append(signals[j].trim());
					if (j < signals.length - 1) {
						bf.append("\t");
					}
				}

			}
			WifiInfo wifiInfo = new WifiInfo(ssid, auth, authMode, pairCipher,
					signal, bf.toString());
			// Rows with an empty SSID, such as blank lines, are dropped, and accepted entries
			// accumulate in scanWifi across calls.
			if (ssid != null && !"".equals(ssid)) {
				scanWifi.add(wifiInfo);
			}

		}

	}

	/**
	 * Returns the text after the first :" minus its last character, so SSID:"Home" gives Home. A
	 * field with no :" has no parts[1] and throws, which only the Signal branch catches.
	 */
	private String getValueStr(String field) {
		String[] parts = field.split(":\"");
		return parts[1].substring(0, parts[1].length() - 1).trim();
	}

}
