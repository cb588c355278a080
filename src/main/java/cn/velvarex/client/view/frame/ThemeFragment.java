/*
 * Shows a tabbed list of themes: each type in the server reply gets its own ViewPager page with
 * its own pull-to-refresh list, adapter, row list, page number and end-of-data flag, all keyed by
 * tab index. getData sends requests to "activity/themelist2" and remembers which tab asked, so
 * doCompelt applies the reply to that tab even after the user has swiped away. The first
 * successful reply builds the tab strip and pages once; later replies only replace or append rows.
 * The fields p, isNoMoreData and themeType describe the shown tab, and basePageSelected swaps them
 * in from the per-tab maps. A row click records the opened theme so refreshView can later reload
 * that row's counters from "activity/getthemedata".
 */
package cn.velvarex.client.view.frame;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.SelectThemeCityActivity;
import cn.calrivio.client.activity.ThemeStreetCityActivity;
import cn.calrivio.client.activity.ThemeStreetDetailExtActivity;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends BaseListFragment {
    /**
     * Page number of the shown tab. getData saves it into pageMap under viewPosition whenever a
     * request goes out, and basePageSelected reads it back when a tab is shown again.
     */
    private int p = 1;
    /**
     * Set to REFRESH or LOADMORE before a request. doCompelt empties the tab's rows first only
     * when this is REFRESH; otherwise the reply is appended.
     */
    private int loadType = 0;
    private final int LOADMORE = 1;
    private final int REFRESH = 2;
    /**
     * Rows per tab, keyed by 0-based tab index. Adapters and list callbacks use a 1-based type, so
     * every lookup is dataMap.get(type - 1).
     */
    private SparseArray<List<ModelBean>> dataMap;
    private List<ModelAdapter> adapterList;
    private List<XListView> xlistList;
    private SparseIntArray pageMap;
    private SparseBooleanArray noMoreDataMap;
    /**
     * Index of the tab now shown. loadEnd, the back-to-top button and the footer flag all act on
     * this tab.
     */
    private int viewPosition = 0;
    private LinearLayout neterror_theme;
    private String themeId;
    private String themeType;
    /**
     * Row and type last opened from a list. They are kept with themeId so refreshView can update
     * that exact row.
     */
    private int clickPosition;
    private int clickType;
    private boolean isShowRedDot;
    //头部
    private LinearLayout layout2;
    private ViewHolder mHolder;
    /**
     * Pixel sizes computed once in init from dp values: the tab label height, the indicator bar
     * height and two item widths.
     */
    private int titileH, ivH, itemW = 0, itemW2 = 0;
    private List<ModelBean> nameList;
    private HorizontalScrollView scrolllayout2;
    private LinearLayout title_layout2;
    private View redicon;
    private int nameSize;
    /**
     * Running right edge of each tab in pixels. It is built once while the tabs are first drawn
     * and is read by scroToTop.
     */
    private List<Integer> moveLengthList;
    /**
     * Body of the last successful reply. It is null until a reply arrives, which is the condition
     * doGetData checks before fetching.
     */
    private ModelBean data = null;
    private ViewPager shop_viewpage;
    private View top;
    /**
     * Guards drawTitleView, so tabs and pages are built from the first successful reply only.
     */
    private boolean isInitTop = false;
    /**
     * Tab that the latest reply belongs to. It is set just before the reply is handled.
     */
    private int resultPosition = 0;

    public ThemeFragment(Context context) {
        super(context);
    }

    public ThemeFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the title, pixel sizes and empty per-tab collections before any data arrives. The top
     * button scrolls the shown tab's list back to its first row, and the retry button repeats the
     * request for the shown tab.
     */
    @Override
    protected void init() {
        ((TextView) getViewId(R.id.title_tx2)).setText("主题街");
        //item的宽度
        itemW = ViewHelper.dipToPixels(activity, 76);
        itemW2 = ViewHelper.dipToPixels(activity, 50);
        titileH = ViewHelper.dipToPixels(activity, 36);
        ivH = ViewHelper.dipToPixels(activity, 2);
        redicon = getViewId(R.id.redicon);
        nameList = new ArrayList<ModelBean>();
        dataMap = new SparseArray<List<ModelBean>>();
        adapterList = new ArrayList<ModelAdapter>();
        xlistList = new ArrayList<XListView>();
        pageMap = new SparseIntArray();
        noMoreDataMap = new SparseBooleanArray();
        moveLengthList = new ArrayList<Integer>();
        top = getViewId(R.id.themetop);
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xlistList.get(viewPosition).smoothScrollToPosition(0);
            }
        });
        getViewId(R.id.refresh_theme_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(activity);
            }
        });
        initView();

    }

    private void initView() {
        title_layout2 = (LinearLayout) getViewId(R.id.title_layout2);
        scrolllayout2 = (HorizontalScrollView) getViewId(R.id.scrolllayout2);
        neterror_theme = (LinearLayout) getViewId(R.id.neterror_theme);
        layout2 = (LinearLayout) getViewId(R.id.layout2);
    }

    /**
     * Does nothing once a reply has been stored in data, so later calls don't re-request the first
     * page.
     */
    @Override
    protected void doGetData(int type) {
        if (data == null) {
            getData(activity);
        }
    }

    /**
     * Sends one page request for the shown tab with the current p and themeType. requestPosition
     * is captured so that resultPosition still points at the tab that asked, even if the user
     * swipes to another tab before the reply comes back. The pageMap null check stops requests
     * after onDestroy.
     */
    private void getData(Context context) {
        if (pageMap != null) {
            InputData input = null;
            pageMap.put(viewPosition, p);
            input = new InputData();
            input.set("p", p);
            input.set("themetype", themeType);
            final int requestPosition = viewPosition;
            final ITaskListener listener = ListenerFactory.createListener(this);
            DM.process("activity/themelist2", input, new InputMdData(), new ITaskListener() {
                @Override
                public void taskFinished(ResultData result) {
                    // This is set before forwarding because the reply handler reads resultPosition
                    // to pick the tab.
                    resultPosition = requestPosition;
                    listener.taskFinished(result);
                }
            }, context);
        }

    }

    /**
     * Starts over at page 1. The old rows stay visible until the reply clears them.
     */
    @Override
    public void onRefresh() {
        loadType = REFRESH;
        p = 1;
        getData(null);
    }

    /**
     * isLoadNextData blocks a second load-more until doCompelt resets it, so p advances only once
     * per pending request.
     */
    @Override
    public void onLoadMore() {
        if (!isNoMoreData && !isLoadNextData) {
            isLoadNextData = true;
            loadType = LOADMORE;
            p++;
            getData(null);
        }
    }

    /**
     * A reply with status 200 first builds the tabs through drawTitleView, so the row handling
     * below can rely on xlistList and dataMap having an entry for resultPosition.
     */
    @Override
    public void doCompelt(ResultData result) {
        isLoadNextData = false;
        neterror_theme.setVisibility(View.GONE);
        if (null != result && result.getModel("r").getInt("s") == 200) {
            data = result.getModel("r");
            drawTitleView(data);
            //①城市列表
            if (data.getList("city_list") == null || data.getList("city_list").size() == 0) {
                getViewId(R.id.right_btn2).setVisibility(View.GONE);
            } else {
                getViewId(R.id.right_btn2).setVisibility(View.VISIBLE);
                getViewId(R.id.right_btn2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap goes to the city picker until the THEME_SELECTCITY
                        // preference is set. After that, the tap records today's visit for
                        // THEME_REDDOT and goes to the city street page.
                        if (!SharePrefData.getBooleanFromPref(activity, SharePrefData.THEME_SELECTCITY)) {
                            ViewHelper.startsActivity(activity, data, SelectThemeCityActivity.class);
                        } else {
                            ViewHelper.saveTodayFist(activity, SharePrefData.THEME_REDDOT);
                            ViewHelper.startsActivity(activity, data, ThemeStreetCityActivity.class);
                        }
                    }
                });
                // The red dot is hidden when reddot is "0". Otherwise it is made visible only when
                // isJustTodayFist reports the first time today for THEME_REDDOT; if it doesn't,
                // the dot's visibility is left as it was.
                if (("" + data.get("reddot")).equals("0")) {
                    redicon.setVisibility(View.GONE);
                } else {
                    if (ViewHelper.isJustTodayFist(activity, SharePrefData.THEME_REDDOT)) {
                        redicon.setVisibility(View.VISIBLE);
                    }
                }
            }
            // An empty page ends paging for that tab. On a refresh, the tab's old rows are dropped
            // too, so the tab shows only the footer.
            if (data.getList("list") == null || data.getList("list").size() == 0) {
                if (loadType == REFRESH) {
                    dataMap.get(resultPosition).clear();
                }
                isNoMoreData = true;
                noMoreDataMap.put(resultPosition, isNoMoreData);
                xlistList.get(resultPosition).setPullLoadEnable(false);
            } else {
                xlistList.get(resultPosition).setPullLoadEnable(true);
                isNoMoreData = false;
                noMoreDataMap.put(resultPosition, isNoMoreData);
                if (loadType == REFRESH) {
                    dataMap.get(resultPosition).clear();
                }
                List<ModelBean> dataList = result.getModel("r").getList("list");
                dataMap.get(resultPosition).addAll(dataList);
                // A page shorter than 9 rows is taken as the last one. For example, 5 rows are
                // appended and load-more is turned off, while 9 rows leave it on for another
                // request.
                if (dataList.size() < 9) {
                    isNoMoreData = true;
                    noMoreDataMap.put(resultPosition, isNoMoreData);
                    xlistList.get(resultPosition).setPullLoadEnable(false);
                }
            }
            // The reply's flag is kept for its own tab; the shown tab's flag gates load-more.
            isNoMoreData = noMoreDataMap.get(viewPosition);
            // The adapter of the tab that asked is notified, then loadEnd stops the shown tab's
            // animations and redraws it; when the two tabs differ, both get updated.
            adapterList.get(resultPosition).notifyDataSetChanged();
            loadEnd();
        } else {
            // Before any tab exists there is nothing to show, so the error panel with its retry
            // button appears. Otherwise the shown tab keeps its rows and only stops paging.
            if (dataMap.size() == 0) {
                neterror_theme.setVisibility(View.VISIBLE);
            } else {
                isNoMoreData = true;
                xlistList.get(viewPosition).setPullLoadEnable(false);
                loadEnd();
            }
        }
    }

    /**
     * Stops the pull animations of the tab being left, so its refresh or load-more indicator
     * doesn't stay running while another tab is shown.
     */
    private void regainLastListView(XListView listView) {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Ends the shown tab's refresh and load-more animations and redraws its rows, including the
     * footer state.
     */
    private void loadEnd() {
        xlistList.get(viewPosition).stopRefresh();
        xlistList.get(viewPosition).stopLoadMore();
        adapterList.get(viewPosition).notifyDataSetChanged();
    }

    /**
     * Builds one page per entry in type_list, each with its own XListView, a ModelAdapter of type
     * index+1, an empty row list, page 1 and an end flag of false, then attaches the pager.
     * Without type_list, a single page of type 1 is made and the tab strip is hidden.
     */
    private void drawTitleView(ModelBean data) {
        if (!isInitTop) {
            isInitTop = true;
            if (data.getList("type_list") == null || data.getList("type_list").size() == 0) {
                layout2.setVisibility(View.GONE);
                dataMap.put(0, new ArrayList<ModelBean>());
                View view = inflater.inflate(R.layout.lay4_xlist, null);
                ModelAdapter adapter = new ModelAdapter(1);
                adapterList.add(adapter);
                XListView mListView = (XListView) view.findViewById(R.id.xlistview);
                mListView.setPullLoadEnable(true);
                mListView.setPullRefreshEnable(true);
                mListView.setXListViewListener(ThemeFragment.this);
                mListView.setAdapter(adapter);
                pageListView.add(view);
                xlistList.add(mListView);
                pageMap.put(0, 1);
                noMoreDataMap.put(0, false);
                shop_viewpage = (ViewPager) getViewId(R.id.viewpage2);
                shop_viewpage.setAdapter(new BasePagerAdapter());
                shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
                shop_viewpage.setCurrentItem(0);
            } else {
                // nameList and nameSize must be set before notifyTitleView, which lays out the
                // tabs from them.
                nameList = data.getList("type_list");
                nameSize = nameList.size();
                notifyTitleView();
                layout2.setVisibility(View.VISIBLE);
                for (int i = 0; i < nameList.size(); i++) {
                    dataMap.put(i, new ArrayList<ModelBean>());
                    View view = inflater.inflate(R.layout.lay4_xlist, null);
                    ModelAdapter adapter = new ModelAdapter(i + 1);
                    adapterList.add(adapter);
                    XListView mListView = (XListView) view.findViewById(R.id.xlistview);
                    mListView.setPullLoadEnable(true);
                    mListView.setPullRefreshEnable(true);
                    mListView.setXListViewListener(ThemeFragment.this);
                    mListView.setAdapter(adapter);
                    pageListView.add(view);
                    xlistList.add(mListView);
                    pageMap.put(i, 1);
                    noMoreDataMap.put(i, false);
                }
                shop_viewpage = (ViewPager) getViewId(R.id.viewpage2);
                shop_viewpage.setAdapter(new BasePagerAdapter());
                shop_viewpage.setOnPageChangeListener(new BaseOnPageChangeListener());
                shop_viewpage.setCurrentItem(0);
            }
        }
    }

    /**
     * Inflates one tab. Fewer than 6 tabs split the screen width evenly; with 6 or more, each tab
     * takes a width from its name length and the strip scrolls. The selected tab gets the red bar
     * and larger red text.
     */
    private View drawTitelItemView(final int position, ModelBean modelBean) {
        View view = inflater.inflate(R.layout.bom_red_item, null);
        View iv = view.findViewById(R.id.bompic);
        TextView name = (TextView) view.findViewById(R.id.name);
        String str = modelBean.getString("name");
        //用于记录每个item移动的位置
        if (moveLengthList.size() != nameList.size()) {
            int hLength = 0;
            if (position == 0) {
                hLength = 0;
            } else {
                hLength = moveLengthList.get(position - 1);
            }
            moveLengthList.add(tabWidth(str) + hLength);
        }

        name.setText(str);
        // The indicator bar width always follows the text length (for example, a 4-character name
        // gives 74 dp), while the label width below may be widened.
        int width = ViewHelper.dipToPixels(activity, str.length() * 16 + 10);
        iv.setLayoutParams(new LinearLayout.LayoutParams(width, ivH));
        if (nameSize < 6) {
            float w = winW;
            width = (int) (w / (nameSize));
        }
        name.setLayoutParams(new LinearLayout.LayoutParams(width, titileH));
        iv.setBackgroundColor(0xFFff6666);
        if (viewPosition == position) {
            iv.setVisibility(View.VISIBLE);
            name.setTextColor(0xFFff6666);
            name.setTextSize(16);
        } else {
            // INVISIBLE rather than GONE keeps the bar's space, so a tab has the same height
            // whether it is selected or not.
            iv.setVisibility(View.INVISIBLE);
            name.setTextColor(0xFF7f7f7e);
            name.setTextSize(14);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shop_viewpage.setCurrentItem(position, true);
            }
        });
        return view;
    }


    /**
     * Must give the same width as the label in drawTitelItemView, because the edges in
     * moveLengthList and the scroll math in scroToTop both depend on it.
     */
    private int tabWidth(String name) {
        if (nameSize < 6) {
            return (int) ((float) winW / nameSize);
        }
        return ViewHelper.dipToPixels(activity, name.length() * 16 + 10);
    }

    /**
     * Redraws every tab from scratch so the highlight follows viewPosition.
     */
    private void notifyTitleView() {
        title_layout2.removeAllViews();
        for (int i = 0; i < nameSize; i++) {
            title_layout2.addView(drawTitelItemView(i, nameList.get(i)));
        }
    }

    /**
     * The order of steps matters. The old tab's animations are stopped while viewPosition still
     * points at it, and only then are the shown-tab fields swapped. themeType is set before
     * getData because the request sends it. A tab is fetched only when it has no rows yet, so
     * returning to a loaded tab keeps its rows and page.
     */
    @Override
    protected void basePageSelected(int position) {
        isNoMoreData = false;
        regainLastListView(xlistList.get(viewPosition));
        viewPosition = position;
        notifyTitleView();
        scroToTop(position);
        themeType = nameList.get(position).getString("id");
        //判断是否已经加载过
        p = pageMap.get(viewPosition);
        isNoMoreData = noMoreDataMap.get(position);
        if (dataMap.get(position) == null || dataMap.get(position).size() == 0) {
            getData(null);
        }
    }

    private void scroToTop(final int position) {
        // The scroll target depends on the same tab width used when moveLengthList was
        // built, so both places must agree on the tab width.
        scrolllayout2.post(new Runnable() {
            @Override
            public void run() {
                // This scrolls so the selected tab sits in the middle: its left edge minus
                // half the free screen width. For example, with winW 1080, a tab width of 228 and a
                // right edge of 684, the result is 684-228-426 = 30. It is posted so it runs
                // after the tab strip has been laid out.
                int w = tabWidth(nameList.get(position).getString("name"));
                scrolllayout2.smoothScrollTo(moveLengthList.get(position) - w - (winW - w) / 2, 0);
            }
        });
    }

    /**
     * View types for the list: a footer row that shows either a loader or the no-more text, and a
     * theme row.
     */
    private final int ITEM_BOM = 0, ITEM_ITEM = 1;

    @Override
    protected int getFunViewTypeCount(int type) {
        return 2;
    }

    /**
     * Calls getFunCount first to update listCount for this type, and the last position is the
     * footer. With 4 rows, listCount is 5 and position 4 is the footer.
     */
    @Override
    protected int getFunItemViewType(int type, int position) {
        getFunCount(type);
        if (listCount - 1 == position) {
            return ITEM_BOM;
        }
        return ITEM_ITEM;
    }

    /**
     * A recycled view brings its holder in its tag. Because the adapter reports two view types,
     * the recycled view matches viewType.
     */
    @Override
    protected View drawItemView(final int type, final int position, View view, ViewGroup parent) {
        final int viewType = getFunItemViewType(type, position);
        if (view == null) {
            mHolder = new ViewHolder();
            switch (viewType) {
                case ITEM_BOM:
                    view = inflater.inflate(R.layout.list_bom_load, parent, false);
                    mHolder.loading = (ImageView) view.findViewById(R.id.loading);
                    mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
                    break;
                case ITEM_ITEM:
                    view = inflater.inflate(R.layout.themestreet_item, parent, false);
                    mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
                    mHolder.name = (TextView) view.findViewById(R.id.name);
                    mHolder.info = (TextView) view.findViewById(R.id.info);
                    mHolder.newicon = view.findViewById(R.id.newicon);
                    mHolder.follow = (LinearLayout) view.findViewById(R.id.follow);
                    break;
            }
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // The back-to-top button follows the row being bound: drawing any row after the fourth
        // shows it, and drawing one of the first four hides it.
        if (position > 3) {
            top.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
        }
        switch (viewType) {
            case ITEM_BOM:
                // isNoMoreData holds the shown tab's flag. The footer shows the no-more text once
                // that tab has run out of pages, and a spinning loader otherwise.
                if (isNoMoreData) {
                    mHolder.tx_notip.setVisibility(View.VISIBLE);
                    mHolder.loading.setVisibility(View.GONE);
                    mHolder.loading.clearAnimation();
                } else {
                    mHolder.tx_notip.setVisibility(View.GONE);
                    mHolder.loading.setVisibility(View.VISIBLE);
                    loadAnim(mHolder.loading);
                }
                break;
            case ITEM_ITEM:
                drawItemViewData(view, mHolder, position, type);
                break;
        }

        return view;
    }

    /**
     * Holds the child views of either row layout; only the fields of the inflated layout are set.
     */
    public class ViewHolder {
        SmartImageView itempic;
        TextView name;
        TextView info;
        TextView follownum;
        View followicon;
        View newicon;
        private ImageView loading;
        TextView tx_notip;
        LinearLayout follow;
    }


    /**
     * Binds one theme row from the tab's row list in dataMap. The follow count and follow icon are
     * looked up on the row view each time rather than kept in the holder.
     */
    private View drawItemViewData(final View view, ViewHolder mHolder, final int position, final int type) {
        final TextView follownum = (TextView) view.findViewById(R.id.follownum);
        final View followicon = view.findViewById(R.id.followicon);
        final ModelBean bean = dataMap.get(type - 1).get(position);
        mHolder.itempic.setImageUrl(bean.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC3);
        mHolder.name.setText(bean.getString("text"));
        follownum.setText("" + bean.getString("collect"));
        if (TextUtils.isEmpty(bean.getString("master_name"))) {
            mHolder.info.setText(bean.getString("read_num") + "阅读  " + bean.getString("str_time"));
        } else {
            mHolder.info.setText(bean.getString("read_num") + "阅读  |  by:" + bean.getString("master_name") + " " + bean.getString("str_time"));
        }
        // is_new takes precedence over is_hot, so at most one badge shows.
        if (bean.getString("is_new").equals("1")) {
            //new
            mHolder.newicon.setBackgroundResource(R.drawable.sur_type0133);
            mHolder.newicon.setVisibility(View.VISIBLE);
        } else if (bean.getString("is_hot").equals("1")) {
            //hot
            mHolder.newicon.setBackgroundResource(R.drawable.sur_type0233);
            mHolder.newicon.setVisibility(View.VISIBLE);
        } else {
            mHolder.newicon.setVisibility(View.GONE);
        }
        // A my_collect of "0" means not collected and shows a grey star and count; any other value
        // shows the yellow star.
        if (bean.getString("my_collect").equals("0")) {
            followicon.setBackgroundResource(R.drawable.stariocn003);
            follownum.setTextColor(0xFF929292);
        } else {
            followicon.setBackgroundResource(R.drawable.staricon001);
            follownum.setTextColor(0xFFffb700);
        }
        // The callback's bean parameter shadows the row bean and carries the server's new state.
        // It is written back into dataMap so the row keeps that state when it is rebound after
        // scrolling.
        mHolder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.doColectThemeId(activity, bean.getString("themeid"), bean.getString("my_collect"), new ViewHelper.ICollectClickListener() {
                    @Override
                    public void onColectBtnClick(ModelBean bean, boolean isSuccess) {
                        if (isSuccess) {
                            if (bean.getString("my_collect").equals("0")) {
                                followicon.setBackgroundResource(R.drawable.stariocn003);
                                follownum.setTextColor(0xFF929292);
                            } else {
                                followicon.setBackgroundResource(R.drawable.staricon001);
                                follownum.setTextColor(0xFFffb700);
                            }
                            follownum.setText("" + bean.getString("collect"));
                            dataMap.get(type - 1).get(position).setString("collect", bean.getString("collect"));
                            dataMap.get(type - 1).get(position).setString("my_collect", bean.getString("my_collect"));
                        }
                    }
                });
            }
        });
        // Records which row was opened so refreshView can update it later. The detail page
        // receives the whole tab list, the row position, the current page and the theme type.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                themeId = bean.getString("themeid");
                clickPosition = position;
                clickType = type;
                List<ModelBean> list = dataMap.get(type - 1);
                bean.set("list", list);
                bean.setInt("position", position);
                bean.setInt("page", p);
                bean.setString("themetype", themeType);
                ViewHelper.startsActivity(activity, bean, ThemeStreetDetailExtActivity.class);
            }
        });


        return view;
    }

    /**
     * Adds one row for the footer, so an empty tab still reports 1 row. listCount is a shared
     * field and is overwritten on every call.
     */
    @Override
    protected int getFunCount(int type) {
        int size = dataMap.get(type - 1).size();
        listCount = size + 1;
        return listCount;
    }

    /**
     * Empties each tab's rows and notifies its adapter before dropping all collections. Afterwards
     * the null checks in getData and refreshView make both return without doing anything.
     */
    public void onDestroy() {
        if (isInited) {
            if (shop_viewpage != null) {
                shop_viewpage.removeAllViews();
                shop_viewpage = null;
            }
            for (int i = 0; i < nameList.size(); i++) {
                dataMap.get(i).clear();
            }
            for (int i = 0; i < nameList.size(); i++) {
                adapterList.get(i).notifyDataSetChanged();
            }
            dataMap.clear();
            noMoreDataMap.clear();
            adapterList.clear();
            xlistList.clear();
            pageMap.clear();
            nameList.clear();
            moveLengthList.clear();
            moveLengthList = null;
            noMoreDataMap = null;
            dataMap = null;
            adapterList = null;
            xlistList = null;
            pageMap = null;
            nameList = null;
        }
    }

    /**
     * Reloads the counters of the last opened theme and writes collect, read_num, my_collect and
     * is_new into that row, then redraws the shown tab through loadEnd.
     */
    public void refreshView() {
        // This returns early after onDestroy has nulled the lists, before any tab has been
        // built, or while no theme was opened from a row.
        if (xlistList == null || xlistList.size() < viewPosition || noMoreDataMap == null || noMoreDataMap.size() == 0 || themeId == null) {
            return;
        }
        InputData input = new InputData();
        input.set("themeid", themeId);
        DM.process("activity/getthemedata", input, new InputMdData(), new ITaskListener() {
            @Override
            public void taskFinished(ResultData result) {
                if (result != null) {
                    dataMap.get(clickType - 1).get(clickPosition).setString("collect", result.getModel("r").getString("collect"));
                    dataMap.get(clickType - 1).get(clickPosition).setString("read_num", result.getModel("r").getString("read_num"));
                    dataMap.get(clickType - 1).get(clickPosition).setString("my_collect", result.getModel("r").getString("my_collect"));
                    dataMap.get(clickType - 1).get(clickPosition).setString("is_new", result.getModel("r").getString("is_new"));
                    loadEnd();
                }
            }
        }, activity);
    }

    /**
     * Layout resource used for the fragment's content.
     */
    @Override
    protected int showView() {
        return R.layout.themestreet;
    }
}
