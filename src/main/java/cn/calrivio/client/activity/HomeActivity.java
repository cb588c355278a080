/*
 * Runs the home screen: four tabbed views (home, quan, theme, my) sit inside a sliding side menu,
 * and showNowView hides whichever view viewType names before showing the requested one. A floating
 * game icon is set up once, a second after the home tab first shows, and a press on it posts a
 * delayed message. Releasing within 100 ms opens GameActivity. Holding longer hands the following
 * touches, routed through dispatchTouchEvent, to doGameTouch, which drags the icon and saves where
 * it lands. The class also uploads a picked or cropped avatar as Base64 JPEG, closes an open menu
 * when its uncovered strip is tapped, and exits only on a second back press within 1.5 s.
 */
package cn.calrivio.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.LocalFileStore;
import cn.velvarex.client.biz.ScreenListener;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.view.LoginHelper;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.SlidingMenu;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.frame.HomeFragment;
import cn.velvarex.client.view.frame.MyFragment;
import cn.velvarex.client.view.frame.QuanFragment;
import cn.velvarex.client.view.frame.ThemeFragment;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseListActivity;

import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;

public class HomeActivity extends BaseListActivity
{
	/**
	 * Alias used inside anonymous classes, where `this` would mean the inner object.
	 */
	private HomeActivity self = this;
	/**
	 * Set by the first back press and cleared by MSG_EXIT 1.5 s later; a back press while it is
	 * true exits the app.
	 */
	private boolean isExitApp = false;
	
	private int gameX;// 当前滑动到的x位置
	private int gameY;// 当前滑动到的y位置
	/**
	 * Subtracted from the touch y to give the icon's top margin.
	 */
	private int gameTopLength;
	private int gameViewHigh;
	private int gameHalfLength;
	/**
	 * Top margin used when no position has been saved yet.
	 */
	private int defaultTop;
	/**
	 * Negative threshold: on release, a right margin at or below it snaps back to 0.
	 */
	private int defaultRight;
	/**
	 * gameWinW and gameWinH bound the icon's margins so it stays on screen.
	 */
	private int gameWinW;
	private int gameWinH;
	private RelativeLayout gamerelayout;

	// 类型
	private final int LEFT = 1;
	private final int MID = 2;
	private final int RIGHT = 3;
	/**
	 * Which side menu is open; MID means none, and dispatchTouchEvent and moveToCenter only act
	 * when it is not MID.
	 */
	private int moveType = MID;
	/**
	 * True from screen-on until the user unlocks; while true, onRestart skips the home refresh.
	 */
	private boolean onScreenOn = false;
	/**
	 * Guards initGameIcon, because MSG_SHOWFLDZ is posted every time the home tab is shown.
	 */
	private boolean firstLoad = false;
	/**
	 * isMove is true while a finger is down on the icon; gameTouch turns true once that press has
	 * lasted 100 ms, which enables dragging.
	 */
	private boolean gameTouch = false, isMove = false;

	public void setMoveType(int type)
	{
		moveType = type;
	}

