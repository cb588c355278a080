package cn.velvarex.client.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/** PathFileUtil.getBytesFromInputStream: how downloads (share pictures, images) are read. */
public class PathFileUtilTest {

	@Test
	public void readsAStreamLongerThanItsBufferAndClosesIt_aFailureGivesNull() {
		byte[] data = new byte[10000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		boolean[] closed = {false};
		InputStream in = new ByteArrayInputStream(data) {
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		assertArrayEquals(data, PathFileUtil.getBytesFromInputStream(in));
		assertTrue(closed[0]);

		InputStream failing = new ByteArrayInputStream(data) {
			@Override
			public synchronized int read(byte[] b, int off, int len) {
				if (pos >= 5000) {
					throw new IllegalStateException("connection lost");
				}
				return super.read(b, off, Math.min(len, 5000 - pos));
			}
		};
		assertNull(PathFileUtil.getBytesFromInputStream(failing));
	}
}
