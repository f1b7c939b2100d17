/*
 * Checks StrParseUtil.parseStr on the two update messages a box sends: a PROTOCOL header line,
 * then key=value lines. Each test asserts that the header decides which of the returned map's two
 * objects, stateInfo or soundInfo, receives the values, while the other is still present with an
 * empty deviceid.
 */
package com.solvitor.cloudbox.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.solvitor.cloudbox.util.StrUtils;

import java.util.HashMap;

import org.junit.Test;

public class StrParseUtilTest {

	@Test
	public void stationUpdateFillsTheBoxState() throws Exception {
		// The port line ends in a space and \r yet must read "18080", so values are trimmed.
		// DeviceName mixes %20, + and UTF-8 escapes and must decode to "Living Room 客厅". The line
		// unknown=x must be passed over without an exception.
		HashMap<String, Object> map = StrParseUtil.parseStr("PROTOCOL:LPLAY STATION UPDATE\n"
				+ "deviceid=00E04C0A1B2C\nmodel=YT-CAR\nsoftvers=2016-08-01 10:00:00\nipaddr=127.0.0.1\n"
				+ "port=18080 \r\nDeviceName=Living%20Room+%E5%AE%A2%E5%8E%85\nwifi=true\nunknown=x");
		SoundBoxState state = (SoundBoxState) map.get("stateInfo");
		assertEquals("00E04C0A1B2C", state.getDeviceid());
		assertEquals("YT-CAR", state.getModel());
		assertEquals("2016-08-01 10:00:00", state.getSoftvers());
		assertEquals("127.0.0.1", state.getIpaddr());
		assertEquals("18080", state.getPort());
		assertEquals("Living Room 客厅", state.getDeviceName());
		assertEquals("true", state.getWifi());
		assertTrue(StrUtils.isEmpty(((SoundBoxInfo) map.get("soundInfo")).getDeviceid()));
	}

	@Test
	public void playbackUpdateFillsThePlayInfo() throws Exception {
		// currUrl carries its own '=' in the query and must come back whole, so each line splits
		// only at its first '='.
		HashMap<String, Object> map = StrParseUtil.parseStr("PROTOCOL:LPLAY PLAYBACK UPDATE\n"
				+ "deviceid=00E04C0A1B2C\ncurrUrl=http://127.0.0.1:9000/a.mp3?x=1\nposition=12.5\n"
				+ "state=PLAYING\nplaymode=repeat-single\nproviderName=Demo%20FM\ncolumnId=-1\n"
				+ "index=3\nremainingTime=60\npowerOffTime=120\nsongId=456");
		SoundBoxInfo info = (SoundBoxInfo) map.get("soundInfo");
		assertEquals("00E04C0A1B2C", info.getDeviceid());
		assertEquals("http://127.0.0.1:9000/a.mp3?x=1", info.getCurrUrl());
		assertEquals("12.5", info.getPosition());
		assertEquals("PLAYING", info.getState());
		assertEquals("repeat-single", info.getPlaymode());
		assertEquals("Demo FM", info.getProviderName());
		assertEquals("-1", info.getColumnId());
		assertEquals("3", info.getIndex());
		assertEquals("60", info.getRemainingTime());
		assertEquals("120", info.getPowerOffTime());
		assertEquals("456", info.getSongId());
		assertTrue(StrUtils.isEmpty(((SoundBoxState) map.get("stateInfo")).getDeviceid()));
	}
}
