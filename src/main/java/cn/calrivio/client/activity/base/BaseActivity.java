/*
 * Base screen class that builds each page and runs its shared bottom tab bar. onCreate caches the
 * screen size, sets the layout from showView(), and then calls init() followed by doGetData(0), so
 * subclass views exist before data loading starts. Tab clicks go through onClick, which logs a
 * button id and then either follows a redirect configured in GlobalData.diyMap (keys "62" to "65",
 * one per tab) or redraws the tab icons and restarts HomeActivity on the chosen tab.
 * GlobalData.isMoveBotm is shared state that gates those clicks and is cleared on create and
 * restart. The inner adapters forward to overridable hooks: type 0 uses the single-list defaults,
 * and any other type is passed on as a selector.
 */
package cn.calrivio.client.activity.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.conf.Const;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.GoTbApp;
import cn.velvarex.client.view.LoginHelper;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.HomeActivity;
import cn.calrivio.client.activity.R;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类能对title,menu.title样式和事件进行统一初始化，设置一些公用方法
 */

public abstract class BaseActivity extends Activity implements View.OnClickListener {

	protected int winW;// 屏幕宽度
	/**
	 * Holds the screen height from GlobalData.getWinH, read once in onCreate.
	 */
	protected int winH;// 屏幕宽高
	protected LayoutInflater inflater;// 布局设置器
	/**
	 * Pages served by a type-0 BasePagerAdapter; cleared and set to null in onDestroy.
	 */
	protected List<View> pageListView;// pageView
	protected boolean isDestroy = false;
	/**
	 * Tab icons, assigned only in initBom, so bomBackState and bomSelectState need initBom to have
	 * run on a layout that has them.
	 */
	private SmartImageView h_bom_pic02, h_bom_pic01, h_bom_pic04, h_bom_pic05;

	/**
	 * Tab ids sent to HomeActivity as the ViewHelper.IDTYPE extra and used to pick which icon gets
	 * its selected image.
	 */
	public static final int HOMEVIEW = 1;
	public static final int SURPRISEVIEW = 2;
	public static final int THEMEVIEW = 4;
	public static final int USERINFOVIEW = 5;
	protected int viewType = 0;
	protected LoginHelper loginHelper = LoginHelper.instance();

	public boolean isHomeActivity = false;// 是否是homeActivity

	/**
	 * Page name for MobclickAgent start/end tracking; it changes only when setBaseTitle receives a
	 * non-empty title and the title view exists, and otherwise stays empty.
	 */
	protected String mPageName = "";

	/**
	 * When true, the next surprise-tab click skips the configured redirect and resets this flag to
	 * false.
	 */
	public boolean homeSurpriseShow = false;

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS in the window attributes and writes them back,
	 * because changing the copy alone has no effect.
	 */
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Const.getSource(this);// 渠道号: requests sent without a context read it from here on
		winW = GlobalData.getWinW(this);// 屏幕宽度
		winH = GlobalData.getWinH(this);// 屏幕高度

		// Must come before init(), because subclass lookups through getViewId search this layout.
		setContentView(showView());// 加载布局

		inflater = LayoutInflater.from(this);
		pageListView = new ArrayList<View>();

