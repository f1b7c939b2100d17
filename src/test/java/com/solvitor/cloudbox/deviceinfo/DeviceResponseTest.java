/*
 * Tests DeviceResponse parsing of a box reply. Plist key/value pairs go to the parameter map,
 * key:value lines go to the Wi-Fi map, and tab-separated scan rows decoded as GB2312 go to the
 * scan list. All headers are kept as well. The int constructor argument picks the parse; each test
 * passes the value its reply needs.
 */
package com.solvitor.cloudbox.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvitor.cloudbox.model.WifiInfo;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceResponseTest {

	/**
	 * Wraps the body as a 200 response, encoding it in the charset that the reply would be sent
	 * in.
	 */
	private static HttpResponse reply(String body, String charset) throws Exception {
		BasicHttpResponse r = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
		r.setEntity(new ByteArrayEntity(body.getBytes(charset)));
		return r;
	}

	@Test
	public void readsStringRealAndBareValuesThenWifiLines() throws Exception {
		// The string, real, self-closing true and bare <1/> forms all become plain strings. Lines
		// after the plist fill the Wi-Fi map, and the scan list stays empty.
		DeviceResponse rsp = new DeviceResponse(reply("<?xml version=\"1.0\"?><plist><dict>"
				+ "<key>state</key><string>PLAYING</string><key>volume</key><real>40</real>"
				+ "<key>mute</key><true/><key>KeyIndex</key><1/></dict></plist>\n"
				+ "SSID:HomeNet\nMode:WPA2PSK\nConnected:true\n", "UTF-8"), 1008);
		assertEquals(200, rsp.getResponseCode());
		Map<String, String> values = rsp.getContentParameterMap();
		assertEquals("PLAYING", values.get("state"));
		assertEquals("40", values.get("volume"));
		assertEquals("true", values.get("mute"));
		assertEquals("1", values.get("KeyIndex"));
		assertEquals("HomeNet", rsp.getWifiResMap().get("SSID"));
		assertEquals("WPA2PSK", rsp.getWifiResMap().get("Mode"));
		assertEquals("true", rsp.getWifiResMap().get("Connected"));
		assertTrue(rsp.getScanWifi().isEmpty());
	}

	@Test
	public void scanListIsGb2312AndSkipsRowsWithoutSsid() throws Exception {
		// The row with an empty SSID is dropped, and so is the "end" line. Lower-case keys are
		// still read. The first row keeps its raw channel field in getSignals, and a row without a
		// pair cipher gets "".
		DeviceResponse rsp = new DeviceResponse(reply(
				"SSID:\"家里\"\tAUTH:\"WPA2PSK\"\tAUTHMODE:\"WPA2PSK\"\tPAIRCIPHER:\"AES\"\tSignal:\"80\"\tCH:\"6\"\n"
				+ "SSID:\"\"\tAUTH:\"OPEN\"\tSignal:\"x\"\n"
				+ "ssid:\"Cafe\"\tauth:\"OPEN\"\tsignal:\"30\"\n"
				+ "end\n", "GB2312"), 1023);
		List<WifiInfo> list = rsp.getScanWifi();
		assertEquals(2, list.size());
		assertEquals("家里", list.get(0).getSsid());
		assertEquals("AES", list.get(0).getPairCipher());
		assertEquals(80, list.get(0).getSignal());
		assertEquals("CH:\"6\"", list.get(0).getSignals());
		assertEquals("Cafe", list.get(1).getSsid());
		assertEquals("OPEN", list.get(1).getAuth());
		assertEquals("", list.get(1).getPairCipher());
		assertEquals(30, list.get(1).getSignal());
		assertTrue(rsp.getWifiResMap().isEmpty());
	}

	@Test
	public void everyHeaderIsKept() throws Exception {
		HttpResponse r = reply("", "UTF-8");
		r.addHeader("Content-Type", "text/plain");
		r.addHeader("Content-Length", "0");
		// Each header name maps to its value.
		Map<String, String> headers = new DeviceResponse(r, 1001).getHeaderMap();
		assertEquals("text/plain", headers.get("Content-Type"));
		assertEquals("0", headers.get("Content-Length"));
	}
}
