/*
 * Shows a paged list of system messages fetched from "account/message2" with type 10, and adds a
 * "clear all" action on the title bar's right button. Paging follows the same cycle as the lottery
 * list: onRefresh or onLoadMore set pageIndex and loadType, doGetData sends the request, and
 * doCompelt replaces or appends rows in list before loadEnd redraws. doClearMsg posts
 * "account/clearall" and then refreshes from page 1. The list is also reloaded whenever the
 * activity restarts. Rows whose click value is not "0" open MessageDetailActivity with that row's
 * bean.
 */
package cn.calrivio.client.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表
 */
public class MsgSystemActivity extends BaseListActivity {

    /**
     * Lets anonymous listeners and the clear task use this activity as the Context.
     */
    private MsgSystemActivity self = this;
    private XListView mListView;
    private BaseActivity.ModelAdapter adapter;
    private List<ModelBean> list;

    /**
     * Stored in the inherited loadType; doCompelt uses it to decide between clearing and
     * appending.
     */
    private final int LOADMORE = 1, REFRESH = 2;
    /**
     * One-based page number sent as "p"; reset by onRefresh, incremented by onLoadMore and rolled
     * back on a failed load-more.
     */
    private int pageIndex = 1;

    @Override
    protected int showView() {
        return R.layout.msg_fldz;
    }

