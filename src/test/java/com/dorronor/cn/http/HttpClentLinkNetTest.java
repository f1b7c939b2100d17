/*
 * Checks how HttpClentLinkNet's requests reach a loopback HTTP server whose address goes into
 * BaseAddr before each test. The server records each request as method, URI and body, and answers
 * every path with the same JSON at the code held in status. The asynchronous GET and POST answer
 * through an AjaxCallBack on the main looper, which await pumps. onLinkNet is called synchronously
 * and returns the body as text.
 */
package com.dorronor.cn.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The content server's requests, against a loopback server that BaseAddr points at. */
@RunWith(RobolectricTestRunner.class)
public class HttpClentLinkNetTest {
	/**
	 * Filled on the server's handler thread and read on the test thread, hence a thread-safe list.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/**
	 * The handler reads it on each request, so a test can switch later answers to an error code.
	 */
	private int status = 200;
	private HttpServer server;
	private final HttpClentLinkNet net = HttpClentLinkNet.getInstants();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which is read back below for BaseAddr.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (int b; (b = in.read()) != -1; ) body.write(b);
			// A GET has an empty body, so its record ends in a space.
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body.toString("UTF-8"));
			byte[] out = "{\"rt\":\"1\",\"des\":\"成功\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(status, out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		});
		server.start();
		// The /lhsrv/srv prefix stays in front of every path, as the recorded URIs show.
		HttpClentLinkNet.BaseAddr = "http://127.0.0.1:" + server.getAddress().getPort() + "/lhsrv/srv";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getAndPostReachTheServerAndAnswerTheCallBack() throws Exception {
		final List<Object> answers = new ArrayList<Object>();
		AjaxCallBack<Object> callBack = new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				answers.add(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failure records its error number, so any failure breaks the final list
				// comparison.
				answers.add(errorNo);
			}
		};
		net.sendReqFinalHttp_Get(net.getHotKeyUrl(), callBack);
		await(answers, 1);
		AjaxParams params = new AjaxParams();
		params.put("applicationId", "ytb");
		params.put("lastId", "12 中");
		net.sendReqFinalHttp_Post(net.getMyMessageListUrl(), params, callBack);
		await(answers, 2);

		assertEquals(Arrays.asList("{\"rt\":\"1\",\"des\":\"成功\"}", "{\"rt\":\"1\",\"des\":\"成功\"}"), answers);
		assertEquals("GET /lhsrv/srv/wifimusicbox/search/hotkey ", requests.get(0));
		// Form values are URL encoded as UTF-8: the space becomes + and 中 becomes %E4%B8%AD.
		assertEquals("POST /lhsrv/srv/message/messageList applicationId=ytb&lastId=12+%E4%B8%AD", requests.get(1));
	}

	@Test
	public void onLinkNetPostsTheFormAndGivesEmptyTextOnFailure() {
		List<NameValuePair> form = Arrays.<NameValuePair>asList(new BasicNameValuePair("playUrl", "http://r/1.m3u8"),
				new BasicNameValuePair("deviceId", "00E04C0A1B2C"));
		assertEquals("{\"rt\":\"1\",\"des\":\"成功\"}", net.onLinkNet(net.getOnWifiZhiPath(), form));
		assertEquals("POST /lhsrv/srv/qt/radio/live/current playUrl=http%3A%2F%2Fr%2F1.m3u8&deviceId=00E04C0A1B2C", requests.get(0));

		assertEquals("", net.onLinkNet(net.getOnWifiZhiPath(), new ArrayList<NameValuePair>()));
		status = 500;
		assertEquals("", net.onLinkNet(net.getOnWifiZhiPath(), form));
		// Of the two calls that return empty text, only one reaches the server, giving two
		// requests in all.
		assertEquals(2, requests.size());
	}

	private static void await(List<Object> answers, int count) throws InterruptedException {
		// Up to 500 rounds of 10 ms, idling the main looper each round so the callbacks run; a
		// timeout does not fail here, but the assertions after it do.
		for (int i = 0; i < 500 && answers.size() < count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
