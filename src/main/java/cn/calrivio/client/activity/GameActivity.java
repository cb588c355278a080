/*
 * Runs a lucky-wheel game screen. doGetData requests "game/index2", and doCompelt stores the reply
 * in data, builds the lottery, exchange and game blocks, fills the invite share and shows one of
 * the start-up dialogs. A tap on the play counter goes through playGame to getLotteryData, which
 * requests "game/toplay", replaces data with that reply and spins the wheel to the returned slot.
 * The result dialog then calls refreshDate and convertAnim to update the counts and turn the wheel
 * back to zero. canClick blocks taps during a request or spin, and a background thread posts to
 * handler every 300 ms to swap the wheel image until isDestory is set.
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.bean.WebBean;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.AccumulateFxAnim;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩Game
 */
public class GameActivity extends BaseActivity {
    /**
     * Lets the anonymous listeners below pass the activity without writing GameActivity.this.
     */
    private GameActivity activity = this;
    /**
     * Set only in onDestroy; it ends the flicker thread loop and stops handler from touching
     * rotatepic.
     */
    private boolean isDestory = false;// 是否销毁
    /**
     * Flipped by handler on each idle tick, so the wheel alternates between its two images.
     */
    private boolean isLight = false;// 是否开启闪光
    /**
     * True while a rotate animation runs; handler then holds the lit image instead of alternating.
     */
    private boolean isFlicker = false;// 是否闪烁动画
    private ImageView rotatepic, back_icon;

    /**
     * Remaining plays, parsed from the "times" field in refreshDate. Zero makes playGame show the
     * no-plays dialog instead of spinning.
     */
    private int palyNum = 0; // 游戏次数
    /**
     * Indexed by the server slot value minus one, so slot 1 ends at 300 degrees and slot 2 at 0.
     * moneyArray uses the same index, so slot 1 pairs 300 degrees with "5000".
     */
    private int[] angleArray = {300, 0, 120, 180, 240, 60};// 停止转动时转值大转盘停留的角度值
    private TextView startgametimes;
    /**
     * Coin amounts shown by showAnimEndPop, in the same slot order as angleArray.
     */
    private String[] moneyArray = {"5000", "1000", "500", "100", "50", "10"};
    /**
     * Blocks a second spin. It is cleared when a toplay request starts. It is set again when the
     * request fails or a result dialog button is pressed, and by refreshDate when plays remain or
     * the user is logged out.
     */
    private boolean canClick = false;
    private LinearLayout mymoneylayout, neterror;

    /**
     * Last score shown in moneyTx. refreshDate compares it with the new "score" to choose between
     * the counting animation and a plain text update.
     */
    private String moneyStr = "0";
    private TextView moneyTx;
    /**
     * Reply model "r". It holds the index data after doCompelt and is replaced by the toplay reply
     * in getLotteryData, so refreshDate reads "times" and "score" from whichever came last. It
     * stays null until the first good index load, which doCompelt uses to decide whether to show
     * the error view.
     */
    private ModelBean data;
    /**
     * Tile rows for lottery items, virtual exchange items and goods exchange items; doCompelt
     * rebuilds them and release empties them.
     */
    private LinearLayout lottery_layout, convert_layout,
            convert_layout2;

    /**
     * Side length in pixels of each square tile, set once in init.
     */
    private int picWidth;
    /**
     * Server lists from the index reply. They are created empty in init, so showPopMenu and
     * release can run before data arrives. They are emptied in onStop and set to null in
     * onDestroy.
     */
    private List<ModelBean> moneyConvertGoodsList, moneyGameList,
            moneyLotteryList, moneyConvertVirtualList;
    /**
     * Filled from "invite_share" in doCompelt and passed to SnsManage.showSharePop from the
     * no-plays dialog.
     */
    private ModelBean shareBean = new ModelBean();
    /**
     * Optional prompt text from the index reply, shown in the no-plays dialog when not empty.
     */
    private String remindkey;

    @Override
    protected int showView() {
        return R.layout.home_game;
    }

    @Override
    public void onClick(View v) {
        // Each money button opens its own screen: lottery, convert or game.
        switch (v.getId()) {
            case R.id.left_money_btn:
                ViewHelper.startsActivity(activity, MoneyLotteryActivity.class);
                break;
            case R.id.right_money_btn:
                ViewHelper.startsActivity(activity, MoneyConvertActivity.class);
                break;
            case R.id.right_money_btn_right:
                ViewHelper.startsActivity(activity, MoneyGameActivity.class);
                break;
        }
        // Runs for every id, including the three above, so the base class also sees each click.
        super.onClick(v);
    }

