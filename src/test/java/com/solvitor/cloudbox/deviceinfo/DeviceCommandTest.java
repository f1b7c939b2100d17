package com.solvitor.cloudbox.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solvitor.cloudbox.deviceinfo.command.PauseCommand;
import com.solvitor.cloudbox.deviceinfo.command.PingDaoPlayCommand;
import com.solvitor.cloudbox.deviceinfo.command.VolumeCommand;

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
		HttpGet get = cmd.getRequest("127.0.0.1:8080", "sid-1", -1);
		assertEquals("http://127.0.0.1:8080/volume", get.getURI().toString());
		assertEquals("sid-1", get.getFirstHeader(DeviceCommand.sessionIDName).getValue());
		assertNull(get.getFirstHeader(DeviceCommand.notficationServerPortName));
		assertEquals("7000", cmd.getRequest("h:1", "s", 7000)
				.getFirstHeader(DeviceCommand.notficationServerPortName).getValue());
		assertNull(cmd.postRequest("h:1", "s", -1));
	}

	@Test
	public void postPutsParametersInQueryOrBody() throws Exception {
		HttpPost inQuery = new VolumeCommand(35).postRequest("127.0.0.1:8080", "s", -1);
		assertEquals("http://127.0.0.1:8080/volume?volume=35", inQuery.getURI().toString());
		assertNull(inQuery.getEntity());
		assertNull(new VolumeCommand(35).getRequest("127.0.0.1:8080", "s", -1));

		HttpPost inBody = new PingDaoPlayCommand("ch 1", 2, 30).postRequest("127.0.0.1:8080", "s", -1);
		assertEquals("http://127.0.0.1:8080/channels", inBody.getURI().toString());
		assertEquals("application/x-linker-plist-control", inBody.getFirstHeader("Content-Type").getValue());
		String body = EntityUtils.toString(inBody.getEntity());
		assertEquals('\n', body.charAt(0));
		assertEquals(new HashSet<String>(Arrays.asList("channelId: ch 1", "itemIndex: 2", "position: 30", "Command: playat")),
				new HashSet<String>(Arrays.asList(body.substring(1).split("\n"))));

		HttpPost bare = new PauseCommand().postRequest("127.0.0.1:8080", "s", -1);
		assertEquals("http://127.0.0.1:8080/pause", bare.getURI().toString());
		assertNull(bare.getEntity());
		assertNull(bare.getFirstHeader("Content-Type"));
	}
}
