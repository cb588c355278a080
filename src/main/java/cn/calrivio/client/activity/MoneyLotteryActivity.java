/*
 * Shows coin lottery draws under three tabs, each with its own item list, page number and no-more
 * flag, kept in SparseArrays keyed by the value the tab sends as its request type. Tab clicks,
 * pull-to-refresh, load-more and onRestart all send requests through doGetData. A reply reaches
 * doCompelt only if its tab is still the one shown, and doCompelt then fills or replaces that
 * tab's list. A background thread counts each item's seconds down once a second and asks the
 * handler to redraw. Tapping a row opens the detail screen; the row button opens a confirm dialog
 * that leads to doLottery, or opens the winners list.
 */
package cn.calrivio.client.activity;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.TaskExecute;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class MoneyLotteryActivity extends BaseListActivity {
    private MoneyLotteryActivity activity = this;
    private ImageView top;
    private ViewHolder mHolder;
    private XListView mListView;
    private BaseActivity.ModelAdapter adapter;
    private int picWH;
    private TextView tx_score;
    /**
     * Coin balance, set from "score" on each list reply and from "nownum" after a draw; it is
     * checked against an item's cost_num and stored on a bean before the detail screen opens.
     */
    private int myMoney;
    /**
     * Set only in onDestroy; the timer thread reads it after each sleep and leaves its loop once
     * it is true.
     */
    private boolean isDestory = false;
    private TextView tab01, tab02, tab03;
    /**
     * These values are both the "type" sent with each request and the keys of the three maps, so
     * the first tab asks for type 2 and the second for type 1.
     */
    private final int TAB1 = 2, TAB2 = 1, TAB3 = 3;

    private int viewType;
    private SparseArray<List<ModelBean>> map;//存放三种view数据的地图
    private SparseArray<Integer> pageMap = new SparseArray<Integer>();// 页码地图
    /**
     * True means the tab has no more pages: load-more is turned off and the footer row shows its
     * text instead of the spinner.
     */
    private SparseArray<Boolean> moreMap = new SparseArray<Boolean>();

    @Override
    protected void init() {
        setBaseTitle("金币抽奖");
        // All three tabs get a list, page 1 and a false flag here, so map.get, pageMap.get and
        // moreMap.get never return null for the current viewType.
        map = new SparseArray<List<ModelBean>>();
        map.put(TAB1, new ArrayList<ModelBean>());
        map.put(TAB2, new ArrayList<ModelBean>());
        map.put(TAB3, new ArrayList<ModelBean>());
        pageMap.put(TAB1, 1);
        pageMap.put(TAB2, 1);
        pageMap.put(TAB3, 1);
        moreMap.put(TAB1, false);
        moreMap.put(TAB2, false);
        moreMap.put(TAB3, false);
        // Starts on the second tab, and nothing is requested here; the first data comes from a tab
        // click, a pull or onRestart.
        viewType = TAB2;
        // Side of the square item picture, the window width less 14dp and one pixel; for example,
        // 1080 px at density 3 gives 1080 - 42 - 1 = 1037.
        picWH = winW - ViewHelper.dipToPixels(activity, 14.0f) - 1;
        top = (ImageView) getViewId(R.id.top);
        top.setVisibility(View.GONE);
        tx_score = (TextView) getViewId(R.id.tx_score);
        mListView = (XListView) activity.findViewById(R.id.xlistview);
        adapter = new BaseActivity.ModelAdapter();
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setAdapter(adapter);
        initTop();
        // The timer starts after the adapter is set, because each tick ends in
        // adapter.notifyDataSetChanged.
        createThreadTime();
    }

    private void initTop() {
        // The optional banner comes from GlobalData.diyMap under key "8" and is hidden when that
        // entry or its pic1 is missing.
        final ModelBean bean = GlobalData.diyMap.get("8");
        SmartImageView topitempic = (SmartImageView) findViewById(R.id.topitempic);
        tab01 = (TextView) findViewById(R.id.tab01);
        tab02 = (TextView) findViewById(R.id.tab02);
        tab03 = (TextView) findViewById(R.id.tab03);

        if (bean != null && !TextUtils.isEmpty(bean.getString("pic1"))) {
            topitempic.setVisibility(View.VISIBLE);
            topitempic.setImageUrl(bean.getString("pic1"));
            // Banner height is 13.4% of the width; 1080 px gives (int) 144.72 = 144.
            topitempic.setLayoutParams(new LinearLayout.LayoutParams(winW, (int) (winW * 0.134f)));
            topitempic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(bean.getString("topos"))) {
                        // topos must be integer text, since Integer.valueOf throws on anything
                        // else; an empty topos makes the banner do nothing.
                        ViewHelper.skipClick(activity, Integer.valueOf(bean.getString("topos"))
                                , bean.getString("tourl"), "", bean);
                    }
                }
            });
        } else {
            topitempic.setVisibility(View.GONE);
        }

        tab01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewType = TAB1;
                // A tab that already holds items is redrawn from memory without a request; an
                // empty tab is fetched with its stored page number.
                if (map.get(viewType).size() != 0) {
                    adapter.notifyDataSetChanged();
                    mListView.setSelection(0);
                } else {
                    doGetData(0);
                }
                // Called after viewType changes, so the pull-load setting and the highlight follow
                // the new tab.
                refreshTab();
            }
        });
        tab02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewType = TAB2;
                if (map.get(viewType).size() != 0) {
                    adapter.notifyDataSetChanged();
                    mListView.setSelection(0);
                } else {
                    doGetData(0);
                }
                refreshTab();
            }
        });
        tab03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewType = TAB3;
                if (map.get(viewType).size() != 0) {
                    adapter.notifyDataSetChanged();
                    mListView.setSelection(0);
                } else {
                    doGetData(0);
                }
                refreshTab();
            }
        });
        refreshTab();
    }

    private void refreshTab() {
        // The one list view offers more pages as far as the shown tab has them.
        mListView.setPullLoadEnable(!moreMap.get(viewType));
        // All three tabs are set back to grey first, so only the selected tab ends up red.
        tab01.setTextColor(0xff343434);
        tab02.setTextColor(0xff343434);
        tab03.setTextColor(0xff343434);
        switch (viewType) {
            case TAB1:
                tab01.setTextColor(0xffff6666);
                break;
            case TAB2:
                tab02.setTextColor(0xffff6666);
                break;
            case TAB3:
                tab03.setTextColor(0xffff6666);
                break;
        }
    }

    private void createThreadTime() {
        new Thread(new Runnable() {
            public void run() {
                // Timer loop ticks about once a second, counting each item's "seconds" down to a
                // floor of 0 on the UI thread, where the lists are cleared and refilled. Every tab
                // counts down, so a hidden tab shows the right times when it is shown again.
                // The loop ends only through isDestory, checked after each sleep, so it may run
                // one more tick after onDestroy; an interrupt is logged and does not stop it.
                while (true) {
                    try {
                        Thread.sleep(995);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isDestory) {
                        break;
                    }
                    // The posted runnable and the empty message go into the same main-thread queue
                    // in that order, so handleMessage redraws after the seconds have been counted
                    // down.
                    handler.post(new Runnable() {
                        public void run() {
                    for (int k = 0; k < map.size(); k++) {
                    for (int i = 0; i < map.valueAt(k).size(); i++) {
                        int seconds = map.valueAt(k).get(i).getInt("seconds");
                        if (seconds > 0) {
                            seconds = seconds - 1;
                        }
                        // Written back even at 0, so an item stays at 0 and never goes negative.
                        map.valueAt(k).get(i).setInt("seconds", seconds);
                    }
                    }
                        }
                    });
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // While GlobalData.isScroll is set, one redraw is skipped; clearing the flag lets the
            // next tick redraw.
            if (adapter != null && !GlobalData.isScroll) adapter.notifyDataSetChanged();
            GlobalData.isScroll = false;
            super.handleMessage(msg);
        }
    };

    protected void doGetData(int type) {
        InputData input = new InputData();
        input.set("type", viewType);
        input.set("p", pageMap.get(viewType));
        // Tab and page are captured when the request is made, so the listener can tell whether the
        // reply still matches the shown tab.
        final int requestType = viewType;
        final int requestPage = pageMap.get(viewType);
        // A reply for a tab the user has left is dropped, and that tab's page number goes back,
        // so the tab asks for the page again.
        ITaskListener listener = new ITaskListener() {
            @Override
            public void taskFinished(ResultData result) {
                if (requestType == viewType) {
                    doCompelt(result);
                } else {
                    // Page 1 is never decremented, so the page number stays at 1 or more.
                    if (requestPage > 1) pageMap.put(requestType, requestPage - 1);
                    isLoadNextData = false;
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                }
            }
        };
        // Refresh and load-more pass type 1 and give DM.process null in place of the activity; tab
        // clicks and onRestart pass 0 and give it the activity.
        if (type == 1) {
            DM.process("game/drawlist", input, new InputMdData(), listener, null);
        } else {
            DM.process("game/drawlist", input, new InputMdData(), listener, activity);
        }
    }

    public void doCompelt(ResultData result) {
        isLoadNextData = false;
        if (result != null) {
            // Only status 200 counts as success; any other status, or a null result, goes to the
            // rollback below.
            if (result.getModel("r").getInt("s") == 200) {
                ModelBean data = result.getModel("r");
                List<ModelBean> dataList = data.getList("list");
                // An empty page marks this tab exhausted; a refresh or page 1 also empties the
                // list.
                if (dataList == null || dataList.size() == 0) {
                    if (loadType == 2 || pageMap.get(viewType) == 1) map.get(viewType).clear();
                    moreMap.put(viewType, true);
                    mListView.setPullLoadEnable(false);
                } else {
                    if (loadType == 2 || pageMap.get(viewType) == 1) {
                        map.get(viewType).clear();
                    }
                    map.get(viewType).addAll(dataList);
                    // Fewer than 5 items marks the end; a page of 3 sets the no-more flag, while a
                    // full page of 5 or more keeps load-more on.
                    if (dataList.size() < 5) {
                        moreMap.put(viewType, true);
                        mListView.setPullLoadEnable(false);
                    }
                }
                // score must be integer text, or Integer.valueOf throws before loadEnd runs.
                myMoney = Integer.valueOf(data.getString("score"));
                tx_score.setText(data.getString("score"));
                loadEnd();
                return;
            }
        }
        // A failed load-more undoes its page increment; if page 3 fails the page goes back to 2,
        // so the next pull asks for page 3 again.
        if (loadType == 1 && pageMap.get(viewType) > 1) pageMap.put(viewType, pageMap.get(viewType) - 1);
        loadEnd();
    }

    private void loadEnd() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        adapter.notifyDataSetChanged();
        // Only a first page jumps to the top; a later page keeps the scroll position.
        if (pageMap.get(viewType) == 1) mListView.setSelection(0);
    }

    /**
     * Adds one footer row after the items, so 7 items give a count of 8 with the footer at
     * position 7; an empty list gives 0 and no footer either.
     */
    protected int getFunCount() {
        if (map.get(viewType).size() == 0) {
            listCount = 0;
        } else {
            listCount = map.get(viewType).size() + 1;//最后一行显示加载更多
        }
        return listCount;
    }

    protected int getFunViewTypeCount() {
        return 2;
    }

    @Override
    protected int getFunItemViewType(int position) {
        // Relies on listCount as last set by getFunCount, so only the last position is the footer,
        // type 1.
        return position == listCount - 1 ? 1 : 0;
    }

    @Override
    protected View drawItemView(final int position, View view, ViewGroup parent) {
        int myViewType = getFunItemViewType(position);
        if (view == null) {
            // One holder type serves both layouts and is stored as the view's tag, so a reused
            // view skips the findViewById calls.
            mHolder = new ViewHolder();
            switch (myViewType) {
                case 0:
                    view = inflater.inflate(R.layout.moneylottery_item, null);
                    mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
                    mHolder.btn = (TextView) view.findViewById(R.id.btn);
                    mHolder.money = (TextView) view.findViewById(R.id.money);
                    mHolder.personnum = (TextView) view.findViewById(R.id.personnum);
                    mHolder.price = (TextView) view.findViewById(R.id.price);
                    mHolder.goodsnum = (TextView) view.findViewById(R.id.goodsnum);
                    mHolder.backtime = (TextView) view.findViewById(R.id.backtime);
                    mHolder.timeinfo = (TextView) view.findViewById(R.id.timeinfo);
                    mHolder.name = (TextView) view.findViewById(R.id.name);
                    mHolder.itempicover = (ImageView) view.findViewById(R.id.itempicover);
                    mHolder.layout = (LinearLayout) view.findViewById(R.id.layout);
                    // Gives the picture the square side computed in init.
                    mHolder.itempic.setLayoutParams(new RelativeLayout.LayoutParams(picWH, picWH));
                    break;
                case 1:
                    view = inflater.inflate(R.layout.list_bom_load, parent, false);
                    mHolder.tx_notip = (TextView) view.findViewById(R.id.tx_notip);
                    view.findViewById(R.id.bglayout).setBackgroundColor(0xfff7f7f7);
                    mHolder.loading = (ImageView) view.findViewById(R.id.loading);
                    break;
            }
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        // The back-to-top button shows whenever a row past position 1 is drawn and hides when row
        // 0 or 1 is drawn.
        if (position > 1) {
            top.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
        }

        switch (myViewType) {
            case 0:
                view = drawListItemView(view, position, mHolder);
                break;
            case 1:
                // The footer shows the no-more text for an exhausted tab, and otherwise a spinning
                // loading image.
                if (moreMap.get(viewType)) {
                    mHolder.tx_notip.setVisibility(View.VISIBLE);
                    mHolder.loading.setVisibility(View.GONE);
                    mHolder.loading.clearAnimation();
                } else {
                    mHolder.tx_notip.setVisibility(View.GONE);
                    mHolder.loading.setVisibility(View.VISIBLE);
                    loadAnim(mHolder.loading);
                }
                break;
        }
        return view;
    }

    private View drawListItemView(View view, final int position, ViewHolder mHolder) {
        // Safe to index here because the footer position is drawn through the other branch.
        final ModelBean bean = map.get(viewType).get(position);
        mHolder.itempic.setImageUrl(bean.getString("pic"));//设置图片
        mHolder.name.setText("" + bean.getString("title"));
        // Formats the seconds that the timer lowers each tick, so the countdown moves with every
        // redraw.
        mHolder.backtime.setText(ViewHelper.getTiem(bean.getInt("seconds")));
        mHolder.goodsnum.setText("数量：" + bean.getString("num"));
        mHolder.price.setText("¥" + bean.getString("price"));
        // Strikes through the price text.
        mHolder.price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        mHolder.personnum.setText(bean.getString("people"));
        mHolder.money.setText(bean.getString("cost_num") + "金币");
        // Status text, cover image, button style and button listener are set only when nowstatus
        // is present; it must be integer text.
        if (!TextUtils.isEmpty(bean.getString("nowstatus"))) {
            final int nowstatus = Integer.valueOf(bean.getString("nowstatus"));
            switch (nowstatus) {//1-未开始 2-进行中 3-结束
                case 1:
                    mHolder.timeinfo.setText("距离抽奖开始");
                    mHolder.itempicover.setVisibility(View.GONE);
                    mHolder.btn.setText("等待开始");
                    mHolder.btn.setTextColor(0xffc7c7c7);
                    mHolder.btn.setBackgroundResource(R.drawable.huise_anniu);
                    break;
                case 2:
                    mHolder.itempicover.setVisibility(View.GONE);
                    mHolder.timeinfo.setText("距离抽奖结束");
                    // join "1" shows the greyed joined state; any other value shows the red join
                    // button.
                    if (bean.getString("join").equals("1")) {
                        mHolder.btn.setText("已参与");
                        mHolder.btn.setTextColor(0xffc7c7c7);
                        mHolder.btn.setBackgroundResource(R.drawable.huise_anniu);
                    } else {
                        mHolder.btn.setText("参与抽奖");
                        mHolder.btn.setTextColor(0xffffffff);
                        mHolder.btn.setBackgroundResource(R.drawable.btn_redselect);
                    }
                    break;
                case 3:
                    mHolder.timeinfo.setText("距离抽奖结束");
                    mHolder.itempicover.setVisibility(View.VISIBLE);
                    mHolder.btn.setText("中奖名单");
                    mHolder.btn.setTextColor(0xffffffff);
                    mHolder.btn.setBackgroundResource(R.drawable.btn_censesel);
                    break;
            }
            mHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a running draw with join "2" opens the confirm dialog; a finished draw
                    // opens the winners list for its did, and any other case does nothing.
                    if (nowstatus == 2 && bean.getString("join").equals("2")) {
                        showLotteryTipPop(position, bean);
                    } else if (nowstatus == 3) {
                        ViewHelper.startsActivity(activity, bean.getString("did"), LotteryNameListActivity.class);
                    }
                }
            });
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the current coin balance on the bean under "xibimoney" before the detail
                // screen opens; only did is passed to that screen here.
                bean.setInt("xibimoney", myMoney);
                ViewHelper.startsActivity(activity, bean.getString("did"), LotteryDetailActivity.class);
            }
        });
        return view;
    }

    /**
     * Holds the views of both row layouts: item rows fill the picture and text fields, while the
     * footer fills only tx_notip and loading.
     */
    public class ViewHolder {
        SmartImageView itempic;
        LinearLayout layout;
        TextView btn;
        TextView money;
        TextView price, name;
        TextView personnum;
        TextView goodsnum;
        TextView backtime, timeinfo;
        TextView tx_notip;
        ImageView loading;
        ImageView itempicover;
    }

    private void showLotteryTipPop(final int position, final ModelBean bean) {
        // A user with no uid is sent to the login flow with code 40 instead of seeing the dialog.
        if (TextUtils.isEmpty(GlobalData.userBean.getUid(this))) {//未登录
            loginHelper.skipUrlCheckLogin(this, "", 40);
        } else if (myMoney < Integer.valueOf(bean.getString("cost_num"))) {
            Toast.makeText(activity, "亲，金币不足哦!", Toast.LENGTH_LONG).show();
        } else {
            // The array holds the dialog's title, message and the two button labels, with the
            // balance and cost written into the message.
            String[] array = {"参与抽奖",
                    "您当前拥有" + myMoney + "金币,即将使用" + bean.getString("cost_num") + "金币进行抽奖?",
                    "取消", "确定"};
            PopupDialog.showTwoBtnWindow(activity, array, new PopupDialog.IButtonClickListener() {
                @Override
                public void onDlgBtnClick(int buttonId, String getEdit) {
                    // Button id 0 starts the draw and id 1 only closes.
                    switch (buttonId) {
                        case 0:
                            doLottery(position, bean);
                            break;
                        case 1:
                            break;
                    }
                }
            });
        }
    }

    private void doLottery(final int position, final ModelBean bean) {
        InputData input = new InputData();
        input.set("draw_id", bean.getString("did"));
        DM.process("game/todraw", input, new InputMdData(), new ITaskListener() {
            @Override
            public void taskFinished(ResultData result) {
                if (result != null) {
                    // This bean is the reply model and hides the item parameter of the same name
                    // inside the listener.
                    ModelBean bean = result.getModel("r");
                    if (bean.getInt("s") == 200) {
                        // Marks the item at this position in the current tab's list as joined, so
                        // the redraw turns its button grey.
                        map.get(viewType).get(position).setString("join", "1");
                        adapter.notifyDataSetChanged();
                        // The balance used for later checks is taken from "nownum", while the
                        // shown text is taken from "score".
                        myMoney = Integer.valueOf(bean.getString("nownum"));
                        tx_score.setText(bean.getString("score"));
                    }
                    // The reply's "i" message is shown for any non-null result, success or not.
                    Toast.makeText(activity, bean.getString("i"), Toast.LENGTH_LONG).show();
                }
            }
        }, activity);
    }

    public void onClick(View view) {
        if (view != null) {
            switch (view.getId()) {
                // The existing Chinese comments name each case: back to top, my wins and the
                // lottery rules web page.
                case R.id.top://回到顶部
                    mListView.setSelection(0);
                    break;
                case R.id.mylottery://我的中奖
                    ViewHelper.startsActivity(activity, ShareLotteryListActivity.class);
                    break;
                case R.id.lotteryrule://抽奖规则
                    ViewHelper.startsActivity(activity,
                            "http://www.shop.example/shopapp/detail?type=3",
                            3, WebHelpActivity.class);
                    break;
            }
            // Handled ids still go on to the base class afterwards.
            super.onClick(view);
        }
    }

    protected int showView() {
        return R.layout.moneylottery;
    }

    @Override
    protected void onDestroy() {
        isDestory = true;
        // Called after the flag is set, so the timer thread can stop at its next check.
        TaskExecute.relase();
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        // Reloads the current tab from page 1 whenever the activity comes back to the foreground,
        // so changes made on other screens appear here.
        loadType = 2;
        // Like onRefresh, this resets the tab to page 1 with more pages allowed before fetching,
        // but it passes 0 to doGetData.
        pageMap.put(viewType, 1);
        moreMap.put(viewType, false);
        mListView.setPullLoadEnable(true);
        doGetData(0);
        super.onRestart();
    }

    @Override
    public void onRefresh() {
        // loadType 2 makes doCompelt replace the list, and resetting the no-more flag lets the
        // footer spin and the list load more again.
        loadType = 2;
        pageMap.put(viewType, 1);
        moreMap.put(viewType, false);
        mListView.setPullLoadEnable(true);
        // Passes 1, so DM.process gets null in place of the activity.
        doGetData(1);
    }

    @Override
    public void onLoadMore() {
        // Nothing is requested once the tab is exhausted or while a load-more is still pending;
        // isLoadNextData is cleared in doCompelt or when a reply for another tab is dropped.
        if (!moreMap.get(viewType)) {
            if (!isLoadNextData) {
                isLoadNextData = true;
                loadType = 1;
                // The page is raised before the request; failure or a change of tab lowers it
                // again.
                pageMap.put(viewType, pageMap.get(viewType) + 1);
                doGetData(1);
            }
        }
    }
}
