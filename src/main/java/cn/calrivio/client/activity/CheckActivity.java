/*
 * Runs the daily sign-in screen for earning coins: doGetData requests "user/signpage", and
 * doCompelt fills the texts, then animates a progress bar and the signed-day label toward the next
 * reward. A tap on the sign-in button goes to doCheckOut, which posts "user/signin". On success it
 * stores the new day bounds and may show a promotion popup. It also queues CHECKSUCTYPE on the
 * handler, so that 1500 ms later checkLateAnim moves the bar from nowNum to its new position. When
 * that move ends, playTextAnim runs a background thread that counts the remaining-days tip up
 * through the same handler. Help icons load a list from the page data into a dialog, and the
 * reminder switch toggles through "user/signnotice".
 */
package cn.calrivio.client.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.Calendar;
import java.util.List;

public class CheckActivity extends BaseActivity {
	private CheckActivity activity = this;
	/**
	 * Set from the page's "signed" flag and set to true after a successful sign-in; when true,
	 * doCheckOut only shows a toast.
	 */
	private boolean haveCheck = false;
	/**
	 * Mirrors the server reminder flag and decides which request type setCheckRemind sends; it is
	 * flipped only after the server answers 200.
	 */
	private boolean isSetRemind = false;
	private LinearLayout loadinglayout;
	private View check_loadingicon;
	private View check_iconbtn;
	private TextView check_awardday;
	private TextView check_haveday;
	private TextView awardicon;
	private TextView moneynum;
	private TextView check_todaytx;
	private TextView att_weixin;
	private TextView att_sina;
	private TextView ask_awardnum;
	private View leftw_view;
	private View leftw_view2;
	private SmartImageView itempic;
	private LinearLayout check_loadingiconbg;
	private View checkiconbtn;
	private TextView checkinfotip;
	private ModelBean data;
	private List<ModelBean> list;
	private XListView xlistview;
	/**
	 * Full bar length in pixels (screen width minus 40dp), set by checkAwardMoney, which must run
	 * before any bar position is computed.
	 */
	private int totalNum;
	private View leftdip;
	private int defaultNum;
	/**
	 * Current bar target from the page load; checkLateAnim starts its animation from here.
	 */
	private int nowNum;
	/**
	 * Horizontal offset (11dp) subtracted from the bar position so the day label is drawn just
	 * left of the bar's end.
	 */
	private int haveDataMoveDefNum;
	private int next_days;
	private String numMoney;
	private Dialog dialog;
	private int start_days;
	private int last_days;
	private int lessCheckNum;
	private int signedDays;
	/**
	 * Runs on the main thread, which posts two kinds of messages: CHECKSUCTYPE (1000) starts the
	 * post-sign-in animation, and every other message is one step of the count-up started by
	 * playTextAnim.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==CHECKSUCTYPE){
				checkLateAnim(checkSucBean);
			}else{
				
				// With more than 40 days left the thread sends exactly 40 messages (what 0 to 39),
				// so each one adds lessCheckNum/40 and the last one snaps to the exact value. With
				// lessCheckNum 100, each message adds 2, so times reaches 78 after message 38 and
				// is set to 100 on message 39.
				if (lessCheckNum > 40) {
					times = (lessCheckNum / 40) + times;
					if (msg.what == 39) {
						times = lessCheckNum;
					}
				} else {
					times++;
				}
				// Only the final step makes times equal lessCheckNum, so the bounce animation and
				// the reward popup fire once per count-up.
				if (times == lessCheckNum) {
					playUpDownAnim();// 播放上下动画效果
					if (signedDays == last_days) {
						showAwardPop(signedDays + "", times + "");// 获取奖励tip提示框
					}
				}
				checkinfotip.setVisibility(View.VISIBLE);
				checkinfotip.setText("再连续签到" + times + "天，可额外获得" + numMoney
						+ "金币");
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Count-up progress shared between playTextAnim, which resets it, and the handler, which
	 * advances it.
	 */
	private int times = 0;
	
