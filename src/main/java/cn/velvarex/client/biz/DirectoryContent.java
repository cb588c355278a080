/*
 * HTTP helpers for the server. retrieveContent POSTs a body, optionally AES-encoded, to PROTOCOL
 * plus a directory through doPost, which retries once when doPost_secure reports a 401.
 * requestData performs a plain GET that returns the body as one string. The class also decodes
 * images from a URL and deflate-compresses strings or bytes.
 */
package cn.velvarex.client.biz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.utils.PathFileUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.DeflaterOutputStream;

/**
 * 内容管理类
 * 
 */
public class DirectoryContent {
  	/**
  	 * Connect and read timeout in milliseconds. Only doPost_secure sets it, while requestData and
  	 * downloadImage use the connection defaults.
  	 */
  	private final static int timeout = 20000;
	public static final String PROTOCOL = "http://app.shop.example/";
	public static final String PROTOCOLH5 = "http://www.shop.example/";

	private static final String METHOD = "POST";
	private final static String NOTAUTHED = "NOTAUTH";
	private final static String REQUEST_CONTENT = "Content-type";
	private final static String REQUEST_CONTENT_VAL = "application/octet-stream";
	
	/**
	 * Makes at most two attempts. A null reply stops at once, and a NOTAUTH reply retries once.
	 * For example, 401 then 200 returns the second body, while two 401s leave resultStr null, so
	 * callers never see the NOTAUTH marker.
	 */
	private static String doPost(String url, String content) {
		String resultStr = null;
		try {
			String parsedContent = null;
			for (int i = 0; i < 2; i++) {
				parsedContent = doPost_secure(url, content);
				if (parsedContent == null) {
					resultStr =  null;
					break;
				} else {
					if (!NOTAUTHED.equals(parsedContent)) {
						resultStr = parsedContent;
						break;
					}
				}
			}
			MyLog.print("parsedContent=", resultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultStr;
	}
	/**
	 * 访问互联网
	 */
	public static String requestData(String connUrl) {
		// Returns null on any exception. Because readLine strips line breaks, the lines are joined
		// with no separator.
		String result = null;
		MyLog.print("connUrl=", connUrl);
		HttpURLConnection conn = null;
		InputStreamReader in = null;
		BufferedReader bufReader = null;
		try {
			URL url = new URL(connUrl);
			conn = (HttpURLConnection) url.openConnection();
			in = new InputStreamReader(conn.getInputStream());
			bufReader = new BufferedReader(in);
			StringBuffer strBuffer = new StringBuffer();
			String line = null;
			while ((line = bufReader.readLine()) != null) {
				strBuffer.append(line);
			}
			bufReader.close();
			bufReader = null;
			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if(in != null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		MyLog.print("result=", result);
		return result;
	}

	/**
	 * Returns NOTAUTH for HTTP 401 and the body for any 2xx code, since 204/100 is 2. Any other
	 * code, a null url or an exception gives null, and a null content fails at getBytes and is
	 * caught, also giving null.
	 */
	private static String doPost_secure(String connUrl, String content) {
		if (connUrl == null) {
			return null;
		}
		String result = null;
		StringBuffer sb = new StringBuffer();
		HttpURLConnection urlConn = null;
		try {
			MyLog.print("url====", connUrl + "?"+ content);
			URL url = new URL(connUrl);
			urlConn = (HttpURLConnection) url.openConnection();
			urlConn.setRequestMethod(METHOD);
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			urlConn.setConnectTimeout(timeout);
			urlConn.setReadTimeout(timeout);
			OutputStream out = urlConn.getOutputStream();
			out.write(content.getBytes("UTF-8"));
			int resCode = urlConn.getResponseCode();
			if (resCode == 401) {
				return NOTAUTHED;
			} else if (resCode / 100 == 2) {
				InputStream is = urlConn.getInputStream();
				InputStreamReader isr = new InputStreamReader(is, "utf-8");
				LineNumberReader lnr = new LineNumberReader(isr);
				String line = lnr.readLine();
				while (line != null) {
					sb.append(line);
					line = lnr.readLine();
				}
				lnr.close();
				isr.close();
				is.close();
				urlConn.disconnect();
				// Setting urlConn to null after disconnecting stops the finally block from
				// disconnecting it again.
				urlConn = null;
				result = sb.toString();
			} else {
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return result;
	}
	//请求加密-解密数据
	public static String retrieveContent(String directory, String body,boolean isEncode) {
		// With isEncode set, the body is sent through AESData.getAESData, and otherwise it is
		// posted as plain text.
		if(isEncode){
			return doPost(PROTOCOL + directory, AESData.getAESData(body));
		}else{
			return doPost(PROTOCOL + directory, body);
		}

	}
    /**
     * Returns null when the connection fails or when BitmapFactory cannot decode the stream.
     */
    public static Bitmap downloadImage(String url) {
        Bitmap bitmap = null;
        InputStream ins = null;
        URL iconURL;
        try {
            iconURL = new URL(url);
            URLConnection conn = iconURL.openConnection();
            conn.connect();
            ins = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(ins);
            // ins is set to null after a normal close, so closeQuietly in finally only acts when
            // an exception skipped the close.
            ins.close();
            ins = null;
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            PathFileUtil.closeQuietly(ins);
        }
        return bitmap;
    }

    /**
     * Returns null, not an empty array, for null or empty input. getBytes uses the platform
     * default charset, and finish writes the deflate trailer before the bytes are read out.
     */
    public static byte[] compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(); 
        DeflaterOutputStream deflater = new DeflaterOutputStream(out);
        deflater.write(str.getBytes());
        deflater.finish();
        deflater.close();
        return out.toByteArray();
    }
    /**
     * Same as the String version, but compresses the given bytes directly.
     */
    public static byte[] compress(byte[] buf) throws IOException {
		if (buf == null || buf.length == 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream deflater = new DeflaterOutputStream(out);
		deflater.write(buf);
		deflater.finish();
		deflater.close();
		return out.toByteArray();
	}
}
