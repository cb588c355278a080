/*
 * Shows one image URL inside a linear container, picking an animated-GIF view or a SmartImageView
 * by the URL's ending, or a def_pic placeholder when the URL is empty. The setImageGifData
 * overloads and the one- and three-argument setImageUrl all end in the five-argument
 * setImageGifData. setImageUrl with an overlay type instead builds its own stack: an image with a
 * drawable laid over it. The field myUrl records the URL now laid out and decides whether the
 * children are torn down and rebuilt or reused, so the same URL given twice can keep the existing
 * views and only reload.
 */
package cn.velvarex.client.image;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.calrivio.client.activity.R;

import pl.droidsonroids.gif.AlxGifHelper;
import pl.droidsonroids.gif.GifImageView;

public class ImageGifLayoutView extends LinearLayout {
    /**
     * URL of the current layout; empty means no layout is built yet, which forces the next
     * non-empty call to rebuild the children.
     */
    private String myUrl;

    private SmartImageView imageView;
    private GifImageView gifImageView;

    /**
     * Values for the drawableType argument of setImageUrl: UP_WHITE overlays hwicon42 and
     * UP_WHITE2 overlays h_whitei42.
     */
    public static final int UP_WHITE =2; //上层是白色
    public static final int UP_WHITE2 =3; // 上层是白色
    public ImageGifLayoutView(Context context) {
        super(context);
    }

    public ImageGifLayoutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageGifLayoutView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImageGifLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void setImageGifData(Context context, String url) {
        // Width and height are MATCH_PARENT; picture type 0 means no special sizing.
        setImageGifData(context, url, 0, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    public void setImageGifData(Context context, String url, int picType) {
        setImageGifData(context, url, picType, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    /**
     * Picture type 0 is passed on, as in the one-URL overload.
     */
    public void setImageGifData(Context context, String url, int w, int h) {
        setImageGifData(context, url, 0, w, h);
    }

    /**
     * Width and height apply to whichever child is built; picType is only used on the non-GIF
     * path.
     */
    public void setImageGifData(Context context, String url, int picType, int w, int h) {


        // 如果新地址是null 使用默认图
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL replaces existing children with a def_pic placeholder,
            // and clears myUrl.
            removeAllViews();
            // Clearing myUrl makes the next non-empty URL rebuild both children instead of reusing
            // the placeholder.
            myUrl = "";
            imageView = new SmartImageView(context);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(w, h);
            imageView.setLayoutParams(para);
            imageView.setImageResource(R.drawable.def_pic);
            addView(imageView);
        } else {
            // 新地址不为null
            // 原来地址不为null,但是原来地址和新地址不同
            if (!TextUtils.isEmpty(myUrl) && !myUrl.equals(url)) {
                // A different URL drops the old children, so views from the previous image are not
                // reused.
                removeAllViews();
                myUrl = "";
            }
            // 原来地址为null,即使新地址也不为null,但是必须赋值为新地址 因为后面在使用.

            if (TextUtils.isEmpty(myUrl) || gifImageView == null || gifImageView.getParent() != this) {
                // The parent check catches the empty-URL path, which removed gifImageView from
                // this layout but left the field pointing at it.
                removeAllViews();

                gifImageView = new GifImageView(context);
                LinearLayout.LayoutParams gifParam = new LinearLayout.LayoutParams(w, h);
                gifImageView.setLayoutParams(gifParam);
                addView(gifImageView);


                // Both children are added, GIF view first, and exactly one is made visible below;
                // def_pic shows until SmartImageView loads.
                imageView = new SmartImageView(context);
                LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(w, h);
                imageView.setLayoutParams(para);
                imageView.setImageResource(R.drawable.def_pic);
                addView(imageView);
            }

            myUrl = url;

            // The check is a case-sensitive match on the last four characters, so "a/b.gif" goes
            // to the GIF view while "a/b.GIF" or "b.gif?x=1" go to SmartImageView.
            if (url.substring(url.length() - 4, url.length()).equals(".gif")) {

                imageView.setVisibility(GONE);
                gifImageView.setVisibility(VISIBLE);

                AlxGifHelper.displayImage(url, gifImageView);//加载gif

            } else {

                imageView.setVisibility(VISIBLE);
                gifImageView.setVisibility(GONE);
                // picType is forwarded to SmartImageView, which decides what the value means.
                imageView.setImageUrl(url, picType);
            }
        }
    }

    public void setImageUrl(String url) {
        // Uses the view's own context with MATCH_PARENT sizes and picture type 0.
        this.setImageGifData(getContext(), url);
    }

    public void setImageUrl(String url, int drawableType) {

        // Only UP_WHITE and UP_WHITE2 are handled; any other type, like an empty URL, leaves the
        // view unchanged.
        switch (drawableType) {
            case UP_WHITE2:
                // 新地址为空时不处理
                if (!TextUtils.isEmpty(url)) {
                    // 新地址不为null
                    // 原来地址不为null,但是原来地址和新地址不同
                    if (!TextUtils.isEmpty(myUrl) && !myUrl.equals(url)) {
                        removeAllViews();
                        myUrl = "";
                    }
                    // 原来地址为null,即使新地址也不为null,但是必须赋值为新地址 因为后面在使用

                    if (TextUtils.isEmpty(myUrl)) {
                        // Builds a stack in which the image fills the RelativeLayout and a
                        // full-size view sits on top of it.
                        RelativeLayout relativeLayout = new RelativeLayout(getContext());
                        imageView = new SmartImageView(getContext());
                        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(para);
                        relativeLayout.addView(imageView);

                        // Added after the image, so it is drawn over it and covers the same area.
                        View view = new View(getContext());
                        LinearLayout.LayoutParams vPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(vPara);
                        view.setBackgroundResource(R.drawable.h_whitei42);
                        relativeLayout.addView(view);
                        addView(relativeLayout);
                    }
                    // The URL is recorded before loading, so repeating it reuses this stack and
                    // only calls setImageUrl again.
                    myUrl = url;
                    imageView.setImageUrl(url);
                }
                break;
            case UP_WHITE://上层是白色

                // 新地址为空时不处理
                if (!TextUtils.isEmpty(url)) {
                    // 新地址不为null
                    // 原来地址不为null,但是原来地址和新地址不同
                    if (!TextUtils.isEmpty(myUrl) && !myUrl.equals(url)) {
                        removeAllViews();
                        myUrl = "";
                    }
                    // 原来地址为null,即使新地址也不为null,但是必须赋值为新地址 因为后面在使用.

                    if (TextUtils.isEmpty(myUrl)) {
                        RelativeLayout relativeLayout = new RelativeLayout(getContext());
                        imageView = new SmartImageView(getContext());
                        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        imageView.setLayoutParams(para);
                        relativeLayout.addView(imageView);

                        View view = new View(getContext());
                        LinearLayout.LayoutParams vPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        view.setLayoutParams(vPara);
                        // The same layout as the UP_WHITE2 case except for the overlay drawable.
                        view.setBackgroundResource(R.drawable.hwicon42);
                        relativeLayout.addView(view);
                        addView(relativeLayout);
                    }
                    myUrl = url;
                    imageView.setImageUrl(url);
                }
                break;
        }
    }

    public void setImageUrl(String url, int w, int h) {
        // Reaches the five-argument method with picture type 0.
        setImageGifData(getContext(), url, w, h);
    }


}
