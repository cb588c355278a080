/*
 * An ImageView that fetches a picture from a URL, shows a placeholder meanwhile, and then reshapes
 * the bitmap or resizes its own layout according to a picture type. The setImageUrl family records
 * per-view state (picType, width, bgcolor, listener), calls reload(), and hands a WebImage to
 * setImage. setImage stores the URL as the view tag, tries the memory cache unless isReLoad is
 * set, and otherwise runs a SmartImageTask on TaskExecute whose handler applies doBitmap and
 * showAnim only if the tag still matches. Separately, startDownLoad and downloadToStream stream a
 * URL to a file through DownLoadTask callbacks, and displayImage shows such a file as a GIF.
 */
package cn.velvarex.client.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.velvarex.client.biz.ImageLoadOverListener;
import cn.velvarex.client.biz.TaskExecute;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.utils.ImageUtil;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.R;

import com.loopj.android.http.AsyncHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.MultiCallback;

@SuppressLint("AppCompatCustomView")
public class SmartImageViewX extends ImageView {

	private static GifDrawableBuilder builder = new GifDrawableBuilder();

	/**
	 * Most recent task started by setImage; a later call replaces this reference without stopping
	 * the earlier task, whose result is then dropped by the tag check.
	 */
	private SmartImageTask currentTask;

	/**
	 * URL of the latest setImage call, passed to SmartImageTask and mirrored in the view tag.
	 */
	private String imageUrl = "";

	/**
	 * When true, setImage skips the memory cache and always downloads; only reload() assigns it,
	 * and the shown code never sets it back to false for this view.
	 */
	private boolean isReLoad = false;

	/**
	 * When true, showAnim skips the fade; the setters that set it never clear it.
	 */
	private boolean isPlayAnim = false;

	/**
	 * Target width in pixels for WIDTHSETHEIGHT_PIC6 and PIC7; set only by setImageUrl(url,
	 * imgwidth, pictype), so its default of 0 gives those types a zero-size layout.
	 */
	private int imageSetWidth = 0;
	/**
	 * Receives the bitmap only for PRESELLLOAD_PIC.
	 */
	private ImageLoadOverListener loadOverListener;

	/**
	 * Picture types select a branch in doBitmap and are also passed to WebImage; AVATAR_PIC,
	 * CENTER_PIC and ROUNDEDTOP additionally force a fresh download via reload().
	 */
	public static final int AVATAR_PIC = 1;

	public static final int PRESELL_PIC = 2;

	public static final int LOADING_PIC = 3;

	public static final int PRESELLLOAD_PIC = 4;

	public static final int CENTER_PIC = 5;

	public static final int ROUNDEDTOP = 6;

	public static final int WIDTHSETHEIGHT_PIC = 7;

	public static final int WIDTHSETHEIGHT_PIC2 = 8;

	public static final int WIDTHSETHEIGHT_PIC3 = 9;

	public static final int WIDTHSETHEIGHT_PIC4 = 10;

	public static final int WIDTHSETHEIGHT_PIC5 = 11;

	public static final int WIDTHSETHEIGHT_PIC6 = 12;

	public static final int WIDTHSETHEIGHT_PIC7 = 13;

	public static final int DRAWSHADOW_PIC8 = 14;

	public static final int AVATAR_PIC2 = 100;

	private static HashMap<String,String> urlMap;


	/**
	 * Optional sibling view given the same width and height as the image for WIDTHSETHEIGHT_PIC2
	 * and PIC3.
	 */
	private View bgcolor;

	public SmartImageViewX(Context context) {
		super(context);
	}

	public SmartImageViewX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageViewX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Default 0 matches no case in doBitmap, so the bitmap is shown unchanged; a value set by an
	 * earlier call stays in force for setters that do not pass a type.
	 */
	private int picType;

	private AsyncHttpClient asyncHttpClient;


	/**
	 * The placeholder goes in first so a reused view does not keep showing its previous image; a
	 * null or empty URL leaves just the placeholder.
	 */
	public void setImageUrl(String imageUrl) {
		setImageResource(R.drawable.def_pic);
		if (!TextUtils.isEmpty(imageUrl)) {
			SmartImage image = new WebImage(imageUrl);
			setImage(imageUrl, image);
		}
	}

