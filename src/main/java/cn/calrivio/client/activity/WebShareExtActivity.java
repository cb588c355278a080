/*
 * Opens a shared page whose data arrives as a WebBean, but hands the page to AlibcTrade.show
 * instead of calling loadUrl. init returns early when there is no WebBean, leaving webview and
 * weblayout null, so onKeyDown, onClick, onRestart and onDestroy check for null before using them.
 * The WebBean's own title and URL override the values from its inner ModelBean. initWeb stores the
 * two client instances in fields so openBaichuanGoodsDetail can pass those same instances to the
 * SDK together with this activity's WebView. The back key and back button walk WebView history,
 * and onRestart reloads the stored url with a plain loadUrl.
 */
package cn.calrivio.client.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.bean.WebBean;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseWebActivity;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.HashMap;
import java.util.Map;

/**
 *  分享活动 淘链接
 * */
public class WebShareExtActivity extends BaseWebActivity {
    /**
     * Used by the anonymous share listener and the URL helpers to refer to the activity.
     */
    private WebShareExtActivity activityRef = this;

    private WebView webview;
    private ProgressBar progress;
    /**
     * From the IDTYPE extra; a value of 2 disables DOM storage in initWeb.
     */
    private int openType = 0;
    /**
     * Set in init, rewritten in initWeb, passed to the SDK, and reloaded by onRestart.
     */
    private String url;
    private ModelBean lastData;
    /**
     * Filled only when the WebBean carries an inner bean; otherwise the share button is never
     * wired.
     */
    private ModelBean shareBean = new ModelBean();

    /**
     * Held as fields because openBaichuanGoodsDetail passes these instances to AlibcTrade.show;
     * initWeb creates them before that call.
     */
    private WebViewClientDemo webViewClient;
    private WebViewChromeClientDemo webViewChromeclient;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
        WebBean webBean = null;
        if(bundle != null){
            webBean = (WebBean) bundle.getSerializable(ViewHelper.OBJTYPE);
        }

        // Without a WebBean no WebView is built and initWeb never runs, so later lifecycle methods
        // see a null webview.
        if(webBean == null){
            return;
        }

