/*
 * Shows coupon goods in a pull-to-refresh list with two goods per row and a footer row at the end.
 * init reads the mode and key from the launching intent. doGetData sends a request chosen by that
 * mode, and doCompelt fills or extends the shared goods list before loadEnd redraws it.
 * getFunCount turns the goods count into a row count, getFunItemViewType marks the last row as the
 * footer, and drawItemView binds each row, with drawBomItemView mapping one row to two goods.
 * Tapping a good opens it in an app or a web page, with titles and ids passed through GlobalData
 * fields.
 */
package cn.calrivio.client.activity;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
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
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.GoTbApp;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

public class QuanSubListActivity extends BaseListActivity {
    /**
     * Holds the outer instance so the anonymous listeners can pass it as a Context.
     */
    private QuanSubListActivity activity = QuanSubListActivity.this;
    private XListView mListView;
    /**
     * Goods in server order; row r of the list shows entries 2r and 2r+1.
     */
    private List<ModelBean> list;
    /**
     * Request mode from the intent: 1 is a paged keyword search, 2 fetches by the item id held in
     * keyStr, and any other value sends no request.
     */
    private int onType;
    private String keyStr;
    /**
     * Next page number to request; onRefresh resets it to 1 and onLoadMore raises it.
     */
    private int page = 1;
    /**
     * Holder of the row being bound; drawItemView reassigns it for every row, so it is only
     * meaningful during that call.
     */
    private ViewHolder mHolder;
    private ModelBean data;
    private View top;
    private ModelAdapter adapter;
    private int itemH;
    /**
     * Height in pixels of the text area under each picture, set to 95dp in init.
     */
    private int smallItemH = 0;
    /**
     * Side of each square picture: half the screen width after 15dp of gaps is taken off. For a
     * 1080px-wide screen at 3x density, (1080 - 45) / 2 gives 517.
     */
    private int smallPicWH;

    @Override
    protected int showView() {
        return R.layout.quansublist;
    }