	// 控件
	private SlidingMenu slidingLayout;
	private HomeFragment homeFragment;
	private QuanFragment quanFragment;
	private ThemeFragment themeFragment;
	private MyFragment myFragment;
	private ScreenListener screenListener;
	// 消息
	private final static int MSG_EXIT = 2;
	private final static int MSG_SHOWFLDZ = 3;
	private final static int MSG_SHOWPIC = 1;
	private final static int MSG_GAMESTART = 4;
	/**
	 * Created on the main thread, so every message below runs on the UI thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_SHOWPIC:
				// msgview may be absent from the inflated layout.
				if (getViewId(R.id.msgview) != null)
					getViewId(R.id.msgview).setVisibility(View.VISIBLE);
				break;
			case MSG_EXIT:
				isExitApp = false;
				break;
			case MSG_SHOWFLDZ:
				initGameIcon();
				break;
			case MSG_GAMESTART:
				// If the finger lifted within the 100 ms, the press was a tap and the game opens;
				// otherwise dragging starts.
				if (!isMove)
					ViewHelper.startsActivity(self, GameActivity.class);
				else
				{
					gameTouch = true;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected int showView()
	{
		return R.layout.homeext;
	}

	@Override
	protected void init()
	{
		mPageName = "首页";
		SnsManage.initWeixin(this);
		initBom();
		homeFragment = (HomeFragment) findViewById(R.id.home_homeview);
		quanFragment = (QuanFragment) findViewById(R.id.home_quanview);
		themeFragment = (ThemeFragment) findViewById(R.id.home_themeview);
		myFragment = (MyFragment) findViewById(R.id.home_myview);

		// Widths of the strips that close an open menu when tapped; e.g. winW 1080 at density 3
		// gives moveWidth 300 and leftWidth 780.
		moveWidth = ViewHelper.dipToPixels(this, 100f);
		leftWidth = winW - moveWidth;

		// Starts at 1, so the first hideNowView call hides the home view.
		viewType = 1;
		slidingLayout = (SlidingMenu) getViewId(R.id.slidingview);
		slidingLayout.setActivity(this);
		// With no tab type in the intent, behaves as if the home bottom button was clicked.
		if (!getTypeShow())
		{
			onClick(getViewId(R.id.bom_home_btn));
		}

		screenListener = new ScreenListener(self);
		// Only the on and unlock events matter, feeding onScreenOn for onRestart.
		screenListener.begin(new ScreenListener.ScreenStateListener()
		{
			@Override
			public void onUserPresent()
			{
				onScreenOn = false;
			}

			@Override
			public void onScreenOn()
			{
				onScreenOn = true;
			}

			@Override
			public void onScreenOff()
			{
			}
		});
	}

	private void initGameIcon()
	{
		if (!firstLoad)
		{
			firstLoad = true;
			gamerelayout = (RelativeLayout) getViewId(R.id.gamerelayout);
			if (gamerelayout != null)
			{
				gameHalfLength = ViewHelper.dipToPixels(self, 44f);
				gameWinW = ViewHelper.dipToPixels(self, 77f);
				gameWinH = ViewHelper.dipToPixels(self, 150f);
				gameTopLength = ViewHelper.dipToPixels(self, 85f);
				gameViewHigh = ViewHelper.dipToPixels(self, 77f);
				defaultTop = ViewHelper.dipToPixels(self, 100f);
				defaultRight = ViewHelper.dipToPixels(self, -46f);

				View gameiconbg = getViewId(R.id.gameiconbg);

				gamerelayout.setVisibility(View.VISIBLE);
				// A click listener makes the view clickable, so it consumes DOWN and still
				// receives the later UP that the touch listener needs.
				gamerelayout.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				});

				// Spins 1000 degrees about the icon's centre every 15 s, repeating forever.
				RotateAnimation ra = new RotateAnimation(0, 1000, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setDuration(15000);// 设置动画的执行时间
				ra.setRepeatCount(RotateAnimation.INFINITE);// 设置重复次数
				ra.setInterpolator(new LinearInterpolator());// 不停顿
				gameiconbg.startAnimation(ra);

				// Returns false so the view's own touch handling still runs after this listener.
				gamerelayout.setOnTouchListener(new View.OnTouchListener()
				{
					@Override
					public boolean onTouch(View view, MotionEvent event)
					{
						switch (event.getAction())
						{
						case MotionEvent.ACTION_DOWN:
							isMove = true;
							// The 100 ms delay is what tells a tap from a drag; see MSG_GAMESTART.
							handler.sendEmptyMessageDelayed(MSG_GAMESTART, 100);
							break;
						case MotionEvent.ACTION_UP:
							MyLog.print("onTouch  x=" + gameX, "onTouchy=================" + gameY);
							gameTouch = false;
							isMove = false;
							break;
						}
						return false;
					}
				});

				// A saved top of 0 counts as unsaved, so the default position is used instead.
				int topNum = SharePrefData.getIntFromPref(self, "homegametopnum");
				int rightNum = SharePrefData.getIntFromPref(self, "homegamerightnum");
				if (topNum != 0)
				{
					refreshGameView(topNum, rightNum);
				}
				else
				{
					refreshGameView(defaultTop, 0);
				}
			}
		}
	}

	@Override
	protected void doGetData(int type)
	{
	}

	@Override
	public void doCompelt(ResultData result)
	{

	}

	/**
	 * Hides the view for the old viewType, shows the one for type, then records type. Types other
	 * than 1, 2, 4 and 5 only hide the current view. Only type 5 lets the sliding menu move.
	 */
	@Override
	public void showNowView(int type)
	{
		showTipIcon();
		hideNowView();
		switch (type)
		{
		case 1:
			// 游戏刷新
			if (homeFragment.getIsInited())
			{
				homeFragment.refreshView();
			}
			else
			{
				homeFragment.viewShow();
			}
			slidingLayout.setCanMove(false);
			// Sets up the game icon a second later; initGameIcon ignores every call after the
			// first.
			handler.sendEmptyMessageDelayed(MSG_SHOWFLDZ, 1000);
			break;
		case 2:
			if (quanFragment.getIsInited())
			{
				quanFragment.refreshView();
			}
			else
			{
				quanFragment.viewShow();
			}
			slidingLayout.setCanMove(false);
			break;
		case 4:
			themeFragment.viewShow();
			slidingLayout.setCanMove(false);
			break;
		case 5:
			myFragment.viewShow();
			myFragment.setSlidingMenu(slidingLayout);
			slidingLayout.setCanMove(true);
			loadType = 2;
			break;
		}
		viewType = type;
	}

