package cn.velvarex.client.utils;

import android.graphics.Bitmap;

import cn.velvarex.client.biz.DirectoryContent;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET downloads, run away from the UI thread by the callers.
 */
public class HttpUtil {

	/**
	 * The body of a 200 answer, or null for any other answer or a failed connection.
	 */
	public static byte[] getBytes(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(10 * 1000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			return PathFileUtil.getBytesFromInputStream(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * null when the download fails or the data is no picture.
	 */
	public static Bitmap getImageBitmap(String url) {
		return DirectoryContent.downloadImage(url);
	}
}
