/*
 * Shows one brand's limited-time sale as a single scrolling list: a header row with shop details
 * and a countdown, goods rows laid out one or two per row, a footer row of share buttons, and then
 * other sale banners revealed three at a time. init reads the banners and the appadid passed in,
 * builds the list and the layout toggle, and starts a ticker thread. doGetData asks the server for
 * the goods of that appadid, and doCompelt stores the goods, shop and share data before redrawing.
 * getFunCount must run before getFunItemViewType and the bind helpers, because it sets listSize,
 * which splits positions into header, goods, footer and banner rows. The ticker handler and the
 * header row share countdownTiem, isCanBuy and shopBean, and onDestroy ends the ticker through
 * isDestory.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.CountdownBean;
import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.CountdownHelper;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SurpriseNewNextLimitimeActivity extends BaseListActivity {
    private SurpriseNewNextLimitimeActivity self = this;
    /**
     * Holder of the row being drawn, replaced on every drawItemView call; the bind helpers receive
     * it as a parameter rather than reading this field.
     */
    private ViewHolder mHolder;
    private ModelAdapter adapter;
    /**
     * Goods from the server in display order; the two-per-row layout reads them in pairs and the
     * one-per-row layout reads one per row.
     */
    private List<ModelBean> list;
    /**
     * pageNum counts load-more pulls, and each pull uncovers three more banners. listSize is set
     * by getFunCount to the number of rows before the banners (header, goods rows and footer), and
     * every position offset is measured against it.
     */
    private int pageNum = 0, listSize = 0;
    /**
     * Id of the sale on screen; it is sent as bannerid for the goods request, as appadid for
     * remind requests, and stored as the share item id.
     */
    private String appadid;
    /**
     * Other sale banners passed in by the previous screen and listed after the footer; a banner
     * tap reopens this activity with this list minus the tapped entry.
     */
    private List<ModelBean> bannerList = new ArrayList<ModelBean>();
    /**
     * Side in pixels of each square picture cell in the two-per-row layout.
     */
    private int itemPicLength;
    private ImageView back_icon;
    /**
     * Looked up by banner appadid: a banner whose shownew is 1 shows its badge only while its
     * appadid is absent from this map.
     */
    private HashMap<String, String> itemIdMap;
    /**
     * Tips listed in the share tip dialog; replaced on every successful reply and null until the
     * first one.
     */
    private List<ModelBean> shareTipList;
    /**
     * countdownTiem is the value fed to the header countdown, taken from startlefttime until that
     * reaches zero and from endlefttime after that.
     */
    private int picHigh = 0, picWidth = 0, countdownTiem = 0;
    private XListView mListView;
    private View top;
    /**
     * isCanBuy turns true once startlefttime is zero and decides whether a goods tap opens the
     * detail page directly or first shows the remind dialog. isSmallStyle picks the two-per-row
     * layout and is kept in the "surprisesytle" preference. isBestGoodsType comes from selecttype
     * "4" and changes the banner follow text. isDestory stops the ticker thread.
     */
    private boolean isCanBuy = false, isSmallStyle = false, isBestGoodsType = false, isDestory = false;
    /**
     * Passed to the confirm window shown when a goods item cannot be bought yet; taken from the
     * shop model of each reply.
     */
    private String remindkey;

    /**
     * A Handler built without a Looper runs handleMessage on the looper of the thread that creates
     * it, so the ticker thread's messages update the countdown state there and not on the
     * background thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Ticks are skipped until a reply has put a shop with a name into shopBean. Each tick
            // reads startlefttime and switches to endlefttime only once it is zero; the value read
            // is what the header will show, and the stored field is lowered by one for the next
            // tick. Example: startlefttime 2 and endlefttime 100 give 2, then 1, then isCanBuy
            // turns true with 100, then 99. No redraw is asked for here; the header row reads
            // countdownTiem when it is next bound.
            if (shopBean != null && !TextUtils.isEmpty(shopBean.getString("shopname"))) {
                countdownTiem = shopBean.getInt("startlefttime");
                isCanBuy = false;
                if (countdownTiem == 0) {
                    isCanBuy = true;
                    countdownTiem = shopBean.getInt("endlefttime");
                    shopBean.setInt("endlefttime", countdownTiem - 1);
                } else {
                    shopBean.setInt("startlefttime", countdownTiem - 1);
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * shopBean holds the shop model of the last reply, including the countdown fields the handler
     * lowers each tick; shareBean collects the share fields read by the footer's share buttons.
     */
    private ModelBean shopBean, shareBean;

    @Override
    protected void init() {
        // Two ways in: a bundle carrying a ModelBean, as sent by a banner tap below, or a plain
        // string extra holding only the appadid.
        Bundle bundle = getIntent().getBundleExtra(ViewHelper.BUNDLESTR);
        if (bundle != null) {
            ModelBean lastData = (ModelBean) bundle.getSerializable(ViewHelper.OBJTYPE);
            // Only a bean with a "list" brings banners and the selecttype check; without one
            // bannerList stays the empty list set at the field.
            if (lastData != null && lastData.getList("list") != null) {
                bannerList = lastData.getList("list");
                if (lastData.getString("selecttype").equals("4")) {
                    isBestGoodsType = true;
                }
            }
            if (lastData != null) {
                appadid = lastData.getString("appadid");
            }
        } else {
            appadid = getIntent().getStringExtra(ViewHelper.STRTYPE);
        }
        itemIdMap = ViewHelper.initLocalSupriseItemId();
        back_icon = (ImageView) getViewId(R.id.back_icon);
        back_icon.setBackgroundResource(R.drawable.surprigrayicon001);
        // Starts as an empty bean so the handler's shop-name check skips ticks, and the share
        // buttons have a bean to read, before the first reply arrives.
        shopBean = new ModelBean();
        shareBean = new ModelBean();
        picWidth = winW - ViewHelper.dipToPixels(self, 12);
        picHigh = (int) (picWidth * 0.539) + 1;
        // Sharing is set up here because the footer's buttons call SnsManage share methods with
        // this activity.
        SnsManage.initSina(self);
        SnsManage.initSns(self);
        final ImageView xigouicon2 = (ImageView) getViewId(R.id.xigouicon2);
        // The saved layout choice is restored before the list is built, so the first getFunCount
        // already counts rows for that layout.
        if (SharePrefData.getBooleanFromPref(self, "surprisesytle")) {
            isSmallStyle = true;
            xigouicon2.setImageResource(R.drawable.gridicon05);
        } else {
            isSmallStyle = false;
            xigouicon2.setImageResource(R.drawable.gridicon04);
        }

        // Flips the layout, saves it and swaps the icon; notifyDataSetChanged makes getFunCount
        // recount rows, since the same goods give a different listSize in the two layouts.
        xigouicon2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isSmallStyle = !isSmallStyle;
                SharePrefData.saveBooleanToPref(self, "surprisesytle", isSmallStyle);
                if (isSmallStyle) {
                    xigouicon2.setImageResource(R.drawable.gridicon05);
                } else {
                    xigouicon2.setImageResource(R.drawable.gridicon04);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Same toggle as the icon, so tapping either the icon or the right button flips the layout
        // and keeps the icon in step.
        getViewId(R.id.right_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isSmallStyle = !isSmallStyle;
                SharePrefData.saveBooleanToPref(self, "surprisesytle", isSmallStyle);
                if (isSmallStyle) {
                    xigouicon2.setImageResource(R.drawable.gridicon05);
                } else {
                    xigouicon2.setImageResource(R.drawable.gridicon04);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Two square cells share a row, so each gets half of the screen width left after an 18 dp
        // allowance; on a 1080 px screen where 18 dp comes to 54 px, each cell is 513 px.
        itemPicLength = (winW - ViewHelper.dipToPixels(self, 18)) / 2;
        list = new ArrayList<ModelBean>();
        adapter = new ModelAdapter();
        mListView = (XListView) self.findViewById(R.id.xlistview);
        // Pull-to-load is what reveals banners through onLoadMore; pull-to-refresh stays off,
        // which matches the empty onRefresh.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setAdapter(adapter);
        mListView.setDivider(null);
        mListView.setTopMenuView(getViewId(R.id.top_title), getViewId(R.id.title_tx), xigouicon2, back_icon);
        // Starts the one-second ticker that drives the handler above; it runs until onDestroy sets
        // isDestory.
        createThreadTime();
        top = getViewId(R.id.top);
        // Back-to-top control: drawItemView shows it once a row past position 3 is drawn, and a
        // tap jumps to the first row.
        top.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });


    }

    /**
     * Posts one empty message about every second until isDestory is set; the handler turns each
     * message into one countdown step.
     */
    private void createThreadTime() {
        new Thread(new Runnable() {
            public void run() {
                while (!isDestory) {
                    try {
                        Thread.sleep(995);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after the sleep so that no message is posted once onDestroy
                    // has run during it.
                    if (isDestory) break;
                    handler.sendEmptyMessage(0);

                }
            }
        }).start();
    }

    @Override
    protected void doGetData(int type) {
        getData(self);
    }

    private void getData(Context context) {
        InputData input = new InputData();
        input.set("bannerid", appadid);
        // Asks for the goods of this sale; the listener built from this activity delivers the
        // reply, which doCompelt handles.
        DM.process("index/brandsurprice2", input, new InputMdData(), ListenerFactory.createListener(this), context);

    }

    @Override
    public void doCompelt(ResultData result) {
        isLoadNextData = false;
        // Only a reply whose r model has status 200 is used; any other reply, including null,
        // leaves rows as they are and marks that no more data is coming.
        if (result != null && result.getModel("r").getInt("s") == 200) {
            ModelBean data = result.getModel("r");
            shareTipList = data.getList("sharetips");
            if (data.getList("list") != null && data.getList("list").size() != 0) {
                mListView.setPullLoadEnable(true);
                isNoMoreData = false;
                // Load type 2 replaces the goods with the new page; any other load type appends,
                // so repeated loads grow the list.
                if (loadType == 2) {
                    list.clear();
                }
                list.addAll(data.getList("list"));
            } else {

                // An empty goods page stops pull-to-load here and sets isNoMoreData.
                isNoMoreData = true;
                mListView.setPullLoadEnable(false);
            }
            loadEnd();
            // Copies the share fields into shareBean under the keys the share buttons read, adding
            // flag "8" and this sale's appadid as item id; without a share model the previous
            // values stay.
            ModelBean shareData = data.getModel("share");
            if (shareData != null) {
                shareBean.setString("image", shareData.getString("share_pic"));
                shareBean.setString("url", shareData.getString("share_url"));
                shareBean.setString("title", shareData.getString("share_title"));
                shareBean.setString("des", shareData.getString("share_des"));
                shareBean.setString("flag", "8");
                shareBean.setString("itemid", appadid);

            }
            // The shop model replaces the placeholder, which lets the handler start ticking, and
            // the countdown is seeded the same way the handler steps it: startlefttime until it is
            // zero, then endlefttime with isCanBuy set.
            shopBean = data.getModel("shop");
            countdownTiem = shopBean.getInt("startlefttime");
            if (countdownTiem == 0) {
                isCanBuy = true;
                countdownTiem = shopBean.getInt("endlefttime");
            }

            setBaseTitle("" + shopBean.getString("shopname"));

            // Kept for the confirm window shown when a goods item is tapped before it can be
            // bought.
            remindkey = shopBean.getString("remindkey");
        } else {

            isNoMoreData = true;
        }

    }

    /**
     * Stops both list indicators and redraws; onLoadMore also calls it after raising pageNum so
     * getFunCount counts the extra banners.
     */
    private void loadEnd() {

        mListView.stopRefresh();
        mListView.stopLoadMore();
        adapter.notifyDataSetChanged();
    }

    /**
     * Row kinds returned by getFunItemViewType, numbered 0 to 4 to match the count of five in
     * getFunViewTypeCount.
     */
    private final int TOP_STYLE = 0;
    private final int BIGITEM_STYLE = 1;
    private final int SMALLITEM_STYLE = 2;
    private final int BOM_STYLE = 3;
    private final int BANNER_STYLE = 4;

    @Override
    protected int getFunItemViewType(int position) {
        // Uses listSize from the last getFunCount: 0 is the header, 1 to listSize-2 are goods
        // rows, listSize-1 is the share footer and anything past it is a banner. With 5 goods one
        // per row, listSize is 7, so rows 1 to 5 hold goods, row 6 is the footer and rows from 7
        // on are banners.
        if (position == 0) {
            return TOP_STYLE;
        } else if (position < listSize - 1) {
            return isSmallStyle ? SMALLITEM_STYLE : BIGITEM_STYLE;
        } else if (position == listSize - 1) {
            return BOM_STYLE;
        } else {
            return BANNER_STYLE;
        }

    }

    @Override
    protected int getFunCount() {
        // With no goods there are no rows at all, not even header or footer, and listSize keeps
        // its last value.
        if (list.size() == 0) {
            return 0;
        }
        int goodsSize = list.size();
        // Two per row needs half the goods rounded up plus header and footer: 4 goods give 4/2+2 =
        // 4 rows, while 5 goods give 5/2+3 = 5 rows, the last goods row holding a single item. One
        // per row needs goods plus 2.
        if (isSmallStyle) {
            listSize = goodsSize % 2 == 0 ? goodsSize / 2 + 1 + 1 : goodsSize / 2 + 1 + 1 + 1;
        } else {
            listSize = goodsSize + 1 + 1;
        }
        // Banners after the footer come three per pull, capped at the number available; with 7
        // banners, pageNum 2 shows 6 and pageNum 3 shows all 7, not 9.
        if (bannerList == null || bannerList.size() == 0) {
            listCount = listSize;
        } else {
            if ((pageNum * 3 < bannerList.size())) {
                listCount = listSize + pageNum * 3;
            } else {
                listCount = listSize + bannerList.size();
            }
        }
        return listCount;

    }

    @Override
    protected int getFunViewTypeCount() {
        // Must cover every value getFunItemViewType can return, TOP_STYLE through BANNER_STYLE.
        return 5;
    }

    @Override
    protected View drawItemView(int position, View view, ViewGroup parent) {
        // A fresh holder is filled only when a new row is inflated; for a reused row it is
        // replaced by the holder kept in the view's tag, so each row keeps the views found for its
        // own kind.
        mHolder = new ViewHolder();
        final int type = getFunItemViewType(position);
        if (view == null) {
            switch (type) {
                case TOP_STYLE:
                    view = inflater.inflate(R.layout.surprisenewnext_h_top, parent, false);
                    mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
                    mHolder.logopic = (SmartImageView) view.findViewById(R.id.logopic);
                    mHolder.tx_day = (TextView) view.findViewById(R.id.tx_day);
                    mHolder.tx_hour = (TextView) view.findViewById(R.id.tx_hour);
                    mHolder.tx_min = (TextView) view.findViewById(R.id.tx_min);
                    mHolder.tx_second = (TextView) view.findViewById(R.id.tx_second);
                    mHolder.timetip = (TextView) view.findViewById(R.id.timetip);
                    mHolder.info = (TextView) view.findViewById(R.id.info);
                    mHolder.faninfo = (TextView) view.findViewById(R.id.faninfo);
                    mHolder.logopic = (SmartImageView) view.findViewById(R.id.logopic);
                    mHolder.itempicbg = (ImageView) view.findViewById(R.id.itempicbg);
                    mListView.setFirstViewScale(mHolder.itempic, mHolder.itempicbg);

                    break;
                case SMALLITEM_STYLE:

                    view = inflater.inflate(R.layout.surprise_item_small, parent, false);
                    mHolder.callme = view.findViewById(R.id.callme);
                    mHolder.callme2 = view.findViewById(R.id.callme2);
                    mHolder.tippic = (TextView) view.findViewById(R.id.tippic);
                    mHolder.tippic2 = (TextView) view.findViewById(R.id.tippic2);
                    mHolder.popbggray = view.findViewById(R.id.popbggray);
                    mHolder.popbggray2 = view.findViewById(R.id.popbggray2);
                    mHolder.itembg = (RelativeLayout) view.findViewById(R.id.itembg);
                    mHolder.itembg2 = (RelativeLayout) view.findViewById(R.id.itembg2);
                    mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
                    mHolder.itempic2 = (SmartImageView) view.findViewById(R.id.itempic2);
                    mHolder.view1 = (LinearLayout) view.findViewById(R.id.view1);
                    mHolder.view2 = (LinearLayout) view.findViewById(R.id.view2);
                    mHolder.price = (TextView) view.findViewById(R.id.price);
                    mHolder.name = (TextView) view.findViewById(R.id.name);
                    mHolder.rebates = (TextView) view.findViewById(R.id.rebates);
                    mHolder.price2 = (TextView) view.findViewById(R.id.price2);
                    mHolder.name2 = (TextView) view.findViewById(R.id.name2);
                    mHolder.rebates2 = (TextView) view.findViewById(R.id.rebates2);
                    // Each cell's frame is sized to the square side computed in init, so both
                    // cells of a row match.
                    mHolder.itembg.setLayoutParams(new LinearLayout.LayoutParams(itemPicLength, itemPicLength));
                    mHolder.itembg2.setLayoutParams(new LinearLayout.LayoutParams(itemPicLength, itemPicLength));
                    break;
                case BIGITEM_STYLE:

                    view = inflater.inflate(R.layout.surprisenewnext_item_limitime, parent, false);
                    mHolder.callme = view.findViewById(R.id.callme);
                    mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
                    mHolder.price = (TextView) view.findViewById(R.id.price);
                    mHolder.disprice = (TextView) view.findViewById(R.id.disprice);
                    mHolder.disprice = (TextView) view.findViewById(R.id.disprice);
                    mHolder.name = (TextView) view.findViewById(R.id.name);
                    mHolder.rebatesnum = (TextView) view.findViewById(R.id.rebatesnum);
                    mHolder.btn_share = (LinearLayout) view.findViewById(R.id.btn_share);
                    mHolder.tippic = (TextView) view.findViewById(R.id.tippic);
                    mHolder.popbggray = view.findViewById(R.id.popbggray);
                    break;
                case BOM_STYLE:
                    view = inflater.inflate(R.layout.list_bom_load_surprise, parent, false);
                    mHolder.weixin_fri = (LinearLayout) view.findViewById(R.id.weixin_fri);
                    mHolder.weixin_qone = (LinearLayout) view.findViewById(R.id.weixin_qone);
                    mHolder.qq_qone = (LinearLayout) view.findViewById(R.id.qq_qone);
                    mHolder.qq_fri = (LinearLayout) view.findViewById(R.id.qq_fri);
                    mHolder.loadtip = view.findViewById(R.id.loadtip);
                    mHolder.sharetipicon = (TextView) view.findViewById(R.id.sharetipicon);
                    // The footer hint is hidden when there are no banners to reveal; this is
                    // decided once, when the footer is inflated.
                    if (bannerList == null || bannerList.size() == 0) {
                        mHolder.loadtip.setVisibility(View.GONE);
                    }
                    // These listeners are set only when the footer is inflated, but they read
                    // shareBean at tap time, so they use whatever the latest reply stored there.
                    mHolder.sharetipicon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showShareTipPop();

                        }
                    });
                    mHolder.sinaweibo = (LinearLayout) view.findViewById(R.id.sinaweibo);
                    mHolder.weixin_fri.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SnsManage.shareToWxFri(self, shareBean, 1);

                        }
                    });
                    mHolder.weixin_qone.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SnsManage.shareToWxZone(self, shareBean, 1);

                        }
                    });
                    mHolder.qq_qone.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SnsManage.shareToQQZone(self, shareBean, 1);

                        }
                    });
                    mHolder.qq_fri.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SnsManage.shareToQQFri(self, shareBean, 1);

                        }
                    });
                    mHolder.sinaweibo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            SnsManage.shareToSina(self, shareBean, 1);

                        }
                    });
                    break;

                case BANNER_STYLE:
                    view = inflater.inflate(R.layout.surprisenew_item, parent, false);
                    mHolder.itempic = (SmartImageView) view.findViewById(R.id.itempic);
                    mHolder.info = (TextView) view.findViewById(R.id.info);
                    mHolder.faninfo = (TextView) view.findViewById(R.id.faninfo);
                    mHolder.logopic = (SmartImageView) view.findViewById(R.id.logopic);
                    mHolder.newicon = view.findViewById(R.id.newicon);
                    mHolder.infotip = (TextView) view.findViewById(R.id.infotip);
                    mHolder.discount = (TextView) view.findViewById(R.id.discount);
                    mHolder.manynum = (TextView) view.findViewById(R.id.manynum);
                    break;

                default:
                    break;
            }
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        // Follows the row being drawn: drawing any row past position 3 shows the back-to-top
        // control, drawing an earlier row hides it.
        if (position > 3) {
            top.setVisibility(View.VISIBLE);
        } else {
            top.setVisibility(View.GONE);
        }
        switch (type) {
            case TOP_STYLE:
                // The label shows the end countdown text once isCanBuy is set and the start
                // countdown text before that; each bind hands the current countdownTiem and the
                // four time fields to the shared CountdownHelper in a new CountdownBean.
                if (shopBean != null) {
                    mHolder.info.setText(shopBean.getString("shoptips"));
                    mHolder.itempic.setImageUrl(shopBean.getString("shoppic2"), SmartImageView.WIDTHSETHEIGHT_PIC3, mHolder.itempicbg);
                    mHolder.logopic.setImageUrl(shopBean.getString("shopicon3"), SmartImageView.AVATAR_PIC);
                    mHolder.faninfo.setText("" + shopBean.getString("shoprebates"));
                    if (isCanBuy) {
                        mHolder.timetip.setText("  距离结束  ");
                    } else {
                        mHolder.timetip.setText("  距离开抢  ");
                    }
                    CountdownBean cb = new CountdownBean();
                    cb.setTime(countdownTiem);
                    cb.setTv(mHolder.tx_day, mHolder.tx_hour, mHolder.tx_min, mHolder.tx_second);
                    CountdownHelper.instance().setCountdownNum(cb);
                }
                break;
            case SMALLITEM_STYLE:
                view = doSmallItemViewData(mHolder, view, position);
                break;
            case BIGITEM_STYLE:
                view = doBigItemViewData(mHolder, view, position);
                break;
            // The footer's listeners were attached at inflate time, so its bind step changes
            // nothing.
            case BOM_STYLE:
                view = doBomItemViewData(mHolder, view, position);
                break;

            case BANNER_STYLE:
                view = doBannerItemViewData(mHolder, view, position);
                break;

            default:
                break;
        }
        return view;
    }

    private void showShareTipPop() {
        // The dialog is shown only when shareTipList is not null; with no tips a tap on the icon
        // shows nothing. The typed drawItemView and getFunCount(int) overloads below build rows
        // from shareTipList, the data this list presents.
        final Dialog d = ViewHelper.getDialog(self);
        d.setContentView(R.layout.pop_myfanlitip);
        if (shareTipList != null) {
            XListView xlistview = (XListView) d.findViewById(R.id.xlistview);
            ModelAdapter adapter = new ModelAdapter(1);
            xlistview.setPullRefreshEnable(false);
            xlistview.setPullLoadEnable(false);
            xlistview.setAdapter(adapter);
            d.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    d.dismiss();

                }
            });
            d.show();
        }
    }


    @Override
    protected View drawItemView(int type, int position, View view, ViewGroup parent) {
        // Each tip row is inflated anew, ignoring the passed view; the divider is hidden under the
        // last tip only.
        view = inflater.inflate(R.layout.pop_myfanlitip_item, parent, false);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView info = (TextView) view.findViewById(R.id.info);
        View line = view.findViewById(R.id.line);
        ModelBean bean = shareTipList.get(position);
        title.setText(bean.getString("title"));
        info.setText(bean.getString("content"));
        if (position == shareTipList.size() - 1) {
            line.setVisibility(View.INVISIBLE);
        } else {
            line.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected int getFunCount(int type) {
        // Zero until a reply has supplied tips.
        return shareTipList == null ? 0 : shareTipList.size();
    }

    private View doBannerItemViewData(ViewHolder mHolder, View view, int position) {
        // Banner index is the distance past the footer; with listSize 7, position 9 shows
        // bannerList entry 2.
        final int num = position - listSize;
        final ModelBean bean = bannerList.get(num);
        if (isBestGoodsType) {
            mHolder.infotip.setText("人已关注");
        } else {
            mHolder.infotip.setText("人抢购中");
        }
        mHolder.info.setText(bean.getString("tips"));
        mHolder.itempic.setImageUrl(bean.getString("pic"), SmartImageView.WIDTHSETHEIGHT_PIC3);

        mHolder.logopic.setImageUrl(bean.getString("smallpic"));
        mHolder.faninfo.setText(bean.getString("pc_tips"));
        mHolder.discount.setText("" + bean.getString("discount_rate") + "折起");
        mHolder.manynum.setText(bean.getString("read_num"));
        mHolder.newicon.setVisibility(View.VISIBLE);
        // shownew picks a badge; empty counts as 0 and hides it. The badge was made visible just
        // above, so kinds 2, 4, 6 and 7 only set the picture, kind 1 also checks itemIdMap, and
        // kind 5 also replaces the follow text.
        int iconType = 0;
        if (!TextUtils.isEmpty(bean.getString("shownew"))) {
            iconType = Integer.valueOf(bean.getString("shownew")).intValue();
        }
        switch (iconType) {
            case 0://没有标签

                mHolder.newicon.setVisibility(View.GONE);
                break;
            case 1://new
                mHolder.newicon.setBackgroundResource(R.drawable.sur_type0133);
                if (!itemIdMap.containsKey(bean.getString("appadid"))) {
                    mHolder.newicon.setVisibility(View.VISIBLE);
                } else {
                    mHolder.newicon.setVisibility(View.GONE);
                }
                break;
            case 2:
                mHolder.newicon.setBackgroundResource(R.drawable.sur_type0433);
                break;

            case 3:
                mHolder.newicon.setVisibility(View.VISIBLE);
                mHolder.newicon.setBackgroundResource(R.drawable.sur_type0633);
                break;


            case 4:
                mHolder.newicon.setBackgroundResource(R.drawable.sur_type0533);
                break;
            case 5:
                mHolder.infotip.setText("人已关注");
                mHolder.newicon.setBackgroundResource(R.drawable.sur_type0333);
                break;
            case 6:
                mHolder.newicon.setBackgroundResource(R.drawable.sur_type0233);
                break;
            case 7:
                mHolder.newicon.setBackgroundResource(R.drawable.mingrishangxin33);
                break;
            default:
                break;
        }
        // A tap first calls btnClick with "C020" plus the appadid. If type2 is "1" the landing
        // page opens in a web screen; otherwise this banner entry itself gets every other banner
        // as "list" and its index as "position" and reopens this activity, whose init then takes
        // them as its banners and appadid. The keys are set on the entry held in bannerList.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                btnClick("C020" + bean.getString("appadid"));
                if (!TextUtils.isEmpty(bean.getString("type2")) && bean.getString("type2").equals("1")) {
                    ViewHelper.startsActivity(self, bean.getString("landingpage"), 1, FLStoreShopWebActivity.class);
                } else {
                    List<ModelBean> nextList = new ArrayList<ModelBean>();
                    nextList.addAll(bannerList);
                    nextList.remove(num);
                    bean.set("list", nextList);
                    bean.set("position", num);
                    ViewHelper.startsClearActivity(self, bean, SurpriseNewNextLimitimeActivity.class);
                }
            }
        });

        return view;
    }

    private View doBomItemViewData(ViewHolder mHolder, View view, int position) {

        // Nothing to bind per draw; the footer was fully set up when inflated.
        return view;
    }

    private View doSmallItemViewData(ViewHolder mHolder, View view, int position) {
        // Row p shows goods (p-1)*2 and (p-1)*2+1; row 3 shows items 4 and 5.
        final ModelBean bean = list.get((position - 1) * 2);
        mHolder.itempic.setImageUrl(bean.getString("pic"));
        // An empty showcss clears the badge and overlay. "3" and "2"
        // get their own badge plus the gray overlay, and any other value gets the "out" badge with
        // no overlay.
        final String showcss = bean.getString("showcss");
        //showcss:  2:今天开抢 3:明天开抢 其他:没有蒙版
        if (!TextUtils.isEmpty(showcss)) {
            if (showcss.equals("3")) {
                mHolder.tippic.setBackgroundResource(R.drawable.tomicon001);
                mHolder.popbggray.setVisibility(View.VISIBLE);
            } else if (showcss.equals("2")) {
                mHolder.tippic.setBackgroundResource(R.drawable.todayiocn001);
                mHolder.popbggray.setVisibility(View.VISIBLE);
            } else {
                mHolder.tippic.setBackgroundResource(R.drawable.out);
                mHolder.popbggray.setVisibility(View.GONE);
            }
        } else {
            mHolder.tippic.setBackgroundResource(0);
            mHolder.popbggray.setVisibility(View.GONE);
        }
        // Runs after the showcss step, so a sold-out item (leftnum "0") always ends with the
        // sold-out badge, its update time plus the sold-out text, and the gray overlay. The text
        // is cleared otherwise because rows are reused.
        if (bean.getString("leftnum").equals("0")) {
            mHolder.tippic.setBackgroundResource(R.drawable.suriconwbg009);
            mHolder.tippic.setText(bean.getString("updatetime") + " 售罄");
            mHolder.popbggray.setVisibility(View.VISIBLE);
        } else {
            mHolder.tippic.setText("");
        }

        // The remind button appears only with noticeme "1"; here it is hidden with GONE.
        if (!TextUtils.isEmpty(bean.getString("noticeme"))
                && bean.getString("noticeme").equals("1")) {
            mHolder.callme.setVisibility(View.VISIBLE);
            mHolder.callme.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkMsg(bean);
                }
            });
        } else {
            mHolder.callme.setVisibility(View.GONE);
        }
        mHolder.rebates.setText("" + bean.getString("commission"));
        mHolder.price.setText("" + bean.getString("price"));
        mHolder.name.setText("" + bean.getString("title"));
        // Tap order: a sold-out item only shows a toast with its update time; before the sale
        // starts, or with showcss "3", a confirm window built with remindkey is shown and only
        // button 0 goes on to the detail page; otherwise the commission is stored in both
        // GlobalData price fields and the detail page opens with code 10.
        mHolder.view1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean.getString("leftnum").equals("0")) {
                    Toast.makeText(self, bean.getString("updatetime") + " 售罄", Toast.LENGTH_LONG).show();
                } else if (!isCanBuy || showcss.equals("3")) {
                    PopupDialog.showConfirmWindow(self, remindkey,
                            new PopupDialog.IButtonClickListener() {

                                @Override
                                public void onDlgBtnClick(int buttonId, String getEdit) {
                                    if (buttonId == 0) {
                                        ViewHelper.onGoodDetail(self, 10,
                                                bean.getString("itemid"), bean.getString("taobaoke_url"));
                                    }
                                }
                            });
                } else {
                    GlobalData.fPriceStr = bean.getString("commission");
                    GlobalData.goodsPrice = bean.getString("commission");
                    ViewHelper.onGoodDetail(self, 10, bean.getString("itemid"), bean.getString("taobaoke_url"));

                }
            }
        });
        // Reset on every bind because a reused row may have had its right cell hidden.
        mHolder.view2.setVisibility(View.VISIBLE);
        // With an odd goods count the last row has no second item, and INVISIBLE keeps the right
        // cell's space so the left cell's layout does not shift.
        if (list.size() > (position - 1) * 2 + 1) {
            final ModelBean bean2 = list.get((position - 1) * 2 + 1);
            mHolder.itempic2.setImageUrl(bean2.getString("pic"));
            mHolder.rebates2.setText("" + bean2.getString("commission"));
            final String showcss2 = bean2.getString("showcss");
            //showcss:  2:今天开抢 3:明天开抢 其他:没有蒙版
            if (!TextUtils.isEmpty(showcss2)) {
                if (showcss2.equals("3")) {
                    mHolder.tippic2.setBackgroundResource(R.drawable.tomicon001);
                    mHolder.popbggray2.setVisibility(View.VISIBLE);
                } else if (showcss2.equals("2")) {
                    mHolder.tippic2.setBackgroundResource(R.drawable.todayiocn001);
                    mHolder.popbggray2.setVisibility(View.VISIBLE);
                } else {
                    mHolder.tippic2.setBackgroundResource(R.drawable.out);
                    mHolder.popbggray2.setVisibility(View.GONE);
                }
            } else {
                mHolder.tippic2.setBackgroundResource(0);
                mHolder.popbggray2.setVisibility(View.GONE);
            }
            if (bean2.getString("leftnum").equals("0")) {
                mHolder.tippic2.setBackgroundResource(R.drawable.suriconwbg009);
                mHolder.tippic2.setText(bean2.getString("updatetime") + " 售罄");
                mHolder.popbggray2.setVisibility(View.VISIBLE);
            } else {
                mHolder.tippic2.setText("");
            }

            if (!TextUtils.isEmpty(bean2.getString("noticeme"))
                    && bean2.getString("noticeme").equals("1")) {
                mHolder.callme2.setVisibility(View.VISIBLE);
                mHolder.callme2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        checkMsg(bean2);
                    }
                });
            } else {
                mHolder.callme2.setVisibility(View.GONE);
            }
            mHolder.price2.setText("" + bean2.getString("price"));
            mHolder.name2.setText("" + bean2.getString("title"));
            // Same tap rules as the left cell; only goodsPrice is set before opening the detail
            // page.
            mHolder.view2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (bean2.getString("leftnum").equals("0")) {
                        Toast.makeText(self, bean2.getString("updatetime") + " 售罄", Toast.LENGTH_LONG).show();
                    } else if (!isCanBuy || showcss2.equals("3")) {
                        PopupDialog.showConfirmWindow(self, remindkey,
                                new PopupDialog.IButtonClickListener() {

                                    @Override
                                    public void onDlgBtnClick(int buttonId, String getEdit) {
                                        if (buttonId == 0) {
                                            ViewHelper.onGoodDetail(self, 10,
                                                    bean2.getString("itemid"), bean2.getString("taobaoke_url"));
                                        }
                                    }
                                });
                    } else {
                        GlobalData.goodsPrice = bean2.getString("commission");
                        ViewHelper.onGoodDetail(self, 10, bean2.getString("itemid"), bean2.getString("taobaoke_url"));
                    }
                }
            });
        } else {
            mHolder.view2.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private View doBigItemViewData(ViewHolder mHolder, View view, int position) {
        // Row p shows goods p-1 because row 0 is the header.
        final ModelBean bean = list.get(position - 1);
        mHolder.itempic.setImageUrl(bean.getString("narrowpic"), SmartImageView.WIDTHSETHEIGHT_PIC3, mHolder.popbggray);
        mHolder.name.setText("" + bean.getString("title"));
        final String showcss = bean.getString("showcss");
        //showcss:  2:今天开抢 3:明天开抢 其他:没有蒙版
        if (!TextUtils.isEmpty(showcss)) {
            if (showcss.equals("3")) {
                mHolder.tippic.setBackgroundResource(R.drawable.tomicon001);
                mHolder.popbggray.setVisibility(View.VISIBLE);
            } else if (showcss.equals("2")) {
                mHolder.tippic.setBackgroundResource(R.drawable.todayiocn001);
                mHolder.popbggray.setVisibility(View.VISIBLE);
            } else {
                mHolder.tippic.setBackgroundResource(R.drawable.out);
                mHolder.popbggray.setVisibility(View.GONE);
            }
        } else {
            mHolder.tippic.setBackgroundResource(0);
            mHolder.popbggray.setVisibility(View.GONE);
        }
        // As in the small layout, the sold-out check runs after showcss, so it overrides the badge
        // and forces the overlay.
        if (bean.getString("leftnum").equals("0")) {
            mHolder.tippic.setBackgroundResource(R.drawable.suriconwbg009);
            mHolder.tippic.setText(bean.getString("updatetime") + " 售罄");
            mHolder.popbggray.setVisibility(View.VISIBLE);
        } else {
            mHolder.tippic.setText("");
        }

        if (!TextUtils.isEmpty(bean.getString("noticeme"))
                && bean.getString("noticeme").equals("1")) {
            mHolder.callme.setVisibility(View.VISIBLE);
            mHolder.callme.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkMsg(bean);
                }
            });
        } else {
            // INVISIBLE here keeps the button's space in this layout.
            mHolder.callme.setVisibility(View.INVISIBLE);
        }
        mHolder.rebatesnum.setText("" + bean.getString("commission"));
        mHolder.price.setText("" + bean.getString("price"));

        // A real_price is shown struck through with a ¥ prefix; setFlags replaces all of the
        // paint's flags with strike-through plus anti-aliasing. Without one the field is hidden
        // but keeps its space.
        if (!TextUtils.isEmpty(bean.getString("real_price"))) {
            mHolder.disprice.setVisibility(View.VISIBLE);
            mHolder.disprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            mHolder.disprice.setText("¥" + bean.getString("real_price"));
        } else {
            mHolder.disprice.setVisibility(View.INVISIBLE);
        }
        // Same tap rules as the small cells: sold out toasts, not yet buyable or showcss "3" asks
        // first, anything else stores the commission and opens the detail page.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bean.getString("leftnum").equals("0")) {
                    Toast.makeText(self, bean.getString("updatetime") + " 售罄", Toast.LENGTH_LONG).show();
                } else if (!isCanBuy || showcss.equals("3")) {
                    PopupDialog.showConfirmWindow(self, remindkey,
                            new PopupDialog.IButtonClickListener() {

                                @Override
                                public void onDlgBtnClick(int buttonId, String getEdit) {
                                    if (buttonId == 0) {
                                        ViewHelper.onGoodDetail(self, 10,
                                                bean.getString("itemid"), bean.getString("taobaoke_url"));
                                    }
                                }
                            });
                } else {
                    GlobalData.goodsPrice = bean.getString("commission");
                    ViewHelper.onGoodDetail(self, 10, bean.getString("itemid"), bean.getString("taobaoke_url"));
                }
            }
        });
        // Shares this single item through ViewHelper, separate from the sale-wide shareBean used
        // by the footer.
        mHolder.btn_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ViewHelper.doShareItem(self, bean);
            }
        });
        return view;
    }

    protected void checkMsg(final ModelBean bean) {
        // Without a uid the user is sent to login with a toast and no request is made. With one, a
        // sendnotice request carries appadid and itemid; on status 200 a dialog shows noticemsg
        // and button 0 passes the entered phone number to doSendMsg, any other status toasts the
        // server's i message, and a null result shows nothing.
        if (TextUtils.isEmpty(GlobalData.userBean.getUid(self))) {
            ViewHelper.startsActivity(self, LoginActivity.class);
            Toast.makeText(self, "登录之后才能提醒哦~", Toast.LENGTH_LONG).show();
        } else {
            final InputData input = new InputData();
            input.set("appadid", appadid);
            input.set("itemid", bean.getString("itemid"));
            DM.process("surprise/sendnotice", input, new InputMdData(), new ITaskListener() {
                @Override
                public void taskFinished(ResultData result) {

                    if (result != null) {
                        if (result.getModel("r").getInt("s") == 200) {
                            PopupDialog.showXgSendMsgPop(self, bean.getString("noticemsg"), new PopupDialog.IButtonClickListener() {

                                @Override
                                public void onDlgBtnClick(int buttonId, String phoneNumStr) {
                                    if (buttonId == 0) {
                                        doSendMsg(bean, phoneNumStr);
                                    }
                                }
                            });
                        } else {
                            Toast.makeText(self, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }, self);
        }
    }

    private void doSendMsg(final ModelBean bean, final String phoneNumStr) {
        // Second sendnotice call, now with the phone number; the server's i message is toasted,
        // and a null result shows nothing.
        final InputData input = new InputData();
        input.set("phone", phoneNumStr);
        input.set("appadid", appadid);
        input.set("itemid", bean.getString("itemid"));
        DM.process("surprise/sendnotice", input, new InputMdData(), new ITaskListener() {
            @Override
            public void taskFinished(ResultData result) {
                if (result != null) {
                    Toast.makeText(self, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
                }
            }
        }, self);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * While some banners are still hidden, each pull raises pageNum to reveal three more. loadEnd
     * then redraws so that getFunCount picks up the new count. Once all banners are shown, or
     * there are none, the footer is stopped and pull-to-load is disabled.
     */
    @Override
    public void onLoadMore() {
        // listCount comes from the last getFunCount. Example: listSize 7 and 7 banners; pulls
        // raise pageNum to 3, getFunCount then sets listCount to 14, equal to 7 + 7, and the next
        // pull disables loading.
        if (bannerList == null || listCount == listSize + bannerList.size()) {
            mListView.stopLoadMore();
            mListView.setPullLoadEnable(false);
        } else {
            pageNum++;
            loadEnd();
        }

    }

    @Override
    protected void onDestroy() {
        // Set first so the ticker thread leaves its loop at its next check and posts no more
        // messages.
        isDestory = true;
        if (list != null) {
            list.clear();
            list = null;
        }
        if (bannerList != null) {
            bannerList.clear();
            bannerList = null;
        }
        if (shopBean != null) {
            shopBean = null;
        }
        if (shareBean != null) {
            shareBean = null;
        }
        // Releases the countdown thread used by the shared CountdownHelper after the list data is
        // dropped.
        CountdownHelper.releseThread();
        super.onDestroy();
    }

    @Override
    protected int showView() {
        // Layout the base activity inflates; it holds the list, title bar and back-to-top views
        // looked up in init.
        return R.layout.surprisenext;
    }

    /**
     * One holder type serves all five row kinds; each kind fills only the fields its layout has
     * and the rest stay null, so each bind helper touches only the fields of its own kind.
     */
    public class ViewHolder {
        private TextView info, faninfo, tx_day, tx_hour, tx_min, tx_second, timetip;
        private SmartImageView itempic, logopic, itempic2;
        private View callme, newicon, callme2;
        private TextView price, infotip, disprice, name, rebatesnum, discount, price2, name2, rebates2,
                manynum, tippic2, tippic, sharetipicon;
        LinearLayout btn_love, btn_share, btn_buy;
        private LinearLayout weixin_qone, sinaweibo, qq_qone, qq_fri, weixin_fri,
                view2, view1;
        private View loadtip, popbggray, popbggray2;
        private TextView rebates;
        private RelativeLayout itembg2, itembg;
        ImageView itempicbg;
    }

}
