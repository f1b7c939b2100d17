/*
 * Tests how DeviceCommand subclasses build Apache HTTP requests for a box: URL, session header,
 * optional notification-port header, and where parameters go. Commands with parameters use a POST
 * query or a plist-style body. Commands without a body build a raw request string ending in a
 * blank line. A command supports either GET or POST, and the other method returns null.
 */
package com.solvitor.cloudbox.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solvitor.cloudbox.deviceinfo.command.PauseCommand;
import com.solvitor.cloudbox.deviceinfo.command.PingDaoPlayCommand;
import com.solvitor.cloudbox.deviceinfo.command.VolumeCommand;
import com.solvitor.cloudbox.deviceinfo.command.WifiControlCommand;

import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceCommandTest {

	@Test
	public void getCarriesSessionAndOnlyAPositiveNotificationPort() {
		VolumeCommand cmd = new VolumeCommand();
		// A port of -1 leaves out the notification-port header, while 7000 adds it as "7000". The
		// session ID is always sent.
		HttpGet get = cmd.getRequest("127.0.0.1:8080", "sid-1", -1);
		assertEquals("http://127.0.0.1:8080/volume", get.getURI().toString());
		assertEquals("sid-1", get.getFirstHeader(DeviceCommand.sessionIDName).getValue());
		assertNull(get.getFirstHeader(DeviceCommand.notficationServerPortName));
		assertEquals("7000", cmd.getRequest("h:1", "s", 7000)
				.getFirstHeader(DeviceCommand.notficationServerPortName).getValue());
		// A VolumeCommand without a value only reads, so it has no POST form. With a value it is
		// the opposite.
		assertNull(cmd.postRequest("h:1", "s", -1));
	}

	@Test
	public void postPutsParametersInQueryOrBody() throws Exception {
		HttpPost inQuery = new VolumeCommand(35).postRequest("127.0.0.1:8080", "s", -1);
		assertEquals("http://127.0.0.1:8080/volume?volume=35", inQuery.getURI().toString());
		assertNull(inQuery.getEntity());
		assertNull(new VolumeCommand(35).getRequest("127.0.0.1:8080", "s", -1));

		// A channel play sends its values in the body, not the URL, with the special Content-Type.
		// The body starts with a newline, then one "name: value" line each. A set is used because
		// line order is not fixed.
		HttpPost inBody = new PingDaoPlayCommand("ch 1", 2, 30).postRequest("127.0.0.1:8080", "s", -1);
		assertEquals("http://127.0.0.1:8080/channels", inBody.getURI().toString());
		assertEquals("application/x-linker-plist-control", inBody.getFirstHeader("Content-Type").getValue());
		String body = EntityUtils.toString(inBody.getEntity());
		assertEquals('\n', body.charAt(0));
		assertEquals(new HashSet<String>(Arrays.asList("channelId: ch 1", "itemIndex: 2", "position: 30", "Command: playat")),
				new HashSet<String>(Arrays.asList(body.substring(1).split("\n"))));

		// A command with no parameters posts to its path with no entity and no Content-Type.
		HttpPost bare = new PauseCommand().postRequest("127.0.0.1:8080", "s", -1);
		assertEquals("http://127.0.0.1:8080/pause", bare.getURI().toString());
		assertNull(bare.getEntity());
		assertNull(bare.getFirstHeader("Content-Type"));
	}

	@Test
	public void rawCommandWithoutBodyEndsItsHeaders() {
		// Content-Length 0 and a final empty line end the header block, so a reader knows no body
		// follows.
		assertEquals("POST /pause HTTP/1.1\nContent-Length: 0\nUser-Agent: MediaControl/1.0\n\n",
				new PauseCommand().getCommandString());
	}

	@Test
	public void accessPointConfigSendsAChosenName() throws Exception {
		String named = EntityUtils.toString(new WifiControlCommand("客厅AP", "WPA2PSK", "AES", "12345678")
				.postRequest("127.0.0.1:8080", "s", -1).getEntity(), "UTF-8");
		// An empty name leaves the SSID line out of the body altogether.
		assertTrue(named, named.contains("\nSSID: 客厅AP\n"));
		String unnamed = EntityUtils.toString(new WifiControlCommand("", "OPEN", "NONE", "")
				.postRequest("127.0.0.1:8080", "s", -1).getEntity(), "UTF-8");
		assertFalse(unnamed, unnamed.contains("SSID"));
	}
}
