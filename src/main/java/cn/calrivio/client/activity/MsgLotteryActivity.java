/*
 * Shows a paged list of lottery-win messages fetched from "account/message2" with type 12.
 * onRefresh resets to page 1 and onLoadMore moves to the next page; both call doGetData, and the
 * reply comes back through the listener into doCompelt. doCompelt either replaces the rows in list
 * (refresh) or appends to them, updates the paging flags and calls loadEnd to stop the pull
 * indicators and redraw. getFunCount and drawItemView render the rows plus one trailing footer
 * row. When list stays empty, an empty-state panel with a button to MoneyLotteryActivity is shown
 * in place of the list view.
 */
package cn.calrivio.client.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖信息列表
 */
public class MsgLotteryActivity extends BaseListActivity {

    /**
     * Kept so the anonymous click listeners can pass this activity as the Context to ViewHelper.
     */
    private MsgLotteryActivity self = this;
    private XListView mListView;
    private BaseActivity.ModelAdapter adapter;
    private List<ModelBean> list;

    /**
     * Values stored in the inherited loadType; doCompelt reads it to choose between replacing and
     * appending rows.
     */
    private final int LOADMORE = 1, REFRESH = 2;
    /**
     * One-based page number sent as "p"; onRefresh resets it to 1 and onLoadMore increments it
     * before each request.
     */
    private int pageIndex = 1;

    @Override
    protected int showView() {
        return R.layout.msg_fldz;
    }

    @Override
    protected void init() {
        setBaseTitle("中奖信息");
        list = new ArrayList<ModelBean>();
        mListView = (XListView) self.findViewById(R.id.xlistview);
        adapter = new BaseActivity.ModelAdapter();
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // This activity receives onRefresh and onLoadMore when the user pulls the list.
        mListView.setXListViewListener(this);
        mListView.setDivider(null);
        mListView.setAdapter(adapter);
    }

    @Override
    protected void doGetData(int type) {
        // The type argument is not read; each request is built only from pageIndex and the fixed
        // type and flag values.
        InputData input = new InputData();
        input.set("type", 12);
        input.set("flag", 0);
        input.set("p", pageIndex);
        DM.process("account/message2", input, new InputMdData(), ListenerFactory.createListener(this), self);
    }

    // 处理没有数据加载时候的提示
    private void noDataTip() {
        // Runs only when no rows are held, so a failed or empty load-more after earlier pages
        // keeps those pages visible.
        if (list.size() == 0) {
            getViewId(R.id.neterror).setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            View nodataicon = getViewId(R.id.nodataicon);
            TextView nodatainfo = (TextView) getViewId(R.id.nodatainfo);
            nodataicon.setBackgroundResource(R.drawable.lost_lotteryicon32);
            nodatainfo.setText("您暂时还没有中奖信息哦~");
            View golottery = getViewId(R.id.golottery);
            golottery.setVisibility(View.VISIBLE);
            golottery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.startsActivity(self, MoneyLotteryActivity.class);
                }
            });
        }
    }

    @Override
    public void doCompelt(ResultData result) {
        // Cleared first so that onLoadMore can fire again after any reply, including a failure.
        isLoadNextData = false;
        // A reply counts as a success only when the "r" model carries status 200.
        if (result == null || result.getModel("r").getInt("s") != 200) {
            if (loadType == LOADMORE) {
                // Rolls back the increment from onLoadMore so that the same page is asked for
                // again. For example, if page 3 fails, pageIndex returns to 2 and the next
                // load-more requests 3 again.
                pageIndex--;
            }
            noDataTip();
            loadEnd();
            return;
        }
        // 判断是否还有更多数据
        ModelBean data = result.getModel("r");
        if (data.getList("list") == null || data.getList("list").size() == 0) {
            // Here isNoMoreData true means the end is reached: onLoadMore stops and the footer shows
            // the no-more tip.
            isNoMoreData = true;
            mListView.setPullLoadEnable(false);
            // An empty refresh drops the old rows, so noDataTip then finds list empty and shows
            // the empty-state panel.
            if (loadType == REFRESH) {
                list.clear();
            }
            noDataTip();
        } else {
            // Re-enabled on each non-empty page because an earlier short or empty page may have
            // switched it off.
            mListView.setPullLoadEnable(true);
            isNoMoreData = false;
            if (loadType == REFRESH) {
                list.clear();
                list.addAll(result.getModel("r").getList("list"));
            } else {
                // Any loadType other than REFRESH, including the initial value, appends the page
                // to the rows already held.
                list.addAll(result.getModel("r").getList("list"));
            }
            // Checks this page. With fewer than 10 rows in it, paging is switched off.
            if (data.getList("list").size() < 10) {
                // For example, a page of 7 rows is taken as the last one, so no further page is
                // requested.
                isNoMoreData = true;
                mListView.setPullLoadEnable(false);
            }
        }
        // Called on every success path so both pull indicators stop and the adapter redraws from
        // list.
        loadEnd();
    }

    @Override
    protected View drawItemView(int position, View view, ViewGroup parent) {
        // listCount is set in getFunCount to list size plus one, so the last position is the
        // footer. With 10 rows, positions 0–9 are messages and position 10 is the footer.
        if (position == listCount - 1) {
            view = inflater.inflate(R.layout.list_bom_load, parent, false);
            ImageView loading = (ImageView) view.findViewById(R.id.loading);
            TextView tx_notip = (TextView) view.findViewById(R.id.tx_notip);
            if (tx_notip != null) {
                // The footer shows the no-more text once paging has ended; otherwise it animates
                // the loading icon.
                if (isNoMoreData) {
                    tx_notip.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    loading.clearAnimation();
                } else {
                    loadAnim(loading);
                }
            }
        } else { // 普通UI
            // Each call inflates a fresh row view, so the passed-in view is not reused.
            view = inflater.inflate(R.layout.msg_lottery_item, parent, false);
            SmartImageView itempic = (SmartImageView) view.findViewById(R.id.itempic);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView info = (TextView) view.findViewById(R.id.info);
            TextView tip = (TextView) view.findViewById(R.id.tip);
            TextView time = (TextView) view.findViewById(R.id.time);
            final ModelBean bean = list.get(position);
            title.setText(bean.getString("title"));
            info.setText(bean.getString("content"));
            time.setText(bean.getString("create_time"));
            itempic.setImageUrl(bean.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC);
            // When click is "0" the tip stays hidden and the row gets no click listener, so it
            // does nothing when tapped.
            if (bean.getString("click").equals("0")) {
                tip.setVisibility(View.GONE);
            } else {
                tip.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewHelper.startsActivity(self, MyLotteryActivity.class);
                    }
                });
            }
        }
        return view;
    }

    private void loadEnd() {
        // Stops both indicators because either refresh or load-more may have started this request.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        loadType = REFRESH;
        pageIndex = 1;
        doGetData(0);
    }

    @Override
    public void onLoadMore() {
        // Blocks a second request while one is in flight and blocks any request after the last
        // page.
        if (!isNoMoreData && !isLoadNextData) {
            isLoadNextData = true;
            loadType = LOADMORE;
            pageIndex++;
            doGetData(0);
        }
    }

    @Override
    protected int getFunCount() {
        // Returning 0 for an empty list means no footer row is drawn, and listCount keeps its
        // previous value.
        if (list.size() == 0) {
            return 0;
        } else {
            listCount = list.size() + 1;
            return listCount;
        }
    }
}