	private void hideNowView()
	{
		switch (viewType)
		{
		case 1:
			homeFragment.hideView();
			break;
		case 2:
			quanFragment.hideView();
			break;
		case 4:
			themeFragment.hideView();
			break;
		case 5:
			myFragment.hideView();
			break;
		}
	}

	/**
	 * Reads the IDTYPE extra and selects the tab it names. Returns true for any non-zero value,
	 * including unlisted ones such as 3, which select nothing.
	 */
	private boolean getTypeShow()
	{
		boolean showView = false;
		int type = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
		if (type != 0)
		{
			switch (type)
			{
			case 1:
				onClickHome();
				break;
			case 2:
				onClickSurprise();
				break;
			case 4:
				onClickTheme();
				break;
			case 5:
				onClickMy();
				break;
			}
			showView = true;
		}
		return showView;
	}

	@Override
	protected void onDestroy()
	{
		// Releases the screen listener registered in init.
		if (screenListener != null)
		{
			screenListener.unregisterListener();
		}
		if (themeFragment != null)
			themeFragment.onDestroy();
		if (quanFragment != null)
			quanFragment.onDestroy();
		if (homeFragment != null)
			homeFragment.onDestroy();
		super.onDestroy();
	}

	/**
	 * Request codes shared with ViewHelper, so the results of its gallery, camera and crop
	 * launches land in the cases below.
	 */
	private static final int REQUEST_CODE_GETAVATER = ViewHelper.GALLERY;
	private static final int REQUEST_CODE_GETCAMERA = ViewHelper.CAMERA;
	private static final int REQUEST_CODE_CROP_AVATER = ViewHelper.CROP_PICTURE;
	private Bitmap selectedBitmap;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (Activity.RESULT_OK == resultCode)
		{
			switch (requestCode)
			{
			// Gallery result: uses the returned uri, or the temp avatar uri when no data came
			// back, and sends it to a 300x300 crop.
			case REQUEST_CODE_GETAVATER:
				Uri uri;
				if (data != null)
				{
					uri = data.getData();
				}
				else
				{
					uri = LocalFileStore.getAvaterTemp();
				}
				cropImage(uri, 300, 300, REQUEST_CODE_CROP_AVATER);

				break;
			case REQUEST_CODE_CROP_AVATER:
				Bitmap photo = null;
				// Tries to decode the file at the returned uri path first; if that yields nothing,
				// falls back to the "data" bitmap in the extras.
				Uri photoUri = data.getData();
				if (photoUri != null)
				{
					photo = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (photo == null)
				{
					Bundle extra = data.getExtras();
					if (extra != null)
					{
						photo = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						if (photo != null)
							photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					}
				}
				showAvater(photo);
				break;
			case REQUEST_CODE_GETCAMERA:
				if (data != null)
				{
					// The camera bitmap is read as a parcelable extra, then again from the extras
					// bundle if the first read is null.
					selectedBitmap = data.getParcelableExtra("data");
					if (selectedBitmap == null)
					{
						selectedBitmap = data.getExtras().getParcelable("data");
					}
					showAvater(selectedBitmap);
				}
				else
				{
					return;
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks the system crop activity for a square crop of outputX by outputY. Because return-data
	 * is true, the bitmap comes back in the result extras under requestCode.
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);// 是否识别人脸
		intent.putExtra("return-data", true);
		// 启动系统自带剪切图片功能
		startActivityForResult(intent, requestCode);
	}

	private void showAvater(Bitmap bm)
	{
		if (bm != null)
		{
			sendPho(bm);
		}
	}

	/**
	 * Posts the avatar to account/uploadavatar. Status 200 in model "r" reshows the my view (type
	 * 5) so it refreshes; any other status shows the "i" message in a toast.
	 */
	private void sendPho(Bitmap bm)
	{
		InputData input = new InputData();
		addPho(input, bm);

		DM.process("account/uploadavatar", input, new InputMdData(), false, new ITaskListener()
		{
			@Override
			public void taskFinished(ResultData result)
			{
				if (result != null)
				{
					if (result.getModel("r").getInt("s") == 200)
					{
						showNowView(5);
					}
					else
					{
						Toast.makeText(self, "" + result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
					}
				}
			}
		}, self);
	}

	private void addPho(InputData input, Bitmap bm)
	{
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Quality 100 JPEG, encoded with Base64.DEFAULT, which inserts line breaks.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		String avatarBase64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
		input.set("pho", avatarBase64);
	}

	@Override
	public void onClick(View view)
	{
		// Routes the clicked id to its screen or action; every click, matched here or not, is also
		// passed to super.onClick.
		switch (view.getId())
		{
		case R.id.left_money_btn:
			ViewHelper.startsActivity(self, MoneyLotteryActivity.class);
			break;
		case R.id.right_money_btn:
			ViewHelper.startsActivity(self, MoneyConvertActivity.class);
			break;
		case R.id.right_money_btn_right:
			ViewHelper.startsActivity(self, MoneyGameActivity.class);
			break;
		case R.id.avater_pic:
		case R.id.user_name:
		case R.id.avater_btn:
			ViewHelper.startsActivity(self, GlobalData.userData, SelfSetActivity.class);
			break;
		case R.id.self_btn:
			slidingLayout.moveToLeft();
			break;
		case R.id.btn_msg:
			slidingLayout.moveToRight();
			break;
		case R.id.l_surprise:
		case R.id.tx_daygood:
			ViewHelper.startsActivity(self, 0, StoreShopActivity.class);
			break;
		case R.id.l_nine:
			ViewHelper.startsActivity(this, 1, NineGoodsExtActivity.class);
			break;
		case R.id.l_infobg:
			// Acts as a click on the bottom user-info button.
			onClick(getViewId(R.id.bom_userinfo_btn));
			break;
		case R.id.l_change:
			onClickTheme();
			break;
		case R.id.l_shop01:
		case R.id.tx_tbtmall:
			ViewHelper.startsActivity(self, 1, StoreShopActivity.class);
			break;
		case R.id.l_shop02:
		case R.id.tx_fxshop:
			ViewHelper.startsActivity(self, 2, StoreShopActivity.class);
			break;
		case R.id.toptxtip:
			btnClick("C018");
			ViewHelper.startsActivity(self, TBSearchActivity.class);
			break;
		case R.id.btn_msgset:
			ViewHelper.startsActivity(self, ReceiverBroadActivity.class);
			break;
		case R.id.btn_cleardata:
			PopupDialog.showConfirmWindow(self, "确定要清理缓存吗?", 18, null, new PopupDialog.IButtonClickListener()
			{
				@Override
				public void onDlgBtnClick(int buttonId, String getEdit)
				{
					// Button 0 is the confirm choice; only then is the cache deleted.
					if (buttonId == 0)
					{
						LocalFileStore.deletCache(self);
					}
				}
			});

			break;
		case R.id.btn_about:
			ViewHelper.startsActivity(self, AboutActivity.class);
			break;
		case R.id.btn_connect:
			ViewHelper.startsActivity(self, FeedbackActivity.class);
			break;
		case R.id.btn_gooddis:
			ViewHelper.giveGoodDis(self);
			break;
		case R.id.btn_checkversion:
			loginHelper.checkVersionUpdata(this, 2, new PopupDialog.IButtonClickListener()
			{
				@Override
				public void onDlgBtnClick(int buttonId, String getEdit)
				{

				}
			});
			break;
		case R.id.btn_numsafe:
			ViewHelper.startsActivity(self, MyNumberActivity.class);
			break;
		case R.id.back_btn:
			exitApp();
			break;
		case R.id.btn_fldz:
			ViewHelper.startsActivity(self, MsgFldzActivity.class);
			break;
		case R.id.btn_actmsg:
			ViewHelper.startsActivity(self, MsgActActivity.class);
			break;
		case R.id.btn_sysmsg:
			ViewHelper.startsActivity(self, MsgSystemActivity.class);
			break;
		case R.id.btn_giftmsg:
			ViewHelper.startsActivity(self, MsgGiftActivity.class);
			break;
		case R.id.btn_lotterymsg:
			ViewHelper.startsActivity(self, MsgLotteryActivity.class);
			break;
		}
		super.onClick(view);
	}

	/**
	 * Logs out: clears user data and copies a non-zero logintype to seclogintype. It then stores
	 * 10 if the type was 100 and 0 otherwise, opens SecondLoginActivity and finishes.
	 */
	private void exitApp()
	{
		GlobalData.clearUserData(self);
		int loginType = SharePrefData.getIntFromPref(self, "logintype");
		if (loginType != 0)
		{
			SharePrefData.saveIntToPref(self, "seclogintype", loginType);
		}
		if (100 == loginType)
		{

			SharePrefData.saveIntToPref(self, "logintype", 10);
		}
		else
		{
			SharePrefData.saveIntToPref(self, "logintype", 0);
		}
		ViewHelper.startsActivity(self, "", 13, SecondLoginActivity.class);
		finish();
	}

	/**
	 * Closes any open side menu and reports whether one was open.
	 */
	public boolean moveToCenter()
	{
		boolean canMove = false;
		if (moveType != MID)
		{
			canMove = true;
			slidingLayout.moveToCenter();
		}
		return canMove;
	}

	private boolean isClick = false;
	private int downX, downY;
	private int leftWidth, moveWidth;

	/**
	 * Every event first goes to doGameTouch. While a menu is open, a tap that moves under 30 px
	 * and lands on the uncovered strip closes the menu. For example, with LEFT open and leftWidth
	 * 780, a tap at x 900 closes it. Moving over 40 px on either axis cancels the tap.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		doGameTouch(ev);
		boolean dispatchTouchEvent = false;
		if (moveType != MID)
		{
			switch (ev.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				isClick = true;
				downX = (int) ev.getX();
				downY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (isClick)
				{
					if (Math.abs(ev.getX() - downX) < 30 && Math.abs(ev.getY() - downY) < 30)
					{
						if (moveType == LEFT && downX > leftWidth)
						{
							slidingLayout.moveToCenter();
							// Returns false without calling super, so the UP never reaches the
							// views below.
							return dispatchTouchEvent;
						}
						else if (moveType == RIGHT
								&& downX < moveWidth)
						{
							slidingLayout.moveToCenter();
							return dispatchTouchEvent;
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getX() - downX) > 40 || Math.abs(ev.getY() - downY) > 40)
				{
					isClick = false;
				}
				break;
			}
		}
		dispatchTouchEvent = super.dispatchTouchEvent(ev);
		return dispatchTouchEvent;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (isExitApp)
			{
				GlobalData.exit(self);
			}
			else
			{
				Toast.makeText(self, "再按一次退出喜购", Toast.LENGTH_SHORT).show();
				// The message resets isExitApp after 1.5 s, closing the double-press window.
				handler.sendEmptyMessageDelayed(MSG_EXIT, 1500);
				isExitApp = true;
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void clickFountFragment()
	{
	}

	@Override
	protected void onRestart()
	{
		// Refreshes home only when returning from somewhere other than the user-info login flow
		// and not straight after the screen turned on.
		if (!LoginHelper.isLogin_clickUserinfo && viewType == 1 && homeFragment != null)
		{
			homeFragment.onResumeFragment();
			if (!onScreenOn)
			{
				onScreenOn = false;
				homeFragment.refreshView();
			}
		}
		if (viewType == 5 && myFragment != null)
		{
			myFragment.refreshView();
		}
		if (viewType == 4 && themeFragment != null)
		{
			themeFragment.refreshView();
		}
		if (viewType == 2 && quanFragment != null)
		{
			quanFragment.refreshView();
		}

		// A check-in flagged during login is handled once, then cleared.
		if (LoginHelper.isLogin_checkin)
		{
			LoginHelper.isLogin_checkin = false;
			if (homeFragment != null)
			{
				homeFragment.doCheckOut();
			}
		}

		super.onRestart();
	}

	@Override
	protected void onStop()
	{
		if (homeFragment != null)
		{
			homeFragment.onStop();
		}
		// Paired with MobclickAgent.onResume in onResume.
		MobclickAgent.onPause(self);
		super.onStop();
	}

	@Override
	public void onResume()
	{
		GlobalData.webTitle = "";
		MobclickAgent.onResume(self);

		// Login flags set elsewhere redirect here: user-info opens the my tab, game opens
		// GameActivity; each is cleared first so it fires once.
		if (LoginHelper.isLogin_clickUserinfo)
		{
			LoginHelper.isLogin_clickUserinfo = false;
			onClickMy();
		}

		if (LoginHelper.isLogin_clickGame)
		{
			LoginHelper.isLogin_clickGame = false;
			ViewHelper.startsActivity(self, GameActivity.class);
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Rather than restoring state, starts HomeActivity anew through
		// ViewHelper.startsClearActivity.
		ViewHelper.startsClearActivity(this, HomeActivity.class);
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Works in window coordinates, since it is fed from dispatchTouchEvent. During MOVE, top and
	 * right are capped so the icon stays within the window. On UP, top is also floored at 0, and
	 * any positive right margin, or one at or below defaultRight, snaps to 0. At density 3, with
	 * winW 1080, gameX 800 and gameHalfLength 132, right is 148 and snaps to 0; -50 is kept; -200
	 * is below -138 and snaps to 0. Only the UP position is saved.
	 */
	protected void doGameTouch(MotionEvent event)
	{
		if (!isMove)
		{
			gameTouch = false;
			return;
		}
		if (!gameTouch)
			return;
		gameX = (int) event.getX();
		gameY = (int) event.getY();

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			refreshGameView(gameY - gameTopLength, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			int top = gameY - gameTopLength;
			if (top > winH - gameWinH)
			{
				top = winH - gameWinH;
			}
			int right = winW - gameX - gameHalfLength;
			if (right > winW - gameWinW)
			{
				right = winW - gameWinW;
			}
			refreshGameView(top, right);
			break;
		case MotionEvent.ACTION_UP:
			int top2 = gameY - gameTopLength;
			if (top2 > winH - gameWinH)
			{
				top2 = winH - gameWinH;
			}
			if (top2 < 0)
			{
				top2 = 0;
			}
			int right2 = winW - gameX - gameHalfLength;
			if (right2 >= 1 || right2 <= defaultRight)
			{
				right2 = 0;
			}
			refreshGameView(top2, right2);
			SharePrefData.saveIntToPref(self, "homegamerightnum", right2);
			SharePrefData.saveIntToPref(self, "homegametopnum", top2);
			break;
		}
	}

	private void refreshGameView(int top, int right)
	{
		// Builds fresh params each time: a gameViewHigh square anchored top-right, placed by its
		// margins.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(gameViewHigh, gameViewHigh);
		// 生成LayoutParams以后可以使用addRule来定义这个布局参数。
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.rightMargin = right;
		params.topMargin = top;
		gamerelayout.setLayoutParams(params);
	}
}