    @Override
    protected void init() {
        onType = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
        keyStr = getIntent().getStringExtra(ViewHelper.STRTYPE);
        // GlobalData.webTitle is a one-shot slot, so the title is used here and then cleared so it
        // does not carry over to the next screen that reads it.
        if (!TextUtils.isEmpty(GlobalData.webTitle)) {
            setBaseTitle(GlobalData.webTitle);
            GlobalData.webTitle = "";
        }
        // Only search mode shows the right button, which opens the search screen.
        if (onType == 1) {
            getViewId(R.id.right_btn).setVisibility(View.VISIBLE);
        }
        smallItemH = ViewHelper.dipToPixels(activity, 95);
        smallPicWH = (int) ((winW - ViewHelper.dipToPixels(activity, 15)) / 2f);
        list = new ArrayList<ModelBean>();
        itemH = (int) (winW * 0.467f);
        adapter = new ModelAdapter();
        mListView = (XListView) findViewById(R.id.xlistview);
        // Both pull gestures call back into this activity's onRefresh and onLoadMore through
        // setXListViewListener.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setAdapter(adapter);
        mListView.setDivider(null);
        top = getViewId(R.id.topview);
        // The top view only scrolls the list; drawItemView makes it visible once a row past index
        // 3 is bound.
        top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListView.smoothScrollToPosition(0);
            }
        });
        getViewId(R.id.right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.startsActivity(activity, QuanSearchActivity.class);
            }
        });
        getViewId(R.id.xigouicon2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewHelper.startsActivity(activity, QuanSearchActivity.class);
            }
        });
    }

    @Override
    protected void doGetData(int intpagenum) {
        // The intpagenum argument is not used; the page number comes from the page field.
        if (onType == 1) {
            InputData input1 = new InputData();
            // The keyword is URI-encoded before sending. item_id comes from GlobalData.itemId,
            // which doCompelt clears after a successful response, so later pages send the cleared
            // value.
            input1.set("keywords", Uri.encode(keyStr));
            input1.set("p", page);
            input1.set("item_id", GlobalData.itemId);
            DM.process("quan/searchlist1", input1,
                    new InputMdData(), ListenerFactory.createListener(this),
                    activity);
        } else if (onType == 2) {
            // Mode 2 gets all of its results in one response, so paging is turned off before that
            // response arrives.
            InputData input1 = new InputData();
            input1.set("item_id", keyStr);
            DM.process("quan/specialitemid", input1, new InputMdData(),
                    ListenerFactory.createListener(this), activity);
            mListView.setPullLoadEnable(false);
            isNoMoreData = true;
        }
    }

    @Override
    public void doCompelt(ResultData rd) {
        if (rd != null) {
            // Only a status of 200 updates the list.
            if (rd.getModel("r").getInt("s") == 200) {
                // data keeps the last successful "r" model.
                data = rd.getModel("r");
                // A first page or a refresh replaces the list; a load-more (loadType 1 on page 2
                // or later) appends to it.
                if (page == 1 || loadType == 2) {
                    list.clear();
                }
                // Cleared after any successful response so that later requests no longer carry the
                // item id.
                GlobalData.itemId = "";
                if (data.getList("goods_list") != null
                        && data.getList("goods_list").size() != 0) {
                    if (page == 1 || loadType == 2) {
                        list.clear();
                    }
                    list.addAll(rd.getModel("r").getList("goods_list"));
                    // The size checked is this page, not the whole accumulated list. Fewer than 10
                    // goods on a page ends paging.
                    if (data.getList("goods_list").size() < 10) {
                        isNoMoreData = true;
                        mListView.setPullLoadEnable(false);
                    }
                } else {
                    isNoMoreData = true;
                    mListView.setPullLoadEnable(false);
                }
            }
        }
        // Runs on every response, including a null one or a non-200 status, so the refresh and
        // load-more indicators always stop.
        loadEnd();
    }

    /**
     * Stops both pull indicators and makes the adapter recount its rows through getFunCount.
     */
    private void loadEnd() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getFunViewTypeCount() {
        // There are two view types: rows of paired goods and the footer.
        return 2;
    }

    /**
     * drawItemView switches on the literals 0 and 1, which must keep matching these values.
     */
    final int ITEM_ITEM = 0;
    final int ITEM_BOM = 1;

    @Override
    protected int getFunCount() {
        // Rows are pairs of goods plus one footer row, and the result is also stored in listCount
        // for getFunItemViewType. For example, 4 goods give 4/2+1 = 3 rows (two pairs and the
        // footer), and 5 goods give 5/2+2 = 4 rows (two pairs, a single, and the footer). An empty
        // list gives 0, so no footer shows.
        if (list == null || list.size() == 0) {
            listCount = 0;
        } else {
            listCount = list.size();
            if (listCount % 2 == 0) {
                listCount = listCount / 2 + 1;
            } else {
                listCount = listCount / 2 + 2;
            }
        }
        return listCount;
    }

    @Override
    protected int getFunItemViewType(int position) {
        // Relies on listCount from the latest getFunCount call, so the last row is always the
        // footer.
        return listCount - 1 == position ? ITEM_BOM : ITEM_ITEM;
    }

    @Override
    protected View drawItemView(int position, View convertView, ViewGroup parent) {

        final int itemType = getFunItemViewType(position);
        // One ViewHolder class serves both row types, but each type fills only its own fields and
        // leaves the others null.
        if (convertView == null) {
            mHolder = new ViewHolder();
            switch (itemType) {
                case 0:
                    convertView = inflater.inflate(
                            R.layout.quansub_item_samll, parent, false);
                    mHolder.itempic = (SmartImageView) convertView.findViewById(R.id.itempic);
                    mHolder.name = (TextView) convertView.findViewById(R.id.name);
                    mHolder.quanprice = (TextView) convertView.findViewById(R.id.quanprice);
                    mHolder.price = (TextView) convertView.findViewById(R.id.price);
                    mHolder.salesnum = (TextView) convertView.findViewById(R.id.salesnum);
                    mHolder.quan = (TextView) convertView.findViewById(R.id.quan);

                    mHolder.itempic2 = (SmartImageView) convertView.findViewById(R.id.itempic2);
                    mHolder.name2 = (TextView) convertView.findViewById(R.id.name2);
                    mHolder.quanprice2 = (TextView) convertView.findViewById(R.id.quanprice2);
                    mHolder.price2 = (TextView) convertView.findViewById(R.id.price2);
                    mHolder.salesnum2 = (TextView) convertView.findViewById(R.id.salesnum2);
                    mHolder.quan2 = (TextView) convertView.findViewById(R.id.quan2);
                    mHolder.allnumtx = (TextView) convertView.findViewById(R.id.allnumtx);
                    mHolder.allnumtx2 = (TextView) convertView.findViewById(R.id.allnumtx2);
                    mHolder.view1 = (RelativeLayout) convertView.findViewById(R.id.view1);
                    mHolder.view2 = (RelativeLayout) convertView.findViewById(R.id.view2);
                    // Each cell is smallPicWH wide and smallPicWH + smallItemH tall, with a
                    // picture box that is a smallPicWH square, so two cells fill a row.
                    mHolder.view1.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH, smallPicWH + smallItemH));
                    mHolder.view2.setLayoutParams(new LinearLayout.LayoutParams(smallPicWH, smallPicWH + smallItemH));
                    mHolder.picrelayout = (RelativeLayout) convertView.findViewById(R.id.picrelayout);
                    mHolder.picrelayout2 = (RelativeLayout) convertView.findViewById(R.id.picrelayout2);
                    mHolder.picrelayout.setLayoutParams(new RelativeLayout.LayoutParams(smallPicWH, smallPicWH));
                    mHolder.picrelayout2.setLayoutParams(new RelativeLayout.LayoutParams(smallPicWH, smallPicWH));
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.list_bom_load,
                            parent, false);
                    mHolder.loading = (ImageView) convertView.findViewById(R.id.loading);
                    mHolder.tx_notip = (TextView) convertView.findViewById(R.id.tx_notip);
                    break;
            }
            // The holder is kept on the view so that a recycled view of the same type skips the
            // lookups.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Shows the back-to-top button once a row past index 3 is drawn; nothing in this class
        // hides it again.
        if (position > 3) {
            top.setVisibility(View.VISIBLE);
        }

        switch (itemType) {
            case 0:
                convertView = drawBomItemView(mHolder, convertView, position);
                break;
            case 1:
                // Guards against a holder that was not built by the footer branch, since such a
                // holder leaves tx_notip null.
                if (mHolder.tx_notip != null) {
                    // When isNoMoreData is true there is nothing left to load, so the footer shows
                    // the no-more tip instead of the spinning loader.
                    if (isNoMoreData) {
                        mHolder.tx_notip.setVisibility(View.VISIBLE);
                        mHolder.loading.setVisibility(View.GONE);
                        mHolder.loading.clearAnimation();
                    } else {
                        mHolder.tx_notip.setVisibility(View.GONE);
                        mHolder.loading.setVisibility(View.VISIBLE);
                        loadAnim(mHolder.loading);
                    }
                }
                break;
        }

        return convertView;
    }

    private View drawBomItemView(ViewHolder mHolder, View convertView,
                                 int position) {
        // The row position maps to two goods: for example, row 2 shows list entries 4 and 5.
        final ModelBean bean = list.get(position * 2);
        mHolder.name.setText(bean.getString("item_name"));
        mHolder.itempic.setImageUrl(bean.getString("item_main_img"));
        // A platform_type of "1" labels the price as the Taobao price; any other value labels it
        // as the Tmall price.
        if (bean.getString("platform_type").equals("1")) {
            mHolder.price.setText("淘宝价¥" + bean.getString("item_price"));
        } else {
            mHolder.price.setText("天猫价¥" + bean.getString("item_price"));
        }
        mHolder.salesnum.setText("销量:" + bean.getString("item_month_sale"));
        mHolder.quan.setText("立减¥" + bean.getString("coupon_value_num"));

        // The span starts at the ¥ sign at index 3 and covers the price after it. "券后 ¥" is 4
        // characters long, so for a coupon_price of "9.9" the text "券后 ¥9.9" has length 7, and the
        // range 3 to 7 covers "¥9.9", drawn bold at 1.4 times the size.
        if (!TextUtils.isEmpty(bean.getString("coupon_price"))) {
            mHolder.quanprice.setText("券后 ¥" + bean.getString("coupon_price"));
            Spannable span1 = new SpannableString(mHolder.quanprice.getText());
            span1.setSpan(new StyleSpan(Typeface.BOLD), 3, 4 + bean.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span1.setSpan(new RelativeSizeSpan(1.4f), 3, 4 + bean.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mHolder.quanprice.setText(span1);
        } else {
            // Clearing the text keeps a recycled row from showing the previous good's coupon
            // price.
            mHolder.quanprice.setText("");
        }
        // The listener is set again on every bind so that a recycled cell opens the good it now
        // shows, captured in bean.
        mHolder.view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap is recorded first, whichever path then opens the good.
                ViewHelper.onTagQuanCouponClick(bean.getString("product_id"));
                // A coupon_type of "0" opens the coupon in the Taobao app or a web page; other
                // types open FLWebBomExtActivity by product id with the shared title cleared.
                if (bean.getString("coupon_type").equals("0")) {
                    // Source "1" opens the coupon URL, in the app or on the web depending on a
                    // stored flag. Otherwise quanItemIdOpenTbApp is tried with the product id, and
                    // a false return falls back to the same web page.
                    if (!TextUtils.isEmpty(bean.getString("source")) && bean.getString("source").equals("1")) {
                        if (GlobalData.getBaichuan_flag_dataoke(activity)) {
                            GoTbApp.quanDataokeOpenTbApp(activity, bean.getString("item_coupon_url"), bean.getString("coupon_price"));
                        } else {
                            // The title and coupon id go through GlobalData before the web screen
                            // starts; webTitle is the same slot that init reads and clears.
                            GlobalData.webTitle = "淘宝/天猫";
                            GlobalData.quanId = bean.getString("product_id");
                            ViewHelper.startsActivity(activity,
                                    bean.getString("item_coupon_url"),
                                    FLWebActivity.class);
                        }
                    } else {
                        if (!GoTbApp.quanItemIdOpenTbApp(activity,
                                bean.getString("product_id"), bean.getString("coupon_price"))) {
                            GlobalData.webTitle = "淘宝/天猫";
                            GlobalData.quanId = bean.getString("product_id");
                            ViewHelper.startsActivity(activity,
                                    bean.getString("item_coupon_url"),
                                    FLWebActivity.class);
                        }
                    }
                } else {
                    GlobalData.webTitle = "";
                    ViewHelper.startsActivity(activity,
                            bean.getString("product_id"),
                            FLWebBomExtActivity.class);
                }
            }
        });


        // The second cell exists only when the list has an entry at position*2+1, so an odd count
        // leaves the last row with one good and the second cell hidden.
        if (position * 2 + 1 < list.size()) {
            mHolder.view2.setVisibility(View.VISIBLE);
            final ModelBean bean2 = list.get(position * 2 + 1);

            mHolder.itempic2.setImageUrl(bean2.getString("item_main_img"));
            mHolder.name2.setText(bean2.getString("item_name"));
            if (bean2.getString("platform_type").equals("1")) {
                mHolder.price2.setText("淘宝价¥" + bean2.getString("item_price"));
            } else {
                mHolder.price2.setText("天猫价¥" + bean2.getString("item_price"));
            }
            mHolder.salesnum2.setText("销量:" + bean2.getString("item_month_sale"));
            mHolder.quan2.setText("立减¥" + bean2.getString("coupon_value_num"));

            if (!TextUtils.isEmpty(bean2.getString("coupon_price"))) {
                mHolder.quanprice2.setText("券后 ¥" + bean2.getString("coupon_price"));
                Spannable span1 = new SpannableString(mHolder.quanprice2.getText());
                span1.setSpan(new StyleSpan(Typeface.BOLD), 3, 4 + bean2.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span1.setSpan(new RelativeSizeSpan(1.4f), 3, 4 + bean2.getString("coupon_price").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mHolder.quanprice2.setText(span1);
            } else {
                mHolder.quanprice2.setText("");
            }

            // The same tap routing as the first cell, applied to bean2.
            mHolder.view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewHelper.onTagQuanCouponClick(bean2.getString("product_id"));
                    if (bean2.getString("coupon_type").equals("0")) {

                        if (!TextUtils.isEmpty(bean2.getString("source")) && bean2.getString("source").equals("1")) {
                            if (GlobalData.getBaichuan_flag_dataoke(activity)) {
                                GoTbApp.quanDataokeOpenTbApp(activity, bean2.getString("item_coupon_url"), bean2.getString("coupon_price"));
                            } else {
                                GlobalData.webTitle = "淘宝/天猫";
                                GlobalData.quanId = bean2.getString("product_id");
                                ViewHelper.startsActivity(activity,
                                        bean2.getString("item_coupon_url"),
                                        FLWebActivity.class);
                            }
                        } else {
                            if (!GoTbApp.quanItemIdOpenTbApp(activity,
                                    bean2.getString("product_id"), bean2.getString("coupon_price"))) {
                                GlobalData.webTitle = "淘宝/天猫";
                                GlobalData.quanId = bean2.getString("product_id");
                                ViewHelper.startsActivity(activity,
                                        bean2.getString("item_coupon_url"),
                                        FLWebActivity.class);
                            }
                        }
                    } else {
                        GlobalData.webTitle = "";
                        ViewHelper.startsActivity(activity,
                                bean2.getString("product_id"),
                                FLWebBomExtActivity.class);
                    }
                }
            });
        } else {
            // The cell is hidden here and set visible again when a recycled row later binds a full
            // pair.
            mHolder.view2.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Holds views for both row types: a pair row fills the item fields for both cells, and a
     * footer row fills only loading and tx_notip.
     */
    class ViewHolder {
        private SmartImageView itempic;
        private TextView tx_notip;
        private ImageView loading;
        private TextView name;
        private TextView price;
        private TextView salesnum;
        private TextView quantip;
        private TextView quan;
        private TextView quanprice;
        private TextView allnumtx, allnumtx2;

        private SmartImageView itempic2;
        private TextView name2;
        private TextView price2;
        private TextView salesnum2;
        private TextView quan2;
        private TextView quanprice2;
        private RelativeLayout picrelayout, picrelayout2;

        private RelativeLayout view1, view2;
    }

    @Override
    public void onRefresh() {
        // 下拉刷新
        page = 1;
        // loadType 2 makes the next response replace the list, and isNoMoreData is reset so
        // load-more is allowed again.
        loadType = 2;
        isNoMoreData = false;
        // Turns pull-up loading back on, since mode 2 or a short page may have turned it off.
        mListView.setPullLoadEnable(true);
        doGetData(0);
    }

    @Override
    public void onLoadMore() {
        // 上拉加载
        if (!isNoMoreData && !isLoadNextData) {
            isLoadNextData = true;
            // loadType 1 makes doCompelt append unless page is 1. The page number is raised before
            // the request so that doGetData sends the next page.
            loadType = 1;
            page++;
            doGetData(0);
        }
    }
}
