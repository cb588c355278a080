/*
 * Loads a remote image into this view through a SmartImageTask run by TaskExecute, showing a
 * cached bitmap at once unless the picture type forces a reload. The setImageUrl-style methods
 * first store the picture type, width, listener or companion view in fields, then call setImage,
 * which tags the view with the URL so that a late result for an older URL is ignored. Every
 * bitmap, cached or downloaded, passes through doBitmap, which resizes the view by the bitmap's
 * aspect ratio, rounds it, adds a shadow or notifies a listener, depending on picType. Separately,
 * startDownLoad streams a URL into a file on a background task with a cancellable DownLoadTask,
 * and displayImage shows a GIF file.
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
public class SmartImageView extends ImageView {

    /**
     * picType values read by reload and doBitmap; AVATAR_PIC, CENTER_PIC and ROUNDEDTOP have no
     * case in doBitmap, so their bitmap is returned unchanged and they only affect cache bypass.
     */
    public static final int AVATAR_PIC = 1;                 //头像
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
    public static final int AVATAR_PIC2 = 100;              //头像


    private static MultiCallback multiCallback = new MultiCallback(true);
    private static GifDrawableBuilder builder = new GifDrawableBuilder();

    private static HashMap<String, String> urlMap;
    /**
     * Replaced on every non-cached load; an earlier task keeps running and its result is dropped
     * by the tag check in the completion handler.
     */
    private SmartImageTask currentTask;// 异步类
    private ImageLoadOverListener loadOverListener;
    /**
     * Kept across calls, so overloads that take no type reuse the last type set on this view.
     */
    private int picType;
    /**
     * Width in pixels used only by WIDTHSETHEIGHT_PIC6 and PIC7; only setImageUrl(url, width,
     * type) changes it from 0.
     */
    private int imageSetWidth;
    /**
     * Companion view that WIDTHSETHEIGHT_PIC2 and PIC3 resize to the same size as this image.
     */
    private View bgcolor;
    /**
     * Once true, setImage skips the cache; nothing in this class sets it back to false.
     */
    private boolean isReLoad = false;
    /**
     * Set by the "only" and "no anim" loaders; it is never cleared here, so the fade is skipped
     * for every later load on this view too.
     */
    private boolean isPlayAnim = false;
    private AsyncHttpClient asyncHttpClient;
    private String imageUrl = "";

    public SmartImageView(Context context) {
        super(context);
        imageSetWidth = 0;
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageSetWidth = 0;
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        imageSetWidth = 0;
    }

    public void setImageUrl(String url) {
        // The placeholder is set before the empty check, so a null or empty URL leaves def_pic
        // showing.
        setImageResource(R.drawable.def_pic);
        if (!TextUtils.isEmpty(url)) {
            setImage(url, new WebImage(url));
        }
    }

    /**
     * Unlike setImageUrl, keeps the current picture on screen until the new one arrives instead of
     * showing def_pic.
     */
    public void setOnlyImageUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            isPlayAnim = true;// 动画播放了
            setImage(url, new WebImage(url));
        }
    }

    public void setNoAnimImageUrl(String url) {
        setImageResource(R.drawable.def_pic);
        if (!TextUtils.isEmpty(url)) {
            isPlayAnim = true;// 动画播放了
            setImage(url, new WebImage(url));
        }
    }

    public void setImageUrl(String url, int type, ImageLoadOverListener listener) {
        setImageResource(R.drawable.def_pic);
        if (!TextUtils.isEmpty(url)) {
            this.loadOverListener = listener;
            this.picType = type;
            // reload must run after picType is assigned, because it reads the new type to decide
            // cache bypass.
            reload();
            setImage(url, new WebImage(url, type));
        }
    }

    private void reload() {
        if ((picType == AVATAR_PIC) || (picType == CENTER_PIC) || (picType == ROUNDEDTOP)) {
            isReLoad = true;
        }
    }

    public void setImageUrl(String url, int type) {
        setImageResource(R.drawable.def_pic);
        if (!TextUtils.isEmpty(url)) {
            this.picType = type;
            reload();
            setImage(url, new WebImage(url, type));
        }
    }

    public void setOnlyImageUrl(String url, int type) {
        if (!TextUtils.isEmpty(url)) {
            this.picType = type;
            reload();
            setImage(url, new WebImage(url, type));
        }
    }

    public void setImageUrl(String url, int type, View bgcolor) {
        setImageResource(R.drawable.def_pic);
        if (!TextUtils.isEmpty(url)) {
            this.bgcolor = bgcolor;
            this.picType = type;
            reload();
            setImage(url, new WebImage(url, type));
        }
    }

    public void setImage(final String url, final SmartImage image) {
        // imageUrl goes to SmartImageTask and the tag is what the completion handler compares
        // against, so both must be set before the task starts.
        imageUrl = url;
        setTag(url);
        setImage(image, null, null, null);
    }


    private String getCacheKey(String url) {
        if (url == null) {
            throw new RuntimeException("Null url passed in");
        }

        return url.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+");
    }

    public void setGifImage(String imageUrl) {
    }


    public void startDownLoad(final String uri, final File targetFile, final DownLoadTask task) {

        Runnable run = new Runnable() {

            @Override
            public void run() {
                // onStart runs inside the runnable handed to TaskExecute.executeImage, not on the
                // calling thread.
                task.onStart();
                downloadToStream(uri, targetFile, task);
            }
        };

        TaskExecute.executeImage(run);

    }

    /**
     * Returns -1 on cancel or failure; otherwise returns the response's expiration time in
     * milliseconds, or now plus 40 s if that is earlier than now. onSuccess is posted to this
     * view's thread, while onFailure runs on the calling thread.
     */
    public long downloadToStream(String uri, File targetFile, final DownLoadTask task) {

        long fileLength = -1;
        if ((task == null) || task.isCanceled) {
            return fileLength;
        }
        HttpURLConnection urlConnection = null;
        BufferedInputStream input = null;
        try {

            URL url = new URL(uri);
            // The target file is opened, and so created or truncated, before the connection is
            // made, so a failed request still leaves an empty file.
            OutputStream output = new FileOutputStream(targetFile);

            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(20 * 1000);
                urlConnection.setReadTimeout(10 * 1000);
                int code = urlConnection.getResponseCode();
                if (HttpURLConnection.HTTP_OK != code) {
                    Log.e("Alex", "downloadToStream -> responseCode ==> " + code);
                    // A non-200 response calls onFailure and returns -1. The inner finally
                    // still closes the output.
                    task.onFailure(new IOException("responseCode " + code));
                    return -1;
                }
                input = new BufferedInputStream(urlConnection.getInputStream());
                fileLength = urlConnection.getExpiration();
                // getExpiration gives 0 when there is no Expires header, so 0 < now and the result
                // becomes now + 40,000 ms.
                if (fileLength < System.currentTimeMillis()) {
                    fileLength = System.currentTimeMillis() + 40 * 1000;
                }
                // Cancellation is checked before any byte is written and again after each chunk; a
                // cancel returns -1 with neither onSuccess nor onFailure.
                if (task.isCanceled) {
                    fileLength = -1;
                    return fileLength;
                }

                byte[] buffer = new byte[4096];
                int read;

                // Reassigning output means the inner finally closes the buffered wrapper, which
                // also closes the file stream underneath.
                output = new BufferedOutputStream(output);
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    if (task.isCanceled) {
                        fileLength = -1;
                        return fileLength;
                    }
                }
                output.flush();
                // onSuccess runs only after the flush, so the file is complete when the callback
                // reads it.
                post(new Runnable() {

                    @Override
                    public void run() {
                        task.onSuccess(targetFile);
                    }
                });


            } catch (Exception e) {
                task.onFailure(e);
                fileLength = -1;
                return fileLength;
            } finally {
                try {
                    output.close();
                } catch (Throwable ignore) {
                }
            }

        } catch (Throwable e) {
            // Reached when the URL is malformed or the file cannot be opened, before the inner try
            // begins.
            fileLength = -1;
            task.onFailure(e);
        } finally {
            // input and urlConnection are closed here, after every return path of the inner block.
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable ignore) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return fileLength;
    }


    public boolean displayImage(File file) {
        boolean result = false;
        if (null != file) {
            Log.i("AlexGIF", "准备加载gif" + file.getAbsolutePath() + "显示宽度为");
            try {
                // GifDrawable reads the file itself; an unreadable or non-GIF file throws
                // IOException, which is logged, and the method returns false.
                final GifDrawable gifDrawable = new GifDrawable(file);
                setImageDrawable(gifDrawable);
                result = true;
            } catch (IOException e) {
                Log.i("AlexGIF", "显示gif出现异常", e);
            }
        }
        return result;
    }


    public void setImage(final SmartImage image, final Integer fallbackResource, final Integer loadingResource,
                         final SmartImageTask.OnCompleteListener completeListener) {
        Bitmap bmFromCache = null;
        // A cache hit still goes through doBitmap, so layout sizing applies, but showAnim is only
        // played for network results.
        if (!isReLoad) {
            bmFromCache = image.getBmFromCache();
            if (bmFromCache != null) {
                setImageBitmap(doBitmap(bmFromCache));
                return;
            }
        }

        currentTask = new SmartImageTask(getContext(), image, imageUrl);
        // 设置回调目的在于，当前请求的地址是否和刚才请求的地址相同，相同则直接显示Bitmap，否则不显示
        currentTask.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
            @Override
            public void onComplete(Bitmap bitmap, String url) {
                // Drops results for a URL other than the latest one given to setImage, e.g. when a
                // recycled list row was reassigned while loading.
                if ((getTag() != null) && getTag().equals(url)) {
                    if (bitmap != null) {
                        setImageBitmap(doBitmap(bitmap));
                        showAnim();
                    }
                }
            }
        });

        TaskExecute.executeImage(currentTask);
    }

    protected void showAnim() {
        if (!isPlayAnim) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim2);
            anim.setFillAfter(true);
            anim.setInterpolator(new AccelerateInterpolator());
            startAnimation(anim);
        }
    }

    /**
     * Layout cases scale the view's height to keep the bitmap's aspect ratio at a chosen width;
     * the ratio is computed in float because one operand is a float.
     */
    protected Bitmap doBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        switch (picType) {
            case WIDTHSETHEIGHT_PIC7:
                float page7_imgWidth = bitmap.getWidth();
                float page7_imgHeight = bitmap.getHeight();
                float page7_pi = page7_imgHeight / page7_imgWidth;
                // Needs a parent RelativeLayout and imageSetWidth from setImageUrl(url, width,
                // type); with the default 0 width both dimensions come out 0.
                setLayoutParams(new RelativeLayout.LayoutParams(imageSetWidth, (int) (imageSetWidth * page7_pi)));
                break;
            case WIDTHSETHEIGHT_PIC6:
                float page6_imgWidth = bitmap.getWidth();
                float page6_imgHeight = bitmap.getHeight();
                float page6_pi = page6_imgHeight / page6_imgWidth;
                setLayoutParams(new LinearLayout.LayoutParams(imageSetWidth, (int) (imageSetWidth * page6_pi)));
                break;
            case PRESELL_PIC:
                float reImgWidth = bitmap.getWidth();
                int screen_Width = GlobalData.dataBean.getWinW(getContext());
                int screem_Height = GlobalData.dataBean.getWinH(getContext());
                float imgpi = reImgWidth / bitmap.getHeight();
                float screempi = screen_Width / (float) screem_Height;
                // Fits the whole image on screen: at 1080x1920 (ratio 0.5625), an 800x600 image
                // (1.333) is wider than the screen, giving 1080x810, while a 300x1000 image (0.3)
                // is fitted to height 1890 and width 567.
                if (imgpi <= screempi) {
                    setLayoutParams(new LinearLayout.LayoutParams((int) ((screem_Height - 30) * imgpi),
                            screem_Height - 30));
                } else {
                    float pi = bitmap.getHeight() / reImgWidth;
                    setLayoutParams(new LinearLayout.LayoutParams(screen_Width, (int) (screen_Width * pi)));
                }
                break;
            case WIDTHSETHEIGHT_PIC5:
                float imgWidth5 = bitmap.getWidth();
                float imgHeight5 = bitmap.getHeight();
                // One third of the window width, e.g. 1080 gives 360 px, with height keeping the
                // image's ratio.
                int newWidth5 = (int) (GlobalData.dataBean.getWinW(getContext()) / 3.0F);
                float pit = imgHeight5 / imgWidth5;
                setLayoutParams(new LinearLayout.LayoutParams(newWidth5, (int) (newWidth5 * pit)));
                break;
            case WIDTHSETHEIGHT_PIC4:
                float imgWidth4 = bitmap.getWidth();
                float imgHeight4 = bitmap.getHeight();
                // Half of the window width minus a 3 dp gap, e.g. 1080 px with 3 dp = 9 px gives
                // (1071) / 2 = 535 px per column.
                int newWidth4 = (int) ((GlobalData.dataBean.getWinW(getContext()) - ViewHelper.dipToPixels(getContext(), 3.0F)) / 2.0F);
                float pit4 = imgHeight4 / imgWidth4;
                setLayoutParams(new LinearLayout.LayoutParams(newWidth4, (int) (newWidth4 * pit4)));
                break;
            case WIDTHSETHEIGHT_PIC3:
                float reImgWidth3 = bitmap.getWidth();
                int screen_Width3 = GlobalData.dataBean.getWinW(getContext());
                float imgpi3 = bitmap.getHeight() / reImgWidth3;
                setLayoutParams(new RelativeLayout.LayoutParams(screen_Width3, (int) (screen_Width3 * imgpi3)));
                if (bgcolor != null) {
                    bgcolor.setLayoutParams(new RelativeLayout.LayoutParams(screen_Width3, (int) (screen_Width3 * imgpi3)));
                }
                break;
            case WIDTHSETHEIGHT_PIC2:
                float WreImgWidth = bitmap.getWidth();
                int screen_Width2 = GlobalData.dataBean.getWinW(getContext());
                float Wimgpi = bitmap.getHeight() / WreImgWidth;
                setLayoutParams(new LinearLayout.LayoutParams(screen_Width2, (int) (screen_Width2 * Wimgpi)));
                if (bgcolor != null) {
                    // The companion view gets RelativeLayout params here even though this view
                    // uses LinearLayout params.
                    bgcolor.setLayoutParams(new RelativeLayout.LayoutParams(screen_Width2, (int) (screen_Width2 * Wimgpi)));
                }
                break;
            case LOADING_PIC:
                float lreImgWidth = bitmap.getWidth();
                // Ten pixels wider than the window, e.g. 1080 gives 1090.
                int lscreen_Width = GlobalData.dataBean.getWinW(getContext()) + 10;
                float limgpi = bitmap.getHeight() / lreImgWidth;
                setLayoutParams(new LinearLayout.LayoutParams(lscreen_Width, (int) (lscreen_Width * limgpi)));
                break;
            case AVATAR_PIC2:
                // Returns the rounded bitmap directly, so no layout change is made for this type.
                return ImageUtil.toRoundBitmap(bitmap);
            case WIDTHSETHEIGHT_PIC:
                float imgWidth = bitmap.getWidth();
                int newWidth = GlobalData.dataBean.getWinW(getContext());
                float pi = bitmap.getHeight() / imgWidth;
                setLayoutParams(new LinearLayout.LayoutParams(newWidth, (int) (newWidth * pi)));
                break;
            case PRESELLLOAD_PIC:
                if (loadOverListener != null) {
                    // Only notifies the listener with the original bitmap; layout and bitmap are
                    // left unchanged.
                    loadOverListener.loadComplete(bitmap);
                }
                break;
            case DRAWSHADOW_PIC8:
                return drawShadow(bitmap, 10);
            default:
                break;
        }
        return bitmap;
    }

    public void recycle() {
        try {
            if (getDrawable() != null) {
                // Only works when the drawable is a BitmapDrawable; a GifDrawable or any other
                // type causes a ClassCastException, which is caught and printed.
                Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract static class DownLoadTask {
        /**
         * volatile so that a cancel set on another thread is seen by the download loop between
         * chunks.
         */
        volatile boolean isCanceled;

        abstract void onSuccess(File file);

        abstract void onLoading(long curr, long total);

        abstract void onFailure(Throwable throwable);

        abstract void onStart();
    }

    public void setImageUrl(String url, int width, int type) {
        setImageResource(R.drawable.def_pic);
        // The width is stored even when the URL is empty, unlike the type, which is only stored
        // for a non-empty URL.
        this.imageSetWidth = width;
        if (!TextUtils.isEmpty(url)) {
            this.picType = type;
            reload();
            setImage(url, new WebImage(url, type));
        }
    }

    /**
     * 绘制阴影效果
     *
     * @param bm        原始图片
     * @param radius    阴影宽度
     * @return 返回新的图片
     */
    public static Bitmap drawShadow(Bitmap bm, int radius) {
        if (null == bm) {
            return null;
        }
        // An OUTER blur draws only the halo outside the shape's edge, at the given radius in
        // pixels.
        BlurMaskFilter blurFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurFilter);
        int[] offsetXY = new int[2];
        // offsetXY receives the mask's position relative to bm; it is negative when the blur grows
        // outward, because the mask is larger than bm.
        Bitmap shadowImage = bm.extractAlpha(shadowPaint, offsetXY);
        // extractAlpha yields an alpha-only bitmap, so it is copied to a mutable ARGB_8888 one
        // that a Canvas can draw the colored original onto.
        shadowImage = shadowImage.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(shadowImage);
        // Drawing at minus the offsets places bm exactly inside its halo rather than at the mask's
        // top-left corner.
        c.drawBitmap(bm, -offsetXY[0], -offsetXY[1], null);
        return shadowImage;
    }
}
