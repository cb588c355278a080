package pl.droidsonroids.gif;

import android.util.Log;

import cn.velvarex.client.biz.TaskExecute;
import cn.velvarex.client.utils.HttpUtil;
import cn.velvarex.client.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows a GIF from a URL in a GifImageView. The file is kept in the app's cache folder, named by
 * the MD5 of the URL, and downloaded on the image pool when it is not there yet.
 */
public class AlxGifHelper {

	public static void displayImage(final String url, final GifImageView gifView) {
		final File file = new File(gifView.getContext().getCacheDir(),
				StringUtil.toMd5(url) + ".gif");
		if (file.exists()) {
			showGif(file, gifView);
			return;
		}
		TaskExecute.executeImage(new Runnable() {
			@Override
			public void run() {
				byte[] data = HttpUtil.getBytes(url);
				if (data == null) {
					return;
				}
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(file);
					out.write(data);
					out.close();
					out = null;
				} catch (IOException e) {
					if (out != null) {
						try {
							out.close();
						} catch (IOException ignored) {
						}
					}
					file.delete();
					Log.i("AlexGIF", "保存gif出现异常", e);
					return;
				}
				gifView.post(new Runnable() {
					@Override
					public void run() {
						showGif(file, gifView);
					}
				});
			}
		});
	}

	private static void showGif(File file, GifImageView gifView) {
		try {
			gifView.setImageDrawable(new GifDrawable(file));
		} catch (IOException e) {
			Log.i("AlexGIF", "显示gif出现异常", e);
		}
	}
}
