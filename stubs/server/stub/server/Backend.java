/*
 * Plain stand-in for the app's backend: a small HTTP server on loopback that the device and the
 * tests start. It is no part of the app. The app's unchanged http URLs reach it through the JVM's
 * proxy setting. It reads the request body the way the app writes it (AESData's encoding of
 * key=value&...), answers each path from seed.json beside it and from state kept in memory, gives
 * an uploaded picture's URL its bytes, other image URLs a small one-colour PNG and the update file a
 * few KB. An unknown path gets an error.
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {
	/** A path's answer: from the request's parameters to the JSON the app reads. */
	public interface Api {
		Object answer(Map<String, String> p) throws Exception;
	}

	static final Map<String, Api> PATHS = new ConcurrentHashMap<>();
	/** Uploaded pictures by the URL that the upload answered. */
	static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
	static JSONObject seed;
	private static HttpServer server;

	/** Starts the server once on a free loopback port and returns the port. */
	public static synchronized int start() throws Exception {
		if (server == null) {
			reset();
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", Backend::handle);
			server.start();
		}
		return server.getAddress().getPort();
	}

	/** Forgets all it kept in memory and answers from the seed again, as a newly started backend would. */
	public static synchronized void reset() throws Exception {
		synchronized (Games.class) {
			for (Map<?, ?> m : Arrays.asList(Users.USERS, Users.CODES, Users.CLICKS, Money.USERS, Games.USERS, Coupons.mine, Coupons.invalid,
					Coupons.corrected, Coupons.orders, Coupons.logs, Goods.notices, Goods.rewards, Goods.pushOn, Goods.feedback, Goods.reads, Goods.clicks, UPLOADS)) {
				m.clear();
			}
			Users.SESSIONS.clear();
			Games.SHARES.clear();
			while (Users.PUSHES.length() > 0) {
				Users.PUSHES.remove(0);
			}
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
			Users.register();
			Money.register();
			Games.register();
			Coupons.register();
			Goods.register();
		}
	}

	public static void on(String path, Api api) {
		PATHS.put(path, api);
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
			byte[] body = readAll(ex.getRequestBody());
			byte[] out;
			String type = "application/json; charset=utf-8";
			byte[] uploaded = UPLOADS.get(ex.getRequestURI().toString());
			if (uploaded != null) {
				out = uploaded;
				type = java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(out));
			} else if (path.matches("(?i).*\\.(png|jpe?g|gif|webp)$")) {
				out = png(path);
				type = "image/png";
			} else if (path.endsWith(".apk")) {
				out = new byte[8 * 1024];
				type = "application/octet-stream";
			} else {
				Map<String, String> p = params(decode(new String(body, StandardCharsets.UTF_8)), false);
				p.putAll(params(ex.getRequestURI().getRawQuery(), true));
				Api api = PATHS.get(path);
				Object answer = api == null ? error("unknown path " + path) : api.answer(p);
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** Keeps an uploaded picture's bytes, served from now on at url; returns url. */
	static String keep(String url, byte[] pic) {
		UPLOADS.put(url, pic);
		return url;
	}

	/** Undoes AESData's encoding of the request body; a plain body passes as it is. */
	static String decode(String body) {
		try {
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
			return new String(c.doFinal(java.util.Base64.getDecoder().decode(body.trim())), StandardCharsets.UTF_8);
		} catch (Exception notEncoded) {
			return body;
		}
	}

	static final String AES_KEY = "velvarexrequest1";

	/** The app writes key=value& without URL-encoding its body; a query string is encoded. */
	static Map<String, String> params(String s, boolean urlEncoded) throws Exception {
		Map<String, String> p = new HashMap<>();
		if (s == null) {
			return p;
		}
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) {
				p.put(kv.substring(0, eq), urlEncoded ? URLDecoder.decode(kv.substring(eq + 1), "UTF-8") : kv.substring(eq + 1));
			}
		}
		return p;
	}

	/** {"r":{"s":200,"i":info, ...fields}}: the shape most screens read. */
	public static JSONObject r(int s, String info, Object... kv) {
		return obj("r", put(obj(kv), "s", s, "i", info));
	}

	/** {"response":{...fields}}: the other shape; errors go in response.error. */
	public static JSONObject response(Object... kv) {
		return obj("response", obj(kv));
	}

	/** An error in both shapes, so whichever a screen reads tells it the call failed. */
	public static JSONObject error(String desc) {
		return put(r(400, desc), "response", obj("error", obj("errorcode", 400, "errordesc", desc)));
	}

	public static JSONObject obj(Object... kv) {
		return put(new JSONObject(), kv);
	}

	/** Puts the pairs into j and returns it. */
	public static JSONObject put(JSONObject j, Object... kv) {
		try {
			for (int i = 0; i + 1 < kv.length; i += 2) {
				j.put((String) kv[i], kv[i + 1]);
			}
			return j;
		} catch (org.json.JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Puts the share fields that the screens hand to the share panel: an item's picture, link, title and text. */
	public static JSONObject share(JSONObject j, Object pic, Object url, Object title, Object des) {
		return put(j, "share_pic", pic, "share_url", url, "share_title", title, "share_des", des);
	}

	/** The seed data's list under this name. */
	public static JSONArray seedList(String name) {
		return seed.optJSONArray(name) == null ? new JSONArray() : seed.optJSONArray(name);
	}

	/** Page p (from 1) of size n of a list, as the request's page parameters ask. */
	public static JSONArray page(JSONArray all, Map<String, String> p, String pageKey, String sizeKey, int size) throws Exception {
		int page = Math.max(1, toInt(p.get(pageKey), 1));
		int n = Math.max(1, toInt(p.get(sizeKey), size));
		JSONArray out = new JSONArray();
		for (int i = (page - 1) * n; i < all.length() && i < page * n; i++) {
			out.put(all.get(i));
		}
		return out;
	}

	public static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return dflt;
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/** A 60x60 one-colour PNG; the colour comes from the URL, so pictures differ. */
	static byte[] png(String path) throws Exception {
		int w = 60, h = 60, rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (java.util.zip.DeflaterOutputStream d = new java.util.zip.DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(png, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
		png.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		png.write(t);
		png.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		png.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
