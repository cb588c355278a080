/*
 * Builds the home screen as one pull-to-refresh list. The first seven rows are fixed sections: a
 * top banner pager, an icon grid pager, a three-cell block, three four-cell blocks and a goods
 * title image. Rows of two goods cards follow, and, when goods exist, a last loading row. A
 * successful main-page result in doCompelt sets the banners, check-in state, search hint and
 * popups, then starts the middle-section request, which fills the section lists and starts the
 * paged goods request; each goods response ends in the follow-up checks of otherGetData. A
 * background thread ticks about once a second: it counts down last_time on countdown items and,
 * every third tick, asks the handler to move the top banner. Popups from several requests share
 * one gate, checkShopPop, so only the first one to ask after a main-page load is shown.
 */
package cn.velvarex.client.view.frame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.HomeMidAdapter;
import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ImageLoadOverListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.ImageGifLayoutView;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.HomeCountdownView;
import cn.velvarex.client.view.MyGridView;
import cn.velvarex.client.view.NewGiftView;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.WaitingDialog;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.CheckActivity;
import cn.calrivio.client.activity.MyGiftBagActivity;
import cn.calrivio.client.activity.QuanHotListActivity;
import cn.calrivio.client.activity.QuanSubListActivity;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.SurpriseDetailActivity;
import cn.calrivio.client.activity.TBSearchActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//首页
public class HomeFragment extends BaseListFragment {
    public HomeFragment(Context context) {
        super(context);
    }
    public HomeFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Goods shown in the paired card rows; cleared on a refresh or for page 1, appended for later
     * pages. List row 7 + k shows items 2k and 2k + 1.
     */
    private List<ModelBean> homeGoodsList = new ArrayList<ModelBean>();
    private ModelAdapter adapter;
    /**
     * Holder of the row being drawn. drawItemView overwrites it on every call, and
     * doFourThirBannerViewData reads this field directly for fourbomlayout, so it must hold the
     * current row's holder before that helper runs.
     */
    private ViewHolder mHolder;
    private XListView mListView;
    /**
     * Last successful main-page model. While it is null, getFunCount returns 0 rows and doGetData
     * is allowed to fetch; onDestroy sets it back to null.
     */
    private ModelBean data;
    private boolean isDestroy = false;
    private TextView daycheck_info;
    /**
     * Check-in state taken from the signed flag of the main page; doCompelt and setTopStyle use it
     * to choose between the checked and unchecked icon.
     */
    private boolean haveCheck = false;
    private boolean isShowShareTip = false;
    private View daycheck_icon;
    /**
     * Pixel sizes computed once in init from dp values or the screen width winW; layout params set
     * on newly inflated rows depend on them.
     */
    private int itemW = 0;
    private int itemWPading = 0;
    private int titileH = 0;
    private int midWidth = 0;
    private int midWidths = 0;
    private int midHigh2 = 0;
    private int pointW = 0;
    private int midHigh2s = 0;
    private int topStyle = 0;
    private int smallPicWH = 0;
    private int smallItemH = 0;
    
    private View top;
    private TextView androidbtnlayout;
    private View h_search_btn;
    private LinearLayout neterror;
    /**
     * Set when the user selects a page in the banner or icon pager; the ticker thread then skips
     * one banner advance and clears the flag.
     */
    private boolean isStopNext = false;
    /**
     * True while the fragment is stopped or hidden; the ticker thread sends no banner advance
     * then. onResumeFragment and refreshView clear it.
     */
    private boolean isSleep = false;
    private LinearLayout hometitle_layout;
    private HorizontalScrollView homescrolllayout;
    private LinearLayout home_top_ninegoodlayout;
    private LinearLayout homelayoutext;
    private View homeviewtypestyle;
    /**
     * Top banner height: about 0.387 of the screen width plus one pixel, 418 pixels for winW 1080.
     */
    private int bannerHigh;
    /**
     * Cell sizes for the section blocks. For winW 1080, init gives four-cell items of 540 x 269
     * and a three-cell block with a 432 x 482 left cell and right cells 612 wide and 241 tall,
     * half the left height.
     */
    private int fourItemH;
    private int fourItemW;
    private int thereLeftH;
    private int thereRightW;
    private int thereLeftW;
    /**
     * Passes counted by the ticker thread; it wraps to 0 on the third pass, when a banner advance
     * is considered.
     */
    private int bannerCount = 0;
    private List<ModelBean> bannerList;
    /**
     * Stays 0 until a main page with banners arrives; after that initBannerData builds nothing
     * more, so later refreshes keep the first banner set.
     */
    private int bannerSize;
    private LinearLayout top_check;
    
    private List<ModelBean> goodsTitleList;
    /**
     * Created without an explicit looper, so it runs on the looper of the thread that constructs
     * the fragment; messages from the ticker thread and the delayed popup messages are handled
     * there. What 1 moves the top banner, 2 runs the new-gift check, 101 offers the rating popup.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                doTopViewRefresh();
                break;
            case 2:
                checkNewGift();
                break;
            case 101:
                // The gate is checked three seconds after checkShowEstimate scheduled this, so a
                // popup shown in the meantime blocks the rating popup.
                if (checkShopPop()) {
                    PopupDialog.showXgEstimatePop(activity);
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set once a popup of an unlisted show_type has been shown; from then on doCompelt skips its
     * whole popup block, including the new-user tip request.
     */
    private boolean showSuprisePop = false;
    /**
     * Section lists filled by doGetMidViewData. The three-cell and four-cell lists are also walked
     * by the ticker thread, so they are replaced only while the fragment's lock is held.
     */
    private List<ModelBean> circleList = new ArrayList<ModelBean>();
    private List<ModelBean> thereItemList = new ArrayList<ModelBean>();
    private List<ModelBean> fourItemList1 = new ArrayList<ModelBean>();
    private List<ModelBean> fourItemList2 = new ArrayList<ModelBean>();
    private List<ModelBean> fourItemList3 = new ArrayList<ModelBean>();
    private List<ModelBean> thirdBannerList = new ArrayList<ModelBean>();
    /**
     * Goods page sent as p by doGetListData, starting at 1; onLoadMore increments it before each
     * request.
     */
    private int page = 1;
    private boolean isOpen = false;
    private boolean onceLoad = false;
    
    /**
     * Sets isDestroy first so the ticker thread returns at its next check, within about a second.
     * Timers are cancelled but stay registered in countDownCounters. The cleared bannerList makes
     * doTopViewRefresh return early.
     */
    public void onDestroy() {
        isDestroy = true;
        
        cancelAllTimers();
        
        if (bannerList != null) {
            bannerList.clear();
        }
        if (homeGoodsList != null) {
            homeGoodsList.clear();
        }
        if (goodsTitleList != null) {
            goodsTitleList.clear();
        }
        // With data null, getFunCount yields no rows and doGetData would fetch the main page
        // again.
        data = null;
    }

    @Override
    protected int showView() {
        return R.layout.homeviewthere;
    }

