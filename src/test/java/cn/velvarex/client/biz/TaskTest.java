/*
 * Runs Task against an in-process HttpServer on a free port, which is reached through the
 * http.proxyHost and http.proxyPort properties; setup saves those properties and teardown restores
 * them. The server records each request path and each body, which it decodes with AES and splits
 * into parameters. It answers with the status and text held in fields that a test may change
 * before a call. User data is cleared before and after each test so a uid does not carry over.
 */
package cn.velvarex.client.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.data.GlobalData;

/** What Task sends (the common fields, the hash) and how DirectoryContent treats the server's status. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {
	private HttpServer server;
	private final List<String> paths = new ArrayList<>();
	private final List<Map<String, String>> sent = new ArrayList<>();
	/**
	 * status and answer are read on each request, so a test sets them before the Task it checks.
	 */
	private int status = 200;
	private String answer = "{\"r\":{\"s\":200,\"i\":\"ok\"}}";
	private String proxyHost, proxyPort;

	@Before
	public void server() throws Exception {
		// Port 0 lets the system pick a free port; the real port is read back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			try {
				paths.add(ex.getRequestURI().getPath());
				// The body is decoded before it is stored, so a body that is not Base64 AES text
				// fails inside the handler.
				sent.add(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				byte[] out = answer.getBytes(StandardCharsets.UTF_8);
				ex.sendResponseHeaders(status, out.length);
				try (OutputStream os = ex.getResponseBody()) {
					os.write(out);
				}
			} catch (Exception e) {
				// The handler may only throw IOException, so any failure is wrapped in one.
				throw new java.io.IOException(e);
			} finally {
				// Closing in finally ends the exchange even when writing the answer fails.
				ex.close();
			}
		});
		server.start();
		// The earlier values are kept for restore; null means the property was unset.
		proxyHost = System.getProperty("http.proxyHost");
		proxyPort = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		GlobalData.clearUserData(RuntimeEnvironment.getApplication());
	}

	@After
	public void stop() {
		server.stop(0);
		restore("http.proxyHost", proxyHost);
		restore("http.proxyPort", proxyPort);
		GlobalData.clearUserData(RuntimeEnvironment.getApplication());
	}

	@Test
	public void requestCarriesTheCommonFieldsAndAHashOfTheSignedValuesWithTheTime() throws Exception {
		GlobalData.userBean.setUid(RuntimeEnvironment.getApplication(), "10001");
		InputData input = new InputData();
		input.set("keyword", "abc");
		input.set("empty", "");
		InputMdData md = new InputMdData();
		md.set("user_id", "10001");
		ResultData result = new Task("user/mycollect", input, md).run(RuntimeEnvironment.getApplication());
		assertEquals(200, (int) result.getModel("r").getInt("s"));
		assertEquals("/user/mycollect", paths.get(0));
		Map<String, String> p = sent.get(0);
		assertEquals("abc", p.get("keyword"));
		// Parameters with an empty value are not sent at all.
		assertFalse(p.containsKey("empty"));
		assertEquals("json", p.get("fmt"));
		assertEquals("app", p.get("dlsource"));
		assertEquals("10001", p.get("user_id"));
		assertEquals(GlobalData.SESSIONID, p.get("session"));
		assertEquals(16, p.get("session").length());
		// time is in seconds; a gap under 5 allows for the time between sending and checking.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(p.get("time"))) < 5);
		// The hash is the MD5 of the signed values, then the time, then the signing secret: here
		// user_id 10001 followed by the sent time.
		assertEquals(md5("10001" + p.get("time") + "YOUR_SIGN_SECRET"), p.get("hash"));

		// nothing signed: the time alone is no hash, and a logged-out request has no user_id
		GlobalData.clearUserData(RuntimeEnvironment.getApplication());
		new Task("indexmain/mainconfig", new InputData(), new InputMdData()).run(RuntimeEnvironment.getApplication());
		assertFalse(sent.get(1).containsKey("hash"));
		assertFalse(sent.get(1).containsKey("user_id"));
		assertEquals(GlobalData.SESSIONID, sent.get(1).get("session"));
	}

	@Test
	public void notAuthorisedIsAskedTwiceAndOtherFailuresGiveNoResult() throws Exception {
		status = 401;
		assertNull(new Task("user/usercenter", new InputData(), new InputMdData()).run(RuntimeEnvironment.getApplication()));
		// A 401 makes Task send once more, so this call adds two requests; the 500 below adds only
		// one, for 3 in all.
		assertEquals(2, sent.size());
		status = 500;
		assertNull(new Task("user/usercenter", new InputData(), new InputMdData()).run(RuntimeEnvironment.getApplication()));
		assertEquals(3, sent.size());
		status = 200;
		answer = "not json";
		ResultData bad = new Task("user/usercenter", new InputData(), new InputMdData()).run(RuntimeEnvironment.getApplication());
		// With status 200, text that is not JSON still gives a ResultData, only without r.
		assertNull(bad.getModel("r"));
	}

	private static Map<String, String> params(String body) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec("velvarexrequest1".getBytes(StandardCharsets.UTF_8), "AES"));
		// The body is Base64 of the AES/ECB cipher text; its plain form is key=value pairs joined
		// by &.
		String plain = new String(c.doFinal(java.util.Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<>();
		for (String kv : plain.split("&")) {
			int eq = kv.indexOf('=');
			// eq > 0 skips parts without '=' or with an empty key; a repeated key keeps its last
			// value.
			if (eq > 0) {
				p.put(kv.substring(0, eq), kv.substring(eq + 1));
			}
		}
		return p;
	}

	private static String md5(String s) throws Exception {
		// BigInteger drops leading zeros, so %032x pads the hex back to 32 digits; a digest
		// starting with byte 0x0d prints as 0d rather than d.
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
	}

	private static void restore(String key, String value) {
		// Clearing rather than setting restores an unset property to unset instead of to an empty
		// value.
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}
}
