package cn.velvarex.client.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * 在图片线程池中取得图片, 再在主线程把图片与请求的地址交给OnCompleteHandler
 */
public class SmartImageTask implements Runnable {
	private Context context;
	private SmartImage image;
	private String url;
	private OnCompleteHandler onCompleteHandler;

	public SmartImageTask(Context context, SmartImage image, String url) {
		this.context = context;
		this.image = image;
		this.url = url;
	}

	@Override
	public void run() {
		final Bitmap bitmap = image.getBitmap(context);
		// Read once into a final local so the posted Runnable uses the handler seen at this
		// moment. A handler set after run starts is not used, and with no handler set the loaded
		// bitmap is dropped.
		final OnCompleteHandler handler = onCompleteHandler;
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					handler.onComplete(bitmap, url);
				}
			});
		}
	}

	public void setOnCompleteHandler(OnCompleteHandler handler) {
		this.onCompleteHandler = handler;
	}

	public static abstract class OnCompleteHandler extends Handler {
		public OnCompleteHandler() {
			// Binding to the main Looper makes every posted onComplete run on the UI thread,
			// whichever thread created the handler.
			super(Looper.getMainLooper());
		}

		public abstract void onComplete(Bitmap bitmap, String url);
	}

	public interface OnCompleteListener {
	}
}
