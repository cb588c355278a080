/*
 * Both methods work fully in memory on byte arrays, and uncompressZlib reads back what
 * compressZlib writes.
 */
package cn.velvarex.client.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * zlib压缩与解压, 出错时返回null
 */
public class ZipUtil {

	public static byte[] compressZlib(byte[] data) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DeflaterOutputStream zip = new DeflaterOutputStream(out);
			zip.write(data);
			// Closing finishes the deflater and writes out its remaining data, so the array is
			// read only after close.
			zip.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] uncompressZlib(byte[] data) {
		try {
			InflaterInputStream zip = new InflaterInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			// Reads in 1 KB chunks until the end of the stream, so the output is not limited to
			// the buffer size.
			while ((len = zip.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			zip.close();
			return out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
