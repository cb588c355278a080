/*
 * Starts a download through DM.getHttpFile, with the HTTP proxy properties pointing at the Backend
 * so the request stays local, and takes the waiting dialog that the call shows. With the looper
 * paused, the test polls up to 250 times every 20 ms, about five seconds. Each round idles the
 * main looper so the callback and the dialog updates posted to it run. It then checks the stream's
 * bytes, that the stream was closed, the last progress text and the listener's result.
 */
package cn.velvarex.client.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.velvarex.client.bean.ResultData;
import stub.server.Backend;

/** DM.getHttpFile: a file URL written into the caller's stream with the download shown in the waiting dialog. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class DMTest {

	@Test
	public void httpFileIsWrittenWithProgressAndReportedDone() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(Backend.start()));
		Activity activity = Robolectric.setupActivity(Activity.class);
		final boolean[] closed = {false};
		// close only records the call, so the written bytes stay readable after DM closes the
		// stream.
		ByteArrayOutputStream file = new ByteArrayOutputStream() {
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		final ResultData[] done = new ResultData[1];
		final boolean[] called = {false};
		DM.getHttpFile("http://app.shop.example/download/test.apk", file, new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				called[0] = true;
				done[0] = result;
			}
		}, activity);
		ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
		for (int i = 0; i < 250 && !called[0]; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(called[0]);
		// 8 * 1024 bytes is the whole body served, so a copy that stopped early fails here.
		assertEquals(8 * 1024, file.size());
		assertTrue(closed[0]);
		assertEquals("已下载100%", shadowOf(waiting).getMessage().toString());
		assertFalse(waiting.isShowing());
		// a finished download is no failed request: it has a result and no network tip
		assertNotNull(done[0]);
		assertFalse(ShadowToast.showedToast("网络连接失败，请检查网络"));
	}
}