	/**
	 * Unlike setImageUrl, keeps the current drawable instead of the placeholder and disables the
	 * fade.
	 */
	public void setOnlyImageUrl(String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)) {
			isPlayAnim = true;
			SmartImage image = new WebImage(imageUrl);
			setImage(imageUrl, image);
		}
	}

	public void setNoAnimImageUrl(String imageUrl) {
		setImageResource(R.drawable.def_pic);
		if (!TextUtils.isEmpty(imageUrl)) {
			isPlayAnim = true;
			SmartImage image = new WebImage(imageUrl);
			setImage(imageUrl, image);
		}
	}



	/**
	 * The listener is only used when pictype is PRESELLLOAD_PIC, where doBitmap hands it the
	 * bitmap.
	 */
	public void setImageUrl(String imageUrl,int pictype,ImageLoadOverListener listener) {
		setImageResource(R.drawable.def_pic);
		if (!TextUtils.isEmpty(imageUrl)) {
			loadOverListener = listener;
			this.picType = pictype;
			reload();
			SmartImage image = new WebImage(imageUrl, pictype);
			setImage(imageUrl, image);
		}
	}
	private static MultiCallback multiCallback = new MultiCallback(true);

	/**
	 * Called after picType is set so the cache bypass matches the new type.
	 */
	private void reload() {
		if (this.picType == AVATAR_PIC || this.picType == CENTER_PIC
				|| picType == ROUNDEDTOP) {
			isReLoad = true;
		}
	}

	public void setImageUrl(String imageUrl, int pictype) {
		setImageResource(R.drawable.def_pic);
		if (!TextUtils.isEmpty(imageUrl)) {
			this.picType = pictype;
			reload();
			SmartImage image = new WebImage(imageUrl, pictype);
			setImage(imageUrl, image);
		}
	}

	public void setOnlyImageUrl(String imageUrl, int pictype) {
		if (!TextUtils.isEmpty(imageUrl)) {
			this.picType = pictype;
			reload();
			SmartImage image = new WebImage(imageUrl, pictype);
			setImage(imageUrl, image);
		}
	}

	public void setImageUrl(String imageUrl, int pictype, View bgcolor) {
		setImageResource(R.drawable.def_pic);
		if (!TextUtils.isEmpty(imageUrl)) {
			this.bgcolor = bgcolor;
			this.picType = pictype;
			reload();
			SmartImage image = new WebImage(imageUrl, pictype);
			setImage(imageUrl, image);
		}
	}

	/**
	 * The tag is set before the task starts so the completion handler can recognise a result that
	 * belongs to a URL this view no longer shows.
	 */
	public void setImage(String imageUrl, SmartImage image) {
		this.imageUrl = imageUrl;
		setTag(imageUrl);
		setImage(image, null, null, null);
	}

	public void setGifImage(String path){

	}

	private String getCacheKey(String url) {
		if (url == null) {
			throw new RuntimeException("Null url passed in");
		} else {
			url = url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
			return url;
		}
	}


	/**
	 * onStart runs on the image executor thread, not the UI thread; the expiry returned by
	 * downloadToStream is discarded here.
	 */
	public void startDownLoad(final String uri, final File targetFile, final DownLoadTask task) {
		Runnable run = new Runnable() {
			@Override
			public void run() {
				task.onStart();
				downloadToStream(uri,targetFile,task);
			}
		};
		TaskExecute.executeImage(run);
	}

	/**
	 * isCanceled is volatile so a cancel set on another thread is seen by the copy loop; onStart
	 * and onFailure run on the worker thread, onSuccess on the UI thread.
	 */
	public abstract static class DownLoadTask {

		volatile boolean isCanceled;
		/**下载前触发**/
		abstract void onStart();

		/**下载成功后触发**/
		abstract void onSuccess(File localFile);
		/**下载过程中触发**/
		abstract void onLoading(long count,long current);
		/**下载失败后触发**/
		abstract void onFailure(Throwable error);

	}

	/**
	 * Returns the expiry time in milliseconds, or -1 on cancel, on a non-200 response or on an
	 * exception. A non-200 response calls onFailure.
	 */
	public long downloadToStream(String uri,final File saveFile,final DownLoadTask task) {
		// A null or already cancelled task returns -1 without opening the file or connection.
		if (task != null && !task.isCanceled) {
			URL url;
			HttpURLConnection urlConnection = null;
			OutputStream outputStream = null;
			BufferedInputStream bis = null;
			long expiration = -1;
			try {

				try {
					url = new URL(uri);
					// The file is opened, and truncated, before the connection is made, so a
					// failed or cancelled download still leaves an empty or partial file.
					outputStream = new FileOutputStream(saveFile);
					urlConnection = (HttpURLConnection) url.openConnection();
					// 20 s to connect and 10 s between reads; a timeout surfaces as an exception
					// handled below.
					urlConnection.setConnectTimeout(1000 * 20);
					urlConnection.setReadTimeout(1000 *10);
					int code = urlConnection.getResponseCode();
					// The early return still passes through the finally block, which closes the
					// file and disconnects.
					if (HttpURLConnection.HTTP_OK != code) {
						Log.e("Alex", "downloadToStream -> responseCode ==> " + code);
						task.onFailure(new IOException("responseCode " + code));
						return -1;
					}
					bis = new BufferedInputStream(urlConnection.getInputStream());
					// getExpiration gives 0 when there is no Expires header; any value already
					// past becomes now plus 40000 ms, e.g. 0 turns into now + 40000.
					expiration = urlConnection.getExpiration();
					if (expiration < System.currentTimeMillis()) {
						expiration = System.currentTimeMillis() + 40 *
								1000;
					}
					// Cancellation is checked before copying and after each chunk of up to 4096
					// bytes; a cancel returns -1 with no callback.
					if (task.isCanceled) {
						return -1;
					}
					byte[] bytes = new byte[4096];
					BufferedOutputStream bos = new BufferedOutputStream(outputStream);
					int c;
					while (true){
						c = bis.read(bytes);
						if(c == -1){
							break;
						}
						bos.write(bytes,0,c);
						if(task.isCanceled){
							return -1;
						}
					}
					bos.flush();
					// Posted through the view so onSuccess runs on the UI thread after the data is
					// flushed.
					post(new Runnable() {
						@Override
						public void run() {
							task.onSuccess(saveFile);
						}
					});

					bos.close();
					outputStream.close();
				} catch (Throwable e) {
					expiration = -1;
					task.onFailure(e);
				}
			} finally {
				// Streams closed in the try are closed again here with errors ignored, which also
				// covers the early-return paths.
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (Throwable t) {
						// do nothing
					}
				}
				if (bis != null) {
					try {
						bis.close();
					} catch (Throwable t) {
						// do nothing
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return expiration;

		} else {
			return -1;
		}
	}


	/**
	 * Decodes the file with GifDrawable and shows it; a null file or an IOException leaves the
	 * view unchanged and returns false.
	 */
	public boolean displayImage(File localFile) {
		boolean ret = false;
		if (localFile != null) {
			Log.i("AlexGIF","准备加载gif" + localFile.getAbsolutePath() + "显示宽度为");

			try {
				GifDrawable gifFromFile = new GifDrawable(localFile);
				setImageDrawable(gifFromFile);
				ret = true;
			} catch (IOException e) {
				Log.i("AlexGIF", "显示gif出现异常", e);
			}
		}
		return ret;
	}

	/**
	 * A cache hit is post-processed and shown at once with no task and no fade; a miss starts a
	 * SmartImageTask whose handler runs on completion.
	 */
	public void setImage(final SmartImage image,
			final Integer fallbackResource, final Integer loadingResource,
			final SmartImageTask.OnCompleteListener completeListener) {
		if (!isReLoad) {
			Bitmap bitmap = image.getBmFromCache();
			if (bitmap != null) {
				bitmap = doBitmap(bitmap);
				setImageBitmap(bitmap);
				return;
			}
		}
		currentTask = new SmartImageTask(getContext(), image,imageUrl);
		currentTask
				.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
					@Override
					public void onComplete(Bitmap bitmap, String imageUri) {
						// Drops results whose URL no longer matches the tag, so a view rebound to
						// another URL keeps the newer image.
						if (getTag() != null && getTag().equals(imageUri)) {
							if (bitmap != null) {
								bitmap = doBitmap(bitmap);
								setImageBitmap(bitmap);
								showAnim();
							}
						}
					}
				});
		TaskExecute.executeImage(currentTask);
	}

	/**
	 * Loads alpha_anim2 with fill-after so the view stays at the animation's final alpha.
	 */
	protected void showAnim() {
		if (!this.isPlayAnim) {
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim2);
			anim.setFillAfter(true);
			anim.setInterpolator(new AccelerateInterpolator());
			startAnimation(anim);
		}
	}

	/**
	 * Round avatars and shadows return a new bitmap; the sizing cases keep the bitmap and set
	 * layout params to a width and a height scaled by the bitmap's height/width ratio, so the
	 * params class must match the parent layout.
	 */
	protected Bitmap doBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			bitmap = null;
		}else{
			switch (this.picType) {
				case AVATAR_PIC2:
					bitmap = ImageUtil.toRoundBitmap(bitmap);
					break;
				// Fits to the screen: e.g. a 1080x1920 screen gives s = 0.5625; a 600x1200 bitmap
				// (ratio 0.5) gets height 1890 and width 945, while a 1200x600 bitmap (ratio 2)
				// gets width 1080 and height 540.
				case PRESELL_PIC:
					float bitmapw = bitmap.getWidth();
					int scrw = GlobalData.dataBean.getWinW(getContext());
					int scrh = GlobalData.dataBean.getWinH(getContext());
					float scale = scrw;
					float pictureScale = bitmapw / bitmap.getHeight();
					float s = scale / scrh;
					int picw;
					int pich;
					if (pictureScale <= s) {
						pich = scrh - 30;
						picw = (int) (pich * pictureScale);
						setLayoutParams(new LinearLayout.LayoutParams(picw, pich));
					} else {
						picw = scrw;
						scale = (float) bitmap.getHeight() / bitmapw;
						pich = (int) (scale * picw);
						setLayoutParams(new LinearLayout.LayoutParams(picw, pich));
					}
					break;
				// Width is screen width plus 10, e.g. 1090 on a 1080 screen, so a 500x250 bitmap
				// gets height 545.
				case LOADING_PIC:
					bitmapw = bitmap.getWidth();
					picw = GlobalData.dataBean.getWinW(getContext());
					picw = picw+10;
					scale = (float) bitmap.getHeight() / bitmapw;
					pich = (int) (scale * picw);
					setLayoutParams(new LinearLayout.LayoutParams(picw, pich));
					break;
				// Only hands the bitmap to the listener; layout is left as is.
				case PRESELLLOAD_PIC:
					if(loadOverListener != null){
						loadOverListener.loadComplete(bitmap);
					}
					break;
				// Same sizing as PIC6 but with RelativeLayout params.
				case WIDTHSETHEIGHT_PIC7:
					bitmapw = bitmap.getWidth();
					scale = (float) bitmap.getHeight() / bitmapw;
					pich = (int) (imageSetWidth * scale);
					setLayoutParams(new RelativeLayout.LayoutParams(imageSetWidth, pich));
					break;
				case WIDTHSETHEIGHT_PIC6:
					bitmapw = bitmap.getWidth();
					scale = (float) bitmap.getHeight() / bitmapw;
					pich = (int) (scale * imageSetWidth);
					setLayoutParams(new LinearLayout.LayoutParams(imageSetWidth, pich));
					break;
				// One third of the screen width, e.g. 360 on a 1080 screen, so a 400x300 bitmap
				// gets height 270.
				case WIDTHSETHEIGHT_PIC5:
					bitmapw = bitmap.getWidth();
					picw =  (int) (GlobalData.dataBean.getWinW(getContext())/3f);
					scale = (float) bitmap.getHeight() / bitmapw;
					pich = (int) (scale * picw);
					setLayoutParams(new LinearLayout.LayoutParams(picw, pich));
					break;
				// Half of the screen width less 3 dp, for two columns with a gap.
				case WIDTHSETHEIGHT_PIC4:
					bitmapw = bitmap.getWidth();
					picw = (int) ((GlobalData.dataBean.getWinW(getContext()) - ViewHelper.dipToPixels(getContext(),
							3f)) / 2f);
					scale = (float) bitmap.getHeight() / bitmapw;
					pich = (int) (scale * picw);
					setLayoutParams(new LinearLayout.LayoutParams(picw, pich));
					break;
				// Full screen width with RelativeLayout params; bgcolor, if any, gets the same
				// size.
				case WIDTHSETHEIGHT_PIC3:
					bitmapw = bitmap.getWidth();
					picw = GlobalData.dataBean.getWinW(getContext());
					scale = (float) bitmap.getHeight() / bitmapw;
					pich = (int) (picw * scale);
					setLayoutParams(new RelativeLayout.LayoutParams(picw, pich));
					if (bgcolor != null) {
						bgcolor.setLayoutParams(new RelativeLayout.LayoutParams(
								picw, pich));
					}
					break;
				case WIDTHSETHEIGHT_PIC2:
					bitmapw = bitmap.getWidth();
					picw = GlobalData.dataBean.getWinW(getContext());
					scale = (float) bitmap.getHeight() / bitmapw;
					pich = (int) (picw * scale);
					setLayoutParams(new LinearLayout.LayoutParams(picw, pich));
					if (bgcolor != null) {
						bgcolor.setLayoutParams(new RelativeLayout.LayoutParams(
								picw, pich));
					}
					break;
				// Returns a larger bitmap with a 10-pixel blurred halo around the original.
				case DRAWSHADOW_PIC8:
					bitmap = drawShadow(bitmap,10);
					break;
				case WIDTHSETHEIGHT_PIC:
					bitmapw = bitmap.getWidth();
					picw = GlobalData.dataBean.getWinW(getContext());
					scale = (float) bitmap.getHeight() / bitmapw;
					pich = (int) (picw * scale);
					setLayoutParams(new LinearLayout.LayoutParams(picw, pich));
					break;
				default:
					break;
			}
		}
		return bitmap;

	}

	/**
	 * Recycles the bitmap behind a BitmapDrawable; any other drawable type raises a
	 * ClassCastException that is caught and printed.
	 */
	public void recycle() {
		try {
			if (getDrawable() != null) {
				Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The width is stored even when the URL is empty, so it applies to later loads.
	 */
	public void setImageUrl(String imageUrl, int imgwidth, int pictype) {
		setImageResource(R.drawable.def_pic);
		this.imageSetWidth = imgwidth;
		if (!TextUtils.isEmpty(imageUrl)) {
			this.picType = pictype;
			reload();
			SmartImage image = new WebImage(imageUrl, pictype);
			setImage(imageUrl, image);
		}
	}

	/**
	 * extractAlpha with an OUTER blur produces an alpha-only halo and writes its offset from the
	 * original into offsetXY; copying to a mutable ARGB_8888 bitmap lets a Canvas draw colour on
	 * it, and drawing the original at minus that offset places it inside the halo. A null bitmap
	 * returns null.
	 */
	public static Bitmap drawShadow(Bitmap bitmap, int radius) {
		if (bitmap == null) {
			return null;
		}

		BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius,BlurMaskFilter.Blur.OUTER);
		Paint shadowPaint = new Paint();
		shadowPaint.setMaskFilter(blurMaskFilter);
		int[] offsetXY = new int[2];
		Bitmap shadowBitmap = bitmap.extractAlpha(shadowPaint, offsetXY);
		// 根据图片生成阴影图片
		Bitmap shadowImage32 = shadowBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas c = new Canvas(shadowImage32);
		// 将原图绘制到阴影图片上
		c.drawBitmap(bitmap, -offsetXY[0], -offsetXY[1], null);

		return shadowImage32;
	}
}
