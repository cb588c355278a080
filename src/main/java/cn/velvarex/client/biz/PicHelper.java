/*
 * Loads a network image into an ImageView without blocking the caller. showPic queues a task on
 * the image pool, and that task first asks LocalFileStore for a stored copy keyed by the URL. If
 * there is no stored copy, getBitmapFromHttp downloads the bytes through getHttpData, decodes them
 * and saves them to the store. The bitmap is then posted back to the view. A failure at any step
 * leaves the view unchanged.
 */
package cn.velvarex.client.biz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 图片处理的辅助类
 */
public class PicHelper {
	/**
	 * 获取网络图片，实现逻辑如下：
	 * 
	 * 先从sd卡上获取图片——如果SD卡上已经有此图片，则直接显示，否则执行以下操作
	 * 
	 * 后台线程联网获取图片
	 * 
	 * @param pic
	 *            图片控件
	 * @param url
	 *            图片地址
	 */
	public static void showPic(final ImageView pic, final String url) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				final Bitmap sdBm = LocalFileStore.getBitmapFromSd(url);
				if (sdBm == null) {
					final Bitmap httpBm = getBitmapFromHttp(url);

					if (httpBm != null) {
						// Views must be changed on their own thread, so the bitmap is handed over
						// through post rather than set from this pool thread.
						pic.post(new Runnable() {
							@Override
							public void run() {
								pic.setImageBitmap(httpBm);
							}
						});
					}
				} else {
					pic.post(new Runnable() {
						@Override
						public void run() {
							pic.setImageBitmap(sdBm);
						}
					});
				}
			}
		};
		TaskExecute.executeImage(r);
	}

	private static byte[] getHttpData(String imgUrl) {
		try {
			URL iconURL = new URL(imgUrl);
			URLConnection conn = iconURL.openConnection();

			conn.connect();
			InputStream is = conn.getInputStream();
			BufferedInputStream inStream = new BufferedInputStream(is, 1024);
			try {
				ByteArrayOutputStream outStr = new ByteArrayOutputStream();
				int data;
				byte[] buffer = new byte[512];
				// read returns -1 at end of stream, and each pass copies at most 512 bytes into
				// the growing output.
				while ((data = inStream.read(buffer)) >= 0) {
					outStr.write(buffer, 0, data);
				}
				outStr.close();
				return outStr.toByteArray();
			} finally {
				inStream.close();
				is.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Every failure yields null, which makes data.length in getBitmapFromHttp throw; its
			// catch then returns null.
			return null;
		}

	}

	private static Bitmap getBitmapFromHttp(String url) {
		try {
			byte[] data = getHttpData(url);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores two bytes per pixel instead of four, halving memory for images
			// without transparency.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			final Bitmap bm = BitmapFactory.decodeByteArray(data, 0,
					data.length, options);

			// The raw downloaded bytes, not the decoded bitmap, are what the store keeps for the
			// next showPic on this URL.
			LocalFileStore.saveCachedFile(url, data);

			return bm;
		} catch (Exception e) {
			// 下载或解码失败时不显示图片
		}
		return null;
	}
}