		// Clears the flag so that bottom-tab clicks in onClick are accepted on the new screen.
		GlobalData.isMoveBotm = false;
		init();// ui配置
		doGetData(0);// 初始化数据
	}

	/*********************** 底部菜单相关 ****************/

	// 回首页
	public void onClickHome() {
		// With no bottom bar in the layout, HomeActivity is started directly via
		// startsClearActivity; otherwise the click goes through onClick so logging and configured
		// redirects still apply. The three methods below follow the same pattern, passing their
		// tab id.
		if (getViewId(R.id.bom_home_btn) == null)
			ViewHelper.startsClearActivity(BaseActivity.this,
					HomeActivity.class);
		else
			onClick(getViewId(R.id.bom_home_btn));
	}

	// 回特卖页
	public void onClickSurprise() {
		if (getViewId(R.id.bom_surprice_btn) == null)
			ViewHelper.startsClearActivity(BaseActivity.this, SURPRISEVIEW,
					HomeActivity.class);
		else
			onClick(getViewId(R.id.bom_surprice_btn));
	}

	// 回主题页
	public void onClickTheme() {
		if (getViewId(R.id.bom_theme_btn) == null)
			ViewHelper.startsClearActivity(BaseActivity.this, THEMEVIEW,
					HomeActivity.class);
		else
			onClick(getViewId(R.id.bom_theme_btn));
	}

	// 回我的
	public void onClickMy() {
		if (getViewId(R.id.bom_userinfo_btn) == null)
			ViewHelper.startsClearActivity(BaseActivity.this, USERINFOVIEW,
					HomeActivity.class);
		else
			onClick(getViewId(R.id.bom_userinfo_btn));
	}

	/**
	 * Draws the default bar with the home icon in its selected image (the one bomSelectState uses
	 * for HOMEVIEW) and the other three unselected.
	 */
	protected void initBom() {
		h_bom_pic01 = (SmartImageView) getViewId(R.id.h_bom_pic01);
		h_bom_pic02 = (SmartImageView) getViewId(R.id.h_bom_pic02);
		h_bom_pic04 = (SmartImageView) getViewId(R.id.h_bom_pic04);
		h_bom_pic05 = ((SmartImageView) getViewId(R.id.h_bom_pic05));

		h_bom_pic01.setImageResource(R.drawable.homebomicon01s);
		h_bom_pic02.setImageResource(R.drawable.homei002);
		h_bom_pic04.setImageResource(R.drawable.homei004);
		h_bom_pic05.setImageResource(R.drawable.homei005);
	}

	/********************* 底部菜单相关 end **************/

	protected void setBaseTitle(String str) {
		// An empty title or a layout without title_tx leaves both the text and mPageName
		// unchanged.
		if (!TextUtils.isEmpty(str) && getViewId(R.id.title_tx) != null) {
			mPageName = str;
			TextView title_tx = (TextView) getViewId(R.id.title_tx);
			title_tx.setText(str);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			// The back and close buttons finish the screen; the tab switch below still runs, but
			// their ids match none of its cases.
			case R.id.closed:
			case R.id.back_icon:
				finish();
				break;
			}
			// Something else sets this flag to true; while it is true, every tab click is ignored.
			if (!GlobalData.isMoveBotm) {
				switch (v.getId()) {
				case R.id.h_bom_pic01:
				case R.id.bom_home_btn:// 首页
					btnClick("C003");// 统计
					// Each tab reads its own diyMap entry; the second argument is the topos value
					// treated as staying on this tab, and a redirect replaces the normal tab
					// switch.
					if (!checkeBomClickUrl(GlobalData.diyMap.get("62"), 76)) {
						bomBackState();
						bomSelectState(HOMEVIEW);
						showNowView(HOMEVIEW);
					}
					break;
				case R.id.h_bom_pic02:
				case R.id.bom_surprice_btn:// 惊喜
					btnClick("C055");// 统计
					// A pending homeSurpriseShow goes straight to the surprise tab without
					// checking the redirect.
					if (!homeSurpriseShow) {
						if (checkeBomClickUrl(GlobalData.diyMap.get("63"), 28))
							break;
					}
					homeSurpriseShow = false;
					bomBackState();
					bomSelectState(SURPRISEVIEW);
					showNowView(SURPRISEVIEW);
					break;

				case R.id.h_bom_pic04:
				case R.id.bom_theme_btn:// 主题
					btnClick("C056");// 统计
					if (!checkeBomClickUrl(GlobalData.diyMap.get("64"), -1)) {
						bomBackState();
						bomSelectState(THEMEVIEW);
						showNowView(THEMEVIEW);
					}
					break;
				case R.id.h_bom_pic05:
				case R.id.bom_userinfo_btn:// 个人中心
					btnClick("C006");// 统计
					// The red dot is hidden on every click, even when a redirect follows.
					hideMyRedTip();
					if (!checkeBomClickUrl(GlobalData.diyMap.get("65"), -1)) {
						// Without a user id, the login flow starts with USERINFOVIEW as its
						// target, and the tab icons stay as they are.
						if (TextUtils.isEmpty(GlobalData.userBean
								.getUid(BaseActivity.this))) {
							loginHelper.skipUrlCheckLogin(BaseActivity.this,
									"", USERINFOVIEW);
						} else {
							bomBackState();
							bomSelectState(USERINFOVIEW);
							showNowView(USERINFOVIEW);
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Returns true only when it has navigated away. A null bean, an empty topos, or topos "52",
	 * "0", "10" or "6" returns false. For example, topos "28" with mytype 28 returns false and the
	 * tab opens normally; topos "30" sets webTitle, calls skipClick with type 30 and the tourl,
	 * and returns true.
	 */
	private boolean checkeBomClickUrl(ModelBean bean, int mytype) {
		boolean b = false;
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getString("topos"))
					&& !bean.getString("topos").equals("52")
					&& !bean.getString("topos").equals("0")
					&& !bean.getString("topos").equals("10")
					&& !bean.getString("topos").equals("6")) {
				GlobalData.webTitle = bean.getString("content");
				// This local shadows the viewType field, which stays unchanged.
				int viewType = Integer.valueOf(bean.getString("topos"));
				if (viewType != mytype) {
					b = true;
					ViewHelper.skipClick(BaseActivity.this, viewType,
							bean.getString("tourl"), "", bean);
				}
			}
		}
		return b;
	}

	/**
	 * Empty hook, called at the start of each onRestart for subclasses to override.
	 */
	public void showTipIcon() {

	}

	public void showMyRedTip() {
		View view = getViewId(R.id.tip_icon);
		if (view != null)
			view.setVisibility(View.VISIBLE);
	}

	public void hideMyRedTip() {
		View view = getViewId(R.id.tip_icon);
		if (view != null)
			view.setVisibility(View.GONE);
	}

	/**
	 * Restarts HomeActivity with CLEAR_TOP and the tab id, then finishes this screen.
	 */
	protected void showNowView(int num) {
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(ViewHelper.IDTYPE, num);
		startActivity(intent);
		finish();
	}

	/**
	 * Whether entry "62" has a pic2 decides between remote and local images for all four tabs; in
	 * the remote branch, entries "63" to "65" are read without a null check.
	 */
	private void bomSelectState(int type) {
		if (GlobalData.diyMap.get("62") != null
				&& !TextUtils
						.isEmpty(GlobalData.diyMap.get("62").getString("pic2"))) {
			switch (type) {
			case HOMEVIEW:
				h_bom_pic01.setOnlyImageUrl(GlobalData.diyMap.get("62")
						.getString("pic2"));
				break;
			case SURPRISEVIEW:
				h_bom_pic02.setOnlyImageUrl(GlobalData.diyMap.get("63")
						.getString("pic2"));
				break;
			case THEMEVIEW:
				h_bom_pic04.setOnlyImageUrl(GlobalData.diyMap.get("64")
						.getString("pic2"));
				break;
			case USERINFOVIEW:
				h_bom_pic05.setOnlyImageUrl(GlobalData.diyMap.get("65")
						.getString("pic2"));
				break;
			}
		} else {
			switch (type) {
			case HOMEVIEW:
				h_bom_pic01.setImageResource(R.drawable.homebomicon01s);
				break;
			case SURPRISEVIEW:
				h_bom_pic02.setImageResource(R.drawable.homei002on);
				break;
			case THEMEVIEW:
				h_bom_pic04.setImageResource(R.drawable.homei004on);
				break;
			case USERINFOVIEW:
				h_bom_pic05.setImageResource(R.drawable.homei005on);
				break;
			}
		}
	}

	/**
	 * Sets every tab to its unselected image: remote pic1 URLs when entry "62" has pic1, and
	 * bundled drawables otherwise.
	 */
	private void bomBackState() {
		if (GlobalData.diyMap.get("62") != null
				&& !TextUtils
						.isEmpty(GlobalData.diyMap.get("62").getString("pic1"))) {
			h_bom_pic01.setOnlyImageUrl(GlobalData.diyMap.get("62").getString(
					"pic1"));
			h_bom_pic02.setOnlyImageUrl(GlobalData.diyMap.get("63").getString(
					"pic1"));
			h_bom_pic04.setOnlyImageUrl(GlobalData.diyMap.get("64").getString(
					"pic1"));
			h_bom_pic05.setOnlyImageUrl(GlobalData.diyMap.get("65").getString(
					"pic1"));
		} else {
			h_bom_pic01.setImageResource(R.drawable.homebomicon01g);
			h_bom_pic02.setImageResource(R.drawable.homei002);
			h_bom_pic04.setImageResource(R.drawable.homei004);
			h_bom_pic05.setImageResource(R.drawable.homei005);
		}
	}

	/**
	 * Order matters: everything is reset first, then home is highlighted.
	 */
	public void initBomView() {
		bomBackState();
		bomSelectState(HOMEVIEW);
	}

	protected boolean judgeLogin() {
		return loginHelper.skipUrlCheckLogin(BaseActivity.this, "", 15);
	}

	@Override
	protected void onRestart() {
		showTipIcon();
		GlobalData.isMoveBotm = false;
		// Runs once after a login that was started from a goods link: if a user id now exists and
		// a URL is pending, it tries GoTbApp and falls back to the Baichuan detail page. The flags
		// and URL are cleared so the link does not open again on a later restart.
		if (GlobalData.isLoginBack
				&& !TextUtils.isEmpty(GlobalData.userBean
						.getUid(BaseActivity.this))
				&& !TextUtils.isEmpty(GlobalData.loginBackUrl)) {
			GlobalData.isLoginBack = false;
			GlobalData.webTitle = "";
			if (!GoTbApp.flgoodsOpenTbApp(BaseActivity.this,
					GlobalData.loginBackUrl)) {
				ViewHelper.openBaichuanGoodsDetail(BaseActivity.this,
						GlobalData.loginBackUrl);
			}
			GlobalData.loginBackUrl = "";
		}
		super.onRestart();
	}

	/**
	 * 通过id 拿到对应的View
	 * 
	 * @param <T>
	 *            泛型
	 * 
	 * @param id
	 *            控件ID
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewId(int id) {
		// The cast is unchecked: it returns null when the id is not in the layout, and a wrong
		// target type fails with ClassCastException where the result is assigned.
		return (T) findViewById(id);
	}

	/**
	 * 初始化UI
	 */
	protected abstract void init();

	/**
	 * 初始化加载数据 type 0: 首次加载(数据全部或者加载第一页的数据)
	 * 
	 * @param type
	 */
	protected abstract void doGetData(int type);

	/**
	 * 完成初始化数据
	 * 
	 * @param data
	 */
	public abstract void doCompelt(ResultData data);

	/**
	 * 返回布局文件（返回值为布局文件id）
	 * 
	 * @return
	 */
	protected abstract int showView();

	// menu 属性 start
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds one item so a menu exists; onMenuOpened returns false, which stops it from opening.
		menu.add("xxx");

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {

		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause using the same mPageName.
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {

		// Releases references before calling super; getPageCount and the default page hooks use
		// pageListView, which is null after this.
		inflater = null;
		if (pageListView != null) {
			pageListView.clear();
			pageListView = null;
		}
		loginHelper = null;
		super.onDestroy();
	}

	/**************************** 自己封装Listview 以及ViewPage start ***************/

	protected int getFunViewTypeCount() {
		// ModelAdapter.getViewTypeCount returns this value, and BaseAdapter needs every
		// getItemViewType result to be below it, so a subclass that overrides getFunItemViewType
		// should raise this count to match.
		return 1;
	}

	protected int getFunItemViewType(int type, int position) {
		return position;
	}

	protected int getFunItemViewType(int position) {
		return position;
	}

	/**
	 * 获取ListView和GridView包装的item 的view
	 * 
	 * @param seleIndx
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	protected View drawItemView(int seleIndx, int position, View convertView,
			ViewGroup parent) {
		return convertView;
	}

	/**
	 * 获取ListView和GridView包装的item 的view
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}

	/**
	 * 获取ListView和GridView的具体项
	 * 
	 * @param position
	 * @return
	 */
	protected long getFunItemId(int position) {
		return position;
	}

	/**
	 * 获取ListView和GridView的具体项
	 * 
	 * @param position
	 * @return
	 */
	protected Object getFunItem(int position) {
		return position;
	}

	/**
	 * 获取ListView和GridView的具体数量
	 * 
	 * @return
	 */
	protected int getFunCount() {
		// With count 0, a type-0 ModelAdapter shows nothing until this is overridden.
		return 0;
	}

	/**
	 * 获取ListView和GridView的具体数量
	 * 
	 * @param seleIndx
	 * @return
	 */
	protected int getFunCount(int seleIndx) {
		return 0;
	}

	/**
	 * 获取ViewPage布局的宽度默认是1
	 * 
	 * @param seleIndx
	 * @param position
	 * @return
	 */
	protected float getViewPageWidth(int seleIndx, int position) {
		return 1f;
	}

	/**
	 * 获得pageView 总长度
	 * 
	 * @return
	 */
	protected int getPageCount() {
		// The type-0 page count equals the number of views in pageListView.
		return pageListView.size();
	}

	/**
	 * 获得PageView 具体项属和记录
	 * 
	 * @param seleIndx
	 * @return
	 */
	protected int getPageCount(int seleIndx) {
		return 0;
	}

	/**
	 * 默认的 销毁页面
	 * 
	 * @param container
	 * @param position
	 * @param object
	 */
	protected void destroyPageItem(ViewGroup container, int position,
			Object object) {
		// Positions past the end of the list are ignored instead of indexing out of range.
		if (position < pageListView.size()) {
			container.removeView(pageListView.get(position));
		}

	}

	/**
	 * 默认的 销毁页面
	 * 
	 * @param seleIndx
	 * @param container
	 * @param position
	 * @param object
	 */
	protected void destroyPageItem(int seleIndx, ViewGroup container,
			int position, Object object) {

	}

	/**
	 * 默认的 加载页面
	 * 
	 * @param container
	 * @param position
	 * @return
	 */
	protected Object instantiatePageItem(ViewGroup container, int position) {
		// Returns the added view itself as the page key, so the identity check in
		// isViewFromPageObject matches it; positions past the end return null.
		if (position < pageListView.size()) {
			container.addView(pageListView.get(position));
			return pageListView.get(position);
		}
		return null;
	}

	/**
	 * 默认的 加载页面
	 * 
	 * @param seleIndx
	 * @param container
	 * @param position
	 * @return
	 */
	protected Object instantiatePageItem(int seleIndx, ViewGroup container,
			int position) {
		return null;
	}

	/**
	 * 自主拓展ViewPage判断view和obj是否相等情况
	 * 
	 * @param view
	 * @param obj
	 * @return
	 */
	protected boolean isViewFromPageObject(View view, Object obj) {
		return view == obj;
	}

	protected void basePageScrollStateChanged(int arg0) {

	}

	protected void baseonPageScrolled(int arg0, float arg1, int arg2) {

	}

	protected void basePageSelected(int arg0) {

	}

	/**
	 * The keyword is URL-encoded in both the query input and the post data; the response is
	 * ignored.
	 */
	protected void keywordClick(String keyword) {
		if (!TextUtils.isEmpty(keyword)) {
			InputData input = new InputData();
			input.set("keyword", Uri.encode(keyword));
			InputMdData postData = new InputMdData();
			postData.set("user_id",
					String.valueOf(GlobalData.userBean.getUid(BaseActivity.this)));
			postData.set("keyword", Uri.encode(keyword));
			DM.process("category/keyword", input, postData,
					new ITaskListener() {

						@Override
						public void taskFinished(ResultData result) {

						}
					});
		}
	}

	/**
	 * Sends a store statistic and ignores the response, like btnClick below, which logs the tab
	 * button ids.
	 */
	protected void storeShopClick(String id) {
		if (!TextUtils.isEmpty(id)) {
			InputData input = new InputData();
			input.set("companystatistics_id", id);
			DM.process("user/companystatistics", input, new InputMdData(),
					new ITaskListener() {

						@Override
						public void taskFinished(ResultData result) {

						}
					});
		}
	}

	protected void btnClick(String id) {
		if (!TextUtils.isEmpty(id)) {
			InputData input = new InputData();
			input.set("serviceid", id);
			DM.process("log/button", input, new InputMdData(),
					new ITaskListener() {

						@Override
						public void taskFinished(ResultData result) {

						}
					});
		}
	}

	/**
	 * Type 0 uses the pageListView-backed hooks; any other type calls the overloads that take the
	 * type as a selector.
	 */
	public class BasePagerAdapter extends PagerAdapter {
		private int type;
		private int mChildCount = 0;

		public BasePagerAdapter() {

		}

		public BasePagerAdapter(int type) {
			this.type = type;
		}

		@Override
		public void notifyDataSetChanged() {
			// Records the current count so getItemPosition can force a rebuild. For example, with
			// 3 pages, the next 3 getItemPosition calls return POSITION_NONE and ViewPager
			// recreates those pages; later calls fall back to super.
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (type == 0) {
				destroyPageItem(container, position, object);
			} else {
				destroyPageItem(type, container, position, object);
			}

		}

		@Override
		public float getPageWidth(int position) {
			// Type 0 keeps the PagerAdapter default width; other types ask getViewPageWidth.
			return type == 0 ? super.getPageWidth(position)
					: getViewPageWidth(type, position);
		}

		@Override
		public int getCount() {
			return type == 0 ? getPageCount() : getPageCount(type);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return type == 0 ? instantiatePageItem(container, position)
					: instantiatePageItem(type, container, position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return isViewFromPageObject(arg0, arg1);
		}

	}

	/**
	 * Forwards each ViewPager callback to the matching overridable base hook.
	 */
	public class BaseOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
			basePageScrollStateChanged(arg0);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			baseonPageScrolled(arg0, arg1, arg2);
		}

		@Override
		public void onPageSelected(int arg0) {
			basePageSelected(arg0);

		}

	}

	/**
	 * getCount, getView and getItemViewType choose their hook by type, while getItem and getItemId
	 * always use the single-argument hooks.
	 */
	public class ModelAdapter extends BaseAdapter {
		private int type = 0;

		public ModelAdapter() {

		}

		public ModelAdapter(int type) {
			this.type = type;
		}

		@Override
		public int getCount() {
			return type == 0 ? getFunCount() : getFunCount(type);
		}

		@Override
		public Object getItem(int position) {
			return getFunItem(position);

		}

		@Override
		public long getItemId(int position) {
			return getFunItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return type == 0 ? drawItemView(position, convertView, parent)
					: drawItemView(type, position, convertView, parent);
		}

		@Override
		public int getViewTypeCount() {
			return getFunViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return type == 0 ? getFunItemViewType(position)
					: getFunItemViewType(type, position);
		}

	}

	/**************************** 自己封装Listview 以及ViewPage end ********************************************/
}
