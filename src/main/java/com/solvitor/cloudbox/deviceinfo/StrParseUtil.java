/*
 * Parses a device notification into a SoundBoxState or a SoundBoxInfo and returns them in a map
 * keyed by the DeviceData keys. The first line must equal one of two protocol flags exactly, and
 * that flag decides which object the "key=value" lines that follow fill. getInfoKey and
 * getInfoValue split each line at its first "=", and one helper per object copies matching values
 * into setters. One static map holds the results for every call.
 */
package com.solvitor.cloudbox.deviceinfo;

import com.solvitor.cloudbox.constant.DeviceData;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 返回字符串的解析工具
 */
public class StrParseUtil {
	private static String stateFlag = "PROTOCOL:LPLAY STATION UPDATE";
	private static String playbackFlag = "PROTOCOL:LPLAY PLAYBACK UPDATE";
	private static String DEVICEID = "deviceid";
	private static String MODEL = "model";
	private static String PROTOVERS = "protovers";
	private static String SOFTVERS = "softvers";
	private static String HWVERS = "hwvers";
	private static String FEATURES = "features";
	private static String IPADDR = "ipaddr";
	private static String PORT = "port";
	private static String DEVICENAME = "DeviceName";
	private static String WIFI = "wifi";
	private static String LAN = "lan";
	private static String INTERNET = "internet";
	private static String SSID = "ssid";
	private static String BSSID = "bssid";
	/**
	 * These two are declared in this group but are read by getSoundBoxInfo.
	 */
	private static String REMAININGTIME = "remainingTime";
	private static String POWEROFFTIME = "powerOffTime";

	private static String DEVICEID_INFO = "deviceid";
	private static String PLAYINGLIST = "playingList";
	private static String CURRURL = "currUrl";
	private static String DURATION = "duration";
	private static String POSITION = "position";
	private static String VOLUME = "volume";
	private static String STATE = "state";
	private static String PLAYMODE = "playmode";
	private static String PLAYEFFECT = "playeffect";
	private static String PROVIDERCODE = "providerCode";
	private static String PROVIDERNAME = "providerName";
	private static String COLUMNID = "columnId";
	private static String COLUMNNAME = "columnName";
	private static String INDEX = "index";
	private static String CHANNELID = "channelId";
	private static String SONGID = "songId";
	/**
	 * Every parse with a non-empty second-line value replaces both entries, and every call returns
	 * this same instance. A skipped parse therefore returns the previous results.
	 */
	private static HashMap<String, Object> map = new HashMap<String, Object>();

	public static HashMap<String, Object> parseStr(String str)
			throws Exception {

		// The text needs at least two lines, or lines[1] throws. The second line's value, as in
		// "deviceid=AB12" -> "AB12", gates the whole parse, and an empty value leaves the map
		// unchanged.
		String[] lines = str.split("\n");
		String idStr = getInfoValue(lines[1]);
		if (!"".equals(idStr)) {
			SoundBoxState state = new SoundBoxState();
			SoundBoxInfo sInfo = new SoundBoxInfo();
			for (int i = 0; i < lines.length; i++) {
				// lines[0] must equal a flag exactly, so a trailing \r fails the match. If it
				// matches neither flag, both objects stay empty but are still stored.
				if (stateFlag.equals(lines[0])) {
					if (i != 0) {
						String info = lines[i];
						state = getSoundBoxState(info, state);

					}
				} else if (playbackFlag.equals(lines[0])) {
					if (i != 0) {
						String info = lines[i];
						sInfo = getSoundBoxInfo(info, sInfo);
					}
				}
			}
			map.put(DeviceData.soundStateKey, state);
			map.put(DeviceData.soundInfoKey, sInfo);
		}
		return map;
	}

	/**
	 * The key is not trimmed and is compared case-sensitively, so " model" or "Model" matches
	 * nothing. A line without "=" gives "", which also matches nothing.
	 */
	private static String getInfoKey(String line) {
		String retStr = "";
		if (line.indexOf("=") != -1) {
			retStr = line.substring(0, line.indexOf("="));
		}
		return retStr;
	}

	private static String getInfoValue(String line) {
		return line.substring(line.indexOf("=") + 1).trim();
	}