        lastData = webBean.getBean();
        if(lastData != null){
            // Provisional title; replaced below when the WebBean has its own non-empty title.
            setBaseTitle(lastData.getString("title"));

            url = lastData.getString("url");
            String share_url = lastData.getString("share_url");
            shareBean.setString("image",   lastData.getString("share_pic"));
            shareBean.setString("url",     loginHelper.doStoreShopUrl(activityRef, share_url));
            shareBean.setString("title",   lastData.getString("share_title"));
            shareBean.setString("des",     lastData.getString("share_des"));
            shareBean.setString("flag",    "5");
            // itemid comes from game_id here rather than from a URL parameter.
            shareBean.setString("itemid",  lastData.getString("game_id"));

            //初使化分享控件
            SnsManage.initSns(activityRef);
            // The share button is set up only inside this branch, so a WebBean without an inner
            // bean shows no working share action.
            ImageView xigouicon2 = (ImageView)getViewId(R.id.xigouicon2);
            xigouicon2.setImageResource(R.drawable.btn_share);
            xigouicon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //分享
                    SnsManage.showSharePop(activityRef, shareBean, SnsManage.SHARE);
                }
            });
        }

        // The WebBean's own title and URL take precedence over the inner bean's whenever they are
        // non-empty.
        if(!TextUtils.isEmpty(webBean.getTitile())){
            setBaseTitle(webBean.getTitile());
        }
        if(!TextUtils.isEmpty(webBean.getUrl())){
            url         = webBean.getUrl();
        }

        weblayout = (LinearLayout)getViewId(R.id.weblayout);
        // A plain WebView is used; the trade SDK later renders into it.
        webview   = new WebView(this);
        webview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        weblayout.addView(webview);

        // Read before initWeb, which picks the DOM storage setting from it.
        openType=getIntent().getIntExtra(ViewHelper.IDTYPE,0);
        initWeb();

        getViewId(R.id.bom).setVisibility(View.GONE);
    }
    /**
     * 实现网页设置
     */
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    private void initWeb() {
        //平台
        url = loginHelper.doStoreShopUrl(activityRef, url);
        // An empty URL after doStoreShopUrl means nothing is configured or shown, and progress and
        // the clients stay unset.
        if(!TextUtils.isEmpty(url)){
            progress = (ProgressBar)getViewId(R.id.progress);

            // 设置取消水平滚动条
            webview.setHorizontalScrollBarEnabled(false);
            // 设置取消垂直滚动条
            webview.setVerticalScrollBarEnabled(false);
            // 获取焦点
            webview.requestFocus();
            WebSettings ws = webview.getSettings();
            ws.setAppCacheEnabled(true);
            // 启用 JavaScript
            ws.setJavaScriptEnabled(true);
            ws.setLoadsImagesAutomatically(true);

            // A failing setting is only logged; the ones already applied stay in effect.
            try {
                // 开启缩放控件
                ws.setBuiltInZoomControls(true);
                if(Build.VERSION.SDK_INT >= 11){
                    ws.setDisplayZoomControls(false);
                }
                // 加快网页渲染速度
                ws.setRenderPriority(WebSettings.RenderPriority.HIGH);

                ws.setUseWideViewPort(true);// 将图片调整到适合webview的大小
                ws.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

                // DOM storage is off only when openType is 2.
                if (openType == 2) {
                    ws.setDomStorageEnabled(false);
                } else {
                    ws.setDomStorageEnabled(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // progress is already assigned above, so the chrome client can update it as soon as
            // callbacks start.
            webViewClient = new WebViewClientDemo();
            webViewChromeclient = new WebViewChromeClientDemo();

            webview.setWebViewClient(webViewClient);
            webview.setWebChromeClient(webViewChromeclient);
            // This rewritten URL is both passed to the SDK and kept for onRestart.
            url = ViewHelper.replaceUserIdUrl(activityRef, url);

            webview.requestFocus();

            // The page is opened through the trade SDK rather than loadUrl, using the clients
            // created above.
            openBaichuanGoodsDetail(url);
        }
    }

    /**
     * Builds an AlibcPage from the URL, adds an extra-parameter map and taoke parameters, and asks
     * AlibcTrade.show to present it with the H5 open type inside this activity's WebView and
     * clients.
     */
    public void openBaichuanGoodsDetail(String url){
        AlibcBasePage page = new AlibcPage(url);

        //第三方app标识
        Map<String,String> exParams=new HashMap<>();
        // Sent with the page request as an extra parameter under the key "isv_code".
        exParams.put("isv_code", "appisvcode");

        AlibcTaokeParams taokeParams = new AlibcTaokeParams();
        // extraParams is given a new map before the put so the appkey entry has somewhere to go.
        taokeParams.extraParams = new HashMap<>();
        taokeParams.extraParams.put("taokeAppkey","YOUR_TAOKE_APPKEY");
        //please use your taokeAppkey
        taokeParams.setAdzoneid("YOUR_ADZONE_ID");
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, false);

        // The SDK drives loading into the supplied webview, so the supplied clients still handle
        // link skipping, SSL errors and progress.
        AlibcTrade.show(this, webview, webViewClient, webViewChromeclient, page, showParams, taokeParams, exParams, new AlibcTradeCallback() {
            // Both outcomes are ignored: neither success nor failure changes the screen.
            @Override
            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
            }
            @Override
            public void onFailure(int i, String s) {
            }
        });
    }

    /**
     * Web视图
     */
    private class WebViewClientDemo extends WebViewClient {
        /**
         * Returns true when checkSkipUrl claims the URL, so the WebView does not load it; other
         * URLs fall through to the default.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (checkSkipUrl(url)){
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
        /**
         * A certificate error cancels the load rather than continuing.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // 证书校验失败时取消加载
            handler.cancel();
        }
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }
    }
    private class WebViewChromeClientDemo extends WebChromeClient{
        /**
         * Hides the bar at 100 and shows it for any lower value, so it reappears on each new load.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progress.setProgress(newProgress);// 设置进度值
            if (newProgress == 100) {
                progress.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Page titles are ignored, so the title from init remains.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }
    }

    /**
     * Reloads directly with loadUrl, not through the SDK, when the user returns to this screen.
     */
    @Override
    protected void onRestart() {
        if(webview != null){
            webview.loadUrl(url);
        }
        super.onRestart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // 捕获返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview != null && webview.canGoBack()) {
            webview.goBack(); // goBack()表示返回WebView的上一页面
            handled = true;
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * The layout is emptied before the WebView is destroyed, and both fields are nulled so any
     * later null checks skip them.
     */
    @Override
    protected void onDestroy() {
        if (weblayout != null) {
            weblayout.removeAllViews();
            weblayout = null;
        }
        if (webview != null) {
            webview.removeAllViews();
            webview.destroy();
            webview = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.web_back_btn:
                // This screen has no close button to reveal; with no history it simply finishes.
                if (webview != null&&webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
        // The base handler runs for every click.
        super.onClick(v);
    }

    /**
     * This screen makes no data request, and results are ignored.
     */
    @Override
    protected void doGetData(int flag) {

    }
    @Override
    public void doCompelt(ResultData result) {
    }

    @Override
    protected int showView() {
        return R.layout.flweb;
    }
}
