/*
 * Static helpers that read an InputStream into text or bytes, load every asset in an asset folder
 * as a Bitmap keyed by file name, and Base64-encode an image file. The two stream readers close
 * the stream they are given before returning. They report failures by printing the stack trace and
 * returning null.
 */
package cn.velvarex.client.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;

/**
 * 操作路径与文件的工具类
 */
public class PathFileUtil {

	private static final String defaultEncode = "utf-8";

	/**
	 * 将InputStream转换成String
	 * 
	 * @param is
	 * @param encode
	 * @return
	 */
	public static String inStreamToString(InputStream is, String encode) {
		if (is != null) {
			InputStreamReader isr = null;
			LineNumberReader lnr = null;
			try {
				isr = new InputStreamReader(is, encode);
				StringBuilder sb = new StringBuilder();
				lnr = new LineNumberReader(isr);
				// Each line is trimmed and then followed by \n, so leading and trailing blanks are
				// dropped and non-empty input always ends with \n. Any Throwable gives null, after
				// the stream is closed.
				String lineRead = lnr.readLine();
				while (lineRead != null) {
					lineRead = lineRead.trim();
					sb.append(lineRead + "\n");
					lineRead = lnr.readLine();
				}
				return sb.toString();
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				try {
					if (isr != null)
						isr.close();
					if (lnr != null)
						lnr.close();
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * 将InputStream转换成byte字节数组
	 * 
	 * @param is
	 * @return
	 */
	public static byte[] getBytesFromInputStream(InputStream is) {
		int len;
		int size = 4086;
		byte[] buf;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			buf = new byte[size];
			// Reads chunks of up to 4086 bytes until read returns -1 or 0. A read failure returns
			// null, and the finally block still closes both streams.
			while ((len = is.read(buf)) > 0) {
				bos.write(buf, 0, len);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				bos.flush();
				bos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		buf = bos.toByteArray();
		return buf;
	}

	/**
	 * 将图片装载成HashMap
	 * 
	 * @param context
	 * @param route
	 * @return
	 */
	public static final HashMap<String, Bitmap> loadImageByMap(Context context,
			String route) {
		HashMap<String, Bitmap> tempImg = new HashMap<String, Bitmap>();
		String[] nameList = null;
		InputStream in = null;
		try {
			nameList = context.getAssets().list(route);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Keys are the names returned by the asset listing, and each stream is closed right after
		// it is decoded.
		for (int i = 0; i < nameList.length; i++) {
			String tempName = nameList[i];
			try {
				in = context.getAssets().open(route + "/" + tempName);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			Bitmap tempBitmap = BitmapFactory.decodeStream(in);
			tempImg.put(tempName, tempBitmap);
			closeQuietly(in);
			in = null;
		}
		return tempImg;
	}

	/** Closes the stream, if any; a failure to close is only printed. */
	public static void closeQuietly(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static String base64StringFromImage(String imageFile) {
		// 图片解码选项
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 按ARGB_8888格式解码
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bm = null;
		try {
			bm = BitmapFactory.decodeFile(imageFile, options);
		} catch (Exception e) {
			e.printStackTrace();
			// A decode that throws is retried once with the same options; an exception from the
			// retry propagates to the caller.
			bm = BitmapFactory.decodeFile(imageFile, options);
		}
		byte[] buf = ImageUtil.getBytesFromBitmap(bm);
		// Base64.DEFAULT wraps its output lines, so longer images give a string that contains line
		// breaks.
		return new String(Base64.encode(buf, Base64.DEFAULT));
	}
}