	/**
	 * At most one field is set per line, and unknown keys are ignored. DeviceName and wifi go
	 * through the one-argument URLDecoder.decode, which uses the platform default charset and
	 * turns "+" into a space.
	 */
	private static SoundBoxState getSoundBoxState(String str,
			SoundBoxState state) {
		if (DEVICEID.equals(getInfoKey(str))) {
			state.setDeviceid(getInfoValue(str));
		} else if (MODEL.equals(getInfoKey(str))) {
			state.setModel(getInfoValue(str));
		} else if (PROTOVERS.equals(getInfoKey(str))) {
			state.setProtovers(getInfoValue(str));
		} else if (SOFTVERS.equals(getInfoKey(str))) {
			state.setSoftvers(getInfoValue(str));
		} else if (HWVERS.equals(getInfoKey(str))) {
			state.setHwvers(getInfoValue(str));
		} else if (FEATURES.equals(getInfoKey(str))) {
			state.setFeatures(getInfoValue(str));
		} else if (IPADDR.equals(getInfoKey(str))) {
			state.setIpaddr(getInfoValue(str));
		} else if (PORT.equals(getInfoKey(str))) {
			state.setPort(getInfoValue(str));
		} else if (DEVICENAME.equals(getInfoKey(str))) {
			state.setDeviceName(URLDecoder.decode(getInfoValue(str)));
		} else if (WIFI.equals(getInfoKey(str))) {
			state.setWifi(URLDecoder.decode(getInfoValue(str)));
		} else if (LAN.equals(getInfoKey(str))) {
			state.setLan(getInfoValue(str));
		} else if (INTERNET.equals(getInfoKey(str))) {
			state.setInternet(getInfoValue(str));

		} else if (SSID.equals(getInfoKey(str))) {
			state.setSsid(getInfoValue(str));
		} else if (BSSID.equals(getInfoKey(str))) {
			state.setBssid(getInfoValue(str));
		}
		return state;
	}

	private static SoundBoxInfo getSoundBoxInfo(String str,
			SoundBoxInfo soundInfo) {
		if (DEVICEID_INFO.equals(getInfoKey(str))) {
			soundInfo.setDeviceid(getInfoValue(str));
		}
		if (PLAYINGLIST.equals(getInfoKey(str))) {
			soundInfo.setPlayingList(getInfoValue(str));
		}
		if (CURRURL.equals(getInfoKey(str))) {
			soundInfo.setCurrUrl(getInfoValue(str));
		}
		if (DURATION.equals(getInfoKey(str))) {
			soundInfo.setDuration(getInfoValue(str));
		}
		if (POSITION.equals(getInfoKey(str))) {
			soundInfo.setPosition(getInfoValue(str));
		}
		if (VOLUME.equals(getInfoKey(str))) {
			soundInfo.setVolume(getInfoValue(str));
		}
		if (STATE.equals(getInfoKey(str))) {
			soundInfo.setState(getInfoValue(str));
		}
		if (PLAYMODE.equals(getInfoKey(str))) {
			soundInfo.setPlaymode(getInfoValue(str));
		}
		if (PLAYEFFECT.equals(getInfoKey(str))) {
			soundInfo.setPlayeffect(getInfoValue(str));
		}
		if (PROVIDERCODE.equals(getInfoKey(str))) {
			soundInfo.setProviderCode(getInfoValue(str));
		}
		if (PROVIDERNAME.equals(getInfoKey(str))) {
			soundInfo.setProviderName(URLDecoder.decode(getInfoValue(str)));
		}
		if (COLUMNID.equals(getInfoKey(str))) {
			soundInfo.setColumnId(getInfoValue(str));
		}
		if (COLUMNNAME.equals(getInfoKey(str))) {
			soundInfo.setColumnName(URLDecoder.decode(getInfoValue(str)));
		}
		if (INDEX.equals(getInfoKey(str))) {
			soundInfo.setIndex(getInfoValue(str));
		}
		// The last four keys share one else-if chain, but a line has a single key, so at most one
		// of them can match either way.
		if (CHANNELID.equals(getInfoKey(str))) {
			soundInfo.setChannelId(getInfoValue(str));
		} else if (REMAININGTIME.equals(getInfoKey(str))) {
			soundInfo.setRemainingTime(getInfoValue(str));
		} else if (POWEROFFTIME.equals(getInfoKey(str))) {
			soundInfo.setPowerOffTime(getInfoValue(str));
		} else if (SONGID.equals(getInfoKey(str))) {
			soundInfo.setSongId(getInfoValue(str));
		}
		return soundInfo;
	}

}