    private int topMidSize;
    /**
     * Order matters: sizes are computed before any row can be drawn, views are looked up before
     * setTopStyle touches them, and the ticker thread starts last.
     */
    @Override
    protected void init() {
        // The three-cell widths 0.400 and 0.567 of the screen leave 0.033 of it for spacing;
        // four-cell items take half the width each.
        thereLeftW = (int) (winW * 0.400f);
        thereLeftH = (int) (winW * 0.447f);
        thereRightW = (int) (winW * 0.567f);
        fourItemW = (int) (winW / 2.0f);
        fourItemH = (int) (winW * 0.2493f);
        bannerList = new ArrayList<ModelBean>();
        homeGoodsList = new ArrayList<ModelBean>();
        goodsTitleList = new ArrayList<ModelBean>();
        moveLengthList2 = new ArrayList<Integer>();
        
        titileH = ViewHelper.dipToPixels(activity, 33);
        itemW = (ViewHelper.dipToPixels(activity, 19));
        itemWPading = (ViewHelper.dipToPixels(activity, 36));
        // Two goods cards per row, each half of the width left after 15dp of gaps. At density 3
        // and winW 1080 this is (1080 - 45) / 2 = 517 pixels, used for both picture width and
        // height.
        smallPicWH = (int) ((winW-ViewHelper.dipToPixels(activity, 15)) / 2.0f);
        smallItemH = (ViewHelper.dipToPixels(activity, 95));
        pointW = ViewHelper.dipToPixels(activity, 5);
        
        midWidth = (int) ((winW-ViewHelper.dipToPixels(activity, 3)) / 2.0f);
        midWidths = (int) (winW / 2.0f);
        midHigh2 = (int) ((midWidth-ViewHelper.dipToPixels(activity, 4)) / 2.0f);
        midHigh2s = (int) (midWidth * 0.69f / 2.0f);
        // (int) (1080 * 0.387) + 1 = 418 for a 1080-pixel screen; the added pixel offsets the
        // truncation of the cast.
        bannerHigh = (int) (winW * 0.387)+1;
        daycheck_icon = getViewId(R.id.daycheck_icon);
        daycheck_info = (TextView) getViewId(R.id.daycheck_info);
        top_check = (LinearLayout) getViewId(R.id.top_check);
        homescrolllayout = (HorizontalScrollView) getViewId(R.id.home_scrolllayout);
        hometitle_layout = (LinearLayout) getViewId(R.id.hometitle_layout);
        home_top_ninegoodlayout = (LinearLayout) getViewId(R.id.home_top_ninegoodlayout);
        homelayoutext = (LinearLayout) getViewId(R.id.homelayoutext);
        homeviewtypestyle = getViewId(R.id.homeviewtypestyle);
        h_search_btn = getViewId(R.id.h_search_btn);
        neterror = (LinearLayout) getViewId(R.id.neterror);
        top = getViewId(R.id.topview);
        androidbtnlayout = (TextView) getViewId(R.id.toptxtip);
        // The search hint box takes the width left after 100dp, at a fixed 26dp height.
        int topSearchW = winW - ViewHelper.dipToPixels(activity, 100);
        androidbtnlayout.setLayoutParams(new LinearLayout.LayoutParams(topSearchW, ViewHelper.dipToPixels(activity, 26)));
        adapter = new ModelAdapter();
        
        // Load-more starts disabled; doListData turns it on only after a full page of goods
        // arrives.
        mListView = (XListView) getViewId(R.id.xlistviewhome);
        mListView.setPullLoadEnable(false);//关闭底部加载
        mListView.setPullRefreshEnable(true);//开启顶部刷新
        mListView.setXListViewListener(this);
        mListView.setAdapter(adapter);
        mListView.setTopView(top);
        mListView.setDivider(null);//取消分割线
        // Tapping the top view scrolls the list back to its first row.
        top.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.smoothScrollToPosition(0);
            }
        });
        
        top_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doCheckOut();
            }
        });
        getViewId(R.id.h_search_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                btnClick("C018");
                ViewHelper.startsActivity(activity, TBSearchActivity.class);
            }
        });
        // The retry button sets refresh mode, but doGetData fetches only while no main page is
        // held, which is always the case when the error view is visible.
        getViewId(R.id.refresh_home_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadType = 2;
                doGetData(0);
            }
        });
        // Must run after the view lookups above, since it sets the check-in icon, search box and
        // search button backgrounds.
        setTopStyle(0);
        
        createGalleryThread();
    }

    /**
     * Starts the ticker thread. Each pass sleeps 995 ms, then lowers last_time by one for each
     * type-3 item that has one in the three-cell and four-cell lists, so a row bound later starts
     * its countdown from the seconds still left. The thread returns at the first isDestroy check
     * after onDestroy.
     */
    private void createGalleryThread() {
        new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(995);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isDestroy) {
                        return;
                    }
                    // Holds the fragment lock so doGetMidViewData cannot swap these lists while
                    // the loops walk them.
                    synchronized (HomeFragment.this) {
                    for (int i = 0; i < thereItemList.size(); i++) {
                        if (thereItemList.get(i).getString("type").equals("3")) {
                            if (!TextUtils.isEmpty(thereItemList.get(i).getString("last_time"))) {
                                // Values stop at 0: an item with last_time 2 reads 1 after one
                                // pass, 0 after two, and stays 0.
                                int lastTimer = thereItemList.get(i).getInt("last_time");
                                if (lastTimer > 0) {
                                    lastTimer -= 1;
                                }
                                thereItemList.get(i).setInt("last_time", lastTimer);
                            }
                        }
                    }
                    for (int i = 0; i < fourItemList1.size(); i++) {
                        if (fourItemList1.get(i).getString("type").equals("3")) {
                            if (!TextUtils.isEmpty(fourItemList1.get(i).getString("last_time"))) {
                                int lastTimer = fourItemList1.get(i).getInt("last_time");
                                if (lastTimer > 0) {
                                    lastTimer -= 1;
                                }
                                fourItemList1.get(i).setInt("last_time", lastTimer);
                            }
                        }
                    }
                    for (int i = 0; i < fourItemList2.size(); i++) {
                        if (fourItemList2.get(i).getString("type").equals("3")) {
                            if (!TextUtils.isEmpty(fourItemList2.get(i).getString("last_time"))) {
                                int lastTimer = fourItemList2.get(i).getInt("last_time");
                                if (lastTimer > 0) {
                                    lastTimer -= 1;
                                }
                                fourItemList2.get(i).setInt("last_time", lastTimer);
                            }
                        }
                    }
                    for (int i = 0; i < fourItemList3.size(); i++) {
                        if (fourItemList3.get(i).getString("type").equals("3")) {
                            if (!TextUtils.isEmpty(fourItemList3.get(i).getString("last_time"))) {
                                int lastTimer = fourItemList3.get(i).getInt("last_time");
                                if (lastTimer > 0) {
                                    lastTimer -= 1;
                                }
                                fourItemList3.get(i).setInt("last_time", lastTimer);
                            }
                        }
                    }
                    }
                    handler.sendEmptyMessage(5);
                    // Every third pass, about three seconds apart, sends message 1 unless
                    // isStopNext or isSleep is set. isStopNext is cleared on that pass either way,
                    // so one manual page change cancels just one advance.
                    bannerCount++;
                    if (bannerCount == 3) {
                        bannerCount = 0;
                        if (!isStopNext && !isSleep) {
                            handler.sendEmptyMessage(1);
                        }
                        isStopNext = false;
                    }
                    if (isDestroy) {
                        return;
                    }
                }
            }
        }).start();
    }
    
    /**
     * Runs only while bannerSize is 0, so banners are built once per fragment. It appends
     * bannerSize * 4 page views to pageListView, page i showing banner i % bannerSize: 3 banners
     * give 12 pages in four groups of 3, which lets the pager wrap within the middle groups.
     */
    private void initBannerData() {
        if (bannerSize <= 0) {
            // A missing or empty banner list leaves bannerSize at 0, so the next main-page result
            // tries again.
            if (data.getList("banner") != null && data.getList("banner").size() != 0) {
                bannerList = data.getList("banner");
                bannerSize = bannerList.size();
            }
            if (bannerSize != 0) {
                for (int i = 0; i < bannerSize * 4; i++) {
                    final ModelBean bean = bannerList.get(i % bannerSize);
                    View iv = inflater.inflate(R.layout.lay2, null);
                    ImageGifLayoutView banner_pic = (ImageGifLayoutView) iv.findViewById(R.id.banner_pic);
                    banner_pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, bannerHigh));
                    banner_pic.setImageGifData(activity, bean.getString("pic"));
                    iv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Logs C013 followed by the banner's appadid, then routes the same
                            // bean through doBannerClick.
                            btnClick("C013" + bean.getString("appadid"));
                            doBannerClick(bean);
                        }
                    });
                    pageListView.add(iv);
                }
            }
        }
    }
    
    /**
     * Routes a section cell tap by its topos code. Codes 20, 28, 64, 65 and 102 to 104 are handled
     * here; any other code goes to ViewHelper.skipClick with tourl. An empty topos does nothing; a
     * non-numeric one throws NumberFormatException from Integer.valueOf.
     */
    public void doThereFourClick(final ModelBean bean) {
        if (!TextUtils.isEmpty(bean.getString("topos"))) {
            final int type = Integer.valueOf(bean.getString("topos"));
            switch (type) {
            case 20:
                // Sets the shared GlobalData.openType to 1 before opening tourl behind the login
                // check with request code 36.
                GlobalData.openType = 1;
                loginHelper.skipUrlCheckLogin(activity, bean.getString("tourl"),
                        36);
                break;
            case 28:
                // Sets the activity's homeSurpriseShow flag, then calls its onClickSurprise; the
                // end-of-list text in the loading row does the same pair.
                activity.homeSurpriseShow = true;
                activity.onClickSurprise();
                break;
            case 64:
            case 65:
                // The image view is never attached to a layout; it only loads pic1, and the popup
                // opens from the load callback after the waiting dialog is hidden.
                final SmartImageView itempic = new SmartImageView(activity);
                WaitingDialog.show(activity);
                itempic.setImageUrl(bean.getString("pic1"),SmartImageView.PRESELLLOAD_PIC,new ImageLoadOverListener() {
                    @Override
                    public void loadComplete(Bitmap bm) {
                        WaitingDialog.hide();
                        ViewHelper.showHomeSuprisePop(activity, bean);
                    }
                });
                break;
            case 102:
                ViewHelper.startsActivity(activity, QuanHotListActivity.class);
                break;
            case 103:
                // For 103, tourl serves as both the page title and the list argument with mode 1;
                // related, when present, replaces GlobalData.itemId, otherwise the previous value
                // stays.
                GlobalData.webTitle = bean.getString("tourl");
                if (!TextUtils.isEmpty(bean.getString("related"))) {
                    GlobalData.itemId = bean.getString("related");
                }
                ViewHelper.startsActivity(activity, bean.getString("tourl"),1,QuanSubListActivity.class);
                break;
            case 104:
                // For 104, content is the title and related is the list argument with mode 2.
                GlobalData.webTitle = bean.getString("content");
                ViewHelper.startsActivity(activity, bean.getString("related"),2,QuanSubListActivity.class);
                break;
            default:
                String idOrUrl = bean.getString("tourl");
                ViewHelper.skipClick(activity, type, idOrUrl, "", bean);
                break;
            }
        }
    }
    
    /**
     * Routes a banner tap by its type code. 64 and 65 open the popup after pic1 loads; 102 and 103
     * open the sub list with special_content as title and argument and the type itself as mode;
     * any other type goes to skipClick with opentype, or landingpage when opentype is empty. An
     * empty type does nothing.
     */
    public void doBannerClick(final ModelBean bean) {
        if (!TextUtils.isEmpty(bean.getString("type"))) {
            final int type = Integer.valueOf(bean.getString("type"));
            switch (type) {
            case 64:
            case 65:
                final SmartImageView itempic = new SmartImageView(activity);
                WaitingDialog.show(activity);
                itempic.setImageUrl(bean.getString("pic1"),SmartImageView.PRESELLLOAD_PIC,new ImageLoadOverListener() {
                    @Override
                    public void loadComplete(Bitmap bm) {
                        WaitingDialog.hide();
                        ViewHelper.showHomeSuprisePop(activity, bean);
                    }
                });
                break;
            case 102:
                GlobalData.webTitle = bean.getString("special_content");
                ViewHelper.startsActivity(activity, bean.getString("special_content"),type,QuanSubListActivity.class);
                break;
            case 103:
                GlobalData.webTitle = bean.getString("special_content");
                // product_id replaces GlobalData.itemId only when present; otherwise the previous
                // value stays.
                if (!TextUtils.isEmpty(bean.getString("product_id"))) {
                    GlobalData.itemId = bean.getString("product_id");
                }
                ViewHelper.startsActivity(activity, 
                        bean.getString("special_content"),
                        type,
                        QuanSubListActivity.class);
                break;
            default:
                String idOrUrl = bean.getString("opentype");
                if (TextUtils.isEmpty(idOrUrl)) {
                    idOrUrl =  bean.getString("landingpage");
                }
                ViewHelper.skipClick(activity, type, idOrUrl, "",bean);
                break;
            }
        }
    }
    
    /**
     * A request is made only while no main page is held, so a call after a successful load changes
     * nothing.
     */
    @Override
    protected void doGetData(int type) {
        if (data == null) {
            getData(activity);
        }
    }
    
    /**
     * Sends an empty input to indexmain/mainpage with a listener made by ListenerFactory for this
     * fragment. The context may be null, as onRefresh passes once a page is held.
     */
    private void getData(Context context) {
        InputData input = new InputData();
        DM.process("indexmain/mainpage", input, new InputMdData(), ListenerFactory.createListener(this), context);
    }
    
    /**
     * Handles a main-page result. On success it stores the model, builds banners once, takes the
     * second banner, sets the check-in state, offers popups, fills shared diy entries and the
     * search hint, then starts the middle-section load, which leads on to goods page 1. On failure
     * the error view replaces the list only when nothing was loaded before.
     */
    @Override
    public void doCompelt(ResultData result) {
        // Clears the load-more guard so a later pull-up can request again.
        isLoadNextData = false;
        onceLoad = false;
        neterror.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        if (result != null && result.getModel("r").getInt("s") == 200) {
            // Reopens the popup gate, so one popup may be shown per successful main-page result.
            isShowPop = false;
            data = result.getModel("r");
            if (data == null || data.getInt("s") != 200) {
                return;
            }
            ordernumStr = data.getString("ordernum");
            // Builds nothing once the first banner set exists.
            initBannerData();
            // Only the first banner2 entry is used; an empty or missing list clears it, which
            // hides the banner strip of the three-cell row.
            List<ModelBean> banner2List = data.getList("banner2");
            if (banner2List != null && banner2List.size() != 0) {
                banner2Bean = banner2List.get(0);
            } else {
                banner2Bean = null;
            }
            // signed 0 shows the unchecked icon with 签到 (check in); any other value shows the
            // checked icon with 已签 (checked in).
            if (data.getInt("signed") == 0) {
                haveCheck = false;
                if (topStyle == 0) {
                    daycheck_icon.setBackgroundResource(R.drawable.home_w_check);
                } else {
                    daycheck_icon.setBackgroundResource(R.drawable.home_w_check2);
                }
                daycheck_info.setText("签到");
            } else {
                haveCheck = true;
                if (topStyle == 0) {
                    daycheck_icon.setBackgroundResource(R.drawable.home_w_checked);
                } else {
                    daycheck_icon.setBackgroundResource(R.drawable.home_w_checked2);
                }
                daycheck_info.setText("已签");
            }
            GlobalData.urlBean.set("newuser_guide_url", data.getString("newuser_guide_url"));
            // A showpage2 popup is tried first and, only if none is shown, the new-user tip
            // request follows. show_type 3 shows when isJustTodayFist passes for key show_type_3;
            // 2 shows when pic1 passes isTodayFistLoadUrl and is then saved as day_homepicurl; any
            // other value shows once per fragment.
            if (!showSuprisePop) {
                if (data.getModel("showpage2") != null) {
                    final String show_type = data.getModel("showpage2").getString("show_type");
                    isShowPop = false;
                    if (show_type.equals("3")) {
                        // checkShopPop comes last in each condition, so the gate is taken only
                        // when the other test has passed and the popup will show.
                        if (ViewHelper.isJustTodayFist(activity,"show_type_3") && checkShopPop()) {
                            ViewHelper.showHomeSuprisePop(activity, data.getModel("showpage2"));
                            isShowPop = true;
                        }
                    } else if (show_type.equals("2")) {
                        if (ViewHelper.isTodayFistLoadUrl(activity,data.getModel("showpage2").getString("pic1"),"day_homepicurl") && checkShopPop()) {
                            SharePrefData.saveStrToPref(activity,"day_homepicurl", data.getModel("showpage2").getString("pic1"));
                            ViewHelper.showHomeSuprisePop(activity, data.getModel("showpage2"));
                            isShowPop = true;
                        }
                    } else {
                        if (!showSuprisePop && checkShopPop()) {
                            showSuprisePop = true;
                            ViewHelper.showHomeSuprisePop(activity, data.getModel("showpage2"));
                            isShowPop = true;
                        }
                    }
                    // isShowPop was reset just above, so here it is true only when one of the
                    // branches showed a popup.
                    if (!isShowPop) {
                        doCheckNewUserTip();
                    }
                } else {
                    doCheckNewUserTip();
                }
            }
            // Each diy entry is stored in the shared diyMap under its pos field; a later entry
            // with the same pos replaces an earlier one, and entries missing from this response
            // are kept.
            List<ModelBean> diyList = data.getList("diy");
            if (diyList != null && diyList.size() != 0) {
                for (ModelBean bean : diyList) {
                    GlobalData.diyMap.put(bean.getString("pos"),bean);
                }
            }
            if (!isShowShareTip && ViewHelper.checkShowHomeTip(activity)) {
                isShowShareTip = true;
            }
            activity.initBomView();
            // Passes this response's ordernum to decide on the new-gift and first-order gift
            // popups.
            doNewGift(data.getString("ordernum"));
            // diy entry 37 supplies the search hint text; without content the fixed text 搜淘宝宝贝拿返利
            // is shown.
            if (GlobalData.diyMap.get("37") != null &&
                    !TextUtils.isEmpty(GlobalData.diyMap.get("37").getString("content"))) {
                androidbtnlayout.setText(""+GlobalData.diyMap.get("37").getString("content"));
            } else {
                androidbtnlayout.setText("搜淘宝宝贝拿返利");
            }
            // diy entry 101 sets GlobalData.LOOKFORGOODS, or an empty string when it is missing or
            // has no content.
            if (GlobalData.diyMap.get("101") != null &&
                    !TextUtils.isEmpty(GlobalData.diyMap.get("101").getString("content"))) {
                GlobalData.LOOKFORGOODS = GlobalData.diyMap.get("101").getString("content");
            } else {
                GlobalData.LOOKFORGOODS = "";
            }
            // Goods paging restarts at page 1 before the section request, which in turn requests
            // the goods.
            page = 1;
            doGetMidViewData();
        } else {
            // A failed refresh keeps the page already held on screen; only a failed first load
            // shows the error view.
            if (data == null) {
                neterror.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }
            loadEnd();
        }
    }
    
    /**
     * Loads the circle grid, the three-item section and the four-item sections. A missing or empty
     * list empties the matching field, which hides its row on the next bind. The circle pages are
     * rebuilt right after circleList changes. Goods loading starts only after every section is
     * set, and loadEnd then redraws. A null result or r changes nothing and starts no goods load;
     * it only ends the refresh.
     */
    private void doGetMidViewData() {
        InputData input = new InputData();
        DM.process("indexmain/newappdiy", input, new InputMdData(), new ITaskListener() {
            
            @Override
            public void taskFinished(ResultData result) {
                if (result != null && result.getModel("r") != null) {
                    ModelBean data = result.getModel("r");
                    // Swaps the lists under the fragment lock shared with the ticker thread.
                    synchronized (HomeFragment.this) {
                    if (data.getList("banner_up_list") != null && data.getList("banner_up_list").size() != 0) {
                        if (circleList != null) {
                            circleList.clear();
                        }
                        circleList = data.getList("banner_up_list");
                    } else {
                        circleList.clear();
                    }
                    initMidViewPageData();
                    if (data.getList("banner_mid_list") != null && data.getList("banner_mid_list").size() != 0) {
                        if (thereItemList != null) {
                            thereItemList.clear();
                        }
                        thereItemList = data.getList("banner_mid_list");
                    } else {
                        thereItemList.clear();
                    }
                    ModelBean fourData = data.getModel("banner_down_list");
                    if (fourData != null) {
                        if (fourData.getList("list1") != null && fourData.getList("list1").size() != 0) {
                            if (fourItemList1 != null) {
                                fourItemList1.clear();
                            }
                            fourItemList1 = fourData.getList("list1");
                        } else {
                            fourItemList1.clear();
                        }
                        if (fourData.getList("list2") != null && fourData.getList("list2").size() != 0) {
                            if (fourItemList2 != null) {
                                fourItemList2.clear();
                            }
                            fourItemList2 = fourData.getList("list2");
                        } else {
                            fourItemList2.clear();
                        }
                        if (fourData.getList("list3") != null && fourData.getList("list3").size() != 0) {
                            if (fourItemList3 != null) {
                                fourItemList3.clear();
                            }
                            fourItemList3 = fourData.getList("list3");
                        } else {
                            fourItemList3.clear();
                        }
                    } else {
                        fourItemList1.clear();
                        fourItemList2.clear();
                        fourItemList3.clear();
                    }
                    // thirdBannerList entries 0, 1 and 2 go with the four-cell rows 3, 4 and 5.
                    if (data.getList("banner_banner_list") != null && data.getList("banner_banner_list").size() != 0) {
                        thirdBannerList = data.getList("banner_banner_list");
                    } else {
                        thirdBannerList.clear();
                    }
                    
                    }
                    doGetListData();
                }
                loadEnd();
            }
        });
    }
    
    /**
     * Pages of the icon grid pager, one per started group of ten icons, built by
     * initMidViewPageData.
     */
    protected List<View> bannerPageListView = new ArrayList<View>();
    /**
     * Returns the number of icon grid pages for every type value.
     */
    @Override
    protected int getPageCount(int type) {
        return bannerPageListView.size();
    }
    
    /**
     * Removes the page view the pager gives back; the view stays in bannerPageListView for reuse.
     */
    @Override
    protected void destroyPageItem(int type, ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Adds the stored page view for position. A view may have only one parent, so destroyPageItem
     * must have removed it before it is added again.
     */
    @Override
    protected Object instantiatePageItem(int type, ViewGroup container, int position) {
        container.addView(bannerPageListView.get(position));
        return bannerPageListView.get(position);
    }

    /**
     * Page count is the icon count divided by 10, rounded up, with at least one page: 23 icons
     * give 3 pages, 20 give 2, and 0 to 10 give 1. Each page is a GridView whose HomeMidAdapter
     * gets the 1-based page number and the whole list.
     */
    private void initMidViewPageData() {
        if (circleList.size() > 10) {
            topMidSize = (circleList.size()%10) == 0 ? (circleList.size()/10) : (circleList.size()/10)+1;
        } else {
            topMidSize = 1;
        }
        bannerPageListView.clear();
        for (int i = 0; i < topMidSize; i++) {
            final View iv = inflater.inflate(R.layout.lay_grid, null);
            GridView gridview = (GridView) iv.findViewById(R.id.gridview);
            gridview.setAdapter(new HomeMidAdapter(this, activity, inflater,i + 1,circleList));
            bannerPageListView.add(iv);
        }
    }
    
    private boolean isShowPop = false;
    /**
     * One-shot popup gate: the first caller gets true and closes it, later callers get false until
     * doCompelt reopens it on the next successful main page. Every caller puts it last in its
     * condition, so it is taken only when the popup is about to show.
     */
    private boolean checkShopPop() {
        if (isShowPop) {
            return false;
        }
        isShowPop = true;
        return true;
    }
    
    /**
     * ordernum of the last main page, parsed as an int by doCheckNewUserTip and checkNewUserTip; a
     * non-numeric value throws NumberFormatException there.
     */
    private String ordernumStr;
    /**
     * Sends type 1 when ordernum is 0 and type 2 when it is 1 to 4; at 5 or more, below 0 or when
     * empty, no type is sent. For example ordernum 3 sends type 2.
     */
    private void doCheckNewUserTip() {
        InputData input = new InputData();
        if (!TextUtils.isEmpty(ordernumStr)) {
            int num = Integer.valueOf(ordernumStr);
            if (num == 0) {
                input.set("type", 1);
            } else if (num < 5 && num > 0) {
                input.set("type", 2);
            }
        }
        InputMdData md = new InputMdData();
        DM.process("index/getnewusertips", input, md, new ITaskListener() {
            @Override
            public void taskFinished(ResultData result) {
                // A status other than 200 or a missing info model shows nothing.
                if (result != null) {
                    ModelBean data = result.getModel("r");
                    if (data.getInt("s") == 200 && data.getModel("info") != null) {
                        checkNewUserTip(data.getModel("info"));
                    }
                }
            }
        }, activity);
    }
    
    private ModelBean banner2Bean;
    /**
     * Shows the new-user tip with the same show_type rules as the main-page popup, except that
     * show_type 3 records the day with saveTodayFist and, for ordernum 1 to 4, shows pic2 in place
     * of pic1. An empty show_type shows nothing.
     */
    private void checkNewUserTip(final ModelBean data) {
        final String show_type = data.getString("show_type");
        if (!TextUtils.isEmpty(show_type)) {
            if (show_type.equals("3")) {
                if (ViewHelper.isJustTodayFist(activity,"show_type_3") && checkShopPop()) {
                    ViewHelper.saveTodayFist(activity,"show_type_3");
                    if (!TextUtils.isEmpty(ordernumStr) && Integer.valueOf(ordernumStr) > 0
                            && Integer.valueOf(ordernumStr) < 5) {
                        // Overwrites pic1 in the response bean itself, so the popup reads pic2
                        // under the pic1 key.
                        data.setString("pic1", data.getString("pic2"));
                    }
                    ViewHelper.showHomeSuprisePop(activity, data);
                }
            } else if (show_type.equals("2")) {
                // For show_type 2 the URL test runs before the gate is taken, and pic2 is the URL
                // that is compared and saved.
                if (ViewHelper.isTodayFistLoadUrl(activity,data.getString("pic2"),"day_homepicurl")) {
                    if (checkShopPop()) {
                        SharePrefData.saveStrToPref(activity,"day_homepicurl", data.getString("pic2"));
                        ViewHelper.showHomeSuprisePop(activity, data);
                    }
                }
            } else {
                if (!showSuprisePop && checkShopPop()) {
                    showSuprisePop = true;
                    ViewHelper.showHomeSuprisePop(activity, data);
                }
            }
        }
    }
    
    /**
     * Picks the check-in icon from haveCheck, then sets fixed backgrounds, centred gravity and
     * white text on the top bar.
     */
    public void setTopStyle(int type) {
        if (!haveCheck) {
            daycheck_icon.setBackgroundResource(R.drawable.home_w_check);
        } else {
            daycheck_icon.setBackgroundResource(R.drawable.home_w_checked);
        }
        
        androidbtnlayout.setBackgroundResource(R.drawable.h_top_editbg32);
        androidbtnlayout.setGravity(Gravity.CENTER);
        
        daycheck_info.setTextColor(Color.WHITE);
        h_search_btn.setBackgroundResource(R.drawable.home_serch_cion32);
    }
    
    /**
     * Stores both rebate text lists in diyMap under their own keys. When appraise is 2, the
     * estimate counter in preferences decides the rating popup: only a stored 0 schedules it, as
     * message 101 three seconds later. The counter then rises by one per call up to 5: 0 schedules
     * and saves 1, 1 saves 2, 4 saves 5, and 5 does nothing.
     */
    private void checkShowEstimate() {
        InputData input = new InputData();
        InputMdData md = new InputMdData();
        DM.process("index/apptoraise", input, md, new ITaskListener() {
            @Override
            public void taskFinished(ResultData result) {
                if (result != null) {
                    ModelBean data = result.getModel("r");
                    if (data.getInt("s") == 200) {
                        ModelBean tipArrayBean = new ModelBean();
                        tipArrayBean.setArrayList("taobao_rebate_content", data.getList("taobao_rebate_content"));
                        ModelBean tipArrayBean2 = new ModelBean();
                        tipArrayBean2.setArrayList("shop_rebate_content", data.getList("shop_rebate_content"));
                        
                        GlobalData.diyMap.put("taobao_rebate_content", tipArrayBean);
                        GlobalData.diyMap.put("shop_rebate_content", tipArrayBean2);
                        
                        String appraise = data.getString("appraise");
                        if (!TextUtils.isEmpty(appraise)) {
                            if (appraise.equals("2")) {
                                int status = SharePrefData.getIntFromPref(activity, "estimate");
                                if (status == 0) {
                                    handler.sendEmptyMessageDelayed(101, 3000);
                                }
                                if (status <= 4) {
                                    SharePrefData.saveIntToPref(activity, "estimate", status+1);
                                }
                            }
                        }
                    }
                }
            }
        }, activity);
    }
    
    /**
     * Fetches only the taobao_rebate_content list and only while diyMap lacks it;
     * checkShowEstimate stores the same key, and once it is stored later calls send nothing.
     */
    private void getTbDataInfo() {
        if (GlobalData.diyMap.get("taobao_rebate_content") == null) {
            InputData input = new InputData();
            InputMdData md = new InputMdData();
            DM.process("index/apptoraise", input, md, new ITaskListener() {
                @Override
                public void taskFinished(ResultData result) {
                    if (result != null) {
                        ModelBean data = result.getModel("r");
                        if (data.getInt("s") == 200) {
                            ModelBean tipArrayBean = new ModelBean();
                            tipArrayBean.setArrayList("taobao_rebate_content", data.getList("taobao_rebate_content"));
                            GlobalData.diyMap.put("taobao_rebate_content", tipArrayBean);
                        }
                    }
                }
            }, activity);
        }
    }
    
    /**
     * Reads the order notice: orderall 0 turns the search popup tip off and any other value turns
     * it on. A positive msg_total shows the activity's red tip; a positive total also stores the
     * whole model as diy entry 100 and sets isShowOrderPop. Counts are parsed from their string
     * form, so a number 3 and a string "3" both count.
     */
    private void checkOrderTip() {
        InputData input = new InputData();
        DM.process("index/ordernotice", input, new InputMdData(), new ITaskListener() {
            @Override
            public void taskFinished(ResultData result) {
                if (result != null) {
                    if (result.getModel("r").getInt("s") == 200) {
                        ModelBean data = result.getModel("r");
                        if (data.getString("orderall").equals("0")) {
                            GlobalData.isShowSearchPopTip = false;
                        } else {
                            GlobalData.isShowSearchPopTip = true;
                        }
                        if (data.get("msg_total") != null && Integer.valueOf(""+data.get("msg_total")) > 0) {
                            activity.showMyRedTip();
                        }
                        if (data.get("total") != null && Integer.valueOf(""+data.get("total")) > 0) {
                            GlobalData.diyMap.put("100", data);
                            GlobalData.isShowOrderPop = true;
                            activity.showMyRedTip();
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Opens taobao_tmall_url from the held main page behind the login check with code 36, after
     * setting openType 1; does nothing without a page or URL.
     */
    private void goTaobaoUrl() {
        if (data != null && !TextUtils.isEmpty(data.getString("taobao_tmall_url"))) {
            GlobalData.openType = 1;
            loginHelper.skipUrlCheckLogin(activity, data.getString("taobao_tmall_url"), 36);
        }
    }
    
    /**
     * Row view types. Values run 0 to 6 and getFunViewTypeCount returns 7; a list adapter needs
     * every type below its type count.
     */
    private final int ITEM_TOPBANNER = 0;
    private final int ITEM_TOPCICLE = 1;
    private final int ITEM_THERESECBANNER = 2;
    private final int ITEM_FOURTHIRBANNER = 3;
    private final int ITEM_GOODSSMALL = 4;
    private final int ITEM_BOM = 5;
    private final int ITEM_TITLE = 6;
    
    
    /**
     * Stops both pull indicators and redraws every row from the current lists.
     */
    private void loadEnd() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getFunViewTypeCount() {
        return 7;
    }
    
    /**
     * Rows 0 to 6 are fixed sections, rows 3 to 5 sharing one type; each later row is a goods pair
     * except the last, which is the loading row. The last-row test uses listCount as set by the
     * latest getFunCount call.
     */
    @Override
    protected int getFunItemViewType(int position) {
        int type = ITEM_GOODSSMALL;
        switch (position) {
        case 0:
            type = ITEM_TOPBANNER;
            break;
        case 1:
            type = ITEM_TOPCICLE;
            break;
        case 2:
            type = ITEM_THERESECBANNER;
            break;
        case 3:
        case 4:
        case 5:
            type = ITEM_FOURTHIRBANNER;
            break;
        case 6:
            type = ITEM_TITLE;
            break;
        default:
            if (position == listCount - 1) {
                type = ITEM_BOM;
            }
            break;
        }
        return type;
    }
    
    /**
     * Counts rows: 7 fixed rows, one row per pair of goods and one loading row. With 6 goods that
     * is 8 + 3 = 11; with 5 it is 9 + 2 = 11, the last pair holding one card. With no goods there
     * is no loading row, and a hidden or unloaded state gives 0 rows.
     */
    @Override
    protected int getFunCount() {
        if (isHide || data == null) {
            listCount = 0;
        } else {
            if (homeGoodsList == null || homeGoodsList.size() == 0) {
                listCount = 7;
            } else {
                if (homeGoodsList.size() % 2 == 0) {
                    listCount = 8 + (homeGoodsList.size() / 2);
                } else {
                    listCount = 9 + (homeGoodsList.size() / 2);
                }
            }
        }
        return listCount;
    }

    /**
     * Inflates a row and fills its holder only when no recycled view is passed in; the holder
     * travels as the view's tag. Binding then runs on every call, except for the top banner row,
     * which is set up once at inflation and not rebound.
     */
    @Override
    protected View drawItemView(final int position, View view, ViewGroup parent) {
        int type = getFunItemViewType(position);
        if (view == null) {
            mHolder = new ViewHolder();
            switch (type) {
            case ITEM_TOPBANNER:
                view = drawItemTopBanner(view, mHolder, parent);
                // The top banner is configured only here, so a recycled banner row keeps the dots
                // and pager it was made with; if bannerSize was still 0 then, it has no dots.
                initView(view, mHolder);
                break;
            case ITEM_TOPCICLE:
                view = drawItemCicleStyleView(position,view, mHolder,parent);
                break;
            case ITEM_THERESECBANNER:
                view = drawItemThereSecBanner(view, mHolder, parent);
                break;
            case ITEM_FOURTHIRBANNER:
                view = drawItemFourthirdBanner(view, mHolder, parent);
                break;
            case ITEM_GOODSSMALL:
                view = inflater.inflate(R.layout.quanhome_item_samll, parent, false);
                mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
                mHolder.name = (TextView) view.findViewById(R.id.name);
                mHolder.quanprice = (TextView) view.findViewById(R.id.quanprice);
                mHolder.price = (TextView) view.findViewById(R.id.price);
                mHolder.salesnum = (TextView) view.findViewById(R.id.salesnum);
                mHolder.quan = (TextView) view.findViewById(R.id.quan);
                
                mHolder.itempic2 = (SmartImageView) view.findViewById(R.id.itempic2);
                mHolder.name2 = (TextView) view.findViewById(R.id.name2);
                mHolder.quanprice2 = (TextView) view.findViewById(R.id.quanprice2);
                mHolder.price2 = (TextView) view.findViewById(R.id.price2);
                mHolder.salesnum2 = (TextView) view.findViewById(R.id.salesnum2);
                mHolder.quan2 = (TextView) view.findViewById(R.id.quan2);
                mHolder.view1 = (RelativeLayout) view.findViewById(R.id.view1);
                mHolder.view2 = (RelativeLayout) view.findViewById(R.id.view2);
                
                mHolder.itempicx = (SmartImageView) view.findViewById(R.id.itempicx);
                mHolder.itempicx2 = (SmartImageView) view.findViewById(R.id.itempicx2);
                mHolder.namex = (TextView) view.findViewById(R.id.namex);
                mHolder.namex2 = (TextView) view.findViewById(R.id.namex2);
                mHolder.info = (TextView) view.findViewById(R.id.info);
                mHolder.info2 = (TextView) view.findViewById(R.id.info2);
                mHolder.tiptx = (TextView) view.findViewById(R.id.tiptx);
                mHolder.tiptx2 = (TextView) view.findViewById(R.id.tiptx2);
                mHolder.allnumtx = (TextView) view.findViewById(R.id.allnumtx);
                mHolder.allnumtx2 = (TextView) view.findViewById(R.id.allnumtx2);
                mHolder.allnumt1x = (TextView) view.findViewById(R.id.allnumt1x);
                mHolder.allnumt1x2 = (TextView) view.findViewById(R.id.allnumt1x2);
                
                mHolder.view1x = (RelativeLayout) view.findViewById(R.id.view1x);
                mHolder.view2x = (RelativeLayout) view.findViewById(R.id.view2x);
                mHolder.imageplayoutx = (RelativeLayout) view.findViewById(R.id.imageplayoutx);
                mHolder.imageplayoutx2 = (RelativeLayout) view.findViewById(R.id.imageplayoutx2);
                mHolder.picrelayout = (RelativeLayout) view.findViewById(R.id.picrelayout);
                mHolder.picrelayout2 = (RelativeLayout) view.findViewById(R.id.picrelayout2);
                
                // Each card is smallPicWH wide and smallPicWH + 95dp tall, and each picture area
                // is a smallPicWH square.
                mHolder.view1.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,smallPicWH+smallItemH));
                mHolder.view2.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,smallPicWH+smallItemH));
                mHolder.view1x.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,smallPicWH+smallItemH));
                mHolder.view2x.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH,smallPicWH+smallItemH));
                mHolder.imageplayoutx.setLayoutParams(new RelativeLayout.LayoutParams(smallPicWH,smallPicWH));
                mHolder.imageplayoutx2.setLayoutParams(new RelativeLayout.LayoutParams(smallPicWH,smallPicWH));
                mHolder.picrelayout.setLayoutParams(new RelativeLayout.LayoutParams(smallPicWH,smallPicWH));
                mHolder.picrelayout2.setLayoutParams(new RelativeLayout.LayoutParams(smallPicWH,smallPicWH));
                break;
            case ITEM_BOM:
                // The loading row keeps its end-of-list text in the namex field.
                view = inflater.inflate(R.layout.list_bom_load, parent, false);
                mHolder.loading = (ImageView) view.findViewById(R.id.loading);
                mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
                mHolder.namex = (TextView) view.findViewById(R.id.hometx_notip);
                mHolder.pageitemlayout = (LinearLayout) view.findViewById(R.id.toplayout);
                break;
            case ITEM_TITLE:
                view = inflater.inflate(R.layout.homeview_goodstitleitem, parent, false);
                mHolder.bomtitlepic = (ImageGifLayoutView) view.findViewById(R.id.bomtitlepic);
                // The title image spans the screen at 0.095 of its width plus one pixel: 103
                // pixels for winW 1080.
                mHolder.bomtitlepic.setLayoutParams(new LinearLayout.LayoutParams(winW,(int) (winW * 0.095)+1));
                break;
            default:
                break;
            }
            // The tag lets a recycled view find its holder on the next call.
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        switch (type) {
        case ITEM_TOPCICLE:
            doItemCicleView(mHolder);
            break;
        case ITEM_THERESECBANNER:
            view = doThereSecBannerViewData(mHolder, view, position);
            break;
        case ITEM_FOURTHIRBANNER:
            // Rows 3, 4 and 5 pair thirdBannerList entries 0, 1 and 2 with fourItemList1, 2 and 3;
            // a missing entry hides that row's banner strip.
            switch (position) {
            case 3:
                // A new listener is set on each bind, so a recycled row opens the entry for its
                // current position; taps log channel004 and C047 plus appadid.
                if (thirdBannerList != null && thirdBannerList.size() > 0) {
                    mHolder.fourbomspacelayout.setVisibility(View.VISIBLE);
                    mHolder.bombanner.setImageGifData(activity, thirdBannerList.get(0).getString("pic"));
                    mHolder.bombanner.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            MobclickAgent.onEvent(activity, "channel004");
                            btnClick("C047"
                                    +thirdBannerList.get(0).getString("appadid"));
                            doBannerClick(thirdBannerList.get(0));
                        }
                    });
                } else {
                    mHolder.fourbomspacelayout.setVisibility(View.GONE);
                }
                view = doFourThirBannerViewData(mHolder, view, position,fourItemList1);
                break;
            case 4:
                if (thirdBannerList != null && thirdBannerList.size() > 1) {
                    mHolder.fourbomspacelayout.setVisibility(View.VISIBLE);
                    mHolder.bombanner.setImageGifData(activity, thirdBannerList.get(1).getString("pic"));
                    mHolder.bombanner.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            MobclickAgent.onEvent(activity, "channel004");
                            btnClick("C047"
                                    +thirdBannerList.get(1).getString("appadid"));
                            doBannerClick(thirdBannerList.get(1));
                        }
                    });
                } else {
                    mHolder.fourbomspacelayout.setVisibility(View.GONE);
                }
                view = doFourThirBannerViewData(mHolder, view, position,fourItemList2);
                break;
            case 5:
                if (thirdBannerList != null && thirdBannerList.size() > 2) {
                    mHolder.fourbomspacelayout.setVisibility(View.VISIBLE);
                    mHolder.bombanner.setImageGifData(activity, thirdBannerList.get(2).getString("pic"));
                    mHolder.bombanner.setOnClickListener(new OnClickListener() {
                        public void onClick(View arg0) {
                            MobclickAgent.onEvent(activity, "channel004");
                            btnClick("C047"
                                    +thirdBannerList.get(2).getString("appadid"));
                            doBannerClick(thirdBannerList.get(2));
                        }
                    });
                } else {
                    mHolder.fourbomspacelayout.setVisibility(View.GONE);
                }
                view = doFourThirBannerViewData(mHolder, view, position,fourItemList3);
                break;
            }
            break;
        case ITEM_GOODSSMALL:
            // Goods rows start after the seven fixed rows: list row 7 is pair 0 with items 0 and
            // 1, row 9 is pair 2 with items 4 and 5.
            int pos = position - 7;
            view = drawSmallGoodItemView(mHolder, view,pos);
            break;
        case ITEM_BOM:
            // Only a loading-row holder has tx_notip set, so this check keeps other holders out of
            // the code below.
            if (mHolder.tx_notip != null) {
                // isNoMoreData true means no more pages. The end text is then shown, and tapping it
                // calls the activity's onClickSurprise. Otherwise the loading animation runs, and
                // the text gets an empty listener that replaces any earlier one.
                if (isNoMoreData) {
                    mHolder.namex.setVisibility(View.VISIBLE);
                    mHolder.loading.setVisibility(View.GONE);
                    mHolder.pageitemlayout.setVisibility(View.GONE);
                    mHolder.loading.clearAnimation();
                    mHolder.namex.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.homeSurpriseShow = true;
                            activity.onClickSurprise();
                        }
                    });
                } else {
                    mHolder.namex.setVisibility(View.GONE);
                    mHolder.pageitemlayout.setVisibility(View.VISIBLE);
                    mHolder.tx_notip.setVisibility(View.GONE);
                    mHolder.loading.setVisibility(View.VISIBLE);
                    loadAnim(mHolder.loading);
                    mHolder.namex.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }
            break;
        case ITEM_TITLE:
            // Without a title URL the image keeps what it showed before.
            if (!TextUtils.isEmpty(titleUrl)) {
                mHolder.bomtitlepic.setImageUrl(titleUrl);
            }
            break;
        default:
            break;
        }
        return view;
    }
    
    /**
     * Fills a four-cell section. With 2 or more items the topbanner strip shows pic2 of item 0,
     * and items 0 and 1 fill the left and righttop1 slots. With exactly 4 items fourbomlayout
     * shows items 2 and 3 in the righttop and rightbom slots; with 2 or 3 it is hidden and a third
     * item is not shown. An empty list hides the section. Every cell gets btnType 4 and btnPos 0,
     * so taps log C054.
     */
    private View doFourThirBannerViewData(ViewHolder m, View view, int position,List<ModelBean> list) {
        if (list != null && list.size() != 0) {
            m.fourviewlayout.setVisibility(View.VISIBLE);
            if (list.size() > 1) {
                m.topbanner.setImageUrl(list.get(0).getString("pic2"));
                doItemStyleData(position, list.get(0), 
                        m.left01,
                        m.left02, 
                        m.left03, 
                        m.leftname2, 
                        m.leftinfo2, 
                        m.leftprice2, 
                        m.leftimage2, 
                        m.leftname3,
                        m.leftinfo3, 
                        m.leftprice3, 
                        m.leftimage3, 
                        fourItemW,
                        fourItemH,
                        m.lefttitle2,
                        m.lefttitle3,
                        m.leftacpic2,
                        4,0);
                doItemStyleData(position, list.get(1), 
                        m.righttop101,
                        m.righttop102, 
                        m.righttop103,
                        m.righttop1name2, 
                        m.righttop1info2, 
                        m.righttop1price2, 
                        m.righttop1image2,
                        m.righttop1name3, 
                        m.righttop1info3,
                        m.righttop1price3, 
                        m.righttop1image3,
                        fourItemW,
                        fourItemH,
                        m.righttop1title2,
                        m.righttop1title3,
                        m.righttop1acpic2,
                        4,0);
            }
            if (list.size() == 4) {
                mHolder.fourbomlayout.setVisibility(View.VISIBLE);
                doItemStyleData(position, list.get(2), 
                        m.righttop01, 
                        m.righttop02, 
                        m.righttop03, 
                        m.righttopname2, 
                        m.righttopinfo2, 
                        m.righttopprice2, 
                        m.righttopimage2, 
                        m.righttopname3,
                        m.righttopinfo3, 
                        m.righttopprice3, 
                        m.righttopimage3, 
                        fourItemW,
                        fourItemH,
                        m.righttoptitle2,
                        m.righttoptitle3,
                        m.righttopacpic2,
                        4,0);
                doItemStyleData(position, list.get(3), 
                        m.rightbom01, 
                        m.rightbom02, 
                        m.rightbom03, 
                        m.rightbomname2, 
                        m.rightbominfo2, 
                        m.rightbomprice2,
                        m.rightbomimage2, 
                        m.rightbomname3,
                        m.rightbominfo3, 
                        m.rightbomprice3, 
                        m.rightbomimage3, 
                        fourItemW,
                        fourItemH,
                        m.rightbomtitle2,
                        m.rightbomtitle3,
                        m.rightbomacpic2,
                        4,0);
            } else {
                mHolder.fourbomlayout.setVisibility(View.GONE);
            }
        } else {
            m.fourviewlayout.setVisibility(View.GONE);
        }
        return view;
    }
    
    /**
     * Shows the three-cell block only when the list has exactly 3 items: item 0 in the tall left
     * cell, items 1 and 2 in the right cells of half that height, with btnPos 0, 1 and 2 giving
     * click codes C051 to C053. Any other count hides the block. The banner2 strip is handled
     * alike in both cases and hides when banner2 has no pic.
     */
    private View doThereSecBannerViewData(ViewHolder m, View view, int position) {
        if (thereItemList != null && thereItemList.size() == 3) {
            m.fourviewlayout.setVisibility(View.VISIBLE);
            if (thereItemList.size() > 0) {
                doItemStyleData(position, thereItemList.get(0), 
                        m.left01,
                        m.left02, 
                        m.left03, 
                        m.leftname2, 
                        m.leftinfo2, 
                        m.leftprice2, 
                        m.leftimage2, 
                        m.leftname3,
                        m.leftinfo3, 
                        m.leftprice3, 
                        m.leftimage3, 
                        thereLeftW,
                        thereLeftH,
                        m.lefttitle2,
                        m.lefttitle3,
                        m.leftacpic2,
                        3,0);
            }
            if (thereItemList.size() > 1) {
                doItemStyleData(position, thereItemList.get(1), 
                        m.righttop01, 
                        m.righttop02, 
                        m.righttop03, 
                        m.righttopname2, 
                        m.righttopinfo2, 
                        m.righttopprice2, 
                        m.righttopimage2, 
                        m.righttopname3,
                        m.righttopinfo3, 
                        m.righttopprice3, 
                        m.righttopimage3, 
                        thereRightW, 
                        (int) (thereLeftH / 2.0f),
                        m.righttoptitle2,
                        m.righttoptitle3,
                        m.righttopacpic2,
                        3,1);
            }
            if (thereItemList.size() > 2) {
                doItemStyleData(position, thereItemList.get(2), 
                        m.rightbom01, 
                        m.rightbom02, 
                        m.rightbom03, 
                        m.rightbomname2, 
                        m.rightbominfo2, 
                        m.rightbomprice2,
                        m.rightbomimage2, 
                        m.rightbomname3,
                        m.rightbominfo3, 
                        m.rightbomprice3, 
                        m.rightbomimage3, 
                        thereRightW,
                        (int) (thereLeftH / 2.0f),
                        m.rightbomtitle2,
                        m.rightbomtitle3,
                        m.rightbomacpic2,
                        3,2);
            }
            // Taps log channel004 and C042 plus appadid before routing through doBannerClick.
            if (banner2Bean != null && !TextUtils.isEmpty(banner2Bean.getString("pic"))) {
                m.bombannerlayout.setVisibility(View.VISIBLE);
                m.bombanner.setImageGifData(activity,banner2Bean.getString("pic"));
                m.bombanner.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        MobclickAgent.onEvent(activity, "channel004");
                        btnClick("C042"
                                +banner2Bean.getString("appadid"));
                        doBannerClick(banner2Bean);
                    }
                });
            } else {
                m.bombannerlayout.setVisibility(View.GONE);
            }
        } else {
            m.fourviewlayout.setVisibility(View.GONE);
            if (banner2Bean != null && !TextUtils.isEmpty(banner2Bean.getString("pic"))) {
                m.bombannerlayout.setVisibility(View.VISIBLE);
                m.bombanner.setImageGifData(activity,banner2Bean.getString("pic"));
                m.bombanner.setOnClickListener(new OnClickListener() {
                    public void onClick(View arg0) {
                        MobclickAgent.onEvent(activity, "channel004");
                        btnClick("C042"
                                +banner2Bean.getString("appadid"));
                        doBannerClick(banner2Bean);
                    }
                });
            } else {
                m.bombannerlayout.setVisibility(View.GONE);
            }
        }
        return view;
    }
    
    /**
     * Cancels each countdown still registered. Entries stay in the map, so a later bind of the
     * same countdown view cancels that timer again before replacing it.
     */
    public void cancelAllTimers() {
        if (countDownCounters != null) {
            int length = countDownCounters.size();
            for (int i = 0; i < length; i++) {
                CountDownTimer cdt = countDownCounters.get(countDownCounters.keyAt(i));
                if (cdt != null) {
                    cdt.cancel();
                }
            }
        }
    }
    
    /**
     * Refreshes a countdown in an on-screen row without rebinding it: if the row at position is
     * visible and item 0 of list is type 3, its leftprice3 restarts from that item's last_time, or
     * 0 when empty. Other items and off-screen rows are left as they are.
     */
    public void notifyDataSetChanged(ListView listView, int position,List<ModelBean> list) {
        if (list != null && list.size() != 0 && listView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            if (position >= firstVisiblePosition
                    && position <= lastVisiblePosition) {
                // getChildAt counts from the first visible row, so the list position is shifted by
                // firstVisiblePosition: row 12 with row 10 first on screen is child 2.
                View view = listView.getChildAt(
                        position - firstVisiblePosition);
                if (view != null) {
                    for (int i = 0; i < list.size(); i++) {
                        ModelBean bean = list.get(i);
                        if (bean != null && !TextUtils.isEmpty(bean.getString("type")) 
                                && Integer.valueOf(bean.getString("type")) == 3) {
                            if (i == 0) {
                                HomeCountdownView leftprice3 = (HomeCountdownView) view.findViewById(R.id.leftprice3);
                                if (!TextUtils.isEmpty(bean.getString("last_time"))) {
                                    leftprice3.init(activity, Integer.valueOf(bean.getString("last_time")));
                                } else {
                                    leftprice3.init(activity, 0);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Running countdown timers keyed by the hash code of their countdown view, so each view drives
     * at most one timer.
     */
    private SparseArray<CountDownTimer> countDownCounters = new SparseArray<CountDownTimer>();
    /**
     * Local click counts per goods card: the left card is keyed by row, the right card by
     * -(row + 1).
     */
    private HashMap<Integer,Integer> numMap = new HashMap<Integer,Integer>();
    
    /**
     * Fills one cell from bean by its type: 1 shows only the pic3 image at w x h, 2 a goods card
     * with a fixed price, 3 a goods card with a live countdown. All three variants are hidden
     * first, so a type outside 1 to 3 leaves the cell empty, and a bean without type shows the
     * pic3 image with no new listener. btnType 3 marks the three-cell block and picks the
     * UP_WHITE2 picture style.
     */
    private void doItemStyleData(int position, ModelBean bean, 
                                            final ImageGifLayoutView left01, 
                                            RelativeLayout left02, 
                                            RelativeLayout left03, 
                                            SmartImageView leftname2, 
                                            TextView leftinfo2, 
                                            TextView leftprice2, 
                                            ImageGifLayoutView leftimage2, 
                                            SmartImageView leftname3,
                                            TextView leftinfo3, 
                                            final HomeCountdownView leftprice3, 
                                            ImageGifLayoutView leftimage3, 
                                            int w,
                                            int h,
                                            TextView lefttitle2,
                                            TextView lefttitle3,
                                            ImageGifLayoutView leftacimage2,
                                            final int btnType,
                                            final int btnPos) {
        left01.setVisibility(View.GONE);
        left02.setVisibility(View.GONE);
        left03.setVisibility(View.GONE);
        if (bean != null &&
                !TextUtils.isEmpty(bean.getString("type"))) {
            final int type = Integer.valueOf(bean.getString("type"));
            switch (type) {
            case 1:
                left01.setVisibility(View.VISIBLE);
                left01.setImageUrl(bean.getString("pic3"), w, h);
                forViewAddOnclick(left01,bean,btnType,btnPos);
                break;
            case 2:
                left02.setVisibility(View.VISIBLE);
                // Title: pic1 as an image when set, otherwise the content text, with the image
                // reset to the out drawable and hidden.
                if (!TextUtils.isEmpty(bean.getString("pic1"))) {
                    leftname2.setVisibility(View.VISIBLE);
                    leftname2.setImageUrl(bean.getString("pic1"));
                    lefttitle2.setText("");
                } else {
                    leftname2.setImageResource(R.drawable.out);
                    leftname2.setVisibility(View.GONE);
                    lefttitle2.setText(bean.getString("content"));
                }
                // marketing text is preferred, item_name is the fallback.
                if (!TextUtils.isEmpty(bean.getString("marketing"))) {
                    leftinfo2.setText(bean.getString("marketing"));
                } else {
                    leftinfo2.setText(bean.getString("item_name"));
                }
                
                // A pic4 badge takes the place of the price; without it the price shows as ¥
                // followed by item_price, for example ¥39.9 for 39.9.
                if (!TextUtils.isEmpty(bean.getString("pic4"))) {
                    leftacimage2.setVisibility(View.VISIBLE);
                    leftacimage2.setImageUrl(bean.getString("pic4"));
                    leftprice2.setText("");
                } else {
                    leftacimage2.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(bean.getString("item_price"))) {
                        leftprice2.setText("\u00A5" + bean.getString("item_price"));
                    }
                }
                if (btnType == 3) {
                    leftimage2.setImageUrl(bean.getString("item_pic"),ImageGifLayoutView.UP_WHITE2);
                } else {
                    leftimage2.setImageUrl(bean.getString("item_pic"),ImageGifLayoutView.UP_WHITE);
                }
                forViewAddOnclick(left02,bean,btnType,btnPos);
                break;
            case 3:
                left03.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.getString("pic1"))) {
                    leftname3.setVisibility(View.VISIBLE);
                    leftname3.setImageUrl(bean.getString("pic1"));
                    lefttitle3.setText("");
                } else {
                    leftname3.setImageResource(R.drawable.out);
                    leftname3.setVisibility(View.GONE);
                    lefttitle3.setText(bean.getString("content"));
                }
                if (!TextUtils.isEmpty(bean.getString("marketing"))) {
                    leftinfo3.setText(bean.getString("marketing"));
                } else {
                    leftinfo3.setText(bean.getString("item_name"));
                }
                
                // last_time is in seconds. A value of 90 gives a 90 000 ms timer ticking every
                // second, and each tick passes the whole seconds left. Timers are keyed by the
                // hash code of the countdown view. A timer still registered for the view is
                // cancelled on each bind, so the new one starts from this item's value. A value of
                // 0 or less shows 0 at once. A non-numeric value throws NumberFormatException.
                int code = leftprice3.hashCode();
                if (countDownCounters.get(code) != null) {
                    countDownCounters.get(code).cancel();
                    countDownCounters.remove(code);
                }
                if (!TextUtils.isEmpty(bean.getString("last_time"))) {
                    long timer = Integer.valueOf(bean.getString("last_time"));
                    if (timer > 0) {
                        CountDownTimer countDownTimer = new CountDownTimer(1000 * timer, 1000) {

                            @Override
                            public void onTick(long time) {
                                leftprice3.init(activity, time / 1000);
                            }

                            @Override
                            public void onFinish() {
                                leftprice3.init(activity, 0);
                            }

                        }.start();
                        countDownCounters.put(code, countDownTimer);
                    } else {
                        leftprice3.init(activity, 0);
                    }
                } else {
                    leftprice3.init(activity, 0);
                }
                if (btnType == 3) {
                    leftimage3.setImageUrl(bean.getString("item_pic"),ImageGifLayoutView.UP_WHITE2);
                } else {
                    leftimage3.setImageUrl(bean.getString("item_pic"),ImageGifLayoutView.UP_WHITE);
                }
                forViewAddOnclick(left03,bean,btnType,btnPos);
                break;
            }
        } else {
            left01.setVisibility(View.VISIBLE);
            left01.setImageUrl(bean.getString("pic3"), w, h);
        }
    }
    
    /**
     * Logs a click code, then routes the tap through doThereFourClick: in the three-cell block
     * C051, C052 or C053 for btnPos 0, 1 or 2, elsewhere C054, each followed by banner_id. For
     * example the righttop cell of the three-cell block logs C052 plus its banner_id.
     */
    private void forViewAddOnclick(View view,final ModelBean bean,final int btnType,final int btnPos) {
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnType == 3) {
                    switch (btnPos) {
                    case 0:
                        btnClick("C051"+bean.getString("banner_id"));
                        break;
                    case 1:
                        btnClick("C052"+bean.getString("banner_id"));
                        break;
                    case 2:
                        btnClick("C053"+bean.getString("banner_id"));
                        break;
                    }
                } else {
                    btnClick("C054"+bean.getString("banner_id"));
                }
                doThereFourClick(bean);
            }
        });
    }
    
    /**
     * Makes the icon pager 150dp tall when there are more than 5 icons and 80dp otherwise, adds
     * one dot per page when there are more than 10 icons, and sets a new BasePagerAdapter of type
     * 1 on each bind so the pages built by initMidViewPageData are shown.
     */
    private void doItemCicleView(final ViewHolder mHolder) {
        if (circleList.size() > 5) {
            mHolder.midviewpage.setLayoutParams(new LinearLayout.LayoutParams(
                    winW,ViewHelper.dipToPixels(activity, 150)));
            mHolder.midpagecontent.setLayoutParams(new LinearLayout.LayoutParams(
                    winW,ViewHelper.dipToPixels(activity, 150)));
        } else {
            mHolder.midviewpage.setLayoutParams(new LinearLayout.LayoutParams(
                    winW,ViewHelper.dipToPixels(activity, 80)));
            mHolder.midpagecontent.setLayoutParams(new LinearLayout.LayoutParams(
                    winW,ViewHelper.dipToPixels(activity, 80)));
        }
        
        if (circleList.size() > 10) {
            mHolder.midpageitemlayout.removeAllViews();
            for (int i = 0; i < topMidSize; i++) {
                ImageView pageitem = new ImageView(activity);
                if (i == 0) {
                    pageitem.setBackgroundResource(R.drawable.h_banner_dot_1);
                } else {
                    pageitem.setBackgroundResource(R.drawable.h_banner_dot_2);
                }
                LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(pointW, pointW);
                // Margins are raw pixels, not dp: 15 pixels before every dot, including the first.
                margin.setMargins(15, 0, 0, 0);
                pageitem.setLayoutParams(margin);
                mHolder.midpageitemlayout.addView(pageitem);
            }
            mHolder.midviewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageSelected(int position) {
                    // Marks a manual page change so the ticker skips its next banner advance, then
                    // lights the dot matching the selected page.
                    isStopNext = true;
                    if (mHolder.midpageitemlayout != null) {
                        for (int i = 0; i < mHolder.midpageitemlayout.getChildCount(); i++) {
                            mHolder.midpageitemlayout.getChildAt(i)
                                    .setBackgroundResource(R.drawable.h_banner_dot_2);
                        }
                        mHolder.midpageitemlayout.getChildAt(position)
                                .setBackgroundResource(R.drawable.h_banner_dot_1);
                    }
                }

                public void onPageScrolled(int arg0, float arg1,
                        int arg2) {
                }

                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
        if (mHolder.midviewpage != null) {
            mHolder.midviewpage.setAdapter(new BasePagerAdapter(1));
        }
        if (mHolder.midviewpage.getAdapter() == null) {
            mHolder.midviewpage.setAdapter(new BasePagerAdapter());
        } else {
            BasePagerAdapter adapter = (BasePagerAdapter) mHolder.midviewpage.getAdapter();
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Only inflates the row and looks up the banner pager, its dot row and container; initView
     * configures them.
     */
    private View drawItemTopBanner(View view, ViewHolder mHolder, ViewGroup parent) {
        view = inflater.inflate(R.layout.homeview_topitem0, parent, false);

        mHolder.pageitemlayout = (LinearLayout) view.findViewById(R.id.pageitemlayout);
        mHolder.ht_galleryview = (ViewPager) view.findViewById(R.id.ht_galleryview);
        mHolder.pagecontent = (RelativeLayout) view.findViewById(R.id.pagecontent);
        
        return view;
    }
    
    /**
     * Looks up every slot of the four-cell layout and fixes each cell and title image to fourItemW
     * x fourItemH. The bottom banner is 0.2755 and the title strip 0.095 of the screen width tall,
     * each plus one pixel: 298 and 103 pixels for winW 1080.
     */
    private View drawItemFourthirdBanner(View view, ViewHolder mHolder, ViewGroup parent) {
        view = inflater.inflate(R.layout.homeview_four_item, parent, false);

        mHolder.leftname2 = (SmartImageView) view.findViewById(R.id.leftname2);
        mHolder.leftinfo2 = (TextView) view.findViewById(R.id.leftinfo2);
        mHolder.leftprice2 = (TextView) view.findViewById(R.id.leftprice2);

        mHolder.leftname3 = (SmartImageView) view.findViewById(R.id.leftname3);
        mHolder.leftinfo3 = (TextView) view.findViewById(R.id.leftinfo3);
        mHolder.leftprice3 = (HomeCountdownView) view.findViewById(R.id.leftprice3);
        
        mHolder.righttopname2 = (SmartImageView) view.findViewById(R.id.righttopname2);
        mHolder.righttopinfo2 = (TextView) view.findViewById(R.id.righttopinfo2);
        mHolder.righttopprice2 = (TextView) view.findViewById(R.id.righttopprice2);

        mHolder.righttopname3 = (SmartImageView) view.findViewById(R.id.righttopname3);
        mHolder.righttopinfo3 = (TextView) view.findViewById(R.id.righttopinfo3);
        mHolder.righttopprice3 = (HomeCountdownView) view.findViewById(R.id.righttopprice3);
        
        mHolder.rightbomname2 = (SmartImageView) view.findViewById(R.id.rightbomname2);
        mHolder.rightbominfo2 = (TextView) view.findViewById(R.id.rightbominfo2);
        mHolder.rightbomprice2 = (TextView) view.findViewById(R.id.rightbomprice2);

        mHolder.rightbomname3 = (SmartImageView) view.findViewById(R.id.rightbomname3);
        mHolder.rightbominfo3 = (TextView) view.findViewById(R.id.rightbominfo3);
        mHolder.rightbomprice3 = (HomeCountdownView) view.findViewById(R.id.rightbomprice3);
        
        mHolder.left02 = (RelativeLayout) view.findViewById(R.id.left02);
        mHolder.left03 = (RelativeLayout) view.findViewById(R.id.left03);
        mHolder.righttop02 = (RelativeLayout) view.findViewById(R.id.righttop02);
        mHolder.righttop03 = (RelativeLayout) view.findViewById(R.id.righttop03);
        mHolder.rightbom02 = (RelativeLayout) view.findViewById(R.id.rightbom02);
        mHolder.rightbom03 = (RelativeLayout) view.findViewById(R.id.rightbom03);
        
        mHolder.left01 = (ImageGifLayoutView) view.findViewById(R.id.left01);
        mHolder.righttop01 = (ImageGifLayoutView) view.findViewById(R.id.righttop01);
        mHolder.rightbom01 = (ImageGifLayoutView) view.findViewById(R.id.rightbom01);

        
        mHolder.leftimage2 = (ImageGifLayoutView) view.findViewById(R.id.leftimage2);
        mHolder.leftimage3 = (ImageGifLayoutView) view.findViewById(R.id.leftimage3);
        mHolder.righttopimage2 = (ImageGifLayoutView) view.findViewById(R.id.righttopimage2);
        mHolder.righttopimage3 = (ImageGifLayoutView) view.findViewById(R.id.righttopimage3);
        mHolder.rightbomimage2 = (ImageGifLayoutView) view.findViewById(R.id.rightbomimage2);
        mHolder.rightbomimage3 = (ImageGifLayoutView) view.findViewById(R.id.rightbomimage3);
        
        mHolder.bombanner = (ImageGifLayoutView) view.findViewById(R.id.bombanner);
        mHolder.topbanner = (ImageGifLayoutView) view.findViewById(R.id.topbanner);
        
        mHolder.fourbomlayout = (LinearLayout) view.findViewById(R.id.fourbomlayout);
        mHolder.fourbomspacelayout = (LinearLayout) view.findViewById(R.id.fourbomspacelayout);
        mHolder.fourviewlayout = (LinearLayout) view.findViewById(R.id.fourviewlayout);
        
        mHolder.righttop1name2 = (SmartImageView) view.findViewById(R.id.righttop1name2);
        mHolder.righttop1info2 = (TextView) view.findViewById(R.id.righttop1info2);
        mHolder.righttop1price2 = (TextView) view.findViewById(R.id.righttop1price2);

        mHolder.righttop1name3 = (SmartImageView) view.findViewById(R.id.righttop1name3);
        mHolder.righttop1info3 = (TextView) view.findViewById(R.id.righttop1info3);
        mHolder.righttop1price3 = (HomeCountdownView) view.findViewById(R.id.righttop1price3);
        mHolder.righttop102 = (RelativeLayout) view.findViewById(R.id.righttop102);
        mHolder.righttop103 = (RelativeLayout) view.findViewById(R.id.righttop103);
        mHolder.righttop101 = (ImageGifLayoutView) view.findViewById(R.id.righttop101);
        mHolder.righttop1image2 = (ImageGifLayoutView) view.findViewById(R.id.righttop1image2);
        
        mHolder.leftimage3 = (ImageGifLayoutView) view.findViewById(R.id.leftimage3);
        mHolder.leftacpic2 = (ImageGifLayoutView) view.findViewById(R.id.leftacpic2);
        mHolder.righttopacpic2 = (ImageGifLayoutView) view.findViewById(R.id.righttopacpic2);
        mHolder.righttop1acpic2 = (ImageGifLayoutView) view.findViewById(R.id.righttop1acpic2);
        mHolder.rightbomacpic2 = (ImageGifLayoutView) view.findViewById(R.id.rightbomacpic2);
        
        mHolder.lefttitle2 = (TextView) view.findViewById(R.id.lefttitle2);
        mHolder.lefttitle3 = (TextView) view.findViewById(R.id.lefttitle3);
        mHolder.righttop1title2 = (TextView) view.findViewById(R.id.righttop1title2);
        mHolder.righttop1title3 = (TextView) view.findViewById(R.id.righttop1title3);
        mHolder.righttoptitle2 = (TextView) view.findViewById(R.id.righttoptitle2);
        mHolder.righttoptitle3 = (TextView) view.findViewById(R.id.righttoptitle3);
        mHolder.rightbomtitle2 = (TextView) view.findViewById(R.id.rightbomtitle2);
        mHolder.rightbomtitle3 = (TextView) view.findViewById(R.id.rightbomtitle3);
        
        mHolder.left01.setLayoutParams(new LinearLayout.LayoutParams(fourItemW,fourItemH));
        mHolder.left02.setLayoutParams(new LinearLayout.LayoutParams(fourItemW,fourItemH));
        mHolder.left03.setLayoutParams(new LinearLayout.LayoutParams(fourItemW,fourItemH));
        mHolder.righttop01.setLayoutParams(new LinearLayout.LayoutParams(fourItemW, fourItemH));
        mHolder.righttop02.setLayoutParams(new LinearLayout.LayoutParams(fourItemW, fourItemH));
        mHolder.righttop03.setLayoutParams(new LinearLayout.LayoutParams(fourItemW, fourItemH));
        mHolder.rightbom01.setLayoutParams(new LinearLayout.LayoutParams(fourItemW, fourItemH));
        mHolder.rightbom02.setLayoutParams(new LinearLayout.LayoutParams(fourItemW, fourItemH));
        mHolder.rightbom03.setLayoutParams(new LinearLayout.LayoutParams(fourItemW, fourItemH));

        mHolder.righttop101.setLayoutParams(new LinearLayout.LayoutParams(fourItemW,fourItemH));
        mHolder.righttop102.setLayoutParams(new LinearLayout.LayoutParams(fourItemW,fourItemH));
        mHolder.righttop103.setLayoutParams(new LinearLayout.LayoutParams(fourItemW,fourItemH));
        
        mHolder.leftname2.setLayoutParams(new RelativeLayout.LayoutParams(fourItemW, fourItemH));
        mHolder.leftname3.setLayoutParams(new RelativeLayout.LayoutParams(fourItemW, fourItemH));
        mHolder.righttopname2.setLayoutParams(new RelativeLayout.LayoutParams(fourItemW, fourItemH));
        mHolder.righttopname3.setLayoutParams(new RelativeLayout.LayoutParams(fourItemW, fourItemH));
        mHolder.rightbomname2.setLayoutParams(new RelativeLayout.LayoutParams(fourItemW, fourItemH));
        mHolder.rightbomname3.setLayoutParams(new RelativeLayout.LayoutParams(fourItemW, fourItemH));
        
        mHolder.righttop1name2.setLayoutParams(new RelativeLayout.LayoutParams(fourItemW, fourItemH));
        mHolder.righttop1name3.setLayoutParams(new RelativeLayout.LayoutParams(fourItemW, fourItemH));
        
        mHolder.bombanner.setLayoutParams(new LinearLayout.LayoutParams(winW,
                (int) (winW * 0.2755) + 1));
        mHolder.topbanner.setLayoutParams(new LinearLayout.LayoutParams(winW,
                (int) (winW * 0.095) + 1));
        
        return view;
    }
    
    /**
     * Looks up the slots of the three-cell layout. The left cell is thereLeftW x thereLeftH and
     * each right cell is thereRightW wide and half as tall, so the two right cells stack to about
     * the left height: 241 + 241 = 482 for winW 1080. The banner below is 0.306 of the width plus
     * one pixel, 331 pixels.
     */
    private View drawItemThereSecBanner(View view, ViewHolder mHolder, ViewGroup parent) {
        view = inflater.inflate(R.layout.homeview_there_item, parent, false);
        
        mHolder.leftname2 = (SmartImageView) view.findViewById(R.id.leftname2);
        mHolder.leftinfo2 = (TextView) view.findViewById(R.id.leftinfo2);
        mHolder.leftprice2 = (TextView) view.findViewById(R.id.leftprice2);

        mHolder.leftname3 = (SmartImageView) view.findViewById(R.id.leftname3);
        mHolder.leftinfo3 = (TextView) view.findViewById(R.id.leftinfo3);
        mHolder.leftprice3 = (HomeCountdownView) view.findViewById(R.id.leftprice3);
        
        mHolder.righttopname2 = (SmartImageView) view.findViewById(R.id.righttopname2);
        mHolder.righttopinfo2 = (TextView) view.findViewById(R.id.righttopinfo2);
        mHolder.righttopprice2 = (TextView) view.findViewById(R.id.righttopprice2);

        mHolder.righttopname3 = (SmartImageView) view.findViewById(R.id.righttopname3);
        mHolder.righttopinfo3 = (TextView) view.findViewById(R.id.righttopinfo3);
        mHolder.righttopprice3 = (HomeCountdownView) view.findViewById(R.id.righttopprice3);
        
        mHolder.rightbomname2 = (SmartImageView) view.findViewById(R.id.rightbomname2);
        mHolder.rightbominfo2 = (TextView) view.findViewById(R.id.rightbominfo2);
        mHolder.rightbomprice2 = (TextView) view.findViewById(R.id.rightbomprice2);

        mHolder.rightbomname3 = (SmartImageView) view.findViewById(R.id.rightbomname3);
        mHolder.rightbominfo3 = (TextView) view.findViewById(R.id.rightbominfo3);
        mHolder.rightbomprice3 = (HomeCountdownView) view.findViewById(R.id.rightbomprice3);
        
        mHolder.left02 = (RelativeLayout) view.findViewById(R.id.left02);
        mHolder.left03 = (RelativeLayout) view.findViewById(R.id.left03);
        mHolder.righttop02 = (RelativeLayout) view.findViewById(R.id.righttop02);
        mHolder.righttop03 = (RelativeLayout) view.findViewById(R.id.righttop03);
        mHolder.rightbom02 = (RelativeLayout) view.findViewById(R.id.rightbom02);
        mHolder.rightbom03 = (RelativeLayout) view.findViewById(R.id.rightbom03);
        
        mHolder.left01 = (ImageGifLayoutView) view.findViewById(R.id.left01);
        mHolder.righttop01 = (ImageGifLayoutView) view.findViewById(R.id.righttop01);
        mHolder.rightbom01 = (ImageGifLayoutView) view.findViewById(R.id.rightbom01);
        
        mHolder.leftimage2 = (ImageGifLayoutView) view.findViewById(R.id.leftimage2);
        mHolder.leftimage3 = (ImageGifLayoutView) view.findViewById(R.id.leftimage3);
        mHolder.righttopimage2 = (ImageGifLayoutView) view.findViewById(R.id.righttopimage2);
        mHolder.righttopimage3 = (ImageGifLayoutView) view.findViewById(R.id.righttopimage3);
        mHolder.rightbomimage2 = (ImageGifLayoutView) view.findViewById(R.id.rightbomimage2);
        mHolder.rightbomimage3 = (ImageGifLayoutView) view.findViewById(R.id.rightbomimage3);
        
        mHolder.bombanner = (ImageGifLayoutView) view.findViewById(R.id.bombanner);
        mHolder.bombannerlayout = (LinearLayout) view.findViewById(R.id.bombannerlayout);
        
        mHolder.fourviewlayout = (LinearLayout) view.findViewById(R.id.fourviewlayout);
        
        mHolder.leftacpic2 = (ImageGifLayoutView) view.findViewById(R.id.leftacpic2);
        mHolder.righttopacpic2 = (ImageGifLayoutView) view.findViewById(R.id.righttopacpic2);
        mHolder.rightbomacpic2 = (ImageGifLayoutView) view.findViewById(R.id.rightbomacpic2);
        
        mHolder.lefttitle2 = (TextView) view.findViewById(R.id.lefttitle2);
        mHolder.lefttitle3 = (TextView) view.findViewById(R.id.lefttitle3);
        mHolder.righttoptitle2 = (TextView) view.findViewById(R.id.righttoptitle2);
        mHolder.righttoptitle3 = (TextView) view.findViewById(R.id.righttoptitle3);
        mHolder.rightbomtitle2 = (TextView) view.findViewById(R.id.rightbomtitle2);
        mHolder.rightbomtitle3 = (TextView) view.findViewById(R.id.rightbomtitle3);
        
        mHolder.left01.setLayoutParams(new LinearLayout.LayoutParams(thereLeftW,thereLeftH));
        mHolder.left02.setLayoutParams(new LinearLayout.LayoutParams(thereLeftW,thereLeftH));
        mHolder.left03.setLayoutParams(new LinearLayout.LayoutParams(thereLeftW,thereLeftH));
        
        mHolder.righttop01.setLayoutParams(new LinearLayout.LayoutParams(thereRightW, (int) (thereLeftH/2.0f)));
        mHolder.righttop02.setLayoutParams(new LinearLayout.LayoutParams(thereRightW, (int) (thereLeftH/2.0f)));
        mHolder.righttop03.setLayoutParams(new LinearLayout.LayoutParams(thereRightW, (int) (thereLeftH/2.0f)));
        mHolder.rightbom01.setLayoutParams(new LinearLayout.LayoutParams(thereRightW, (int) (thereLeftH/2.0f)));
        mHolder.rightbom02.setLayoutParams(new LinearLayout.LayoutParams(thereRightW, (int) (thereLeftH/2.0f)));
        mHolder.rightbom03.setLayoutParams(new LinearLayout.LayoutParams(thereRightW, (int) (thereLeftH/2.0f)));
        
        mHolder.leftname2.setLayoutParams(new RelativeLayout.LayoutParams(thereLeftW, thereLeftH));
        mHolder.leftname3.setLayoutParams(new RelativeLayout.LayoutParams(thereLeftW, thereLeftH));
        mHolder.righttopname2.setLayoutParams(new RelativeLayout.LayoutParams(thereRightW, (int) (thereLeftH/2.0f)));
        mHolder.righttopname3.setLayoutParams(new RelativeLayout.LayoutParams(thereRightW, (int) (thereLeftH/2.0f)));
        mHolder.rightbomname2.setLayoutParams(new RelativeLayout.LayoutParams(thereRightW, (int) (thereLeftH/2.0f)));
        mHolder.rightbomname3.setLayoutParams(new RelativeLayout.LayoutParams(thereRightW, (int) (thereLeftH/2.0f)));
        
        mHolder.bombanner.setLayoutParams(new LinearLayout.LayoutParams(winW,
                (int) (winW * 0.306f) + 1));
        return view;
    }

    /**
     * Only inflates the row and looks up the icon pager, its dot row and container;
     * doItemCicleView sizes and fills them on each bind.
     */
    private View drawItemCicleStyleView(final int position,View view, ViewHolder mHolder,ViewGroup parent) {
        view = inflater.inflate(R.layout.homeview_topitem3, parent, false);
        mHolder.midpageitemlayout = (LinearLayout) view.findViewById(R.id.midpageitemlayout);
        mHolder.midviewpage = (ViewPager) view.findViewById(R.id.midviewpage);
        mHolder.midpagecontent = (RelativeLayout) view.findViewById(R.id.midpagecontent);
        return view;
    }
    
    private List<Integer> moveLengthList2;
    private int clickPosition;
    private String titleUrl;
    /**
     * Posts the scroll so it runs after the pending layout. The target x is the tab's stored
     * offset, less a third of its estimated width, less half the space beside it: for a
     * 4-character name, itemW 57, itemWPading 108, winW 1080 and offset 600, w is 228 and x = 600
     * - 76 - 480 = 44. Nothing happens when clickPosition is past the end of goodsTitleList.
     */
    private void scroToTop(final HorizontalScrollView scrolllayout) {
        scrolllayout.post(new Runnable() {
            @Override
            public void run() {
                if (goodsTitleList.size() > clickPosition) {
                    int w = goodsTitleList.get(clickPosition).getString("name").length()*itemW;
                    scrolllayout.smoothScrollTo(moveLengthList2.get(clickPosition)-(w/3)-((winW-w+itemWPading)/2),0);
                }
            }
        });
    }
    
    /**
     * Moves the top banner on by one page. When the current page is the last of the third group,
     * bannerSize * 3 - 1, it jumps back to the first page of that group instead. With 3 banners it
     * goes 3, 4, ..., 8, then back to 6. Page 6 shows the same banner as page 9 would, so the
     * banner order goes on unbroken. Nothing happens while bannerList is empty.
     */
    protected void doTopViewRefresh() {
        if (bannerList != null && bannerList.size() == 0) {
            return;
        }
        // The banner is looked up at list position 1. Once the first visible position is past it
        // the child index is negative and nothing moves, and the holder check below skips a child
        // whose holder has no banner pager.
        int itemIndex = 1;
        final int k = mListView.getFirstVisiblePosition();
        if (itemIndex - k >= 0) {
            View view = mListView.getChildAt(itemIndex - k);
            if (view != null) {
                final ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null && holder.ht_galleryview != null && holder.ht_galleryview.getAdapter() != null) {
                    int i = holder.ht_galleryview.getCurrentItem();
                    if (i < bannerSize*3-1) {
                        holder.ht_galleryview.setCurrentItem(i + 1);
                    } else {
                        holder.ht_galleryview.setCurrentItem(bannerSize*2);
                    }
                }
            }
        }
    }
    
    /**
     * Adds one dot per banner, the first lit and the rest 15 pixels apart, sizes the banner box to
     * winW x bannerHigh, and links page changes to the dots: page p lights dot p % bannerSize, so
     * page 7 with 3 banners lights dot 1. A page change also sets isStopNext.
     */
    private void initView(View view, final ViewHolder mholder) {
        mholder.pageitemlayout.removeAllViews();
        for (int i = 0; i < bannerSize; i++) {
            ImageView pageitem = new ImageView(activity);
            if (i == 0) {
                pageitem.setBackgroundResource(R.drawable.h_banner_dot_1);
            } else {
                pageitem.setBackgroundResource(R.drawable.h_banner_dot_2);
            }
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(pointW, pointW);
            if (i != 0) {
                margin.setMargins(15, 0, 0, 0);
            }
            pageitem.setLayoutParams(margin);
            mholder.pageitemlayout.addView(pageitem);
        }
        mholder.pagecontent.setLayoutParams(new LinearLayout.LayoutParams(winW, bannerHigh));
        mholder.ht_galleryview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                isStopNext = true;
                if (mholder.pageitemlayout != null) {
                    for (int i = 0; i < mholder.pageitemlayout.getChildCount(); i++) {
                        mholder.pageitemlayout.getChildAt(i)
                                .setBackgroundResource(R.drawable.h_banner_dot_2);
                    }
                    mholder.pageitemlayout.getChildAt(position % bannerSize)
                            .setBackgroundResource(R.drawable.h_banner_dot_1);
                }
            }

            public void onPageScrolled(int arg0, float arg1,
                    int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mholder.ht_galleryview.setAdapter(new BasePagerAdapter());
        // 从第二组开始，使左右都能滑动
        mholder.ht_galleryview.setCurrentItem(bannerSize * 1);
    }
    
    /**
     * Opens a special entry by its special code: 1 the sub list with special_content as title and
     * argument and product_id as item id, 2 the same list titled 专场 (special session), 3 the
     * surprise detail page, 4 a web page through skipClick code 1111 titled by special_h5_title.
     * Empty or other codes do nothing; a non-numeric one throws NumberFormatException.
     */
    public void onSubItemClick(ModelBean bean) {
        if (!TextUtils.isEmpty(bean.getString("special"))) {
            final int type = Integer.valueOf(bean.getString("special"));
            switch (type) {
            case 1:
                GlobalData.webTitle = bean.getString("special_content");
                GlobalData.itemId = bean.getString("product_id");
                ViewHelper.startsActivity(activity, bean.getString("special_content"), type, QuanSubListActivity.class);
                break;
            case 2:
                GlobalData.webTitle = "专场";
                ViewHelper.startsActivity(activity, bean.getString("special_content"), type, QuanSubListActivity.class);
                break;
            case 3:
                ViewHelper.startsActivity(activity, bean.getString("special_content"), SurpriseDetailActivity.class);
                break;
            case 4:
                GlobalData.webTitle = bean.getString("special_h5_title");
                ViewHelper.skipClick(activity, 1111, bean.getString("special_content"),GlobalData.webTitle);
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Fills the two cards of goods pair row position from items 2 * position and 2 * position + 1.
     * An item gets the plain goods card when special is 0 or special_title is empty, and the
     * special card otherwise. A row past the goods, or a holder without goods views, is returned
     * unchanged.
     */
    private View drawSmallGoodItemView(final ViewHolder mHolder, View view, final int position) {
        if (mHolder.allnumtx != null && position*2 < homeGoodsList.size()){
            final ModelBean bean = homeGoodsList.get(position*2);
            // A special item without special_title still uses the plain card but gets the 共N件 (N
            // items in total) badge, for example 共12件 for special_goods_totel 12, and its tap goes
            // to onSubItemClick.
            if (bean.getString("special").equals("0") || (!bean.getString("special").equals("0")
                    && TextUtils.isEmpty(bean.getString("special_title")))) {
                mHolder.allnumtx.setVisibility(View.GONE);
                if (!bean.getString("special").equals("0")) {
                    mHolder.allnumtx.setText("共"+bean.getString("special_goods_totel")+"件");
                    mHolder.allnumtx.setVisibility(View.VISIBLE);
                    mHolder.allnumtx.setBackgroundColor(0xb400bdff);
                }
                mHolder.view1.setVisibility(View.VISIBLE);
                mHolder.view1x.setVisibility(View.GONE);
                mHolder.name.setText(bean.getString("item_name"));
                mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
                
                // platform_type 1 labels the price 淘宝价; any other value labels it 天猫价.
                if (bean.getString("platform_type").equals("1")) {
                    mHolder.price.setText("淘宝价"+"\u00A5"+bean.getString("item_price"));
                } else {
                    mHolder.price.setText("天猫价"+"\u00A5"+bean.getString("item_price"));
                }
                mHolder.salesnum.setText("销量:"+bean.getString("item_month_sale"));
                
                mHolder.quan.setText("立减\u00A5"+bean.getString("coupon_value_num"));
                if (!TextUtils.isEmpty(bean.getString("coupon_price"))) {
                    mHolder.quanprice.setText("券后 \u00A5"+bean.getString("coupon_price"));
                    // The text starts with 券后, a space and ¥, four characters, so the span from
                    // index 3 to length + 4 covers ¥ and the price. For coupon_price 19.9 the text
                    // is 券后 ¥19.9, 8 characters, and ¥19.9 at indices 3 to 7 is bold and 1.4 times
                    // larger.
                    Spannable span = new SpannableString(mHolder.quanprice.getText());
                    span.setSpan(new StyleSpan(Typeface.BOLD),3,bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
                    span.setSpan(new RelativeSizeSpan(1.4f),3,bean.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
                    mHolder.quanprice.setText(span);
                } else {
                    mHolder.quanprice.setText("");
                }
                mHolder.view1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!bean.getString("special").equals("0")) {
                            onSubItemClick(bean);
                        } else {
                            ViewHelper.onTagQuanCouponClick(bean.getString("product_id"));
                            ViewHelper.quanOnClick(activity,bean);
                        }
                    }
                });
            } else {
                mHolder.view1.setVisibility(View.GONE);
                mHolder.view1x.setVisibility(View.VISIBLE);
                mHolder.itempicx.setImageUrl(bean.getString("item_main_img"));
                mHolder.allnumt1x.setText("共"+bean.getString("special_goods_totel")+"件");
                mHolder.allnumt1x.setBackgroundColor(0xb400bdff);
                mHolder.namex.setText(bean.getString("special_title"));
                mHolder.info.setText(bean.getString("special_ad_title"));
                // The count comes from item_click on the first bind and is then kept in numMap, so
                // local taps stay visible across rebinds until onRefresh clears the map. Above
                // 9999 the text is fixed at 10000+人抢购中 (10000+ people buying).
                int num;
                if (numMap.containsKey(position)) {
                    num = numMap.get(position);
                } else {
                    num = Integer.valueOf(bean.getString("item_click"));
                    numMap.put(position,num);
                }
                if (num > 9999) {
                    mHolder.tiptx.setText("10000+人抢购中");
                } else {
                    mHolder.tiptx.setText(String.valueOf(num)+"人抢购中");
                }
                mHolder.view1x.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The entry exists because the row was bound before the tap; the count
                        // rises by one and shows on the next bind.
                        numMap.put(position, numMap.get(position)+1);
                        onSubItemClick(bean);
                    }
                });
            }
            // The right card is hidden first, so an odd last item leaves the right half empty.
            mHolder.view2.setVisibility(View.GONE);
            mHolder.view2x.setVisibility(View.GONE);
            if (position*2+1 < homeGoodsList.size()) {
                final ModelBean bean2 = homeGoodsList.get(position*2+1);
                if (bean2.getString("special").equals("0") || (!bean2.getString("special").equals("0")
                        && TextUtils.isEmpty(bean2.getString("special_title")))) {
                    mHolder.allnumtx2.setVisibility(View.GONE);
                    if (!bean2.getString("special").equals("0")) {
                        mHolder.allnumtx2.setText("共"+bean2.getString("special_goods_totel")+"件");
                        mHolder.allnumtx2.setVisibility(View.VISIBLE);
                        mHolder.allnumtx2.setBackgroundColor(0xb400bdff);
                    }
                    mHolder.view2.setVisibility(View.VISIBLE);
                    mHolder.view2x.setVisibility(View.GONE);
                    mHolder.itempic2.setImageUrl(bean2.getString("item_main_img"));
                    mHolder.name2.setText(bean2.getString("item_name"));
                    if (bean2.getString("platform_type").equals("1")) {
                        mHolder.price2.setText("淘宝价"+"\u00A5"+bean2.getString("item_price"));
                    } else {
                        mHolder.price2.setText("天猫价"+"\u00A5"+bean2.getString("item_price"));
                    }
                    mHolder.salesnum2.setText("销量:"+bean2.getString("item_month_sale"));
                    
                    mHolder.quan2.setText("立减\u00A5"+bean2.getString("coupon_value_num"));
                    if (!TextUtils.isEmpty(bean2.getString("coupon_price"))) {
                        mHolder.quanprice2.setText("券后 \u00A5"+bean2.getString("coupon_price"));
                        Spannable span2 = new SpannableString(mHolder.quanprice2.getText());
                        span2.setSpan(new StyleSpan(Typeface.BOLD),3,bean2.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
                        span2.setSpan(new RelativeSizeSpan(1.4f),3,bean2.getString("coupon_price").length()+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);    
                        mHolder.quanprice2.setText(span2);
                    } else {
                        mHolder.quanprice2.setText("");
                    }
                    mHolder.view2.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!bean2.getString("special").equals("0")) {
                                onSubItemClick(bean2);
                            } else {
                                ViewHelper.onTagQuanCouponClick(bean2.getString("product_id"));
                                ViewHelper.quanOnClick(activity,bean2);
                            }
                        }
                    });
                } else {
                    mHolder.view2.setVisibility(View.GONE);
                    mHolder.view2x.setVisibility(View.VISIBLE);
                    mHolder.allnumt1x2.setText("共"+bean2.getString("special_goods_totel")+"件");
                    mHolder.allnumt1x2.setBackgroundColor(0xb400bdff);
                    mHolder.itempicx2.setImageUrl(bean2.getString("item_main_img"));
                    mHolder.namex2.setText(bean2.getString("special_title"));
                    mHolder.info2.setText(bean2.getString("special_ad_title"));
                    mHolder.tiptx2.setText(bean2.getString("special_goods_totel")+"件商品已更新");
                    
                    int num;
                    if (numMap.containsKey(-(position + 1))) {
                        num = numMap.get(-(position + 1));
                    } else {
                        num = Integer.valueOf(bean2.getString("item_click"));
                        numMap.put(-(position + 1),num);
                    }
                    if (num > 9999) {
                        mHolder.tiptx2.setText("10000+人抢购中");
                    } else {
                        mHolder.tiptx2.setText(String.valueOf(num)+"人抢购中");
                    }
                    mHolder.view2x.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            numMap.put(-(position + 1), numMap.get(-(position + 1))+1);
                            onSubItemClick(bean2);
                        }
                    });
                }
            }
        }
        return view;
    }
    
    /**
     * Maps the item's share_pic, share_url, share_title and share_des onto the image, url, title
     * and des keys passed to SnsManage.showSharePop, adding flag 1 and the itemid.
     */
    public void doShareItem(ModelBean bean) {
        ModelBean shareBean = new ModelBean();
        shareBean.setString("image", bean.getString("share_pic"));
        shareBean.setString("url", bean.getString("share_url"));
        shareBean.setString("title", bean.getString("share_title"));
        shareBean.setString("des", bean.getString("share_des"));
        shareBean.setString("flag", "1");
        shareBean.setString("itemid", bean.getString("itemid"));
        SnsManage.showSharePop(activity, shareBean, SnsManage.SHARE);
    }
    
    /**
     * Resets paging and the local click counts, then reloads the main page, which leads on to the
     * sections and goods page 1. The activity is passed as context only while no page is held;
     * otherwise the context is null.
     */
    @Override
    public void onRefresh() {
        loadType = 2;
        page = 1;
        isNoMoreData = false;// 恢复允许加载更多
        numMap.clear();
        if (data == null) {
            getData(activity);
        } else {
            getData(null);
        }
    }
    
    /**
     * isLoadNextData blocks a second request until doListData or doCompelt clears it. page is
     * increased before the request, so after page 1 the next pull-up asks for page 2.
     */
    @Override
    public void onLoadMore() {
        if (!isNoMoreData && !isLoadNextData) {
            isLoadNextData = true;
            loadType = 1;
            page++;
            doGetListData();
        }
    }
    
    /**
     * Requests goods page p with a null context; the result goes to doListData.
     */
    private void doGetListData() {
        InputData input = new InputData();
        input.set("p", page);
        DM.process("indexmain/mainquan", input, new InputMdData(), new ITaskListener() {
            @Override
            public void taskFinished(ResultData result) {
                doListData(result);
            }
        }, null);
    }
    
    /**
     * Clears the goods only for a refresh or for page 1; otherwise the page is appended. A page
     * with fewer than 10 items, an empty page or a null result ends paging: isNoMoreData is set and
     * pull-to-load is turned off; a full page turns it on. For example, 7 items on page 2 are appended and stop further
     * loads. titleUrl keeps its last value when the response has no pic. After a non-null
     * response, the follow-up checks in otherGetData run.
     */
    private void doListData(ResultData result) {
        isLoadNextData = false;
        if (result == null) {
            isNoMoreData = true;// 没有更多
            mListView.setPullLoadEnable(false);
            loadEnd();
        } else {
            ModelBean data = result.getModel("r");
            // loadType 2 marks a refresh; onLoadMore sets 1 before asking for page 2 or later, so
            // those pages append.
            if (loadType == 2 || page == 1) {
                homeGoodsList.clear();
            }
            if (!TextUtils.isEmpty(data.getString("pic"))) {
                titleUrl = data.getString("pic");
            }
            List<ModelBean> list = data.getList("list");
            if (list != null && list.size() != 0) {
                homeGoodsList.addAll(list);
                mListView.setPullLoadEnable(true);
                if (list.size() < 10) {
                    isNoMoreData = true;// 没有更多
                    mListView.setPullLoadEnable(false);
                }
            } else {
                isNoMoreData = true;// 没有更多
                mListView.setPullLoadEnable(false);
            }
            loadEnd();
            otherGetData();
        }
    }

    /**
     * Two checks. Logged out with no NEWGIFT mark: message 2 runs checkNewGift a second later.
     * Logged in, fragment not gone, ordernum set and not 0, and no FIRSTORDERNUM mark: the
     * first-order gift popup shows if the gate is free. The mark is the key string saved under its
     * own key.
     */
    private void doNewGift(String orderNum) {
        if (TextUtils.isEmpty(GlobalData.userBean.getUid())
                && TextUtils.isEmpty(SharePrefData.getStrFromPref(activity, SharePrefData.NEWGIFT))) {
            handler.sendEmptyMessageDelayed(2, 1000);
        }
        String firstorderunm = SharePrefData.getStrFromPref(activity, SharePrefData.FIRSTORDERNUM);
        if (getVisibility() != View.GONE && !TextUtils.isEmpty(GlobalData.userBean.getUid())
                && !TextUtils.isEmpty(orderNum) && !orderNum.equals("0")) {
            if (TextUtils.isEmpty(firstorderunm) || !firstorderunm.equals(SharePrefData.FIRSTORDERNUM)) {
                if (checkShopPop()) {
                    showOrderGiftPop();
                }
            }
        } 
    }
    
    private boolean isShowNiewGiftView = false;
    /**
     * Both the close button and the gift-bag button save the FIRSTORDERNUM mark, so once either is
     * tapped doNewGift no longer offers this popup.
     */
    private void showOrderGiftPop() {
        final Dialog dialog = ViewHelper.getDialog(activity);
        dialog.setContentView(R.layout.pop_ordergift);
        dialog.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SharePrefData.saveStrToPref(activity,SharePrefData.FIRSTORDERNUM, SharePrefData.FIRSTORDERNUM);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                ViewHelper.startsActivity(activity, MyGiftBagActivity.class);
                SharePrefData.saveStrToPref(activity,SharePrefData.FIRSTORDERNUM, SharePrefData.FIRSTORDERNUM);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * Saves the NEWGIFT mark before the request, so the award is asked for only once while that
     * preference is kept, even if the request fails. The view shows only for status 200, when the
     * fragment has not been stopped, the user is still logged out and the gate is free.
     */
    private void checkNewGift() {
        if (TextUtils.isEmpty(SharePrefData.getStrFromPref(activity, SharePrefData.NEWGIFT))) {
            SharePrefData.saveStrToPref(activity, SharePrefData.NEWGIFT, SharePrefData.NEWGIFT);
            InputData input = new InputData();
            DM.process("index/newaward", input, new InputMdData(),
                    new ITaskListener() {
                @Override
                public void taskFinished(ResultData result) {
                    if (result != null && result.getModel("r") != null
                            && !isShowNiewGiftView && TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
                        if (result.getModel("r").getInt("s") == 200) {
                            if (checkShopPop()) {
                                NewGiftView gv = new NewGiftView();
                                gv.show(activity, result.getModel("r"));
                            }
                        }
                    }
                }
            });
        }
    }
    
    /**
     * isShowNiewGiftView is set here and never cleared in this class, so after the first stop the
     * new-gift view no longer shows; isSleep pauses banner advances until onResumeFragment.
     */
    public void onStop() {
        isShowNiewGiftView = true;
        isSleep = true;
    }
    
    @Override
    public void onResumeFragment() {
        isSleep = false;
    }

    /**
     * Asks for the loading-page list; doLoadingComplet then loads its pictures.
     */
    private void checkLoadingData() {
        InputData input = new InputData();
        DM.process("index/loadingpage", input, new InputMdData(),
                new ITaskListener() {
            @Override
            public void taskFinished(ResultData result) {
                doLoadingComplet(result);
            }
        });
    }
    
    /**
     * Creates a detached SmartImageView for each non-empty pic1 and pic2 only to start its load;
     * nothing is shown.
     */
    protected void doLoadingComplet(ResultData result) {
        if (result != null) {
            if (result.getModel("r").getInt("s") == 200) {
                List<ModelBean> list = result.getModel("r").getList("list");
                if (list != null && list.size() != 0) {
                    for (ModelBean bean : list) {
                        if (!TextUtils.isEmpty(bean.getString("pic1"))) {
                            SmartImageView si = new SmartImageView(activity);
                            si.setImageUrl(bean.getString("pic1"));
                        }
                        if (!TextUtils.isEmpty(bean.getString("pic2"))) {
                            SmartImageView si = new SmartImageView(activity);
                            si.setImageUrl(bean.getString("pic2"));
                        }
                    }
                }
            }
        }
    }
    
    private boolean isCheck = false;
    /**
     * Runs after every non-null goods response, load-more pages included. The version check runs
     * once per fragment, and checkShowEstimate waits for its button callback; the version data,
     * order notice, rebate text and loading-page calls repeat each time.
     */
    private void otherGetData() {
        if (!isCheck) {
            isCheck = true;
            loginHelper.checkVersionUpdata(activity,1,new PopupDialog.IButtonClickListener() {
                @Override
                public void onDlgBtnClick(int buttonId, String getEdit) {
                    checkShowEstimate();
                }
            });
        }
        GlobalData.doGetVersionData(activity);
        checkOrderTip();
        getTbDataInfo();
        checkLoadingData();
    }
    
    private boolean detectionAppUpdata(ModelBean model) {
        return loginHelper.doUpdataApk(activity, model);
    }
    
    /**
     * Logged-out users get a confirm dialog asking them to log in before checking in to earn
     * coins; a button other than 0 opens login with code 34. Logged-in users go straight to
     * CheckActivity.
     */
    public void doCheckOut() {
        if (TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
            PopupDialog.showConfirmWindow(activity, "签到赚金币，请先登录哦!", "取消",
                    "立即登录", new PopupDialog.IButtonClickListener() {
                        public void onDlgBtnClick(int buttonId, String getEdit) {
                            if (buttonId != 0) {// 立即登录
                                loginHelper.skipUrlCheckLogin(activity, "",
                                        34);
                            }
                        }
                    });
        } else {
            ViewHelper.startsActivity(activity, CheckActivity.class);
        }
    }
    
    /**
     * isHide makes getFunCount return 0, so the redraw empties the list; isSleep stops banner
     * advances. refreshView clears both.
     */
    @Override
    public void viewHide() {
        isSleep = true;
        isHide = true;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Always reloads the middle sections, and with them goods page 1. The main page is
     * fetched only if none is loaded; otherwise the list is just redrawn.
     */
    public void refreshView() {
        isHide = false;
        isSleep = false;
        setVisibility(View.VISIBLE);
        page = 1;
        loadType = 2;
        isNoMoreData = false;
        doGetMidViewData();
        // With data null, doGetData fetches the main page, whose success path starts the section
        // load a second time.
        if (data == null) {
            isShowShareTip = false;
            page = 1;
            loadType = 2;
            doGetData(0);
        } else {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * One holder class for every row type. Each row fills only the fields of its layout and leaves
     * the others null, which drawItemView uses to tell holders apart: tx_notip marks loading rows,
     * allnumtx goods rows. namex is shared, the special card title in goods rows and the end text
     * in loading rows.
     */
    private class ViewHolder{
        private TextView tx_notip;
        private TextView namex;
        private LinearLayout pageitemlayout;
        private ImageView loading;
        
        private SmartImageView itempic;
        private TextView name;
        private TextView quanprice;
        private TextView price;
        private TextView salesnum;
        private TextView quan;
        private SmartImageView itempic2;
        private TextView name2;
        private TextView quanprice2;
        private TextView price2;
        private TextView salesnum2;
        private TextView quan2;
        private SmartImageView itempicx;
        private TextView namex2;
        private TextView info;
        private TextView tiptx;
        
        private TextView info2;
        private TextView tiptx2;
        
        private SmartImageView itempicx2;
        private MyGridView gridview;
        
        /**
         * Set only in top banner rows; doTopViewRefresh looks for it to recognise the banner row.
         */
        private ViewPager ht_galleryview;
        private RelativeLayout pagecontent;
        
        private TextView allnumtx;
        private TextView allnumtx2;
        private RelativeLayout view1x;
        private RelativeLayout view2x;
        private TextView allnumt1x;
        private TextView allnumt1x2;
        private RelativeLayout view1;
        private RelativeLayout view2;
        private TextView lefttitle2;
        private TextView lefttitle3;
        private TextView righttoptitle2;
        private TextView righttoptitle3;
        private TextView rightbomtitle2;
        private TextView rightbomtitle3;
        
        /**
         * Set only in icon pager rows, and replaced with a new adapter on each bind.
         */
        private ViewPager midviewpage;
        private LinearLayout midpageitemlayout;
        private RelativeLayout midpagecontent;
        
        private ImageGifLayoutView bomtitlepic;
        
        private LinearLayout bombannerlayout;
        
        private ImageGifLayoutView bombanner;
        private ImageGifLayoutView topbanner;
        private RelativeLayout imageplayoutx;
        private RelativeLayout imageplayoutx2;
        private RelativeLayout picrelayout;
        private RelativeLayout picrelayout2;
        private TextView righttop1title2;
        private TextView righttop1title3;
        private LinearLayout fourviewlayout;
        private LinearLayout fourbomlayout;
        private LinearLayout fourbomspacelayout;
        private SmartImageView righttop1name2;
        private TextView righttop1info2;
        private TextView righttop1price2;
        private HomeCountdownView righttop1price3;
        private TextView righttop1info3;
        private SmartImageView righttop1name3;
        private ImageGifLayoutView righttop101;
        private RelativeLayout righttop102;
        private RelativeLayout righttop103;
        private SmartImageView leftname2;
        private TextView leftinfo2;
        private TextView leftprice2;
        /**
         * Countdown slots of the section layouts; their hash codes key countDownCounters.
         */
        private HomeCountdownView leftprice3;
        private TextView leftinfo3;
        private SmartImageView leftname3;
        private SmartImageView righttopname2;
        private TextView righttopinfo2;
        private TextView righttopprice2;
        private HomeCountdownView righttopprice3;
        private TextView righttopinfo3;
        private SmartImageView righttopname3;
        private SmartImageView rightbomname2;
        private TextView rightbominfo2;
        private TextView rightbomprice2;
        private HomeCountdownView rightbomprice3;
        private TextView rightbominfo3;
        private SmartImageView rightbomname3;
        private RelativeLayout left02;
        private RelativeLayout left03;
        
        private RelativeLayout righttop02;
        private RelativeLayout righttop03;
        private RelativeLayout rightbom02;
        private RelativeLayout rightbom03;

        private ImageGifLayoutView righttop1image2;
        private ImageGifLayoutView righttop1image3;
        private ImageGifLayoutView leftimage2;
        private ImageGifLayoutView leftimage3;
        private ImageGifLayoutView righttopimage2;
        private ImageGifLayoutView righttopimage3;
        private ImageGifLayoutView rightbomimage2;
        private ImageGifLayoutView rightbomimage3;
        private ImageGifLayoutView left01;
        private ImageGifLayoutView righttop01;
        private ImageGifLayoutView rightbom01;
        private ImageGifLayoutView leftacpic2;
        private ImageGifLayoutView righttopacpic2;
        private ImageGifLayoutView righttop1acpic2;
        private ImageGifLayoutView rightbomacpic2;
    }
}