    /**
     * Angle the wheel rests at after a spin, without the whole turns. convertAnim turns back from
     * here to 0.
     */
    private int backRotateNum = 0;

    @Override
    protected void init() {
        // Three tiles fit across the width after a 40 dp margin. With winW 1080 and dipToPixels
        // returning 120, picWidth is (1080 - 120) / 3 = 320.
        picWidth = (int) ((winW - ViewHelper.dipToPixels(activity, 40 + 0)) / 3f);
        rotatepic = (ImageView) getViewId(R.id.rotatepic);
        startgametimes = (TextView) getViewId(R.id.startgametimes);
        moneyTx = (TextView) getViewId(R.id.money);
        // Empty lists are made first, so the size checks in showPopMenu and the clears in release
        // work before the first reply.
        moneyConvertGoodsList = new ArrayList<ModelBean>();
        moneyGameList = new ArrayList<ModelBean>();
        moneyLotteryList = new ArrayList<ModelBean>();
        moneyConvertVirtualList = new ArrayList<ModelBean>();
        // Starts the image-swap thread once per activity; it runs until onDestroy sets isDestory.
        flickerAnim();

        // The play counter doubles as the spin button.
        startgametimes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playGame();
            }

        });
        initView();
    }


    protected void playGame() {
        // Logged-out users go to login whatever the count. Logged-in users spin only when plays
        // remain and no spin is in progress. With no plays left they see the no-plays dialog.
        if (TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
            ViewHelper.startsActivity(activity, LoginActivity.class);
        } else {
            if (palyNum > 0) {
                // A tap while canClick is false, during a request or spin, is ignored without any
                // message.
                if (canClick) {
                    getLotteryData();
                }
            } else {
                showBugShopPop();
            }
        }
    }

    private void initView() {
        // Binds the rows and error views that doCompelt and release use, then wires the menu and
        // retry buttons.
        lottery_layout = (LinearLayout) getViewId(R.id.lottery_layout);
        convert_layout = (LinearLayout) getViewId(R.id.convert_layout);
        convert_layout2 = (LinearLayout) getViewId(R.id.convert_layout2);
        mymoneylayout = (LinearLayout) getViewId(R.id.mymoneylayout);
        neterror = (LinearLayout) getViewId(R.id.neterror);
        back_icon = (ImageView) getViewId(R.id.back_icon);

        // 弹出菜单
        getViewId(R.id.gamemunuicon).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPopMenu();
                    }

                });

        // 网络刷新.
        getViewId(R.id.refresh_home_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry after a network error reloads the index data; doCompelt hides the
                        // error view when the reply is good.
                        doGetData(0);
                    }

                });
    }

    /**
     * 弹出游戏菜单
     */
    private void showPopMenu() {
        // Menu dialog anchored at the top-right corner with offsets of 13 dp and 35 dp. dimAmount
        // 0 leaves the background undimmed even though FLAG_DIM_BEHIND is added.
        Dialog d = new Dialog(activity, R.style.init_pop);
        Window window = d.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.0f;
        lp.x = ViewHelper.dipToPixels(activity, 13.0f);
        lp.y = ViewHelper.dipToPixels(activity, 35.0f);

        window.setAttributes(lp);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setGravity(Gravity.RIGHT | Gravity.TOP);
        // A touch outside the menu closes it.
        d.setCanceledOnTouchOutside(true);
        d.setContentView(R.layout.pop_gamemenu);

        d.findViewById(R.id.btn_myplay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each "my" entry goes through loginHelper.skipUrlCheckLogin with an empty url and
                // its own code: 41 here, then 42, 45 and 44 below. Every entry closes the menu
                // after starting its target.
                loginHelper.skipUrlCheckLogin(activity, "",
                        41);
                d.dismiss();
            }
        });

        d.findViewById(R.id.btn_gamerule).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The rule entry opens a fixed help page in WebHelpActivity with no login check.
                ViewHelper.startsActivity(activity, "http://www.shop.example/app/detail?type=2",
                        2, WebHelpActivity.class);
                d.dismiss();
            }
        });

        d.findViewById(R.id.btn_mylottery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginHelper.skipUrlCheckLogin(activity, "",
                        42);
                d.dismiss();
            }
        });

        d.findViewById(R.id.btn_myconvert).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginHelper.skipUrlCheckLogin(activity, "",
                        45);
                d.dismiss();
            }
        });

        d.findViewById(R.id.btn_mygame).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginHelper.skipUrlCheckLogin(activity, "",
                        44);
                d.dismiss();
            }
        });

        d.findViewById(R.id.btn_myshareaward).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The share-award entry opens its list directly, with no login check.
                ViewHelper.startsActivity(activity, ShareLotteryListActivity.class);
                d.dismiss();
            }
        });

        // Game records and their divider are hidden when the index reply listed no game activity.
        if (moneyGameList.size() == 0) {
            d.findViewById(R.id.btn_mygameline).setVisibility(View.GONE);
            d.findViewById(R.id.btn_mygame).setVisibility(View.GONE);
        }
        d.show();

    }

    /**
     * Shown by playGame when a logged-in user has no plays left.
     */
    private void showBugShopPop() {
        final Dialog d = ViewHelper.getDialog(activity);
        d.setContentView(R.layout.pop_twobtn_gametip);
        TextView info = (TextView) d.findViewById(R.id.info);
        // Keeps the layout's own text when the index reply had no remindkey.
        if (!TextUtils.isEmpty(remindkey)) {
            info.setText(ViewHelper.repeatRow(remindkey));
        }
        d.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the invite share with shareBean, whose fields doCompelt sets. Before a
                // good index load the bean is still empty.
                SnsManage.showSharePop(activity, shareBean, SnsManage.INVITE);
                d.dismiss();
            }
        });
        d.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();
                // 如果没有配置则默认
                if (GlobalData.diyMap.get("7") == null) {
                    ViewHelper.skipClick(activity, 76);
                } else {
                    String topos = GlobalData.diyMap.get("7").getString("topos");

                    if (TextUtils.isEmpty(topos)) {
                        ViewHelper.skipClick(activity, 76);
                    } else {
                        ViewHelper.skipClick(activity, Integer.valueOf(topos));
                    }
                }
            }
        });

        d.show();
    }

    /**
     * 通知逻辑处理,要转掉哪个数据.
     */
    private void getLotteryData() {
        // Cleared before the request so taps during the network call and the spin are ignored. On
        // success it stays false until a result dialog button is pressed.
        canClick = false;

        InputData input = new InputData();
        DM.process("game/toplay", input, new InputMdData(),
                new ITaskListener() {

                    @Override
                    public void taskFinished(ResultData result) {
                        // No reply: taps are allowed again and the wheel is left as it is.
                        if (result == null) {
                            canClick = true;
                            return;
                        }
                        // Overwrites the index data, so refreshDate later reads plays and score
                        // from this reply.
                        data = result.getModel("r");
                        // The wheel spins only when the status is 200 and a slot "value" is
                        // present. Otherwise the server message "i" is shown and taps are allowed
                        // again.
                        if (data.getInt("s") == 200
                                && !TextUtils.isEmpty(data.getString("value"))) {
                            boolean isShowcss = false;
                            // showcss "1" marks a big prize, which ends in the surprise dialog
                            // with "awardnum".
                            if (!TextUtils.isEmpty(data.getString("showcss"))
                                    && data.getString("showcss").equals("1")) {
                                isShowcss = true;
                            }
                            // value must parse to 1 through 6, because startRotateAnim indexes
                            // angleArray with it minus one. Other numbers throw
                            // ArrayIndexOutOfBoundsException.
                            startRotateAnim(
                                    rotatepic,
                                    Integer.valueOf(data.getString("value")),
                                    isShowcss, data.getString("awardnum"));
                        } else {
                            canClick = true;
                            Toast.makeText(activity,
                                    result.getModel("r").getString("i"),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                }, activity);
    }

    /**
     * 开始转动动画.
     */
    private void startRotateAnim(View view, final int type, final boolean isShowcss,
                                 final String money) {
        // Example: type 1 gives 300. With num 30, goAngleNum = 300 + 5 × 360 + 30 = 2130 degrees:
        // five full turns, then the slot angle plus the random offset from ViewHelper.random(10,
        // 50).
        int angleNum = angleArray[type - 1];

        int num = ViewHelper.random(10, 50);
        int goAngleNum = 0;
        goAngleNum = angleNum + 5 * 360 + num;
        RotateAnimation rotateAnimation = new RotateAnimation(0, goAngleNum,
                view.getWidth() / 2.0f, view.getHeight() / 2.0f);
        rotateAnimation.setDuration(5000);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setFillAfter(true);
        // Whole turns are left out because 2130 and 330 degrees look the same. In the example,
        // convertAnim starts from 330.
        backRotateNum = angleNum + num;
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Makes handler hold the lit image while the wheel spins.
                isFlicker = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isFlicker = false;
                // The result dialog opens only when the spin ends, so the prize is not shown
                // before the wheel stops.
                if (isShowcss) {
                    // 是大奖
                    showAnimEndSurprisePop(type, money);
                } else {
                    showAnimEndPop(type);
                }
            }
        });
        view.startAnimation(rotateAnimation);
    }

    /**
     * 动画结束,给予提示。
     */
    private void showAnimEndPop(final int type) {
        final Dialog d = ViewHelper.getDialog(activity);
        d.setContentView(R.layout.pop_onebtn_info);
        TextView tv = (TextView) d.findViewById(R.id.info);
        // Uses the same slot index as the spin: type 3 shows "获得500枚金币!".
        tv.setText("获得" + moneyArray[type - 1] + "枚金币!");
        d.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Order: taps are allowed again, plays and score are refreshed from the toplay
                // reply, the wheel turns back, and then the dialog closes.
                canClick = true;
                refreshDate();
                convertAnim();
                d.dismiss();
            }
        });
        // Back is swallowed, so the dialog closes only through OK, and that path always restores
        // canClick.
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        d.show();
    }

    /**
     * 抽中大奖动画结束,给予提示。
     */
    private void showAnimEndSurprisePop(final int type, final String moneyStr) {
        final Dialog d = ViewHelper.getDialog(activity);
        d.setContentView(R.layout.pop_lotterytip);
        TextView tv = (TextView) d.findViewById(R.id.info);
        // The prefix "您已累计获得" is six characters, so the range 6 to 6 + length given to
        // ViewHelper.getSSB covers exactly moneyStr. For "120" the range is 6 to 9.
        tv.setText(ViewHelper.getSSB("您已累计获得" + moneyStr + "个金币~快去免费抽奖试试手气吧。", 6,
                6 + moneyStr.length(), 0xFFFF9D01));
        // Both buttons allow taps again, refresh the counts and turn the wheel back. OK also opens
        // MoneyLotteryActivity.
        d.findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canClick = true;
                refreshDate();
                convertAnim();
                d.dismiss();
            }
        });
        d.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                canClick = true;
                refreshDate();
                convertAnim();
                ViewHelper
                        .startsActivity(activity, MoneyLotteryActivity.class);
                d.dismiss();
            }
        });
        // Back is swallowed, so only the two buttons close this dialog and restore canClick.
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        d.show();
    }

    /**
     * 回归普通状态的动画.
     */
    private void convertAnim() {
        // The duration grows with the angle at 300 degrees per second: 330 degrees gives 330 / 300
        // × 1000 = 1100 ms.
        long time = (long) (backRotateNum / 300f * 1000);
        float centerX = rotatepic.getWidth() / 2.0f;
        float centerY = rotatepic.getHeight() / 2.0f;
        // Runs from the rest angle back to 0. This matches the wheel's current look because the
        // spin kept its end angle.
        RotateAnimation rotateAnimation = new RotateAnimation(backRotateNum, 0,
                centerX, centerY);
        rotateAnimation.setDuration(time);
        rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // The lit image is held during the return as well; alternation resumes once it
                // ends.
                isFlicker = true;

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isFlicker = false;

            }
        });
        rotatepic.startAnimation(rotateAnimation);
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may change
     * rotatepic. The flicker thread only sends empty messages.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after onDestroy, or before the wheel view exists, are ignored.
            if (!isDestory && rotatepic != null) {
                if (isFlicker) {
                    rotatepic.setImageResource(R.drawable.xiyou_dazhuanpan_02);
                } else {
                    // When idle, the image alternates with each message, about every 300 ms.
                    // isLight is not flipped during a spin, so the alternation resumes where it
                    // stopped.
                    if (isLight) {
                        rotatepic
                                .setImageResource(R.drawable.xiyou_dazhuanpan_02);
                    } else {
                        rotatepic
                                .setImageResource(R.drawable.xiyou_dazhuanpan_01);
                    }
                    isLight = !isLight;
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 更换图片.
     */
    private void flickerAnim() {
        // The worker only sleeps and posts messages; every view change happens in handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isDestory) {
                    try {
                        Thread.sleep(300);

                    } catch (InterruptedException e) {
                        // An interrupt is logged and the loop goes on, so only isDestory stops the
                        // thread.
                        e.printStackTrace();
                    }
                    // Checked again after the sleep, so no message is sent once onDestroy has run.
                    if (isDestory)
                        return;
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * 请求逻辑.
     */
    @Override
    protected void doGetData(int type) {
        // Loads the index data. It is also called from onRestart, refreshView and the retry
        // button.
        InputData input = new InputData();
        DM.process("game/index2", input, new InputMdData(), ListenerFactory.createListener(this),
                activity);
    }

    /**
     * 请求完成
     */
    @Override
    public void doCompelt(ResultData result) {
        // The error view is hidden first. It reappears only when this load fails and no earlier
        // data exists, so a failed refresh keeps the old screen.
        neterror.setVisibility(View.GONE);
        back_icon.setImageResource(R.drawable.fanhui_on);
        // The null check comes first, so getModel is never called on a missing reply.
        if (result == null || result.getModel("r").getInt("s") != 200) {
            if (data == null) {
                neterror.setVisibility(View.VISIBLE);
                back_icon.setImageResource(R.drawable.fanhui);
            }
            return;
        }
        data = result.getModel("r");
        // The reply's lists replace the empty lists made in init.
        moneyGameList = data.getList("activity_list");
        moneyConvertGoodsList = data.getList("exchange_list_goods");
        moneyLotteryList = data.getList("draw_list");
        moneyConvertVirtualList = data.getList("exchange_list");

        /**
         * 如果有抽中的奖励没有处理,提示页面弹出来
         */
        String hasaward = data.getString("hasaward");
        remindkey = data.getString("remindkey");
        // An empty or "0" hasaward leads to the one-time auto-join prompt. Any other value shows
        // the pending-prize dialog instead.
        if (TextUtils.isEmpty(hasaward) || hasaward.equals("0")) {
            showSetAutoJoinLotteryPop();
        } else {
            showLotteryPop();
        }
        // shareBean
        ModelBean b = data.getModel("invite_share");
        shareBean.setString("image", b.getString("invite_pic"));
        shareBean.setString("url", b.getString("invite_url"));
        shareBean.setString("title", b.getString("invite_title"));
        shareBean.setString("des", b.getString("invite_des"));

        // The counts, game block and three tile rows are rebuilt from the new data. Each row is
        // cleared first, so repeated loads do not stack tiles.
        refreshDate();
        drawGameItemView();
        lottery_layout.removeAllViews();
        View view2;
        for (int i = 0; i < moneyLotteryList.size(); i++) {
            view2 = drawLotteryItemView(i, moneyLotteryList.get(i));
            lottery_layout.addView(view2);
        }
        convert_layout.removeAllViews();
        for (int i = 0; i < moneyConvertVirtualList.size(); i++) {
            view2 = drawConvertVirtualItemView(i, moneyConvertVirtualList.get(i));
            convert_layout.addView(view2);
        }
        convert_layout2.removeAllViews();
        for (int i = 0; i < moneyConvertGoodsList.size(); i++) {
            view2 = drawConvertGoodsItemView(i, moneyConvertGoodsList.get(i));
            convert_layout2.addView(view2);
        }
        // A row with no items is hidden; otherwise it is shown again after an earlier empty load.
        if (moneyConvertGoodsList == null || moneyConvertGoodsList.size() == 0) {
            convert_layout2.setVisibility(View.GONE);
        } else {
            convert_layout2.setVisibility(View.VISIBLE);
        }
        if (moneyConvertVirtualList == null || moneyConvertVirtualList.size() == 0) {
            convert_layout.setVisibility(View.GONE);
        } else {
            convert_layout.setVisibility(View.VISIBLE);
        }
    }

    //用户首次 提示是否设置自动参与抽奖
    private void showSetAutoJoinLotteryPop() {
        // The counter lives in shared preferences under "gameanum2s". It is raised before the
        // dialog shows, so the prompt appears at most once while the stored value stays. It also
        // needs a logged-in user and a hasauto value of "2".
        int num = SharePrefData.getIntFromPref(activity, "gameanum2s");
        if (num <= 0 && !TextUtils.isEmpty(GlobalData.userBean.getUid(activity))
                && data.getString("hasauto").equals("2")) {
            num++;
            SharePrefData.saveIntToPref(activity, "gameanum2s", num);
            final Dialog d = ViewHelper.getDialog(activity);
            d.setContentView(R.layout.pop_autojoinlottery);
            d.findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    d.dismiss();
                }
            });
            d.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doSetAutoLottery();
                    d.dismiss();
                }
            });
            // Back is swallowed, so the prompt closes only through its buttons.
            d.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });
            d.show();
        }
    }

    private void doSetAutoLottery() {
        InputData input = new InputData();
        // Sends type 1. On status 200 the reply model is passed to SetAutoJoinLotteryActivity;
        // otherwise the server message "i" is shown. A null reply is ignored.
        input.set("type", 1);
        DM.process("game/setautodraw", input, new InputMdData(),
                new ITaskListener() {

                    @Override
                    public void taskFinished(ResultData result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getModel("r").getInt("s") == 200) {
                            ViewHelper
                                    .startsActivity(
                                            activity,
                                            result.getModel("r"),
                                            SetAutoJoinLotteryActivity.class);
                        } else {
                            Toast.makeText(activity,
                                    result.getModel("r").getString("i"),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    private void showLotteryPop() {
        // Shown when the index reply reports an unhandled prize. OK opens MyLotteryActivity and
        // back is swallowed.
        final Dialog d = ViewHelper.getDialog(activity);
        d.setContentView(R.layout.pop_lottery);
        d.findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHelper.startsActivity(activity, MyLotteryActivity.class);
                d.dismiss();
            }
        });
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        d.show();
    }

    /**
     * 下面大转盘下的各个物品块
     */
    private View drawConvertGoodsItemView(final int position,
                                          final ModelBean bean) {
        View view = inflater.inflate(R.layout.home_game_lotterygrid_item, null);
        SmartImageView itempic = (SmartImageView) view
                .findViewById(R.id.itempic);
        RelativeLayout relayout = (RelativeLayout) view
                .findViewById(R.id.relayout);
        // Every tile is square with side picWidth, so three fit per screen width.
        relayout.setLayoutParams(new LinearLayout.LayoutParams(picWidth,
                picWidth));
        TextView tx_num = (TextView) view.findViewById(R.id.tx_num);
        TextView tx_num2 = (TextView) view.findViewById(R.id.tx_num2);
        view.findViewById(R.id.moneylayout).setVisibility(View.VISIBLE);

        // A cost_type of "1" shows the coin icon and "金币", and "2" shows the other icon and "集分宝".
        // Any other value hides that price row. cost_type_2 follows the same rule for the second
        // row.
        if (bean.getString("cost_type").equals("1")) {
            view.findViewById(R.id.moneyicon01).setBackgroundResource(
                    R.drawable.moneyicon009);
            tx_num.setText(bean.getString("cost_num") + "金币");// 第一个方式
        } else if (bean.getString("cost_type").equals("2")) {
            view.findViewById(R.id.moneyicon01).setBackgroundResource(
                    R.drawable.jfb_icon33);
            tx_num.setText(bean.getString("cost_num") + "集分宝");// 第一个方式
        } else {
            view.findViewById(R.id.moneylayout).setVisibility(View.GONE);
        }
        view.findViewById(R.id.moneylayout2).setVisibility(View.VISIBLE);
        if (bean.getString("cost_type_2").equals("1")) {
            view.findViewById(R.id.moneyicon02).setBackgroundResource(
                    R.drawable.moneyicon009);
            tx_num2.setText(bean.getString("cost_num_2") + "金币");// 第二个方式
        } else if (bean.getString("cost_type_2").equals("2")) {
            view.findViewById(R.id.moneyicon02).setBackgroundResource(
                    R.drawable.jfb_icon33);
            tx_num2.setText(bean.getString("cost_num_2") + "集分宝");// 第二个方式
        } else {
            view.findViewById(R.id.moneylayout2).setVisibility(View.GONE);
        }
        // The goods image is drawn with ROUNDEDTOP, unlike the other tiles.
        itempic.setImageUrl(bean.getString("pic"), SmartImageView.ROUNDEDTOP);
        view.findViewById(R.id.icon).setBackgroundResource(
                R.drawable.converticon001);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the analytics event, then opens MoneyConvertActivity with 1. Virtual tiles
                // pass 2 instead.
                MobclickAgent.onEvent(activity, "commodityExchange");
                ViewHelper.startsActivity(activity, 1,
                        MoneyConvertActivity.class);
            }
        });
        return view;
    }

    /**
     * 下面大转盘下的各个物品块
     */
    private View drawConvertVirtualItemView(final int position,
                                            final ModelBean bean) {
        View view = inflater.inflate(R.layout.home_game_lotterygrid_item, null);
        RelativeLayout relayout = (RelativeLayout) view
                .findViewById(R.id.relayout);
        relayout.setLayoutParams(new LinearLayout.LayoutParams(picWidth,
                picWidth));
        SmartImageView itempic = (SmartImageView) view
                .findViewById(R.id.itempic);
        TextView tx_num = (TextView) view.findViewById(R.id.tx_num);
        TextView tx_num2 = (TextView) view.findViewById(R.id.tx_num2);
        view.findViewById(R.id.moneylayout).setVisibility(View.VISIBLE);
        // Same rules as goods tiles, but with the exchange_type and exchange_score fields.
        if (bean.getString("exchange_type").equals("1")) {
            view.findViewById(R.id.moneyicon01).setBackgroundResource(
                    R.drawable.moneyicon009);
            tx_num.setText(bean.getString("exchange_score") + "金币");// 第一个方式
        } else if (bean.getString("exchange_type").equals("2")) {
            view.findViewById(R.id.moneyicon01).setBackgroundResource(
                    R.drawable.jfb_icon33);
            tx_num.setText(bean.getString("exchange_score") + "集分宝");// 第一个方式
        } else {
            view.findViewById(R.id.moneylayout).setVisibility(View.GONE);
        }
        view.findViewById(R.id.moneylayout2).setVisibility(View.VISIBLE);
        if (bean.getString("exchange_type_2").equals("1")) {
            view.findViewById(R.id.moneyicon02).setBackgroundResource(
                    R.drawable.moneyicon009);
            tx_num2.setText(bean.getString("exchange_score_2") + "金币");// 第二个方式
        } else if (bean.getString("exchange_type_2").equals("2")) {
            view.findViewById(R.id.moneyicon02).setBackgroundResource(
                    R.drawable.jfb_icon33);
            tx_num2.setText(bean.getString("exchange_score_2") + "集分宝");// 第二个方式
        } else {
            view.findViewById(R.id.moneylayout2).setVisibility(View.GONE);
        }
        itempic.setImageUrl(bean.getString("pic"));
        view.findViewById(R.id.icon).setBackgroundResource(
                R.drawable.converticon001);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "virtualExchange");
                ViewHelper
                        .startsActivity(activity, 2, MoneyConvertActivity.class);
            }
        });
        return view;
    }

    /**
     * 下面抽奖部分的添加图标块
     */
    private View drawLotteryItemView(final int position, final ModelBean bean) {
        View view = inflater.inflate(R.layout.home_game_lotterygrid_item, null);
        SmartImageView itempic = (SmartImageView) view
                .findViewById(R.id.itempic);
        RelativeLayout relayout = (RelativeLayout) view
                .findViewById(R.id.relayout);
        relayout.setLayoutParams(new LinearLayout.LayoutParams(picWidth,
                picWidth));
        TextView tx_num = (TextView) view.findViewById(R.id.tx_num);
        view.findViewById(R.id.icon).setBackgroundResource(
                R.drawable.lotteryicon001);
        // A lottery tile has a single coin price; tapping it opens MoneyLotteryActivity.
        itempic.setImageUrl(bean.getString("pic"));
        tx_num.setText(bean.getString("cost_num") + "金币");
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewHelper.startsActivity(activity, MoneyLotteryActivity.class);
            }
        });
        return view;
    }

    /**
     * 上面游戏活动部分的添加图标块
     */
    private void drawGameItemView() {
        // Only the first game activity is shown. An empty list hides the whole block.
        if (moneyGameList.size() == 0) {
            getViewId(R.id.gamelayoutview).setVisibility(View.GONE);
        } else {
            final ModelBean bean = moneyGameList.get(0);
            SmartImageView itempic = (SmartImageView) getViewId(R.id.itempic_game);
            TextView gametx_name = (TextView) getViewId(R.id.gametx_name);
            TextView info = (TextView) getViewId(R.id.info);
            TextView playgame_times = (TextView) getViewId(R.id.playgame_times);
            TextView take_money = (TextView) getViewId(R.id.take_money);
            TextView ranking = (TextView) getViewId(R.id.ranking);
            itempic.setImageUrl(bean.getString("pic"));
            gametx_name.setText(bean.getString("title"));
            info.setText(bean.getString("content"));
            // The daily play count and the cost are shown as " × n".
            playgame_times.setText(" × " + bean.getString("day_num"));
            take_money.setText(" × " + bean.getString("cost"));
            ranking.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Ranking and detail both need login. Logged-out users go through loginHelper
                    // with code 40.
                    if (TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
                        loginHelper.skipUrlCheckLogin(activity, "",
                                40);
                    } else {
                        ViewHelper
                                .startsActivity(activity,
                                        bean.getString("game_id"),
                                        GameRankingActivity.class);
                    }

                }
            });
            getViewId(R.id.activitydetail).setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(GlobalData.userBean
                                    .getUid(activity))) {
                                loginHelper.skipUrlCheckLogin(activity, "",
                                        40);
                            } else {
                                WebBean b = new WebBean();
                                b.setTitile("游戏详情");
                                // The detail page URL is built from the game's game_id.
                                b.setUrl("http://www.shop.example/app/gamedetail?gameid="
                                        + bean.getString("game_id"));
                                ViewHelper
                                        .startsActivity(activity, b,
                                                WebShareExtActivity.class);
                            }

                        }
                    });

        }
    }

    /**
     * 刷新次数.
     */
    private void refreshDate() {
        // An empty "times" keeps the previous palyNum.
        String times = data.getString("times");
        if (!TextUtils.isEmpty(times)) {

            palyNum = Integer.valueOf(times);
        }

        mymoneylayout.setVisibility(View.VISIBLE);
        // Zero plays and logged out: the money row is hidden and canClick is set. Zero plays and
        // logged in: "(0)" is shown and canClick is left as it is. Otherwise the count is shown
        // and taps are allowed.
        if (palyNum == 0) {
            if (TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {

                mymoneylayout.setVisibility(View.INVISIBLE);
                canClick = true;
            } else {
                startgametimes.setText("(" + "0" + ")");
            }
        } else {
            canClick = true;
            startgametimes.setText("(" + times + ")");
        }

        // A new score runs AccumulateFxAnim on moneyTx; an unchanged score just sets the text. A
        // first score of "0" is set directly, since moneyStr starts at "0".
        if (!moneyStr.equals(data.getString("score"))) {
            moneyStr = data.getString("score");
            AccumulateFxAnim anim = new AccumulateFxAnim(activity, moneyTx,
                    moneyStr);
            anim.playAnim();
        } else {
            moneyTx.setText(moneyStr + "");
        }
    }

    @Override
    protected void onRestart() {
        // Reloads because release in onStop emptied the rows and lists.
        doGetData(0);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        release();
        super.onStop();
    }

    /**
     * Empties the tile rows and the lists but keeps data and the list objects, so a restart can
     * rebuild from a fresh reply.
     */
    private void release() {
        lottery_layout.removeAllViews();
        convert_layout.removeAllViews();
        convert_layout2.removeAllViews();
        if (moneyGameList != null)
            moneyGameList.clear();
        if (moneyConvertGoodsList != null)
            moneyConvertGoodsList.clear();
        if (moneyLotteryList != null)
            moneyLotteryList.clear();
        if (moneyConvertVirtualList != null)
            moneyConvertVirtualList.clear();
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        // Set first so the flicker thread and handler stop before the fields are cleared.
        isDestory = true;
        release();
        // release has already emptied the lists; here they are also set to null.
        if (moneyGameList != null) {
            moneyGameList.clear();
            moneyGameList = null;
        }
        if (moneyConvertGoodsList != null) {
            moneyConvertGoodsList.clear();
            moneyConvertGoodsList = null;
        }
        if (moneyLotteryList != null) {
            moneyLotteryList.clear();
            moneyLotteryList = null;
        }
        if (moneyConvertVirtualList != null) {
            moneyConvertVirtualList.clear();
            moneyConvertVirtualList = null;
        }
        data = null;
        super.onDestroy();
    }

    /**
     * 页面刷新.
     */
    public void refreshView() {
        // Public reload entry that does the same as the retry button.
        doGetData(0);
    }

}
