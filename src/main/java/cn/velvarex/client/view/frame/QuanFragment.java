/*
 * Drives a tabbed coupon-goods home screen. A ViewPager holds one pull-to-refresh list per
 * category tab, with a scrolling title strip and a grid dialog for jumping between tabs. Goods
 * pages come from the quan/indexgoodslist1 request: doCompelt builds the tabs from the first
 * reply's type_list, doCompletTaoquanData merges each page into the current tab's QuanHomeItemBean
 * with empty placeholder rows for banners, and loadEnd stops the list spinners and hands the data
 * to the tab's adapter. Per-tab lists and sparse maps share one index, the tab position, and
 * viewPosition picks the one every callback touches. A background thread asks the current adapter
 * to advance its top view every five seconds until onDestroy.
 */
package cn.velvarex.client.view.frame;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.QuanHomeItemBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.FLWebBomExtActivity;
import cn.calrivio.client.activity.QuanSubListActivity;
import cn.calrivio.client.activity.QuanSurpriseActivity;
import cn.calrivio.client.activity.QuanTwoOneWebActivity;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.SurpriseDetailActivity;
import cn.calrivio.client.activity.TBSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class QuanFragment extends BaseListFragment {

	public QuanFragment(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuanFragment(Context context) {
		super(context);
	}

	/**
	 * Scrolls the title strip sideways; scroToTop moves it so the selected title is in view.
	 */
	private HorizontalScrollView homescrolllayout;
	/**
	 * Error panel shown instead of the pager when a goods reply has no r model.
	 */
	private LinearLayout quanneterror;

	/**
	 * Holds one title view per tab; notifyTitleView rebuilds its children on every tab change.
	 */
	private LinearLayout quanhometitle_layout;
	/**
	 * One adapter per tab at the tab's index: a QuanHomeDefAdapter at 0 and a QuanHomeSecAdapter
	 * everywhere else.
	 */
	private List<BaseAdapter> adapterList;
	// 各页数据集
	private SparseArray<QuanHomeItemBean> quanMap;
	// 页头标签
	private List<ModelBean> goodsTitleList;
	// 标签长度集
	private List<Integer> moveLengthList2;
	/**
	 * new_diy list of the latest tab-0 reply, passed to the tab-0 adapter together with hotdata.
	 */
	private List<ModelBean> diyList;
	// xListView缓存集
	private List<QuanHomeItemView> xlistList;
	// page集数据
	private SparseIntArray pageMap;
	// loadMore集数据
	private SparseBooleanArray noMoreDataMap;

	private BasePagerAdapter pagerAdapter;
	private ViewPager homeviewpage;
	/**
	 * Set by onDestroy; the banner thread ends at its next check of it.
	 */
	private boolean isDestroy = false;
	/**
	 * Title strip sizes in pixels, set in init: gap per title (36dp), width per character (19dp)
	 * and title height (34dp).
	 */
	private int itemWPading = 0;
	private int itemW = 0;
	private int titileH = 0;
	private LinearLayout home_top_title;

	/**
	 * Back-to-top button, also handed to every tab adapter.
	 */
	private View top;
	/**
	 * Share info, copied once from the first reply that has a shareinfo model while image is still
	 * empty.
	 */
	private ModelBean shareBean = new ModelBean();
	/**
	 * Index of the selected tab; every per-tab list and map is read at this index.
	 */
	private int viewPosition = 0;
	/**
	 * category_id of the selected tab, sent with every request for tabs other than 0.
	 */
	private String nameType;

	/**
	 * hot model from page 1 of tab 0, given to the tab-0 adapter.
	 */
	private ModelBean hotdata = null;
	/**
	 * r model of the latest good reply; it stays null until the first one, and onRefresh and
	 * refreshView use that to choose s = 0.
	 */
	private ModelBean data;
	/**
	 * Page number sent as p; restored per tab from pageMap when the tab changes.
	 */
	private int page = 1;
	/**
	 * Sort mode sent for tabs other than 0; reset to 0 when a tab with no data yet is opened.
	 */
	private int order_state = 0;

	/**
	 * Turns true on the first popup and is not reset in this class, so checkShopPop lets at most
	 * one popup through per fragment.
	 */
	private boolean isShowPop = false;
	/**
	 * While set, one banner tick is skipped; the thread clears it at the end of every loop.
	 */
	private boolean isStopNext = false;
	/**
	 * True while the fragment is hidden through viewHide; it pauses the banner ticks.
	 */
	private boolean isSleep = false;
	/**
	 * Message 1 comes from the thread started in createGalleryThread. drawTitleView puts a
	 * QuanHomeDefAdapter at 0 and a QuanHomeSecAdapter elsewhere, so the cast is chosen by
	 * viewPosition; the size check skips ticks that arrive before the tabs exist.
	 */
	private Handler quanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (adapterList != null && adapterList.size() > viewPosition) {
					if (viewPosition == 0) {
						QuanHomeDefAdapter adapter = (QuanHomeDefAdapter) adapterList
								.get(viewPosition);
						adapter.doTopViewRefresh();
					} else {
						QuanHomeSecAdapter adapter = (QuanHomeSecAdapter) adapterList
								.get(viewPosition);
						adapter.doTopViewRefresh();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected int showView() {
		return R.layout.home_quanhome;
	}

	/**
	 * Sets up the views and empty per-tab containers; the tabs themselves are made later by
	 * drawTitleView, once a reply supplies type_list. Each call also starts one more banner
	 * thread.
	 */
	@Override
	protected void init() {
		titileH = ViewHelper.dipToPixels(A, 34);
		itemWPading = ViewHelper.dipToPixels(A, 36);
		itemW = ViewHelper.dipToPixels(A, 19);
		home_top_title = (LinearLayout) getViewId(R.id.quanhome_top_title);
		quanhometitle_layout = (LinearLayout) getViewId(R.id.quanhometitle_layout);
		homescrolllayout = (HorizontalScrollView) getViewId(R.id.quanhome_scrolllayout);

		quanneterror = (LinearLayout) getViewId(R.id.quanneterror);
		quanMap = new SparseArray<QuanHomeItemBean>();
		goodsTitleList = new ArrayList<ModelBean>();
		moveLengthList2 = new ArrayList<Integer>();
		diyList = new ArrayList<ModelBean>();
		adapterList = new ArrayList<BaseAdapter>();
		xlistList = new ArrayList<QuanHomeItemView>();
		pageMap = new SparseIntArray();
		noMoreDataMap = new SparseBooleanArray();
		pagerAdapter = new BasePagerAdapter();
		homeviewpage = (ViewPager) getViewId(R.id.homeviewpage);
		homeviewpage.setAdapter(pagerAdapter);
		homeviewpage.setOnPageChangeListener(new BaseOnPageChangeListener());

		top = getViewId(R.id.home_topview);
		// Back to top: on tab 0 the adapter is first flagged to refresh its view and redrawn, then
		// the current list scrolls smoothly to row 0. xlistList must already hold the current tab.
		top.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 回到顶部
				if (xlistList.get(viewPosition) != null) {
					if (viewPosition == 0) {
						((QuanHomeDefAdapter) adapterList.get(viewPosition)).setRefreshView(true);
						adapterList.get(viewPosition).notifyDataSetChanged();
					}
					xlistList.get(viewPosition).getXListView().smoothScrollToPosition(0);
				}

			}
		});

		// The search button and the hint text both open TBSearchActivity.
		getViewId(R.id.quanh_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ViewHelper.startsActivity(A, 1, TBSearchActivity.class);
			}
		});

		getViewId(R.id.quantoptxtip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ViewHelper.startsActivity(A, 1, TBSearchActivity.class);
			}
		});

		// Retry from the error panel: loadType 2 marks a full reload, and s = 0 makes tab 0 pass
		// the activity to DM.process.
		getViewId(R.id.refresh_quanhome_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				loadType = 2;
				doGetData(0);
			}
		});
		// The strip's expand button and the style button both open the category grid dialog.
		getViewId(R.id.quanhomelayoutext).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showQuanTopLineTitle();
			}
		});

		getViewId(R.id.quanhomeviewtypestyle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showQuanTopLineTitle();
			}
		});

		createGalleryThread();
	}

	/**
	 * Shows the category grid in a dialog pinned to the top. The panel slides down from 500dp
	 * above over 500 ms; when that ends the close button is made visible and fades in. Picking a
	 * category, tapping the outer area and the close button all go through dialogdismiss, so the
	 * exit animations run before the dialog closes.
	 */
	private void showQuanTopLineTitle() {

		final Dialog d = ViewHelper.getDialog(A, 0.0f, Gravity.TOP, 0, 0);
		d.setContentView(R.layout.pop_quanhome_toplinetitle);
		RelativeLayout toplayout = (RelativeLayout) d.findViewById(R.id.toplayout);
		// The dialog's top bar spans the screen width at a fixed 44dp height.
		toplayout.setLayoutParams(new LinearLayout.LayoutParams(winW, ViewHelper.dipToPixels(A,
				44)));

		final View close = d.findViewById(R.id.close);

		final LinearLayout poptitletoplayou = (LinearLayout) d.findViewById(R.id.poptitletoplayout);
		// 滑下来动画
		TranslateAnimation ta = new TranslateAnimation(0, 0, -ViewHelper.dipToPixels(A, 500),
				0);
		// setFillAfter keeps the panel where the slide ends instead of snapping back.
		ta.setDuration(500);
		ta.setFillAfter(true);
		ta.setInterpolator(new AccelerateInterpolator());
		ta.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				close.setVisibility(View.VISIBLE);
				Animation fadeAnim = AnimationUtils.loadAnimation(A, R.anim.alpha_anim2);
				fadeAnim.setFillAfter(true);
				fadeAnim.setInterpolator(new AccelerateInterpolator());
				close.startAnimation(fadeAnim);

			}
		});
		poptitletoplayou.setAnimation(ta);

		GridView gridview = (GridView) d.findViewById(R.id.gridview);
		gridview.setAdapter(new GridAdapte(d, poptitletoplayou, close));

		d.findViewById(R.id.homelayoutext).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogdismiss(d, poptitletoplayou, close);
			}
		});

		d.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogdismiss(d, poptitletoplayou, close);
			}
		});
		d.show();
	}

	/**
	 * Closes the category dialog in two steps: the close button fades out, then the panel slides
	 * up 500dp over 300 ms, and only when that ends is the dialog dismissed. The dismiss happens
	 * only while the activity exists and is not finishing.
	 */
	public void dialogdismiss(final Dialog d, final LinearLayout view, final View close) {
		close.clearAnimation();
		Animation fadeAnim = AnimationUtils.loadAnimation(A, R.anim.alpha_anim);
		fadeAnim.setFillAfter(true);
		fadeAnim.setInterpolator(new AccelerateInterpolator());
		close.startAnimation(fadeAnim);
		fadeAnim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				view.clearAnimation();
				TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -ViewHelper.dipToPixels(
						A, 500));
				ta.setDuration(300);
				ta.setFillAfter(true);
				ta.setInterpolator(new AccelerateInterpolator());
				view.setAnimation(ta);
				ta.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (d != null && A != null && !A.isFinishing()) {
							d.dismiss();
						}

					}
				});
			}
		});
	}

	/**
	 * Requests one goods page for the current tab. Tab 0 sends only p; other tabs also send
	 * category_id and order_state. The tab is captured at send time: if the user switched tabs
	 * before the reply, the reply is dropped and isLoadNextData is cleared so onLoadMore is not
	 * blocked. The activity is passed to DM.process only when s is 0 on tab 0; every other request
	 * passes null.
	 */
	@Override
	protected void doGetData(int s) {

		InputData input = new InputData();

		if (viewPosition != 0) {
			input.set("category_id", nameType);
			input.set("order_state", order_state);
		}

		input.set("p", page);

		final int requestPosition = viewPosition;
		ITaskListener listener = new ITaskListener() {
			@Override
			public void taskFinished(ResultData result) {
				if (requestPosition == viewPosition) {
					doCompelt(result);
				} else {
					isLoadNextData = false;
				}
			}
		};
		if (s == 0 && viewPosition == 0) {
			DM.process("quan/indexgoodslist1", input, new InputMdData(), listener, A);

		} else {
			DM.process("quan/indexgoodslist1", input, new InputMdData(), listener, null);
		}

	}

	/**
	 * Reloads page 1 of the current tab with a new sort mode and merges the reply itself instead
	 * of going through doCompelt, so the title strip, share info and popup are not touched. A null
	 * reply, or one that arrives after the tab changed, is ignored.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void doGetTypeData(int order_state) {
		this.order_state = order_state;
		loadType = 2;
		isNoMoreData = false;

		page = 1;
		InputData input = new InputData();

		input.set("category_id", nameType);
		input.set("p", 1);
		input.set("order_state", this.order_state);
		final int tabPosition = viewPosition;
		DM.process("quan/indexgoodslist1", input, new InputMdData(), new ITaskListener() {

			@Override
			public void taskFinished(ResultData data) {
				if (data != null && tabPosition == viewPosition) {
					ModelBean r = data.getModel("r");
					// With loadType 2 or page 1, the tab's rows and banner positions are cleared
					// and its page reset to 1 before the new goods are added.
					if (loadType == 2 || page == 1) {
						quanMap.get(viewPosition).getList().clear();
						quanMap.get(viewPosition).getBannerMap().clear();
						pageMap.put(viewPosition, 1);
					}
					ModelBean ever = r.getModel("ever");
					List<ModelBean> goodslist = ever.getList("goods_list");
					// A missing or empty goods_list ends paging for the tab, in the else branch
					// below.
					if (goodslist != null && goodslist.size() != 0) {
						quanMap.get(viewPosition).getList().addAll(goodslist);
						List<ModelBean> banner_list = ever.getList("banner_list");
						if (banner_list != null && banner_list.size() != 0) {
							// Tab 0 keys bannerMap by list index. old = listSize -
							// goodslist.size() is the list size before this page. One banner: with
							// more than ten new goods an empty placeholder goes in at old + 10 and
							// is mapped to banner 0, otherwise it is appended; e.g. old 0 and 20
							// goods puts it at 10 and the list grows to 21.
							if (viewPosition == 0) {
								int bs = banner_list.size();
								int listSize = quanMap.get(viewPosition).getList().size();
								switch (bs) {
								case 1:
									if (goodslist.size() > 10) {
										quanMap.get(viewPosition).getList().add(
												listSize - goodslist.size() + 10, new ModelBean());
										quanMap.get(viewPosition).getBannerMap().put(
												listSize - goodslist.size() + 10,
												banner_list.get(0));
									} else {
										quanMap.get(viewPosition).getList().add(listSize,
												new ModelBean());
										quanMap.get(viewPosition).getBannerMap().put(listSize,
												banner_list.get(0));
									}
									break;
								case 2:
									// Two banners with more than ten goods: banner 0 at old + 10
									// and banner 1 on a placeholder appended at the end, keyed
									// size - 1; e.g. old 0 and 20 goods gives keys 10 and 21 and a
									// list of 22. With ten or fewer, both placeholders are
									// appended.
									if (goodslist.size() > 10) {
										quanMap.get(viewPosition).getList().add(
												listSize - goodslist.size() + 10, new ModelBean());
										quanMap.get(viewPosition).getBannerMap().put(
												listSize - goodslist.size() + 10,
												banner_list.get(0));
										quanMap.get(viewPosition).getList().add(
												quanMap.get(viewPosition).getList().size(),
												new ModelBean());
										quanMap.get(viewPosition).getBannerMap().put(
												quanMap.get(viewPosition).getList().size() - 1,
												banner_list.get(1));
									} else {
										quanMap.get(viewPosition).getList().add(listSize,
												new ModelBean());
										quanMap.get(viewPosition).getBannerMap().put(listSize,
												banner_list.get(0));

										quanMap.get(viewPosition).getList().add(
												quanMap.get(viewPosition).getList().size(),
												new ModelBean());
										quanMap.get(viewPosition).getBannerMap().put(
												quanMap.get(viewPosition).getList().size() - 1,
												banner_list.get(1));
									}
									break;
								}
							} else {
								// Other tabs add placeholders in pairs. Here the key for banner 0
								// is old + 5; e.g. old 0 and 20 goods puts placeholders at 10 and
								// 11 and key 5.
								int bs = banner_list.size();
								int listSize = quanMap.get(viewPosition).getList().size();
								switch (bs) {
								case 1:
									if (goodslist.size() > 10) {
										quanMap.get(viewPosition).getList().add(
												listSize - goodslist.size() + 10, new ModelBean());
										quanMap.get(viewPosition).getList().add(
												listSize - goodslist.size() + 11, new ModelBean());
										quanMap.get(viewPosition).getBannerMap().put(
												listSize - goodslist.size() + 5, banner_list.get(0));
									} else {
										quanMap.get(viewPosition).getList().add(listSize,
												new ModelBean());
										quanMap.get(viewPosition).getList().add(listSize + 1,
												new ModelBean());
										// Ten or fewer goods: the pair is appended and the key is
										// listSize / 2, plus 1 when listSize is odd; e.g. listSize
										// 7 gives placeholders at 7 and 8 and key 4.
										if (listSize % 2 == 0) {
											quanMap.get(viewPosition).getBannerMap().put(
													listSize / 2, banner_list.get(0));
										} else {
											quanMap.get(viewPosition).getBannerMap().put(
													listSize / 2 + 1, banner_list.get(0));
										}
									}
									break;
								case 2:
									if (goodslist.size() > 10) {
										quanMap.get(viewPosition).getList().add(
												listSize - goodslist.size() + 10, new ModelBean());
										quanMap.get(viewPosition).getList().add(
												listSize - goodslist.size() + 11, new ModelBean());
										quanMap.get(viewPosition).getBannerMap().put(
												listSize - goodslist.size() + 5, banner_list.get(0));

										// Banner 1 is keyed on half the size after the first pair,
										// rounded up, and then another pair is appended; e.g. size
										// 22 gives key 11 and placeholders at 22 and 23.
										if (quanMap.get(viewPosition).getList().size() % 2 == 0) {
											quanMap
													.get(viewPosition)
													.getBannerMap()
													.put(quanMap.get(viewPosition).getList().size() / 2,
															banner_list.get(1));
											quanMap.get(viewPosition).getList().add(
													quanMap.get(viewPosition).getList().size(),
													new ModelBean());
											quanMap.get(viewPosition).getList().add(
													quanMap.get(viewPosition).getList().size(),
													new ModelBean());
										} else {
											quanMap.get(viewPosition).getBannerMap().put(
													quanMap.get(viewPosition).getList().size() / 2
															+ 1, banner_list.get(1));
											quanMap.get(viewPosition).getList().add(
													quanMap.get(viewPosition).getList().size(),
													new ModelBean());
											quanMap.get(viewPosition).getList().add(
													quanMap.get(viewPosition).getList().size(),
													new ModelBean());
										}
									} else {
										// Two banners but ten or fewer goods: only banner 0 is
										// placed, keyed on half the size rounded up, and one pair
										// is appended.
										if (quanMap.get(viewPosition).getList().size() % 2 == 0) {
											quanMap
													.get(viewPosition)
													.getBannerMap()
													.put(quanMap.get(viewPosition).getList().size() / 2,
															banner_list.get(0));
											quanMap.get(viewPosition).getList().add(
													quanMap.get(viewPosition).getList().size(),
													new ModelBean());
											quanMap.get(viewPosition).getList().add(
													quanMap.get(viewPosition).getList().size(),
													new ModelBean());
										} else {
											quanMap.get(viewPosition).getBannerMap().put(
													quanMap.get(viewPosition).getList().size() / 2
															+ 1, banner_list.get(0));
											quanMap.get(viewPosition).getList().add(
													quanMap.get(viewPosition).getList().size(),
													new ModelBean());
											quanMap.get(viewPosition).getList().add(
													quanMap.get(viewPosition).getList().size(),
													new ModelBean());
										}
									}

									break;
								}
							}
						}
						// Fewer than ten goods is taken as the last page and turns pull-to-load
						// off.
						if (goodslist.size() < 10) {
							isNoMoreData = true;
							xlistList.get(viewPosition).getXListView().setPullLoadEnable(false);
						}

					} else {
						isNoMoreData = true;
						xlistList.get(viewPosition).getXListView().setPullLoadEnable(false);
					}
					// Both spinners stop before the adapter gets the new data.
					xlistList.get(viewPosition).getXListView().stopRefresh();
					xlistList.get(viewPosition).getXListView().stopLoadMore();
					if (viewPosition == 0) {
						QuanHomeDefAdapter adapter = ((QuanHomeDefAdapter) adapterList
								.get(viewPosition));
						adapter.refreshData(quanMap.get(viewPosition), hotdata, diyList);
					} else {
						((QuanHomeSecAdapter) adapterList.get(viewPosition)).refreshData(quanMap
								.get(viewPosition));
						// Once the list is scrolled past its third row it is moved back to row 3,
						// 45dp from the top.
						if (xlistList.get(viewPosition).getXListView().getFirstVisiblePosition() > 2) {
							xlistList
									.get(viewPosition)
									.getXListView()
									.setSelectionFromTop(3,
											ViewHelper.dipToPixels(A, 45));
						}

					}
				}
			}
		}, A);
	}

	/**
	 * Handles each goods reply for the tab that asked. A reply without an r model shows the error
	 * panel and, if the tab's list exists, stops its spinners through loadEnd. A good reply first
	 * builds the tabs (drawTitleView acts only on the first), then merges the page, copies share
	 * info once and may show a promo popup.
	 */
	@Override
	public void doCompelt(ResultData data) {

		if (data != null && data.getModel("r") != null) {
			homeviewpage.setVisibility(View.VISIBLE);
			quanneterror.setVisibility(View.GONE);
			this.data = data.getModel("r");
			// Only tab 0 replies replace diyList with new_diy; other tabs keep it.
			if (viewPosition == 0) {
				if (diyList != null) {
					diyList.clear();
				}
				diyList = this.data.getList("new_diy");
			}

			drawTitleView(this.data);
			doCompletTaoquanData(data);
			if (TextUtils.isEmpty(shareBean.getString("image"))
					&& this.data.getModel("shareinfo") != null) {
				ModelBean sbean = this.data.getModel("shareinfo");
				shareBean.setString("image", sbean.getString("pic"));
				shareBean.setString("url", sbean.getString("url"));
				shareBean.setString("title", sbean.getString("title"));
				shareBean.setString("des", sbean.getString("des"));
			}

			// show_page picks the popup rule. Type 3 needs isJustTodayFist for key show_type and
			// then records it with saveTodayFist. Type 2 needs isTodayFistLoadUrl to accept the
			// pic URL for day_quanhomepicurl, then saves that URL. Any other type shows on every
			// reply. In every case checkShopPop lets only the fragment's first popup through.
			if (this.data.getModel("show_page") != null) {
				String show_type = this.data.getModel("show_page").getString("show_type");

				if (show_type.equals("3")) {
					if (ViewHelper.isJustTodayFist(A, "show_type")) {
						if (checkShopPop()) {
							ViewHelper.saveTodayFist(A, "show_type");
							showHomeSuprisePop(A, this.data.getModel("show_page"));
							isShowPop = true;
						}
					}
				} else if (show_type.equals("2")) {
					if (ViewHelper.isTodayFistLoadUrl(A, this.data.getModel("show_page")
							.getString("pic"), "day_quanhomepicurl")) {
						if (checkShopPop()) {
							SharePrefData.saveStrToPref(A, "day_quanhomepicurl", this.data
									.getModel("show_page").getString("pic"));
							showHomeSuprisePop(A, this.data.getModel("show_page"));
							isShowPop = true;
						}
					}
				} else {
					// 直接
					if (checkShopPop()) {
						showHomeSuprisePop(A, this.data.getModel("show_page"));
						isShowPop = true;
					}
				}
			}
		} else {
			quanneterror.setVisibility(View.VISIBLE);
			homeviewpage.setVisibility(View.GONE);
			if (xlistList.size() > viewPosition) {
				loadEnd();
			}
		}
	}

	/**
	 * Merges one goods reply into the current tab; doCompelt calls it only with a non-null r, and
	 * the reply counts as good only when r.s is 200. isLoadNextData is cleared and the tab's page
	 * saved first, whatever the outcome. A full reload (loadType 2) or page 1 empties the tab's
	 * rows, banner map, numMap and banner list and flags the adapter to redraw; later pages
	 * append.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void doCompletTaoquanData(ResultData data) {
		isLoadNextData = false;
		pageMap.put(viewPosition, page);

		if (data != null && data.getModel("r").getInt("s") == 200) {
			ModelBean r = data.getModel("r");
			// hot is read only from page 1 of tab 0 and kept for later pages.
			if (viewPosition == 0 && page == 1) {
				hotdata = r.getModel("hot");
			}

			ModelBean ever = r.getModel("ever");
			if (loadType == 2 || page == 1) {
				quanMap.get(viewPosition).getList().clear();
				quanMap.get(viewPosition).getBannerMap().clear();
				pageMap.put(viewPosition, 1);
				quanMap.get(viewPosition).getNumMap().clear();
				quanMap.get(viewPosition).getBannerList().clear();

				if (viewPosition == 0) {
					((QuanHomeDefAdapter) adapterList.get(viewPosition)).setRefreshView(true);
				} else {
					((QuanHomeSecAdapter) adapterList.get(viewPosition)).setRefreshView(true);
				}
			}
			// A top-level banner_list replaces the tab's banner list only when non-empty, so an
			// empty one keeps whatever the list holds.
			if (r.getList("banner_list") != null && r.getList("banner_list").size() != 0) {
				quanMap.get(viewPosition).setBannerList(r.getList("banner_list"));
			}

			List<ModelBean> goodslist = ever.getList("goods_list");
			if (goodslist != null && goodslist.size() != 0) {
				quanMap.get(viewPosition).getList().addAll(goodslist);
				List<ModelBean> banner_list = ever.getList("banner_list");
				if (banner_list != null && banner_list.size() != 0) {
					// Tab 0 keys bannerMap by list index; old = listSize - goodslist.size() is the
					// size before this page. One banner with more than ten goods puts a
					// placeholder at old + 10, e.g. old 30 with 20 goods puts it at 40; otherwise
					// the placeholder is appended.
					if (viewPosition == 0) {
						int bs = banner_list.size();
						int listSize = quanMap.get(viewPosition).getList().size();
						switch (bs) {
						case 1:
							if (goodslist.size() > 10) {
								quanMap.get(viewPosition).getList().add(
										listSize - goodslist.size() + 10, new ModelBean());
								quanMap
										.get(viewPosition)
										.getBannerMap()
										.put(listSize - goodslist.size() + 10, banner_list.get(0));
							} else {
								quanMap.get(viewPosition).getList().add(listSize, new ModelBean());
								quanMap.get(viewPosition).getBannerMap().put(listSize,
										banner_list.get(0));
							}
							break;
						case 2:
							// Two banners with more than ten goods: the first at old + 10, the
							// second on an appended placeholder keyed size - 1. With ten or fewer,
							// both are appended.
							if (goodslist.size() > 10) {
								quanMap.get(viewPosition).getList().add(
										listSize - goodslist.size() + 10, new ModelBean());
								quanMap
										.get(viewPosition)
										.getBannerMap()
										.put(listSize - goodslist.size() + 10, banner_list.get(0));
								quanMap.get(viewPosition).getList().add(
										quanMap.get(viewPosition).getList().size(), new ModelBean());
								quanMap
										.get(viewPosition)
										.getBannerMap()
										.put(quanMap.get(viewPosition).getList().size() - 1,
												banner_list.get(1));
							} else {
								quanMap.get(viewPosition).getList().add(listSize, new ModelBean());
								quanMap.get(viewPosition).getBannerMap().put(listSize,
										banner_list.get(0));

								quanMap.get(viewPosition).getList().add(
										quanMap.get(viewPosition).getList().size(), new ModelBean());
								quanMap
										.get(viewPosition)
										.getBannerMap()
										.put(quanMap.get(viewPosition).getList().size() - 1,
												banner_list.get(1));
							}
							break;
						}
					} else {
						// Other tabs add placeholders in pairs and key banners by half the index.
						// One banner with more than ten goods: the pair goes at old + 10 and old +
						// 11, keyed (old + 11) / 2; e.g. old 20 with 20 goods gives placeholders
						// at 30 and 31 and key 15.
						int bs = banner_list.size();
						int listSize = quanMap.get(viewPosition).getList().size();
						switch (bs) {
						case 1:
							if (goodslist.size() > 10) {
								quanMap.get(viewPosition).getList().add(
										listSize - goodslist.size() + 10, new ModelBean());
								quanMap.get(viewPosition).getList().add(
										listSize - goodslist.size() + 11, new ModelBean());
								quanMap.get(viewPosition).getBannerMap().put(
										(listSize - goodslist.size() + 11) / 2, banner_list.get(0));
							} else {
								// Ten or fewer goods: the pair is appended at listSize and
								// listSize + 1, keyed listSize / 2 for even sizes and listSize / 2
								// + 1 for odd; e.g. listSize 7 gives placeholders at 7 and 8 and
								// key 4.
								quanMap.get(viewPosition).getList().add(listSize, new ModelBean());
								quanMap.get(viewPosition).getList().add(listSize + 1,
										new ModelBean());
								if (listSize % 2 == 0) {
									quanMap.get(viewPosition).getBannerMap().put(listSize / 2,
											banner_list.get(0));
								} else {
									quanMap.get(viewPosition).getBannerMap().put(listSize / 2 + 1,
											banner_list.get(0));
								}
							}
							break;
						case 2:
							if (goodslist.size() > 10) {
								quanMap.get(viewPosition).getList().add(
										listSize - goodslist.size() + 10, new ModelBean());
								quanMap.get(viewPosition).getList().add(
										listSize - goodslist.size() + 11, new ModelBean());
								quanMap.get(viewPosition).getBannerMap().put(
										(listSize - goodslist.size() + 11) / 2, banner_list.get(0));

								// Banner 1 is keyed on the size after the first pair, then another
								// pair is appended; e.g. old 0 with 20 goods gives size 22, key 11
								// and placeholders at 22 and 23.
								if (quanMap.get(viewPosition).getList().size() % 2 == 0) {
									quanMap.get(viewPosition).getBannerMap().put(
											quanMap.get(viewPosition).getList().size() / 2,
											banner_list.get(1));
									quanMap.get(viewPosition).getList().add(
											quanMap.get(viewPosition).getList().size(),
											new ModelBean());
									quanMap.get(viewPosition).getList().add(
											quanMap.get(viewPosition).getList().size(),
											new ModelBean());
								} else {
									quanMap.get(viewPosition).getBannerMap().put(
											quanMap.get(viewPosition).getList().size() / 2 + 1,
											banner_list.get(1));
									quanMap.get(viewPosition).getList().add(
											quanMap.get(viewPosition).getList().size(),
											new ModelBean());
									quanMap.get(viewPosition).getList().add(
											quanMap.get(viewPosition).getList().size(),
											new ModelBean());
								}
							} else {
								// With ten or fewer goods only banner 0 is placed even when two
								// arrive: keyed on half the size rounded up, then one pair is
								// appended.
								if (quanMap.get(viewPosition).getList().size() % 2 == 0) {
									quanMap
											.get(viewPosition)
											.getBannerMap()
											.put(quanMap.get(viewPosition).getList().size() / 2,
													banner_list.get(0));
									quanMap.get(viewPosition).getList().add(
											quanMap.get(viewPosition).getList().size(),
											new ModelBean());
									quanMap.get(viewPosition).getList().add(
											quanMap.get(viewPosition).getList().size(),
											new ModelBean());
								} else {
									quanMap
											.get(viewPosition)
											.getBannerMap()
											.put(quanMap.get(viewPosition).getList().size() / 2 + 1,
													banner_list.get(0));
									quanMap.get(viewPosition).getList().add(
											quanMap.get(viewPosition).getList().size(),
											new ModelBean());
									quanMap.get(viewPosition).getList().add(
											quanMap.get(viewPosition).getList().size(),
											new ModelBean());
								}
							}

							break;
						}
					}
				}
				// A page with fewer than ten goods is taken as the last. Pull-to-load is turned
				// off, and isNoMoreData then blocks onLoadMore.
				if (goodslist.size() < 10) {
					isNoMoreData = true;
					xlistList.get(viewPosition).getXListView().setPullLoadEnable(false);
				}

			} else {
				isNoMoreData = true;
				xlistList.get(viewPosition).getXListView().setPullLoadEnable(false);

			}

			loadEnd();

		} else {
			// A bad reply ends paging only once tabs exist; before drawTitleView has run quanMap
			// is empty and nothing is touched.
			if (quanMap.size() != 0) {
				isNoMoreData = true;
				if (xlistList.size() > viewPosition) {
					xlistList.get(viewPosition).getXListView().setPullLoadEnable(false);
				}
				loadEnd();
			}
		}
	}

	/**
	 * Stops the current list's spinners and gives the tab's data to its adapter; xlistList must
	 * hold viewPosition. Tab 0 also gets hotdata and diyList. Other tabs, on a full reload or page
	 * 1, first request quan/typebanner for the category's banner and diy lists and refresh the
	 * adapter when that reply comes; later pages refresh at once.
	 */
	private void loadEnd() {
		xlistList.get(viewPosition).getXListView().stopRefresh();
		xlistList.get(viewPosition).getXListView().stopLoadMore();
		if (viewPosition == 0) {
			QuanHomeDefAdapter adapter = ((QuanHomeDefAdapter) adapterList.get(viewPosition));
			adapter.refreshData(quanMap.get(viewPosition), hotdata, diyList);
		} else {
			if (loadType == 2 || page == 1) {
				final int tabPosition = viewPosition;
				InputData input = new InputData();
				input.set("category_id", nameType);

				DM.process("quan/typebanner", input, new InputMdData(), new ITaskListener() {

					@Override
					public void taskFinished(ResultData data) {
						// The tab is taken when the request is sent, so the banners go to the
						// tab that asked for them.
						if (data != null) {
							quanMap.get(tabPosition).setBannerList(
									data.getModel("r").getList("banner"));
							quanMap.get(tabPosition).setDiyList(data.getModel("r").getList("diy"));
							((QuanHomeSecAdapter) adapterList.get(tabPosition))
									.refreshData(quanMap.get(tabPosition));
						}
					}
				}, null);
			} else {
				((QuanHomeSecAdapter) adapterList.get(viewPosition)).refreshData(quanMap
						.get(viewPosition));
			}
		}
	}

	/**
	 * Returns true only on its first call for this fragment and marks the popup as shown; every
	 * later call returns false.
	 */
	private boolean checkShopPop() {
		if (isShowPop) {
			return false;
		} else {
			isShowPop = true;
		}
		return true;
	}

	/**
	 * Shows the promo image in a dialog; it returns early without a context, with a finishing
	 * activity, without a bean, or when pic_width or pic_height is empty. The context is cast to
	 * Activity. The image is sized for a 640-wide design: w = pic_width / 640 × screen width and h
	 * keeps the aspect ratio; e.g. 640 × 800 on a 1080-pixel screen gives 1080 × 1350. Tapping the
	 * image closes the dialog and follows topos through quanSkipClick.
	 */
	public void showHomeSuprisePop(Context context, final ModelBean bean) {
		if (context == null) {
			return;
		}
		Activity praentActvity = (Activity) context;
		if (praentActvity == null || praentActvity.isFinishing()) {
			return;
		}
		if (bean == null) {
			return;
		}
		if (TextUtils.isEmpty(bean.getString("pic_width"))
				|| TextUtils.isEmpty(bean.getString("pic_height"))) {
			return;
		}
		final Dialog d = ViewHelper.getDialog(context, 0.8f);
		d.setContentView(R.layout.pop_homesurprise);
		// Sizes that are not numbers make Float.valueOf throw NumberFormatException.
		float width = Float.valueOf(bean.getString("pic_width")).floatValue();
		float height = Float.valueOf(bean.getString("pic_height")).floatValue();
		int w = (int) (width / 640.0f * GlobalData.getWinW(context));
		int h = (int) ((height / width) * w);

		RelativeLayout relayoutview = (RelativeLayout) d.findViewById(R.id.relayoutview);

		relayoutview.setLayoutParams(new LinearLayout.LayoutParams(w, h));

		SmartImageView itempic = (SmartImageView) d.findViewById(R.id.itempic);
		itempic.setImageUrl(bean.getString("pic"));

		itempic.setLayoutParams(new RelativeLayout.LayoutParams(w, h));

		d.findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		itempic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				d.dismiss();
				quanSkipClick(Integer.valueOf(bean.getString("topos")), bean);
			}
		});
		d.show();
	}

	/**
	 * Routes a promo tap by its topos code. 0 stays on the page; 1 opens landingpage with title,
	 * or text when title is empty, and does nothing if landingpage is empty; 2 opens
	 * QuanSurpriseActivity; 3 to 5 open SurpriseDetailActivity, QuanTwoOneWebActivity and
	 * FLWebBomExtActivity with extra_content; 6 opens QuanSubListActivity with extra_content as
	 * both title and argument. Any other code goes to ViewHelper.skipClick with extra_content, or
	 * landingpage when extra_content is empty.
	 */
	public void quanSkipClick(int position, ModelBean bean) {
		switch (position) {
		case 0:// 当前页
			break;
		case 1:
			if (!TextUtils.isEmpty(bean.getString("landingpage"))) {
				if (TextUtils.isEmpty(bean.getString("title"))) {
					GlobalData.webTitle = bean.getString("text");
				} else {
					GlobalData.webTitle = bean.getString("title");
				}
				ViewHelper.skipClick(A, 1111, bean
						.getString("landingpage"), GlobalData.webTitle);
			}
			break;
		case 2:// 惊喜页
			ViewHelper.startsActivity(A, QuanSurpriseActivity.class);
			break;
		case 3:// 单品
			ViewHelper.startsActivity(A, bean.getString("extra_content"),
					SurpriseDetailActivity.class);
			break;
		case 4:
			ViewHelper.startsActivity(A, bean.getString("extra_content"),
					QuanTwoOneWebActivity.class);
			break;
		case 5:
			ViewHelper.startsActivity(A, bean.getString("extra_content"),
					FLWebBomExtActivity.class);
			break;
		case 6:// 可弹出二级界面
			GlobalData.webTitle = bean.getString("extra_content");
			ViewHelper.startsActivity(A, bean.getString("extra_content"),
					1, QuanSubListActivity.class);
			break;
		default:
			String extra_content = bean.getString("extra_content");
			if (TextUtils.isEmpty(extra_content)) {
				extra_content = bean.getString("landingpage");
			}
			ViewHelper.skipClick(A, position, extra_content, "", bean);
			break;
		}
	}

	/**
	 * Routes a list item by its special code; an empty special does nothing and codes other than 1
	 * to 4 are ignored. Codes 1 and 2 open QuanSubListActivity with special_content and the code
	 * (1 also stores product_id and uses special_content as the title), 3 opens the item page, and
	 * 4 opens special_content titled special_h5_title. A special that is not a number throws
	 * NumberFormatException.
	 */
	public void onSubItemClick(ModelBean bean) {
		if (!TextUtils.isEmpty(bean.getString("special"))) {
			int position = Integer.valueOf(bean.getString("special"));
			switch (position) {
			case 1:
				GlobalData.webTitle = bean.getString("special_content");
				GlobalData.itemId = bean.getString("product_id");
				ViewHelper.startsActivity(A, bean.getString("special_content"), position,
						QuanSubListActivity.class);
				break;
			case 2:
				GlobalData.webTitle = "专场";
				ViewHelper.startsActivity(A, bean.getString("special_content"), position,
						QuanSubListActivity.class);
				break;
			case 3:// 单品
				ViewHelper.startsActivity(A, bean.getString("special_content"),
						SurpriseDetailActivity.class);
				break;
			case 4:// html
				GlobalData.webTitle = bean.getString("special_h5_title");
				ViewHelper.skipClick(A, 1111, bean
						.getString("special_content"), GlobalData.webTitle);
				break;
			}
		}
	}

	/**
	 * Runs the banner timer on a plain thread: every five seconds it posts message 1 to
	 * quanHandler, so the adapter call runs on the thread that owns quanHandler. A tick is skipped
	 * while isSleep or isStopNext is set. isDestroy is checked before and after each sleep, so
	 * onDestroy stops the loop within one sleep; an interrupt only cuts a sleep short.
	 */
	private void createGalleryThread() {
		new Thread(new Runnable() {
			public void run() {
				isDestroy = false;
				while (true) {
					if (isDestroy) {
						break;
					}
					try {
						Thread.sleep(1000 * 5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isDestroy) {
						break;
					} else {
						if (isStopNext || isSleep) {

						} else {
							quanHandler.sendEmptyMessage(1);
						}
					}
					isStopNext = false;
				}
			}
		}).start();
	}

	/**
	 * 画分类item
	 */
	private void drawTitleView(ModelBean data) {
		// Builds the tabs once, only while goodsTitleList is empty and the reply has a non-empty
		// type_list. For each category i it creates a QuanHomeItemBean, an item view and an
		// adapter, all at index i, with page 1 and paging on; pageListView gets the same views for
		// the pager. The pager is then notified and reselects viewPosition.
		if (goodsTitleList.size() == 0) {
			if (data.getList("type_list") != null && data.getList("type_list").size() != 0) {
				goodsTitleList = data.getList("type_list");
			}
			if (goodsTitleList.size() != 0) {
				notifyTitleView();
				pageListView.clear();
				xlistList.clear();
				quanMap.clear();
				adapterList.clear();
				noMoreDataMap.clear();

				for (int i = 0; i < goodsTitleList.size(); i++) {
					quanMap.put(i, new QuanHomeItemBean());
					QuanHomeItemView itemView = new QuanHomeItemView(A);
					BaseAdapter adapter = null;
					if (i == 0) {
						adapter = new QuanHomeDefAdapter(A, this, top, itemView);
					} else {
						adapter = new QuanHomeSecAdapter(A, this, top, itemView);
					}
					itemView.initView(i, this, adapter);
					adapterList.add(adapter);
					itemView.getXListView().setXListViewListener(this);
					itemView.getXListView().setAdapter(adapter);
					pageListView.add(itemView);
					xlistList.add(itemView);
					pageMap.put(i, 1);
					noMoreDataMap.put(i, false);
				}
				pagerAdapter.notifyDataSetChanged();
				homeviewpage.setCurrentItem(viewPosition);
			}
		}

	}

	/**
	 * Forwards a position and height to the current tab's list view.
	 */
	public void setTopMoveData(int position, int high) {
		xlistList.get(viewPosition).getXListView().setMoveShowPosition(position);
		xlistList.get(viewPosition).getXListView().setMoveShowHigh(high);
	}

	/**
	 * Rebuilds every title view so the highlight follows viewPosition.
	 */
	private void notifyTitleView() {
		if (goodsTitleList.size() != 0) {
			quanhometitle_layout.removeAllViews();
			for (int i = 0; i < goodsTitleList.size(); i++) {
				quanhometitle_layout.addView(drawTitelItemView(i, goodsTitleList.get(i)));
			}
		}
	}

	/**
	 * 滚到对应位置
	 * 
	 * @param position
	 */
	private void scroToTop(final int position) {
		// Scrolls after layout through post, using viewPosition. moveLengthList2 holds each
		// title's right edge and w is the title's width; the target is that edge minus w / 3 minus
		// (winW - w + itemWPading) / 2. In dp, titles of 2 and 4 characters have edges 74 (36 + 2
		// × 19) and 186 (74 + 36 + 4 × 19).
		homescrolllayout.post(new Runnable() {
			@Override
			public void run() {
				if (goodsTitleList.size() > viewPosition) {
					// 已选项长度
					int w = goodsTitleList.get(viewPosition).getString("category_name").length()
							* itemW;
					homescrolllayout.smoothScrollTo(moveLengthList2.get(viewPosition) - w / 3
							- (winW - w + itemWPading) / 2, 0);
				}
			}
		});
	}

	/**
	 * Switches the current tab. The old list's spinners stop before viewPosition changes, then the
	 * title strip is rebuilt and scrolled and nameType and page are taken from the new tab. A tab
	 * that already loaded data only redraws its adapter; otherwise paging state comes from
	 * noMoreDataMap, order_state resets to 0 and the tab's page is requested with s = 0.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void basePageSelected(int position) {
		isNoMoreData = false;
		regainLastListView(xlistList.get(viewPosition).getXListView());
		viewPosition = position;
		notifyTitleView();
		scroToTop(position);
		nameType = goodsTitleList.get(position).getString("category_id");
		page = pageMap.get(viewPosition);
		if (quanMap.get(position).getIsLoadData()) {
			if (position == 0) {
				QuanHomeDefAdapter adapter = ((QuanHomeDefAdapter) adapterList.get(position));
				adapter.refreshData(quanMap.get(position), hotdata, diyList);
			} else {
				((QuanHomeSecAdapter) adapterList.get(position))
						.refreshData(quanMap.get(viewPosition));
			}
		} else {
			isNoMoreData = noMoreDataMap.get(position);
			order_state = 0;
			doGetData(0);
		}
	}

	private void regainLastListView(XListView xlist) {
		xlist.stopRefresh();
		xlist.stopLoadMore();
	}

	/**
	 * Resumes the banner ticks paused by viewHide.
	 */
	@Override
	public void onResumeFragment() {
		isSleep = false;
	}

	/**
	 * 画具体item内容
	 */
	private View drawTitelItemView(final int position, ModelBean bean) {
		// Builds one title view, w = character count × itemW wide and titileH high.
		// moveLengthList2 is filled only while it is shorter than goodsTitleList: each call
		// appends the previous edge + itemWPading + w, so titles must be drawn in order from 0.
		// The selected title is red at 15sp with its marker shown; others are grey at 14sp with
		// the marker invisible, which keeps its space. Tapping a title selects its pager page.
		View view = inflater.inflate(R.layout.quan_home_toptitle, null);

		View iv = view.findViewById(R.id.bompic);
		TextView name = (TextView) view.findViewById(R.id.name);

		String str = bean.getString("category_name");

		int w = str.length() * itemW;
		if (moveLengthList2.size() != goodsTitleList.size()) {
			int i = position == 0 ? 0 : moveLengthList2.get(position - 1);
			moveLengthList2.add(i + itemWPading + w);
		}

		name.setText(str);

		name.setLayoutParams(new LinearLayout.LayoutParams(w, titileH));
		// 加大字体，变色
		if (viewPosition == position) {
			iv.setVisibility(View.VISIBLE);
			name.setTextColor(0xFFFF6666);
			name.setTextSize(15);
		} else {
			iv.setVisibility(View.INVISIBLE);
			name.setTextColor(0xFF333333);
			name.setTextSize(14);
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				homeviewpage.setCurrentItem(position);

			}
		});
		return view;
	}

	/**
	 * Pull-down refresh: back to page 1 as a full reload. s stays 0 until a first reply has
	 * arrived, so only that case lets tab 0 pass the activity to DM.process.
	 */
	@Override
	public void onRefresh() {
		loadType = 2;
		isNoMoreData = false;
		page = 1;
		if (data == null) {
			doGetData(0);
		} else {
			doGetData(1);
		}

	}

	/**
	 * Asks for the next page unless paging has ended or a request is pending. page is raised
	 * before sending; isLoadNextData is cleared when the reply is merged or dropped for a changed
	 * tab.
	 */
	@Override
	public void onLoadMore() {
		if (isNoMoreData || isLoadNextData) {
			return;
		}
		isLoadNextData = true;
		loadType = 1;
		page++;
		doGetData(1);
	}

	public boolean getIsSleep() {
		return this.isSleep;
	}

	public boolean getIsDestory() {
		return this.isDestroy;
	}

	/**
	 * Shows the fragment again and resumes the banner timer. With no reply yet it requests data;
	 * otherwise it only redraws the current adapter.
	 */
	public void refreshView() {
		isHide = false;
		isSleep = false;
		setVisibility(View.VISIBLE);
		if (data == null) {
			doGetData(0);
		} else {
			if (adapterList != null && adapterList.size() > viewPosition) {
				adapterList.get(viewPosition).notifyDataSetChanged();
			}
		}
	}

	/**
	 * Hides the fragment and pauses the banner timer; the loaded data is kept.
	 */
	@Override
	public void viewHide() {
		isHide = true;
		isSleep = true;
		if (adapterList != null && adapterList.size() == 0) {
		}
	}

	public boolean getIsHide() {
		return isHide;
	}

	/**
	 * Returns isNoMoreData, which is true once paging has ended for the current tab.
	 */
	public boolean getIsMoreData() {
		return isNoMoreData;
	}

	/**
	 * Stops the banner thread at its next check and, if the view was set up, empties the per-tab
	 * containers and title views and sets those fields to null. Code that reads them must not run
	 * after this call.
	 */
	public void onDestroy() {
		isDestroy = true;
		if (isInited) {
			if (quanMap != null) {
				quanMap.clear();
				quanMap = null;
			}
			if (goodsTitleList != null) {
				goodsTitleList.clear();
				goodsTitleList = null;
			}
			if (xlistList != null) {
				xlistList.clear();
				xlistList = null;
			}
			if (adapterList != null) {
				adapterList.clear();
				adapterList = null;
			}

			if (pageMap != null) {
				pageMap.clear();
				pageMap = null;
			}
			if (noMoreDataMap != null) {
				noMoreDataMap.clear();
				noMoreDataMap = null;
			}
			if (moveLengthList2 != null) {
				moveLengthList2.clear();
				moveLengthList2 = null;
			}
			if (quanhometitle_layout != null) {
				quanhometitle_layout.removeAllViews();
				quanhometitle_layout = null;
			}
		}
	}

	/**
	 * Category grid for the dialog from showQuanTopLineTitle: each item shows icon_url and
	 * category_name, the current tab in red. Tapping one starts the dialog's exit animation and
	 * switches the pager at once. The no-argument constructor leaves d, popview and close null, so
	 * taps need the three-argument one.
	 */
	class GridAdapte extends BaseAdapter {
		int w = ViewHelper.dipToPixels(A, 14);
		int h = ViewHelper.dipToPixels(A, 5);
		Dialog d;
		LinearLayout popview;
		View close;

		public GridAdapte() {

		}

		public GridAdapte(Dialog d, LinearLayout view, View close) {
			this.d = d;
			this.popview = view;
			this.close = close;
		}

		@Override
		public int getCount() {
			return goodsTitleList == null ? 0 : goodsTitleList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a new item view on every call instead of reusing convertView.
			View itemView = inflater.inflate(R.layout.homequan_toptitle_item, null);
			ModelBean bean = goodsTitleList.get(position);
			SmartImageView pic = (SmartImageView) itemView.findViewById(R.id.pic);
			TextView tv = (TextView) itemView.findViewById(R.id.content);
			pic.setImageUrl(bean.getString("icon_url"));
			if (viewPosition == position) {
				tv.setTextColor(0xFFFF6666);
			} else {
				tv.setTextColor(0xFF666666);
			}
			tv.setText(bean.getString("category_name"));
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialogdismiss(d, popview, close);
					homeviewpage.setCurrentItem(position);
				}
			});
			return itemView;
		}
	}
}
