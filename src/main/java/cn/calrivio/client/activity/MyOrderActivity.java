/*
 * Shows the user's rebate orders in a pull-to-refresh, load-more list, filtered by a state chosen
 * from a drop-down tab panel. Each tab, refresh or load-more sets the page number and state filter
 * and then calls getData, which posts them to the order endpoint. doCompelt merges the response
 * into listData, updates the badge, lottery bar and stored URLs, and calls loadEnd to redraw.
 * getFunCount and drawItemView add a tip row at the top and, for long lists, a footer row at the
 * end. needRefresh makes onRestart reload after web pages opened from an item.
 */
package cn.calrivio.client.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.PopupDialog.IButtonClickListener;
import cn.velvarex.client.view.ViewHelper;
import cn.velvarex.client.view.xlist.XListView;
import cn.calrivio.client.activity.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseListActivity{
	private MyOrderActivity activity = this;

	/**
	 * These values are stored in the inherited loadType; doCompelt compares loadType with REFRESH
	 * to decide whether to replace or append rows.
	 */
	private final int LOADMORE = 1, REFRESH = 2;
	private XListView mListView;
	private List<ModelBean> listData;
	private ModelAdapter adapter;
	/**
	 * Page number sent to the server: hide and onRefresh reset it to 1, and onLoadMore increments
	 * it.
	 */
	private int p = 1;
	private boolean isShowTopView = false;
	private LinearLayout toplayout;
	private TextView tx_all, tx_ok, tx_fl, tx_finish, tx_quit;
	/**
	 * Stays false until the first response arrives, so getFunCount reports zero rows before then.
	 */
	private boolean loadDataComplet = false;
	/**
	 * The first loadEnd attaches the adapter, and later calls only notify it.
	 */
	private boolean once = false;
	private View tx_alls, tx_oks, tx_fls, tx_finishs, tx_quits;
	private ImageView xigouicon2;

	private LinearLayout layouttip;
	private TextView gametimes;
	private LinearLayout bomlayout;

	private SmartImageView itempic;
	private TextView shopname;
	private TextView name;
	private TextView shopname_time;
	private TextView state;

	/**
	 * The "r" model of the latest response; item clicks copy its order-description lists into the
	 * clicked bean.
	 */
	private ModelBean resultData;
	private TextView money;
	private View stateicon;
	/**
	 * State filter sent as "state"; "-1" is the same value tab 1 sets.
	 */
	private String stateStr;
	private TextView timestate;
	/**
	 * Set before opening a web page from an item, so onRestart reloads the list on return.
	 */
	private boolean needRefresh=false;

	@Override
	protected void init() {
		setBaseTitle("我的返利订单");
		stateStr="-1";
		listData = new ArrayList<ModelBean>();

		mListView = (XListView) activity.findViewById(R.id.xlistview);
		adapter = new ModelAdapter();
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setDivider(null);
		
		layouttip = (LinearLayout) getViewId(R.id.layouttip);
		
		gametimes = (TextView) getViewId(R.id.gametimes);
		initTopPop();
		bomlayout = (LinearLayout) findViewById(R.id.bomlayout);
		findViewById(R.id.golotterbtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewHelper.startsActivity(activity, GameActivity.class);
			}
		});
	}

	private void initTopPop() {
		toplayout = (LinearLayout) getViewId(R.id.toplayout);
		tx_all = (TextView) getViewId(R.id.tx_all);
		tx_ok = (TextView) getViewId(R.id.tx_ok);
		tx_fl = (TextView) getViewId(R.id.tx_fl);
		tx_finish = (TextView) getViewId(R.id.tx_finish);
		tx_quit = (TextView) getViewId(R.id.tx_quit);
		xigouicon2=(ImageView) getViewId(R.id.xigouicon2);
		tx_alls = getViewId(R.id.tx_alls);
		tx_oks = getViewId(R.id.tx_oks);
		tx_fls = getViewId(R.id.tx_fls);
		tx_finishs = getViewId(R.id.tx_finishs);
		tx_quits = getViewId(R.id.tx_quits);
	}

	/**
	 * Maps tab 1..5 to state "-1", "100", "0", "1", "2", highlights that tab and fetches page 1.
	 * For example, stype 3 sends state "0".
	 */
	private void topLayoutClcik(int stype) {
		hide();
		switch (stype) {
		case 1:
			stateStr="-1";
			tx_all.setTextColor(0xffff6666);
			tx_alls.setVisibility(View.VISIBLE);
			getData(activity);
			break;

		case 2:
			stateStr="100";
			tx_ok.setTextColor(0xffff6666);
			tx_oks.setVisibility(View.VISIBLE);
			getData(activity);
			break;

		case 3:
			stateStr="0";
			tx_fl.setTextColor(0xffff6666);
			tx_fls.setVisibility(View.VISIBLE);
			getData(activity);
			break;

		case 4:
			stateStr="1";
			tx_finish.setTextColor(0xffff6666);
			tx_finishs.setVisibility(View.VISIBLE);
			getData(activity);
			break;

		case 5:
			stateStr="2";
			tx_quit.setTextColor(0xffff6666);
			tx_quits.setVisibility(View.VISIBLE);
			getData(activity);
			break;
		}
	}

	/**
	 * Resetting p and clearing listData first makes the next response start a fresh list for the
	 * new filter.
	 */
	private void hide() {
		p = 1;
		listData.clear();
		tx_all.setTextColor(0xFF626262);
		tx_ok.setTextColor(0xFF626262);
		tx_fl.setTextColor(0xFF626262);
		tx_finish.setTextColor(0xFF626262);
		tx_quit.setTextColor(0xFF626262);
		tx_alls.setVisibility(View.GONE);
		tx_oks.setVisibility(View.GONE);
		tx_fls.setVisibility(View.GONE);
		tx_finishs.setVisibility(View.GONE);
		tx_quits.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.right_btn:
			// Toggles the panel and its arrow icon; the flag is flipped only after the branch has
			// read its old value.
			if (!isShowTopView) {
				toplayout.setVisibility(View.VISIBLE);
				xigouicon2.setImageResource(R.drawable.ordericon004);
			} else {
				toplayout.setVisibility(View.GONE);
				xigouicon2.setImageResource(R.drawable.ordericon005);
			}
			isShowTopView = !isShowTopView;

			break;
		case R.id.tx_all:
			topLayoutClcik(1);
			break;

		case R.id.tx_ok:
			topLayoutClcik(2);
			break;

		case R.id.tx_fl:
			topLayoutClcik(3);
			break;

		case R.id.tx_finish:
			topLayoutClcik(4);
			break;

		case R.id.tx_quit:
			topLayoutClcik(5);
			break;

		default:
			break;
		}
		// Every click is also passed to the base class after the tab handling.
		super.onClick(view);
	}

	@Override
	protected void doGetData(int type) {
		getData(activity);
	}

	/**
	 * The parameter shadows the activity field, so the listener and user id use
	 * MyOrderActivity.this.activity explicitly. onRefresh and onLoadMore pass null here.
	 */
	private void getData(Activity activity) {
		InputData input = new InputData();
		input.set("p", p);
		input.set("state", stateStr);

		InputMdData imd = new InputMdData();
		imd.set("user_id", String.valueOf(GlobalData.userBean.getUid(MyOrderActivity.this.activity)));
		imd.set("p", String.valueOf(p));

		DM.process("account/ordernew2", input, imd, ListenerFactory.createListener(MyOrderActivity.this.activity),activity);
	}

	@Override
	protected View drawItemView(int position, View convertView, ViewGroup parent) {
		View view;
		if (position == 0) {
			view = inflater.inflate(R.layout.myorder_tipitem, parent, false);
			TextView info = (TextView) view.findViewById(R.id.info);
			Animation leftRightAnim = AnimationUtils.loadAnimation(MyOrderActivity.this.activity, R.anim.leftright_anim);
			leftRightAnim.setFillAfter(true);
			info.startAnimation(leftRightAnim);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					ViewHelper.startsActivity(activity, FxRuleActivity.class);
				}
			});
			
		} else if (position > 9 && position == listCount - 1) {
			view = inflater.inflate(R.layout.list_bom_load, parent, false);
			// isNoMoreData true shows the no-more tip; false shows the loading animation.
			if (isNoMoreData) {
				view.findViewById(R.id.tx_notip).setVisibility(View.VISIBLE);
				view.findViewById(R.id.loading).setVisibility(View.GONE);
			} else {
				loadAnim(view.findViewById(R.id.loading));
			}
			
		} else {
			view = inflater.inflate(R.layout.myorder_item, parent, false);

			final ModelBean bean = listData.get(position - 1);
			LinearLayout nomall = (LinearLayout) view.findViewById(R.id.nomall);
			LinearLayout waitlayout = (LinearLayout) view.findViewById(R.id.waitlayout);
			LinearLayout noorderlayout = (LinearLayout) view.findViewById(R.id.noorderlayout);
			LinearLayout deletlayout = (LinearLayout) view.findViewById(R.id.deletlayout);
			// 订单icon
			itempic = (SmartImageView) view.findViewById(R.id.itempic);
			shopname = (TextView) view.findViewById(R.id.shopname);
			shopname_time = (TextView) view.findViewById(R.id.shopname_time);
			name = (TextView) view.findViewById(R.id.name);
			money = (TextView) view.findViewById(R.id.money);
			state = (TextView) view.findViewById(R.id.state);
			timestate = (TextView) view.findViewById(R.id.timestate);
			stateicon = view.findViewById(R.id.stateicon);

			itempic.setImageUrl(bean.getString("pic"));
			shopname.setText("" + bean.getString("company_name"));
			shopname_time.setText(bean.getString("create_time")+"    反馈订单");
			name.setText("" + bean.getString("item_name"));
			
			//待返利
			if(bean.getString("commission").equals("待返利")){
				money.setTextColor(0xff00bdff);
			}else{
				money.setTextColor(0xfffebe5e);
			}
			money.setText(bean.getString("commission"));

			View searchicontip = view.findViewById(R.id.searchicontip);
			View recodeorder = view.findViewById(R.id.recodeorder);

			// Every row is inflated fresh, so these set the default look before the order_state
			// switch reveals the layout that applies.
			searchicontip.setVisibility(View.GONE);
			nomall.setVisibility(View.VISIBLE);
			waitlayout.setVisibility(View.GONE);
			noorderlayout.setVisibility(View.GONE);
			deletlayout.setVisibility(View.GONE);
			recodeorder.setVisibility(View.GONE);
			// 正常订单名字体颜色
			name.setTextColor(0xff868686);

			if (!TextUtils.isEmpty(bean.getString("order_state"))) {
				// Clicks on the row open the detail screen for states 0 and 1 and the quit-detail
				// screen for state 2; other states do nothing on click.
				final int s = Integer.valueOf(bean.getString("order_state"));
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (s == 0 || s == 1) {
							bean.setArrayList("shop_order_des", resultData.getList("shop_order_des"));
							bean.setArrayList("taobao_order_des", resultData.getList("taobao_order_des"));
							ViewHelper.startsActivity(activity, bean, OrderDetailActivity.class);
						} else if (s == 2) {
							ViewHelper.startsActivity(activity, bean, OrderDetailQuitActivity.class);
						}
					}
				});

				// This local variable shadows the filter field; the commission time it holds
				// becomes the state text for every order_state.
				String stateStr=bean.getString("commission_time");

				// State 2 shows the no-order layout with delete. State 100 branches on the
				// separate "status" field. States 1 and 0 set the icon and the "arrived" or
				// "expected" label.
				switch (s) {
				case 2:
					nomall.setVisibility(View.GONE);
					noorderlayout.setVisibility(View.VISIBLE);
					view.findViewById(R.id.deletnoicon).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							deleteOrder(bean,position - 1);
						}
					});
					break;

				case 100:
					nomall.setVisibility(View.GONE);
					// Status 0 shows a waiting layout whose button opens a help page. Status 2
					// offers delete. Status 4 offers both record and delete. Status 3 highlights
					// the name and only shows a toast from the delete icon.
					int status = Integer.valueOf(bean.getString("status"));
					switch (status) {
					case 0:
						waitlayout.setVisibility(View.VISIBLE);
						view.findViewById(R.id.gotbbtn).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								needRefresh=true;
								ViewHelper.startsActivity(activity, 5,WebHelpActivity.class);
							}
						});
						break;

					case 2:
						noorderlayout.setVisibility(View.VISIBLE);
						view.findViewById(R.id.deletnoicon).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								deleteOrder(bean, position - 1);
							}
						});
						break;

					case 4:
						recodeorder.setVisibility(View.VISIBLE);
						recodeorder.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								//记录订单
								needRefresh=true;

								// The login URL and trade_id go into the global URL bean before
								// the web page opens, for that page to read.
								GlobalData.urlBean.setString("taobao_order_login_url",bean.getString("taobao_order_login_url")); //淘宝登录的url
								GlobalData.urlBean.setString("trade_id", bean.getString("trade_id"));
								ViewHelper.startsActivity(activity,bean.getString("taobao_order_url") , 5, WebHelpActivity.class);//淘宝会员订单
							}
						});
						deletlayout.setVisibility(View.VISIBLE);
						view.findViewById(R.id.deletnoicon2).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								deleteOrder(bean, position - 1);
							}
						});
						break;

					case 3:// 订单核对中，请稍等……
						searchicontip.setVisibility(View.VISIBLE);
						name.setTextColor(0xffff6666);
						view.findViewById(R.id.deletnoicon).setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Toast.makeText(activity, "订单核对中，请稍等……", Toast.LENGTH_LONG).show();
							}
						});
						break;
					}
					break;

				case 1:
					stateicon.setBackgroundResource(R.drawable.selecticon009);
					timestate.setText(" 已到账 ");
					state.setTextColor(0xffB7B7B7);
					timestate.setTextColor(0xffff6666);
					break;
					
				case 0:
					stateicon.setBackgroundResource(R.drawable.oredertimeicon);
					timestate.setText("预计到账");
					state.setTextColor(0xffB7B7B7);
					timestate.setTextColor(0xffff6666);
					break;
				}
				state.setText(stateStr);
			}
		}
		return view;
	}

	/**
	 * Asks for confirmation and, on button 0, posts trade_id and order_state. A reply with s ==
	 * 200 removes the bean object from listData and redraws. Any other reply toasts its "i"
	 * message, and a null result changes nothing.
	 */
	protected void deleteOrder(final ModelBean bean, final int position) {
		PopupDialog.showXgConfirmWindow(activity, "订单删除后将无法复原,是否删除?", new IButtonClickListener() {

			@Override
			public void onDlgBtnClick(int buttonId, String message) {
				if (buttonId == 0) {
					InputData input = new InputData();
					input.set("trade_id", bean.getString("trade_id"));
					input.set("order_state", bean.getString("order_state"));
					DM.process("account/deleteorder", input, new InputMdData(), new ITaskListener() {
						@Override
						public void taskFinished(ResultData result) {
							if (result != null) {
								if (result.getModel("r").getInt("s") == 200) {
									listData.remove(bean);
									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(activity, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
								}
							}
						}
					}, activity);

				}
			}
		});
	}

	/**
	 * Zero rows until the first response. Otherwise fewer than 10 orders add only the tip row, and
	 * 10 or more add the tip and footer. For example, 3 orders give 4 rows, and 10 orders give 12.
	 */
	@Override
	protected int getFunCount() {
		if (!loadDataComplet) {
			listCount = 0;
		} else {
			int s = listData.size();
			if (s == 0) {
				listCount = 0;
			} else if (s < 10) {
				listCount = s + 1;
			} else {
				listCount = s + 2;
			}

			// The empty tip is only hidden here; doCompelt shows it again when the list ends up
			// empty.
			if (s != 0) {
				layouttip.setVisibility(View.GONE);
			}
			
		}
		return listCount;
	}

	@Override
	public void doCompelt(ResultData r) {
		// Clearing this lets onLoadMore send the next page request.
		isLoadNextData = false;
		loadDataComplet = true;

		// A failed request stops load-more, so the footer shows the no-more tip instead of the
		// loading animation.
		if (r == null) {// 请求失败
			isNoMoreData = true;
			mListView.setPullLoadEnable(false);
			loadEnd();
		} else { // 请求成功
			resultData = r.getModel("r");
			//webview_url
			GlobalData.urlBean.setString("correct_url", resultData.getString("correct_url"));
			GlobalData.urlBean.setString("error_url_android", resultData.getString("error_url_android"));
			GlobalData.urlBean.setString("order_url", resultData.getString("order_url"));
			
			// The badge is only updated while the panel is closed. A non-empty num other than "0"
			// colours the characters from index 3 to 3+length, which is the count after the
			// three-character label. For example, num "12" spans 3..5.
			if (!this.isShowTopView) {
				if (resultData.get("num") == null || TextUtils.isEmpty("" + resultData.get("num")) || resultData.get("num").equals("0")) {
					xigouicon2.setImageResource(R.drawable.ordericon005);
				}else{
					xigouicon2.setImageResource(R.drawable.ordericon003);
					tx_ok.setText(ViewHelper.getSSB("待确认"+resultData.get("num"), 3, 3+resultData.getString("num").length(), 0xfffe0100));
				}
			}

			// A non-zero lottery count shows the bottom bar with the count padded by spaces.
			String g = resultData.getString("lottery");
			if (!TextUtils.isEmpty(g) && !g.equals("0")) {
				bomlayout.setVisibility(View.VISIBLE);
				gametimes.setText(" " + g + " ");
			} else {
				bomlayout.setVisibility(View.GONE);
			}

			// Clearing before the list check means an empty first page or refresh still empties
			// the previous rows.
			if (this.loadType == REFRESH || p == 1) {
				this.listData.clear();
			}

			if (resultData.getList("list") == null || resultData.getList("list").size() == 0) {
				isNoMoreData = true;
				mListView.setPullLoadEnable(false);
			} else {
				mListView.setPullLoadEnable(true);
				isNoMoreData = false;

				if (this.loadType == REFRESH || p == 1) {// 刷新数据
					listData.clear();
					listData.addAll(r.getModel("r").getList("list"));
				} else {// 加载
					this.listData.addAll(r.getModel("r").getList("list"));
				}

				// A page of fewer than 4 orders also disables load more.
				if (resultData.getList("list").size() < 4) {
					isNoMoreData = true;
					mListView.setPullLoadEnable(false);
				}
			}
			// This runs after merging, so the empty tip appears whenever the filter returns
			// nothing.
			if(listData.size()==0){
				layouttip.setVisibility(View.VISIBLE);
			}
			loadEnd();
		}
	}

	/**
	 * Stops both pull indicators. The first call sets the adapter, so the list stays unattached
	 * until data or a failure arrives.
	 */
	private void loadEnd() {
		mListView.stopRefresh();
		mListView.stopLoadMore();

		if (!once) {
			once = true;
			mListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		this.loadType = REFRESH;
		p = 1;
		getData(null);
	}

	@Override
	public void onLoadMore() {
		// The guard keeps overlapping or useless requests from advancing p; p is incremented
		// before the request is built.
		if (!isNoMoreData && !isLoadNextData) {
			isLoadNextData = true;
			this.loadType = LOADMORE;
			p++;
			getData(null);
		}
	}

	@Override
	protected void onRestart() {
		// Reloads page 1 only when an item opened a web page, and the flag is cleared first so the
		// reload happens once.
		if(needRefresh){
			needRefresh=false;
			this.onRefresh();
		}
		super.onRestart();
	}
	
	@Override
	protected int showView() {
		return R.layout.myorder;
	}

}