    @Override
    protected void init() {
        setBaseTitle("系统消息");
        ((TextView) getViewId(R.id.title_right_tx)).setText("全部清空");
        list = new ArrayList<ModelBean>();
        mListView = (XListView) self.findViewById(R.id.xlistview);
        adapter = new BaseActivity.ModelAdapter();
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // Routes pull-to-refresh and load-more gestures to onRefresh and onLoadMore below.
        mListView.setXListViewListener(this);
        mListView.setDivider(null);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The right title button triggers clear-all; every click then still goes to the base
            // class handler.
            case R.id.right_btn:
                doClearMsg();
                break;
        }
        super.onClick(view);
    }

    private void doClearMsg() {
        // Uses type 10, the same type doGetData uses for this list.
        InputData input = new InputData();
        input.set("type", 10);
        InputMdData md = new InputMdData();
        DM.process("account/clearall", input, md, new ITaskListener() {
            @Override
            public void taskFinished(ResultData result) {
                // A null reply ends the task silently, without a toast or a refresh.
                if (result == null) {
                    return;
                }
                // On status 200 the rows are dropped and redrawn at once, before the refresh
                // request returns.
                if (result.getModel("r").getInt("s") == 200) {
                    list.clear();
                    loadEnd();
                }
                // The server's "i" text is shown whether the clear succeeded or not, and a page-1
                // refresh follows in both cases.
                Toast.makeText(self, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
                onRefresh();
            }
        }, self);
    }

    @Override
    protected void doGetData(int type) {
        // The type argument is ignored; only pageIndex varies between requests.
        InputData input = new InputData();
        input.set("type", 10);
        input.set("flag", 0);
        input.set("p", pageIndex);
        DM.process("account/message2", input, new InputMdData(), ListenerFactory.createListener(this), self);
    }

    // 处理没有数据加载时候的提示
    private void noDataTip() {
        // The panel replaces the list only when no rows are held; unlike the lottery list, it has
        // no action button.
        if (list.size() == 0) {
            getViewId(R.id.neterror).setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            View nodataicon = getViewId(R.id.nodataicon);
            TextView nodatainfo = (TextView) getViewId(R.id.nodatainfo);
            nodataicon.setBackgroundResource(R.drawable.lost_sysicon32);
            nodatainfo.setText("您暂时还没有系统消息哦~");
        }
    }

    @Override
    public void doCompelt(ResultData result) {
        // Reset before any other check so that a failed reply does not leave load-more locked.
        isLoadNextData = false;
        if (result == null || result.getModel("r").getInt("s") != 200) {
            if (loadType == LOADMORE) {
                // Undoes the increment from onLoadMore so the failed page is requested again next
                // time. For example, if page 2 fails, pageIndex goes back to 1.
                pageIndex--;
            }
            noDataTip();
            loadEnd();
            return;
        }
        // 判断是否还有更多数据
        ModelBean data = result.getModel("r");
        if (data.getList("list") == null || data.getList("list").size() == 0) {
            // Here isNoMoreData true means the end is reached: paging stops and the footer shows the
            // no-more tip.
            isNoMoreData = true;
            mListView.setPullLoadEnable(false);
            // An empty refresh clears the old rows so that noDataTip can show the empty-state
            // panel.
            if (loadType == REFRESH) {
                list.clear();
            }
            noDataTip();
        } else {
            // Turned back on for each non-empty page, since a previous empty or short page may
            // have disabled it.
            mListView.setPullLoadEnable(true);
            isNoMoreData = false;
            if (loadType == REFRESH) {
                list.clear();
                list.addAll(result.getModel("r").getList("list"));
            } else {
                // Any loadType other than REFRESH, such as the initial one, appends.
                list.addAll(result.getModel("r").getList("list"));
            }
            // Uses this page's size. Fewer than 10 rows in it turns off load-more.
            if (data.getList("list").size() < 10) {
                // For example, a page with 4 rows is treated as the final page, so onLoadMore
                // stops requesting.
                isNoMoreData = true;
                mListView.setPullLoadEnable(false);
            }
        }
        loadEnd();
    }

    @Override
    protected View drawItemView(int position, View view, ViewGroup parent) {
        // The footer sits at listCount - 1; with 5 messages, listCount is 6 and position 5 draws
        // the footer.
        if (position == listCount - 1) {
            view = inflater.inflate(R.layout.list_bom_load, parent, false);
            ImageView loading = (ImageView) view.findViewById(R.id.loading);
            TextView tx_notip = (TextView) view.findViewById(R.id.tx_notip);
            // The footer state follows isNoMoreData: the no-more text when paging has ended,
            // otherwise the loading animation.
            if (tx_notip != null) {
                if (isNoMoreData) {
                    tx_notip.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    loading.clearAnimation();
                } else {
                    loadAnim(loading);
                }
            }
        } else { // 普通UI
            // A new row view is inflated on each call and the recycled view is not used.
            view = inflater.inflate(R.layout.msg_fldz_item, parent, false);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView info = (TextView) view.findViewById(R.id.info);
            TextView gametip = (TextView) view.findViewById(R.id.gametip);
            TextView time = (TextView) view.findViewById(R.id.time);
            final ModelBean bean = list.get(position);
            title.setText(bean.getString("title"));
            info.setText(bean.getString("content"));
            time.setText(bean.getString("create_time"));
            gametip.setText("查看详情>");
            // An opaque grey in ARGB form, with the alpha byte set to FF.
            gametip.setTextColor(0xFF636363);
            // Rows with click "0" hide the detail link and get no click listener.
            if (bean.getString("click").equals("0")) {
                gametip.setVisibility(View.GONE);
            } else {
                gametip.setVisibility(View.VISIBLE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes this row's bean along with the class, so the detail screen gets
                        // the full message model.
                        ViewHelper.startsActivity(self, bean, MessageDetailActivity.class);
                    }
                });
            }
        }
        return view;
    }

    private void loadEnd() {
        // Both indicators are stopped because the finished request may have come from either
        // gesture.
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
        // Allows only one load-more at a time and none after the final page.
        if (!isNoMoreData && !isLoadNextData) {
            isLoadNextData = true;
            loadType = LOADMORE;
            pageIndex++;
            doGetData(0);
        }
    }

    @Override
    protected void onRestart() {
        // Reloads page 1 before the base restart handling each time the activity comes back from
        // the stopped state.
        onRefresh();
        super.onRestart();
    }

    @Override
    protected int getFunCount() {
        // An empty list gives no rows and no footer; otherwise one extra slot is added for the
        // footer.
        if (list.size() == 0) {
            return 0;
        } else {
            listCount = list.size() + 1;
            return listCount;
        }
    }
}