	@Override
	protected void init() {
		setBaseTitle("签到送金币");
		this.check_todaytx = (TextView) getViewId(R.id.check_todaytx);
		this.checkinfotip = (TextView) getViewId(R.id.checkinfotip);
		this.awardicon = (TextView) getViewId(R.id.awardicon);
		this.check_loadingicon = getViewId(R.id.check_loadingicon);
		this.ask_awardnum = (TextView) getViewId(R.id.ask_awardnum);
		this.moneynum = (TextView) getViewId(R.id.moneynum);
		this.check_iconbtn = getViewId(R.id.check_iconbtn);
		 this.att_weixin = (TextView) getViewId(R.id.att_weixin);
		 this.att_sina = (TextView) getViewId(R.id.att_sina);
		 this.itempic=(SmartImageView) getViewId(R.id.itempic);
		 this.checkiconbtn = getViewId(R.id.checkiconbtn);
		 this.loadinglayout=(LinearLayout) getViewId(R.id.loadinglayout);
		 this.check_awardday=(TextView) getViewId(R.id.check_awardday);
		 this.check_haveday=(TextView) getViewId(R.id.check_haveday);
		 this.leftw_view=getViewId(R.id.leftw_view);
		 this.leftw_view2=getViewId(R.id.leftw_view2);
		 this.check_loadingiconbg=(LinearLayout) getViewId(R.id.check_loadingiconbg);
		 this.leftdip=getViewId(R.id.leftdip);
		 data=new ModelBean();
		 // Both offsets are converted from dp once here and reused for every bar and label
		 // position.
		 haveDataMoveDefNum=ViewHelper.dipToPixels(activity, 11);
		 defaultNum=ViewHelper.dipToPixels(activity, 15);
	}
	@Override
	protected void doGetData(int type) {
		InputData input = new InputData();
		DM.process("user/signpage", input,new InputMdData(), ListenerFactory.createListener(this), activity);
	}
	@Override
	public void doCompelt(ResultData result) {
		// The body runs only when the "r" model reports status 200; any other reply leaves the
		// screen unchanged.
		if (result!=null&&result.getModel("r").getInt("s")==200) {
			this.data = result.getModel("r");
			start_days=data.getInt("start_days");
			last_days=data.getInt("last_days");
			next_days=data.getInt("next_days");
			numMoney=data.getString("next_award");
			awardicon.setText(numMoney);
			moneynum.setText(data.getString("now_score"));
			// After onRestart only the day bounds, award and score above are refreshed and the bar
			// is not animated again; the flag is cleared so later loads animate normally.
			if(isNotShowAnim){
				isNotShowAnim=false;
			}else{
				if (TextUtils.isEmpty(data.getString("sign_banner_pic"))) {
					itempic.setVisibility(View.GONE);
				} else {
					itempic.setVisibility(View.VISIBLE);
					// The banner spans the screen minus 30dp and keeps a height of 0.612 of that
					// width.
					int width=winW-ViewHelper.dipToPixels(this, 30);
					int height=(int) (width*0.612f);
					
					itempic.setLayoutParams(new LinearLayout.LayoutParams(width,height));
					itempic.setImageUrl(data.getString("sign_banner_pic"));
					
				}
				checkinfotip.setText(data.getString("sign_banner_pic"));
				if(data.getString("signed").equals("1")){
					haveCheck=true;
				}else{
					haveCheck=false;
				}
				if (data.getString("signnotice_flag").equals("1")) {
					isSetRemind = true;
					checkiconbtn.setBackgroundResource(R.drawable.check_on33);
				} else {
					isSetRemind = false;
					checkiconbtn.setBackgroundResource(R.drawable.check_off33);
				}
				// Uses the fresh data, so the sign_message tip set there replaces the text set
				// just above.
				checkViewRef();
				
				if(ViewHelper.isNewAskFriType()){
					String award_num=GlobalData.diyMap.get("53").getString("award_num");
					if(!TextUtils.isEmpty(award_num)){
						ask_awardnum.setText("奖返利的" + award_num+"%");
					}
				}else {
					ask_awardnum.setText("");
				}
				
				att_weixin.setText("+"+data.getString("weixin_award")+"金币");
				att_sina.setText("+"+data.getString("weibo_award")+"金币");
				check_haveday.setText(data.getString("sign_num"));
				check_awardday.setText(data.getString("next_day"));
				int totalDay=Integer.valueOf(data.getString("next_day"));
				int signDay=Integer.valueOf(data.getString("sign_num"));
				// Sets totalNum, which the bar position below depends on.
				checkAwardMoney(totalDay);
				
				// Progress is measured inside the current reward window, not from day zero. With
				// last_days 7, next_days 14 and sign_num 10, scaleNum is 3/7 ≈ 0.43, so the
				// animation lasts about 1285 ms and the bar reaches 0.43·totalNum plus defaultNum.
				float scaleNum=getNewSignDay(signDay)/getNewTotalDay(totalDay);
				long time=(long) (3000f*scaleNum);
				
				// At the window start the bar still moves for 500 ms and keeps a minimum length of
				// defaultNum, unless nothing has been signed at all.
				if (scaleNum==0) {
					time=500;
					if(signDay==0){
						nowNum=0;
					}else{
						nowNum=defaultNum;
					}
				}else{
					nowNum=(int) (totalNum*scaleNum)+defaultNum;
				}
				showCheckScalAnim(0,nowNum,-haveDataMoveDefNum,(nowNum-haveDataMoveDefNum), time, false);
				playUpDownAnim();
			}
			
		}
	}
	
	
	
