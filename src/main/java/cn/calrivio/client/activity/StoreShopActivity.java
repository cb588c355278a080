/*
 * Shows a store listing by category. Loading sends "company/data" with type initType + 1.
 * doCompelt then builds an optional banner carousel, a row of category titles and one grid page
 * per title inside shop_viewpage. The "present" categories get a synthetic hot entry at the front,
 * and doDataKind splits the "companys" list by type_id into the second- and third-tab lists.
 * drawItemView and getFunCount pick a list by the grid's tag: 1 is every company, 2 and 3 are the
 * filtered lists. Touches on a grid drive topMove, which slides viewlayout by bannerHigh and hides
 * or shows the banner, and each page change rebuilds the highlighted title row through tabSelect.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.ImageGifLayoutView;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class StoreShopActivity extends BaseActivity {

    private StoreShopActivity selfActivity = this;
    private LinearLayout viewlayout;//商品主体的layout
    private ViewPager shop_viewpage;//页卡

    private LinearLayout linearLayout1;//头种类layout
    private LinearLayout view1;//顶上小图标layout

    private RelativeLayout view2;//轮播图layout
    private ViewPager ht_galleryview;//轮播的viewPage

    private int currIndex = 0;
    private int bmpW;

    /**
     * Set in init to a quarter of the screen width, so 1080 px gives 270. It is both the banner
     * height and the distance topMove slides the content.
     */
    private int bannerHigh;//轮播高度
    private int itemW;//图标宽度
    private int itemH;//图标高度
    /**
     * Set in doDataKind: half the screen width when there are two titles (one real category plus
     * the hot entry), otherwise a third.
     */
    private int titileW;//头标题宽度

    /**
     * listData holds every company and feeds tag 1. The tab-two and tab-three lists are subsets
     * picked by type_id in doDataKind.
     */
    private List<ModelBean> listData = new ArrayList<>();
    private List<ModelBean> tabTwoListData = new ArrayList<>();
    private List<ModelBean> tabThreeListData = new ArrayList<>();
    private List<ModelBean> tabListData = new ArrayList<>();//新添加种类数据

    /**
     * Read from the intent in init. It is sent as type initType + 1 and also chooses the page
     * shown first.
     */
    private int initType = 0;//开启icon下标

    private List<ModelBean> bannerList;
    protected List<View> bannerPageListView;//轮播图的listview
    /**
     * True only when the response carried banner entries. The grids' touch listener forwards
     * events to topMove only while this holds.
     */
    private boolean haveBanner = false;//是否有轮播
    private int bannerNum = 0;

    /**
     * lastMoveY, isUpMove, count and isShowBom carry the state of one drag across topMove calls.
     * isShowBom records whether the banner is currently shown.
     */
    private float lastMoveY = 0;
    private boolean isUpMove = false;
    private boolean isShowBom = true;
    private int count = 0;
    private int moveLength = 0;
    private int num = 0;//计算滚动

    /**
     * Taken from the response. showTipPop expects "title##body" and splits it on "##".
     */
    private String content;//规则

    // 分50步改变轮播图高度：1 收起，2 展开
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    num++;
                    float step = bannerHigh / 50f;
                    int high = (int) (bannerHigh - num * step);
                    view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, high));
                    if (num == 50) {
                        num = 0;
                    }
                    break;
                }
                case 2: {
                    num++;
                    float step = bannerHigh / 50f;
                    int high = (int) (num * step);
                    view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, high));
                    if (num == 50) {
                        num = 0;
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void init() {
        // Must run before doCompelt, because the banner height, the item sizes and linearLayout1
        // are all used there.
        bannerHigh = (int) (winW * 0.25f);
        bannerPageListView = new ArrayList<>();
        bannerList = new ArrayList<>();
        viewlayout = (LinearLayout) getViewId(R.id.viewlayout);
        // Three grid columns share the width left after 4 dp. For example, winW 1080 at density 3
        // leaves 1068, so itemW is 356 and itemH is (int) 291.92 = 291.
        itemW = (winW - ViewHelper.dipToPixels(this, 4)) / 3;
        itemH = (int) (itemW * 0.82f);
        linearLayout1 = (LinearLayout) getViewId(R.id.linearLayout1);
        initType = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
    }

    @Override
    protected void doGetData(int tag) {
        InputData input = new InputData();
        // The server's type is one above the page index, so the default initType 0 is sent as 1.
        input.set("type", initType + 1);
        DM.process("company/data", input, new InputMdData(), ListenerFactory.createListener(selfActivity), selfActivity);
    }

    @Override
    public void doCompelt(ResultData result) {
        if (result == null) return;
        ModelBean data = result.getModel("response");
        int tag = 0;
        content = data.getString("content");
        listData = data.getList("companys");//取列表数据
        tabListData = data.getList("present");//取商家分类数据
        view1 = (LinearLayout) findViewById(R.id.pageitemlayout);
        view2 = (RelativeLayout) findViewById(R.id.pagecontent);
        // With no banner, view2 collapses to height 0 and haveBanner stays false, so dragging the
        // grids never slides the layout.
        if (data.getList("banner") == null || data.getList("banner").size() == 0) {
            view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
            haveBanner = false;
        } else {
            view2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHigh));
            ht_galleryview = (ViewPager) findViewById(R.id.ht_galleryview);
            bannerNum = 1;
            haveBanner = true;
            bannerList.clear();
            bannerList = data.getList("banner");
            // initBannerData fills bannerPageListView before drawTopBannerView attaches the
            // adapter, which reads that list through getPageCount and instantiatePageItem.
            initBannerData();
            drawTopBannerView();
        }
        // doDataKind prepends the hot entry first, so the loop below creates one page per title,
        // the hot one included.
        doDataKind();

        for (int i = 0; i < tabListData.size(); i++) {
            tag = i;
            View view = inflater.inflate(R.layout.page_grid, null);
            GridView gv = (GridView) view.findViewById(R.id.gridview);
            gv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (haveBanner)
                        topMove(event); //顶部移动
                    // Returning false leaves the event to the GridView, so the grid still scrolls
                    // while topMove watches the drag.
                    return false;
                }

            });
            // The page index plus one becomes the adapter tag, so page 0 shows listData and pages
            // 1 and 2 show the filtered lists. Pages from index 3 get tags that getFunCount counts
            // as 0.
            gv.setAdapter(new ModelAdapter(tag + 1));
            pageListView.add(view);
        }

        shop_viewpage = (ViewPager) getViewId(R.id.shop_viewpage);
        shop_viewpage.setAdapter(new BasePagerAdapter());
        shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
        shop_viewpage.setCurrentItem(initType);

        // 显示手势图(第一次才显示)
        if (TextUtils.isEmpty(SharePrefData.getStrFromPref(selfActivity, "shopstiphand"))) {
            SharePrefData.saveStrToPref(selfActivity, "shopstiphand", "shopstiphand");
            showShopStoreHandTip();
        }
    }

    /**
     * 是否需要下滑操作
     *
     * @param ev
     */
    public void topMove(MotionEvent ev) {
        // viewlayout is set in init, so the check only matters for events arriving before it.
        if (viewlayout != null) {
            float nowMoveY = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //当手指按下的时候
                    lastMoveY = nowMoveY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //如果坐标Y比上次小则说明手指向上移动
                    if (nowMoveY < lastMoveY) {
                        //如果上次的状态并不是向上移动的这说明是这次移动开始的第一次，这里处理一下因为移动事件是累积的，如果不处理的话，就算手指向下移动到一半又忽然向上移动的话，这动画还是会执行
                        if (!isUpMove) {
                            //将count清零，让它在向上移动的时候从0累加，如果不这样的话，在从向下拉回到向上拉count不为0，如果下拉幅度过小的话，则执行不了进入下拉的那行代码会导致不执行下面的if（count==1）而动画不执行
                            count = 0;
                            //将状态设为向上移动，一直到状态重新重置都不会再进来了
                            isUpMove = true;
                        } else {
                            //由上可推为什么要count要从0开始累加，因为一次滑动过程中这个移动代码可能会执行几百次，如果不加这个控制的话，如果你不移动了手指，但是你的手指一直计算着这个移动的偏移量，到了一定值就会出现执行动画的代码
                            count++;
                            // count reaches 1 on the second move event in the same direction after
                            // a change of direction. A single jitter event therefore does not
                            // slide the layout, and isShowBom keeps the slide from repeating.
                            if (count == 1) {
                                if (isShowBom) {
                                    isShowBom = false;
                                    GlobalData.isMoveBotm = true;
                                    //向上移动，所以上面的布局应该向上移动也就是-自身高度
                                    moveToBottom(viewlayout, 0, -bannerHigh, 500);
                                }
                            }
                        }
                    } else {
                        /**
                         * 这里的代码和上面是一样的，只不过这里是处理在向下移动的代码
                         */
                        //向下时移动
                        if (isUpMove) {
                            count = 0;
                            isUpMove = false;
                        } else {
                            count++;
                            if (count == 1) {
                                if (!isShowBom) {
                                    isShowBom = true;
                                    GlobalData.isMoveBotm = false;
                                    // 向下移动，所以上面的布局应该从上面要么-自身高度的位置回到原来的位置
                                    moveToTop(viewlayout, -bannerHigh, 0, 500);
                                }
                            }
                        }
                    }
                    lastMoveY = nowMoveY;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Lifting the finger resets only count, so isUpMove carries the last direction
                    // into the next drag.
                    count = 0;
                    break;
            }
        }
    }

    /**
     * 向上移动的动画，代码的初始位置就是在原位置的基础上加上偏移量
     *
     * @param view
     * @param fromYDelta
     * @param toYDelta
     * @param durationMillis
     */
    public void moveToBottom(final View view, int fromYDelta, int toYDelta, int durationMillis) {
        // Only the Y offset changes. topMove passes 0 to -bannerHigh over 500 ms, so the content
        // rises by exactly the banner height.
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        animation.setDuration(durationMillis);
        //保留动画位置，没有这段代码的话view会回到原来位置
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding view2 removes the banner's height from the layout as the translation is
                // cleared, so the content stays where the slide left it.
                StoreShopActivity.this.view2.setVisibility(View.GONE);
                view.clearAnimation();
            }
        });
        view.startAnimation(animation);
    }

    /**
     * 变量的意义和向上移动的动画的意义一样
     *
     * @param view
     * @param fromYDelta
     * @param toYDelta
     * @param durationMillis
     */
    public void moveToTop(final View view, int fromYDelta, int toYDelta, int durationMillis) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        animation.setDuration(durationMillis);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Showing view2 at the start restores the banner height while the animation begins
                // at -bannerHigh, so the content starts where it was and slides down.
                StoreShopActivity.this.view2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }
        });
        view.startAnimation(animation);
    }

    private void initBannerData() {
        // Cleared first so that building the pages again does not append a second set.
        bannerPageListView.clear();
        for (int i = 0; i < bannerList.size(); i++) {
            ModelBean bean = bannerList.get(i);
            View iv = inflater.inflate(R.layout.lay2, null);
            ImageGifLayoutView banner_pic = (ImageGifLayoutView) iv.findViewById(R.id.banner_pic);
            banner_pic.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, bannerHigh));
            banner_pic.setImageGifData(selfActivity, bean.getString("pic"), LinearLayout.LayoutParams.MATCH_PARENT, bannerHigh);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The event code is the fixed "C048" prefix joined with the banner's appadid.
                    btnClick("C048" + bean.getString("appadid"));
                    // The banner's text is copied into company_name before the bean becomes
                    // GlobalData.storeShopBean.
                    bean.setString("company_name", bean.getString("text"));
                    GlobalData.storeShopBean = bean;
                    // A banner without a landingpage records the click but opens nothing.
                    if (!TextUtils.isEmpty(bean.getString("landingpage"))) {
                        loginHelper.skipUrlCheckLogin(selfActivity, bean.getString("landingpage"), 3);
                    }
                }
            });
            bannerPageListView.add(iv);
        }
    }

    /**
     * 画轮播图按钮
     */
    private void drawTopBannerView() {
        for (int i = 0; i < bannerList.size(); i++) {
            ImageView pageitem = new ImageView(selfActivity);
            // The pager starts on page 0, so only the first dot begins in the selected style.
            if (i == 0) {
                pageitem.setBackgroundResource(R.drawable.h_banner_dot_1);
            } else {
                pageitem.setBackgroundResource(R.drawable.h_banner_dot_2);
            }
            LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each dot gets a 15 px left margin, in pixels rather than dp.
            margin.setMargins(15, 0, 0, 0);
            pageitem.setLayoutParams(margin);
            view1.addView(pageitem);
        }
        ht_galleryview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (view1 != null) {
                    // All dots are reset and then the selected one is set. This relies on one dot
                    // per banner page, which holds because both loops run over bannerList.
                    for (int i = 0; i < view1.getChildCount(); i++) {
                        view1.getChildAt(i).setBackgroundResource(R.drawable.h_banner_dot_2);
                    }
                    view1.getChildAt(position).setBackgroundResource(R.drawable.h_banner_dot_1);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        ht_galleryview.setAdapter(new BasePagerAdapter(1));
    }

    // 显示提示页面
    private void showShopStoreHandTip() {
        final Dialog d = ViewHelper.getDialog(selfActivity, 0.7f);
        d.setCanceledOnTouchOutside(true);
        d.setContentView(R.layout.pop_search_tip);
        LinearLayout layout = (LinearLayout) d.findViewById(R.id.layout);
        layout.setLayoutParams(new LinearLayout.LayoutParams(winW, winH));
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * 处理种类
     */
    private void doDataKind() {
        // With no categories, hotlayout is shown and only the hot entry is added. The title row is
        // not rebuilt, and titileW keeps its previous value.
        if (tabListData.size() == 0) {
            findViewById(R.id.hotlayout).setVisibility(View.VISIBLE);
            ModelBean b = new ModelBean();
            b.setString("catid", "111111");
            b.setString("catname", "热门商家");
            tabListData.add(0, b);
        } else {
            linearLayout1.removeAllViews();

            ModelBean b = new ModelBean();
            b.setString("catid", "111111");
            b.setString("catname", "热门商家");
            tabListData.add(0, b);

            // Size is counted after the hot entry is inserted, so a size of 2 means exactly one
            // real category.
            if (tabListData.size() == 2) {
                titileW = (int) (winW / 2f);
            } else {
                titileW = (int) (winW / 3f);
            }

            for (int i = 0; i < tabListData.size(); i++) {
                linearLayout1.addView(itemTitle(tabListData.get(i).getString("catname"), i));
                int size = 0;
                // Index 0 is the hot entry. It needs no filtering because tag 1 reads listData
                // directly.
                if (i == 0) {

                } else {
                    size = listData.size();
                    for (int j = 0; j < size; j++) {
                        ModelBean bean = listData.get(j);
                        // Only companies whose type_id equals the category's catid are kept, and
                        // only for indexes 1 and 2. For example, present = [A, B] gives tabs [hot,
                        // A, B], and A's companies go to tabTwoListData.
                        if (bean.getString("type_id").equals(tabListData.get(i).getString("catid"))) {
                            if (i == 1) {
                                tabTwoListData.add(bean);
                            } else if (i == 2) {
                                tabThreeListData.add(bean);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 种类标题item
     */
    private View itemTitle(String name, final int position) {
        View view = inflater.inflate(R.layout.storeshop_title_item, null);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layout);
        layout.setLayoutParams(new LinearLayout.LayoutParams(titileW, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView title = (TextView) view.findViewById(R.id.title);
        View line = view.findViewById(R.id.line);
        title.setText(name);
        // The title at selectPosition gets the highlight colours and the visible underline. Every
        // other title gets the grey colours and no line.
        if (selectPosition == position) {
            /*0xffff6666*/
            title.setTextColor(-39322);
            line.setVisibility(View.VISIBLE);
            layout.setBackgroundColor(-1);
        } else {
            /*0xff666666*/
            title.setTextColor(-10066330);
            line.setVisibility(View.GONE);
            layout.setBackgroundColor(-855310);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only moves the pager. The highlight is redrawn when tabSelect runs for
                // the selected page.
                shop_viewpage.setCurrentItem(position);
            }
        });
        return view;
    }

    // 选择种类
    private int selectPosition = 0;

    private void tabSelect(int position) {
        selectPosition = position;
        if (tabListData.size() == 0) {
        } else {
            // The whole title row is rebuilt with the same titileW so that exactly one title
            // carries the highlight.
            linearLayout1.removeAllViews();
            for (int i = 0; i < tabListData.size(); i++) {
                linearLayout1.addView(itemTitle(tabListData.get(i).getString("catname"), i));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text1:
                // shop_viewpage exists only after doCompelt, so taps on these titles before the
                // data arrives do nothing.
                if (shop_viewpage != null) {
                    shop_viewpage.setCurrentItem(0);
                }
                break;
            case R.id.text2:
                if (shop_viewpage != null) {
                    shop_viewpage.setCurrentItem(1);
                }
                break;
            case R.id.text3:
                if (shop_viewpage != null) {
                    shop_viewpage.setCurrentItem(2);
                }
                break;
            case R.id.xigouicon:
                showTipPop();
                break;
            case R.id.edit_btn:
                ViewHelper.startsActivity(selfActivity, StoreShopSearchDetailActivity.class);
                break;
        }
        super.onClick(view);
    }

    // 提示详情
    private void showTipPop() {
        if (!TextUtils.isEmpty(content)) {
            // The part before "##" becomes the dialog title and the second part its body. With
            // fewer than two parts no dialog appears, and parts after the second are ignored.
            String[] strArray = content.split("##");
            if (strArray.length >= 2) {
                PopupDialog.showOneBtnInfoWindow(selfActivity, strArray[0], ViewHelper.repeatRow(strArray[1]), "知道了", new PopupDialog.IButtonClickListener() {
                    @Override
                    public void onDlgBtnClick(int buttonNum, String getEdit) {
                    }
                });
            }
        }
    }

    // 2级列表
    @Override
    protected View drawItemView(int tag, final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. Each cell is sized to
        // itemW by itemH.
        View view = inflater.inflate(R.layout.shop_grid_item, null);
        RelativeLayout relayout = (RelativeLayout) view.findViewById(R.id.relayout);
        relayout.setLayoutParams(new LinearLayout.LayoutParams(itemW, itemH));
        final ModelBean bean;
        // The tag set in doCompelt chooses the list. Unknown tags fall back to listData.
        switch (tag) {
            case 1:
                bean = listData.get(position);
                break;
            case 2:
                bean = tabTwoListData.get(position);
                break;
            case 3:
                bean = tabThreeListData.get(position);
                break;
            default:
                bean = listData.get(position);
                break;
        }
        SmartImageView iv = (SmartImageView) view.findViewById(R.id.icon);
        // The default image is set before the URL so that the cell shows something while the image
        // loads.
        iv.setImageResource(R.drawable.s_default);
        iv.setImageUrl(bean.getString("pic"));
        TextView tv = (TextView) view.findViewById(R.id.info);
        tv.setText(bean.getString("commission_rate_text"));

        final String urlStr = bean.getString("commission_url_mobile");
        final String wapUrlStr = bean.getString("landingpage");
        final String company_id = bean.getString("company_id");
        final String opentype = bean.getString("opentype");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg) {
                storeShopClick(company_id);
                if (!TextUtils.isEmpty(opentype)) {
                    // opentype must be numeric text here, since Integer.valueOf throws
                    // NumberFormatException for anything else.
                    GlobalData.openType = Integer.valueOf(opentype);//广告点击方式
                }
                GlobalData.storeShopBean = bean;
                // commission_url_mobile is used when present. Otherwise the landingpage is opened
                // with the fixed "aaa~.~" prefix.
                if (!TextUtils.isEmpty(urlStr)) {
                    loginHelper.skipUrlCheckLogin(selfActivity, urlStr, 3);
                } else {
                    loginHelper.skipUrlCheckLogin(selfActivity, "aaa~.~" + wapUrlStr, 3);
                }
            }
        });
        return view;
    }

    @Override
    protected int getFunCount(int type) {
        // Tags other than 1 to 3 report 0 items.
        int count = 0;
        switch (type) {
            case 1:
                count = listData.size();
                break;
            case 2:
                count = tabTwoListData.size();
                break;
            case 3:
                count = tabThreeListData.size();
                break;
        }
        return count;
    }

    @Override
    protected void basePageSelected(int position) {
        tabSelect(position);
    }

    @Override
    protected int showView() {
        return R.layout.storeshop;
    }

    @Override
    protected int getPageCount(int tag) {
        // The tag is ignored here. The count, and the views added and removed below, always come
        // from the banner pages.
        return bannerPageListView.size();
    }

    @Override
    protected void destroyPageItem(int tag, ViewGroup container, int position, Object object) {
        container.removeView(bannerPageListView.get(position));
    }

    @Override
    protected Object instantiatePageItem(int tag, ViewGroup container, int position) {
        container.addView(bannerPageListView.get(position));
        return bannerPageListView.get(position);
    }
}
