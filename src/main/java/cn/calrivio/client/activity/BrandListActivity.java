/*
 * Shows a paged brand grid with pull-to-refresh and pull-to-load. onRefresh and onLoadMore set
 * loadType and pageIndex, getData posts page "p" to index/brandlist, and doCompelt merges the
 * returned "list" into the shared list and decides whether more pages may be loaded. The grid
 * shows four brands per row, so row i shows list entries 4i to 4i+3. Once there are more than nine
 * rows, a footer row is added that shows either a spinner or a no-more tip. Tapping a brand
 * records the tap and opens a page chosen by the brand's type fields. The inherited flags
 * isNoMoreData, isLoadNextData and loadType tie the request path to the footer and to the load
 * guard.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.text.TextUtils;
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

public class BrandListActivity extends BaseListActivity {

    /**
     * All brands loaded so far, in page order. Row drawing indexes it as position * 4 + slot, so a
     * refresh must clear it before adding page 1.
     */
    private List<ModelBean> list;
    private XListView mListView;
    private BaseActivity.ModelAdapter adapter;
    private ViewHolder mHolder;
    private BrandListActivity self = this;
    /**
     * Page number sent as "p". It starts at 1, onRefresh resets it to 1, and onLoadMore raises it
     * by one before each request.
     */
    private int pageIndex = 1;
    private int per_page;


    @Override
    protected void init() {
        setBaseTitle("品牌列表");
        list = new ArrayList<>();
        adapter = new BaseActivity.ModelAdapter();
        mListView = (XListView) self.findViewById(R.id.xlistview);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        // Makes this activity receive the list's pull gestures through onRefresh and onLoadMore.
        mListView.setXListViewListener(this);
        mListView.setAdapter(adapter);
        mListView.setDivider(null);

    }


    @Override
    protected int showView() {
        return R.layout.brandlistview;
    }

    @Override
    protected void doGetData(int type) {
        // Ignores the type and asks for whatever page pageIndex holds, which is 1 on the first
        // load.
        getData(null);
    }


    /**
     * Sends the current pageIndex as "p". The reply comes back through the listener built from
     * this activity, which leads to doCompelt.
     */
    private void getData(Context context) {
        InputData input = new InputData();
        input.set("p", pageIndex);
        DM.process("index/brandlist", input, new InputMdData(), ListenerFactory.createListener(this), context);
    }


    @Override
    public void doCompelt(ResultData result) {
        // Cleared first, whatever the outcome, so the guard in onLoadMore lets the next pull send
        // a request.
        isLoadNextData = false;
        if (result != null && result.getModel("r").getInt("s") == 200) {
            ModelBean data = result.getModel("r");
            // An empty page sets isNoMoreData and turns off pull-to-load, so onLoadMore sends
            // nothing more until a refresh returns rows. A refresh that comes back empty clears the
            // old rows.
            if (data.getList("list") == null || data.getList("list").size() == 0) {
                isNoMoreData = true;
                mListView.setPullLoadEnable(false);
                if (loadType == 2) {
                    list.clear();
                }
            } else {
                mListView.setPullLoadEnable(true);
                isNoMoreData = false;
                // A refresh replaces the old rows with page 1 instead of appending to them.
                if (loadType == 2) {
                    list.clear();
                }
                list.addAll(data.getList("list"));
                // Checks this page's size: fewer than 5 brands in it ends paging.
                if (data.getList("list").size() < 5) {
                    isNoMoreData = true;
                    mListView.setPullLoadEnable(false);
                }
            }
            // Stops both pull indicators and redraws, so the footer picks up the new isNoMoreData.
            loadEnd();
        } else {
            // A null result or a status other than 200 is handled like the end of the data. Paging
            // stops until a refresh, and the rows already shown are kept.
            isNoMoreData = true;
            mListView.setPullLoadEnable(false);
            loadEnd();
        }
    }


    /**
     * Ends whichever pull animation is running and redraws the grid; both reply branches of
     * doCompelt call it.
     */
    private void loadEnd() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getFunCount() {
        // The row count is the brand count divided by four, rounded up. For example, 10 brands
        // give 10 / 4 = 2 with a remainder, so 3 rows, while 8 brands give exactly 2.
        listCount = (list.size() % 4 == 0) ? (list.size() / 4) : (list.size() / 4 + 1);
        // Past nine rows, one extra row is counted for the footer. So 42 brands give 11 rows with
        // the footer at position 10, while 36 brands give 9 rows and no footer.
        if (listCount > 9){
            listCount ++;
        }
        return listCount;
    }

    @Override
    protected int getFunViewTypeCount() {
        // Two kinds of row, matching the 0 (brand row) and 1 (footer) that getFunItemViewType
        // returns.
        return 2;
    }

    @Override
    protected int getFunItemViewType(int position) {
        int type = 0;
        // Only the last row is type 1, and only when getFunCount counted a footer. This relies on
        // listCount having been set by the latest getFunCount call.
        if (listCount > 9 && position == listCount - 1) {
            type = 1;
        }
        return type;
    }

    @Override
    protected View drawItemView(int position, View convertView, ViewGroup parent) {
        int viewType = getFunItemViewType(position);
        // Builds a new row view and caches its children in a ViewHolder tag only when no view is
        // handed in for reuse. A reused view comes back through its tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            switch (viewType) {
                case 0:
                    convertView = inflater.inflate(R.layout.brandlist_item, parent, false);
                    mHolder.itempic01 = (SmartImageView) convertView.findViewById(R.id.itempic01);
                    mHolder.itempic02 = (SmartImageView) convertView.findViewById(R.id.itempic02);
                    mHolder.itempic03 = (SmartImageView) convertView.findViewById(R.id.itempic03);
                    mHolder.itempic04 = (SmartImageView) convertView.findViewById(R.id.itempic04);
                    mHolder.tx01 = (TextView) convertView.findViewById(R.id.tx01);
                    mHolder.tx02 = (TextView) convertView.findViewById(R.id.tx02);
                    mHolder.tx03 = (TextView) convertView.findViewById(R.id.tx03);
                    mHolder.tx04 = (TextView) convertView.findViewById(R.id.tx04);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_bom_load, parent, false);
                    mHolder.shopinfo = (TextView) convertView.findViewById(R.id.tx_notip);
                    convertView.findViewById(R.id.bglayout).setBackgroundColor(0xfff7f7f7);
                    mHolder.loading = (ImageView) convertView.findViewById(R.id.loading);
                    break;
            }
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        switch (viewType) {
            case 0:
                // The first slot always has a brand, because with the row count rounded up,
                // position * 4 is below the list size for every brand row.
                final ModelBean bean = list.get(position * 4);
                mHolder.itempic01.setImageUrl(bean.getString("pic2"));
                mHolder.tx01.setText(bean.getString("brand"));
                mHolder.itempic01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doOnClick(bean);
                    }
                });
                if (position * 4 + 1 < list.size()) {
                    final ModelBean bean1 = list.get(position * 4 + 1);
                    mHolder.itempic02.setImageUrl(bean1.getString("pic2"));
                    mHolder.tx02.setText(bean1.getString("brand"));
                    mHolder.itempic02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doOnClick(bean1);
                        }
                    });
                } else {
                    // Slots past the last brand get the placeholder image, blank text and a click
                    // listener that does nothing. This overwrites whatever a reused row showed
                    // before.
                    mHolder.itempic02.setImageResource(R.drawable.out);
                    mHolder.tx02.setText("");
                    mHolder.itempic02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                if (position * 4 + 2 < list.size()) {
                    final ModelBean bean2 = list.get(position * 4 + 2);
                    mHolder.itempic03.setImageUrl(bean2.getString("pic2"));
                    mHolder.tx03.setText(bean2.getString("brand"));
                    mHolder.itempic03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doOnClick(bean2);
                        }
                    });
                } else {
                    mHolder.itempic03.setImageResource(R.drawable.out);
                    mHolder.tx03.setText("");
                    mHolder.itempic03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                if (position * 4 + 3 < list.size()) {
                    final ModelBean bean3 = list.get(position * 4 + 3);
                    mHolder.itempic04.setImageUrl(bean3.getString("pic2"));
                    mHolder.tx04.setText(bean3.getString("brand"));
                    mHolder.itempic04.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doOnClick(bean3);
                        }
                    });
                } else {
                    mHolder.itempic04.setImageResource(R.drawable.out);
                    mHolder.tx04.setText("");
                    mHolder.itempic04.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                }
                break;
            case 1:
                // Footer shows the tip text when isNoMoreData is set, otherwise the loading spinner.
                if (isNoMoreData) {
                    mHolder.shopinfo.setVisibility(View.VISIBLE);
                    mHolder.loading.setVisibility(View.GONE);
                    mHolder.loading.clearAnimation();
                } else {
                    mHolder.shopinfo.setVisibility(View.GONE);
                    mHolder.loading.setVisibility(View.VISIBLE);
                    loadAnim(mHolder.loading);
                }
                break;
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    /**
     * Records the tap under an id made of "C020" plus the brand's appadid. The type then picks the
     * target: 5 opens landingpage in FLStoreShopWebActivity, and 6 is decided by type2. Any other
     * type only records the tap.
     */
    protected void doOnClick(final ModelBean bean) {
        btnClick("C020" + bean.getString("appadid"));
        // type is parsed with Integer.valueOf, so it has to hold a number string.
        int t = Integer.valueOf(bean.getString("type"));
        switch (t) {
            case 5:
                ViewHelper.startsActivity(self, bean.getString("landingpage"), 1, FLStoreShopWebActivity.class);
                break;
            case 6:
                // For type 6, an empty type2 opens nothing. A type2 of "3" passes the whole bean
                // to SurpriseNewNextLimitimeActivity, and any other value opens landingpage in the
                // web activity.
                if (!TextUtils.isEmpty(bean.getString("type2"))) {
                    if (bean.getString("type2").equals("3")) {
                        ViewHelper.startsActivity(self, bean, SurpriseNewNextLimitimeActivity.class);
                    } else {
                        ViewHelper.startsActivity(self, bean.getString("landingpage"), 1, FLStoreShopWebActivity.class);
                    }
                }
                break;
        }
    }

    /**
     * Caches one row's child views. Brand rows fill the four image and text pairs, the footer
     * fills shopinfo and loading, and the other fields stay null.
     */
    public class ViewHolder {
        SmartImageView itempic01, itempic02, itempic03, itempic04;
        TextView tx01, tx02, tx03, tx04;
        TextView shopinfo;
        ImageView loading;
    }

    @Override
    public void onRefresh() {
        // Refresh goes back to page 1 with loadType 2 so that doCompelt clears the old rows.
        // Neither isLoadNextData nor isNoMoreData blocks it.
        loadType = 2;
        pageIndex = 1;
        getData(null);
    }

    @Override
    public void onLoadMore() {
        // Sends nothing while a page is in flight or once the end has been reached. Otherwise it
        // marks a load as running and asks for the next page, which doCompelt appends because
        // loadType is 1.
        if (!isNoMoreData && !isLoadNextData) {
            isLoadNextData = true;
            loadType = 1;
            pageIndex++;
            getData(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Empties and drops the brand list before the base class tears down.
        if (list != null) {
            list.clear();
            list = null;
        }
        super.onDestroy();
    }
}