	/**
	 * Only next_days and last_days decide the window size; the totalDay argument is not used.
	 */
	private float getNewTotalDay(int totalDay){
		return ((next_days- last_days)*1f);
	}
	
	private float getNewSignDay(int day){
		return day-last_days;
	}
	/**
	 * The pixel counts are passed as horizontal scale factors around the left edge, so the bar
	 * grows from beforNum to nowNum times its own width. The day label slides in step over the
	 * same time, and when isDefault is true the count-up text animation starts as the slide ends.
	 */
	private void showCheckScalAnim(int beforNum,final int nowNum,int fromX,int toX,final long time,final boolean isDefault){
		ScaleAnimation animation=new ScaleAnimation(beforNum, nowNum, 1.0f,1.0f);
		animation.setDuration(time);
		//动画结束后留在最后一张
		animation.setFillAfter(true);
		// Clears any running bar animation so a second call restarts from beforNum instead of
		// blending.
		check_loadingicon.clearAnimation();
		check_loadingicon.setAnimation(animation);
		
		//签到天数动画
		TranslateAnimation translateAnim=new TranslateAnimation(fromX,toX,0,0);
		translateAnim.setDuration(time);
		translateAnim.setFillAfter(true);
		check_haveday.setVisibility(View.VISIBLE);
		check_haveday.clearAnimation();
		check_haveday.setAnimation(translateAnim);
		translateAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(isDefault){
					playTextAnim();
				}
			}
		});
	}
	
	/**
	 * 签到领取大礼包的提示框
	 * @param day
	 * @param nextDay
	 */
	private void showAwardPop(String day,String nextDay){
		// Checked both before building and before showing, because the dialog may be requested
		// from a delayed handler message after the screen closed.
		if(activity == null || activity.isFinishing()) return;
			dialog=ViewHelper.getDialog(activity);
			dialog.setContentView(R.layout.pop_checkaward);
			TextView tip01=(TextView) dialog.findViewById(R.id.tip01);
			TextView tip02=(TextView) dialog.findViewById(R.id.tip02);
			// The offsets passed are day.length()+23 to day.length()+25+numMoney.length(), which
			// in this message fall exactly on numMoney followed by 金币. For example, day "7" and
			// numMoney "50" give 24 to 28.
			tip01.setText(ViewHelper.getSSB("您已连续签到"+day+"天，恭喜您获得签到大礼包，额外获得"+numMoney+"金币",day.length()+23, day.length()+25+numMoney.length(), -24815));
			tip02.setText("再连续签到"+nextDay+"天还可获得更多惊喜大礼哦~");
			dialog.findViewById(R.id.get_award_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Claiming the reward reloads the page so the bar and score show the new
					// window.
					doGetData(0);
					dialog.dismiss();
				}
			});
		if(activity == null || activity.isFinishing()) return;
			dialog.show();
	}
	
	
	
	public void playTextAnim(){
		// Resets the shared counter, then posts one handler message every 50 ms from a worker
		// thread, so the views are only touched on the main thread. No more than 40 messages are
		// sent, and none when lessCheckNum is 0.
		times = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				if (lessCheckNum > 40) {
					for (int i = 0; i < 40; i++) {
						handler.sendEmptyMessage(i);
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					for (int i = 0; i < lessCheckNum; i++) {
						handler.sendEmptyMessage(0);
						try {
							Thread.sleep(50);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}
	private void playUpDownAnim(){
		 
        Animation shake = AnimationUtils.loadAnimation(activity,
                R.anim.topdown_anim);// 加载动画资源文件
        shake.setFillAfter(true);
        awardicon.startAnimation(shake);
	}
	
	
	/**
	 * A totalDay equal to start_days switches to the double-line bar style and shows the extra
	 * marker views; any other value hides them. Either way it recomputes totalNum and makes the
	 * progress layout visible.
	 */
	private void checkAwardMoney(int totalDay){
		if(totalDay==start_days){
			leftdip.setVisibility(View.VISIBLE);
			leftw_view.setVisibility(View.VISIBLE);
			leftw_view2.setVisibility(View.VISIBLE);
			check_loadingiconbg.setBackgroundResource(R.drawable.check_doublelines);
			check_loadingicon.setBackgroundResource(R.drawable.check_colorlines);
		}else{
			leftdip.setVisibility(View.GONE);
			leftw_view.setVisibility(View.GONE);
			leftw_view2.setVisibility(View.GONE);
			check_loadingiconbg.setBackgroundResource(R.drawable.check_doubleline);
			check_loadingicon.setBackgroundResource(R.drawable.check_colorline);
		}
		totalNum=winW-ViewHelper.dipToPixels(activity, 40);
		loadinglayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Shows the signed or unsigned look of the sign-in button and puts the server's sign_message
	 * in the tip.
	 */
	private void checkViewRef(){
		if(haveCheck){
			check_iconbtn.setBackgroundResource(R.drawable.check_officon33);
			check_todaytx.setText("已签到");
			check_todaytx.setBackgroundResource(R.drawable.check_grayicon33);
		}else{
			check_iconbtn.setBackgroundResource(R.drawable.check_onicon33);
			check_todaytx.setText("签到");
			check_todaytx.setBackgroundResource(R.drawable.check_grayicon_on33);
		}
		checkinfotip.setText(data.getString("sign_message"));
	}
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.itempic:
			btnClick("C049");
			ViewHelper.skipClick(activity, Integer.valueOf(data
					.getString("sign_banner_topos")), data
					.getString("sign_banner_tourl"), data
					.getString("sign_banner_title"), data);
			break;
		case R.id.money_numtxtip:
		case R.id.money_icontip:
			// Each help entry stores its own list in the shared list field before opening the
			// dialog, because that field is what getFunCount and drawItemView read.
			list=data.getList("scorenum_tpis");
			showQuesPop();
			break;
		case R.id.checktxbtn://提醒方式
		case R.id.checkiconbtn:
			setCheckRemind();
			break;
		case R.id.check_btn://签到
		case R.id.check_todaytx:
			doCheckOut();
			break;
		case R.id.moneyinfo_tip://签到说明
		case R.id.moneyinfo_icon:
			list=data.getList("scoredes_tpis");
			showQuesPop();
			break;
		case R.id.ask_layout_btn:
			ViewHelper.goAskFriActivity(activity);
			break;
		case R.id.attweixin_layout_btn:
			ViewHelper.startsActivity(activity, data, AttWeixinActivity.class);
			break;
		case R.id.attsina_layout_btn:
			ViewHelper.startsActivity(activity, data, AttSinaActivity.class);
			break;
		case R.id.shoping_layout_btn:
			ViewHelper.startsActivity(this, GoodsExtActivity.class);
			break;
		
		
		case R.id.game_infotip:
		case R.id.game_icontip:
			list=data.getList("game_tpis");
			showQuesPop();
			break;
		case R.id.go_lottery_icon:
		case R.id.go_lottery_tx:
			ViewHelper.startsActivity(activity, MoneyLotteryActivity.class);
			break;	
		case R.id.go_convert_icon:
		case R.id.go_convert_tx:
			ViewHelper.startsActivity(activity, MoneyConvertActivity.class);
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	/**
	 * Type 2 is sent when the reminder is on and type 1 when it is off. The button image and flag
	 * change only on status 200, but the server's "i" message is shown as a toast in either case.
	 */
	private void setCheckRemind(){
		InputData input = new InputData();
		if(isSetRemind){
			input.set("type", 2);
		}else{
			input.set("type", 1);
		}
		InputMdData md = new InputMdData();
		DM.process("user/signnotice", input, md, new ITaskListener() {//签到提醒
			@Override
			public void taskFinished(ResultData result) {
				if(result != null){
					if (result.getModel("r").getInt("s").intValue() == 200) {
						if(isSetRemind){
							checkiconbtn.setBackgroundResource(R.drawable.check_off33);
						}else{
							checkiconbtn.setBackgroundResource(R.drawable.check_on33);
						}
						isSetRemind = !isSetRemind;
					}
					Toast.makeText(activity, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
				}
			}
		}, activity);
	}
	public void doCheckOut(){
		if(haveCheck){
			Toast.makeText(activity, "已签到", Toast.LENGTH_LONG).show();
		}else{
			// A user with no uid gets a login prompt instead of a request; any button other than 0
			// opens login with code 34.
			if(TextUtils.isEmpty(GlobalData.userBean.getUid(activity))){
				PopupDialog.showConfirmWindow(activity, "签到赚金币，请先登录哦!", "取消", "立即登录", new PopupDialog.IButtonClickListener() {
					@Override
					public void onDlgBtnClick(int buttonId, String getEdit) {
						if(buttonId != 0){
							loginHelper.skipUrlCheckLogin(activity, "", 34);
						}
					}
				});
			}else{
				InputData input = new InputData();
				input.set("type", 1);
				InputMdData md = new InputMdData();
				md.set("user_id", GlobalData.userBean.getUid(activity));
				DM.process("user/signin", input, md, new ITaskListener() {//签到
					@Override
					public void taskFinished(ResultData result) {
						
						if(result != null){
							
							// Success is judged by the absence of response.error, not by a status
							// code. An error without a description shows nothing.
							ModelBean error = result.getModel("response").getModel("error");
							if(error != null){
								String errorDesc = error.getString("errordesc");
								if(!TextUtils.isEmpty(errorDesc)){
									Toast.makeText(activity, errorDesc, Toast.LENGTH_SHORT).show();
								}
							}else{
								// The toast text comes from the page data loaded earlier, not from
								// this reply.
								Toast.makeText(activity, data.getString("suc_message"), Toast.LENGTH_SHORT).show();
								haveCheck=true;
								ModelBean bean=result.getModel("response").getModel("signin");
								// The new day bounds are stored before checkLateAnim runs, so the
								// bar uses the updated reward window.
								start_days=bean.getInt("start_days");
								last_days=bean.getInt("last_days");
								next_days=bean.getInt("next_days");
								checkShowPop(bean);
								checkSucBean=bean;
								// The 1500 ms delay lets the toast and any popup appear before the
								// bar animation starts; the reply is handed over through
								// checkSucBean.
								handler.sendEmptyMessageDelayed(CHECKSUCTYPE, 1500);
								
							}
						}
					}
				},activity);
			}
		}
	}
	private ModelBean checkSucBean;
	/**
	 * Kept away from 0 to 39, the values the count-up thread sends, so the handler can tell the
	 * two kinds of message apart.
	 */
	private int CHECKSUCTYPE=1000;
	private void checkLateAnim(ModelBean bean){
		moneynum.setText(bean.getString("score"));
		checkinfotip.setVisibility(View.GONE);
		checkViewRef();
		signedDays=Integer.valueOf(bean.getString("day"));
		lessCheckNum=Integer.valueOf(bean.getString("left_num"));
		// The days still to sign plus the days already signed give the length of the reward window
		// passed to checkAwardMoney.
		int totalDay=lessCheckNum+signedDays;
		check_haveday.setText(""+signedDays);
		checkAwardMoney(totalDay);
		float scaleNum=getNewSignDay(signedDays)/getNewTotalDay(totalDay);
		int newNum=(int) (totalNum*scaleNum)+defaultNum;
		// Reaching start_days or last_days pins the bar to full length, with or without the
		// defaultNum extension, instead of using the ratio.
		if(signedDays==start_days){
			newNum=totalNum;
			leftw_view.setVisibility(View.VISIBLE);
			leftw_view2.setVisibility(View.VISIBLE);
		}else if(signedDays==last_days){
			newNum=totalNum+defaultNum;
		}
		// Animates from the position of the page load to the new one over 500 ms, and passes true
		// so the count-up starts when it ends.
		showCheckScalAnim(nowNum, newNum, (nowNum-haveDataMoveDefNum), (newNum-haveDataMoveDefNum), 500, true);
	}
	/**
	 * 签到成功后，距上次弹窗满30天才再次弹出提示框，
	 * 本地存的是签到成功时的一年中的第几天
	 */
	protected void checkShowPop(ModelBean bean) {
		// Elapsed days are measured by day of year, with a wrap across the new year assumed to be
		// 365 days. A stored 350 and today 15 give 365−350+15 = 30, so the popup shows and 15 is
		// saved.
		int day=Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		
		int locolDay=SharePrefData.getIntFromPref(activity, "dayofyear");
		if(day<locolDay){
			if((365-locolDay+day)>=30){
				SharePrefData.saveIntToPref(activity, "dayofyear", day);
				showPop(bean);
			}
			
		}else{
			if((day-30)>=locolDay){
				SharePrefData.saveIntToPref(activity, "dayofyear", day);
				showPop(bean);
			}
		}
	}
	private void showPop(final ModelBean bean) {
		if(activity == null || activity.isFinishing()) return;
			dialog=ViewHelper.getDialog(activity);
			dialog.setContentView(R.layout.pop_autojoinlottery);
			// Captures this dialog in a local copy so its buttons dismiss it even if the shared
			// dialog field is reassigned later.
			final Dialog tipDialog=dialog;
			TextView btn_quit=(TextView) dialog.findViewById(R.id.btn_quit);
			TextView btn_ok=(TextView) dialog.findViewById(R.id.btn_ok);
			TextView infotip=(TextView) dialog.findViewById(R.id.infotip);
			TextView info=(TextView) dialog.findViewById(R.id.info);
			info.setVisibility(View.GONE);
			infotip.setText(bean.getString("tips_content"));
			/**
			 * 1则说明金币兑换
			 * 0或者其他就是一元夺宝
			 */
			if(bean.getString("tips_style").equals("1")){
				btn_quit.setText("下次再去");
				btn_ok.setText("立即兑换");
			}else{
				btn_quit.setText("取消");
				btn_ok.setText("去看看");
			}
			
			btn_quit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					tipDialog.dismiss();
				}
			});
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(bean.getString("tips_style").equals("1")){
						ViewHelper.startsActivity(activity, MoneyConvertActivity.class);
					}else{
						ViewHelper.startsActivity(activity, MoneyLotteryActivity.class);
					}
					tipDialog.dismiss();
				}
			});
			// Swallowing the back key means only the two buttons can close the popup.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					//返回true消费掉了他们，不处理，用户还是点击取消按钮才会消失
					if(keyCode==KeyEvent.KEYCODE_BACK){
						return true;
					}
					return false;
				}
			});
		if(activity == null || activity.isFinishing()) return;
			dialog.show();
	}
	
	private void showQuesPop() {
		if(activity == null || activity.isFinishing()) return;
			dialog=ViewHelper.getDialog(activity);
			dialog.setContentView(R.layout.pop_myfanlitip);
			// Refresh and load-more are both turned off, so the list shows just the entries in the
			// shared list.
			xlistview = (XListView) dialog.findViewById(R.id.xlistview);
			xlistview.setPullRefreshEnable(false);
			xlistview.setPullLoadEnable(false);
			
			xlistview.setAdapter(new ModelAdapter());
			dialog.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					//返回true消费掉了他们，不处理，用户还是点击取消按钮才会消失
					if(keyCode==KeyEvent.KEYCODE_BACK){
						return true;
					}
					return false;
				}
			});
			if(activity == null || activity.isFinishing()) return;
			dialog.show();
	}
	@Override
	protected int showView() {
		return R.layout.check;
	}
	@Override
	protected int getFunCount() {
		// A null list counts as zero rows, so the dialog can be built before any help list is
		// loaded.
		return list == null ? 0 : list.size();
	}
	@Override
	protected View drawItemView(int position, View view, ViewGroup parent) {
		// Inflates a new row on each call instead of reusing the recycled view.
		View itemView = inflater.inflate(R.layout.pop_myfanlitip_item, null);
		TextView title = (TextView) itemView.findViewById(R.id.title);
		TextView info = (TextView) itemView.findViewById(R.id.info);
		View line=itemView.findViewById(R.id.line);
		ModelBean bean=list.get(position);
		title.setText(bean.getString("title"));
		info.setText(bean.getString("content"));
		// The separator is hidden on the last row so the list ends without a trailing line.
		if(position==list.size()-1){
			line.setVisibility(View.INVISIBLE);
		}else{
			line.setVisibility(View.VISIBLE);
		}
		return itemView;
	}
	private boolean isNotShowAnim=false;
	@Override
	protected void onRestart() {
		// The flag is set before the reload so the next doCompelt skips the bar and label
		// animations.
		isNotShowAnim=true;
		doGetData(0);
		super.onRestart();
	}
}
