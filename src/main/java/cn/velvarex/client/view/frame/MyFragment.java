/*
 * Builds the signed-in user's "my" page. init looks up the views, wires click handlers that open
 * other screens, then calls initData, which fills text, images and tip dots from
 * GlobalData.userData, several GlobalData.diyMap entries and stored preference flags. doRefView
 * requests user/usercenter, passes the result to LoginHelper and reruns initData; doAllReadMsg and
 * refreshView both end in that same refresh. Click handlers write preference keys such as
 * "awarddot", "mynewtip2" and SharePrefData.MYNEWTIP, and initData reads those keys to hide the
 * matching dot on its next run.
 */
package cn.velvarex.client.view.frame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.LoginHelper;
import cn.velvarex.client.view.SlidingMenu;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.CheckActivity;
import cn.calrivio.client.activity.CustomerSupportCenterActivity;
import cn.calrivio.client.activity.FLWebActivity;
import cn.calrivio.client.activity.MyBrowseGoodsActivity;
import cn.calrivio.client.activity.MyFanliActivity;
import cn.calrivio.client.activity.MyGiftBagActivity;
import cn.calrivio.client.activity.MyLoveActivity;
import cn.calrivio.client.activity.MyOrderActivity;
import cn.calrivio.client.activity.MyQuanActivity;
import cn.calrivio.client.activity.QuestionActivity;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.RebateGuideActivity;
import cn.calrivio.client.activity.SelfSetActivity;

import java.util.List;

public class MyFragment extends BaseFragment
{
	/**
	 * Made visible in init only when both baichuan flags are false.
	 */
	private LinearLayout user_myquanbag;//我的优惠券
	private ImageView myleft34;
	/**
	 * newtip, newtip2 and red_mygift are "new" dots whose visibility initData sets from server
	 * fields and preference keys; nocheckbtn is the not-yet-signed-in button.
	 */
	private View newtip,newtip2,nocheckbtn,red_mygift;
	private TextView gift_tx;
	
	private SmartImageView avater_pic;
	private TextView fltiptx;
	// 签到
	private LinearLayout havecheck;
	private TextView checkout_tx01, checkout_tx02;

	private TextView mymoneytx;

	private SlidingMenu slidingLayout;

	// - 商品，专题，高手
	private SmartImageView attion_goods_pic, attion_theme_pic,
			attion_surperm_pic;
	private TextView attion_goods_des, attion_theme_des, attion_surperm_des;

	private LinearLayout dyna_line,user_dynamic;
	private SmartImageView dynamic_pic;
	private TextView dynamic_name;
	private View dy_newtip;

	private SmartImageView left_avater_pic;
	private TextView home_left_nick;

	// ----消息数目-----
	private TextView fldz_numtx, act_numtx, sysmsg_numtx, giftmsg_numtx,
			lotterymsg_numtx;
	/**
	 * Snapshot of GlobalData.userData taken at the start of initData. It stays null until initData
	 * runs, and refreshView uses that null to pick its path.
	 */
	private ModelBean data;

	@Override
	protected int showView()
	{
		return R.layout.home_userinfoext;
	}

	public MyFragment(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyFragment(Context context)
	{
		super(context);
	}

	/**
	 * Order matters: every field must be assigned before setOnClick, because it attaches listeners
	 * to left_avater_pic, nocheckbtn and the checkout texts. initData also writes into these
	 * fields.
	 */
	@Override
	protected void init()
	{
		user_myquanbag = (LinearLayout) getViewId(R.id.user_myquanbag);
		myleft34=(ImageView) getViewId(R.id.myleft34);
		newtip = getViewId(R.id.newtip);
		newtip2 = getViewId(R.id.newtip2);
		gift_tx = (TextView) getViewId(R.id.gift_tx);
		nocheckbtn=getViewId(R.id.nocheckbtn);
		red_mygift=getViewId(R.id.red_mygift);

		avater_pic = (SmartImageView) getViewId(R.id.avater_pic);

		fltiptx = (TextView) getViewId(R.id.fltiptx);
		havecheck = (LinearLayout) getViewId(R.id.havecheck);
		checkout_tx01 = (TextView) getViewId(R.id.checkout_tx01);
		checkout_tx02 = (TextView) getViewId(R.id.checkout_tx02);

		mymoneytx = (TextView) getViewId(R.id.mymoneytx);

		attion_goods_pic = (SmartImageView) getViewId(R.id.attion_goods_pic);
		attion_theme_pic = (SmartImageView) getViewId(R.id.attion_theme_pic);
		attion_surperm_pic = (SmartImageView) getViewId(R.id.attion_surperm_pic);
		attion_goods_des = (TextView) getViewId(R.id.attion_goods_des);
		attion_theme_des = (TextView) getViewId(R.id.attion_theme_des);
		attion_surperm_des = (TextView) getViewId(R.id.attion_surperm_des);

		dyna_line=(LinearLayout) getViewId(R.id.dyna_line);
		user_dynamic=(LinearLayout) getViewId(R.id.user_dynamic);
		dynamic_pic = (SmartImageView) getViewId(R.id.dynamic_pic);
		dynamic_name = (TextView) getViewId(R.id.dynamic_name);
		dy_newtip = getViewId(R.id.dy_newtip);

		left_avater_pic = (SmartImageView) getViewId(R.id.left_avater_pic);
		home_left_nick = (TextView) getViewId(R.id.home_left_nick);

		fldz_numtx = (TextView) getViewId(R.id.fldz_numtx);
		act_numtx = (TextView) getViewId(R.id.act_numtx);
		sysmsg_numtx = (TextView) getViewId(R.id.sysmsg_numtx);
		giftmsg_numtx = (TextView) getViewId(R.id.giftmsg_numtx);
		lotterymsg_numtx = (TextView) getViewId(R.id.lotterymsg_numtx);

		setOnClick();
		initData();
		//我的里面 优惠券的显示逻辑
		if(!GlobalData.getBaichuan_flag_quan(activity)&&!GlobalData.getBaichuan_flag_dataoke(activity)){
			user_myquanbag.setVisibility(View.VISIBLE);
		}else{
			user_myquanbag.setVisibility(View.GONE);
		}
	}

	// 消息数目
	private void initMsgNum()
	{
		ModelBean md = GlobalData.diyMap.get("1000");
		if (md == null)
			return;

		List<ModelBean> list = md.getArrayList("message_list");
		if (list == null || list.size() != 5)
			return;

		String fldz_numStr = list.get(0).getString("num");
		// Badge rule, repeated for each entry: empty or "0" clears the badge, a one-character
		// value is shown as is, and anything longer becomes "9+". Example: "7" shows "7", "12"
		// shows "9+".
		if (TextUtils.isEmpty(fldz_numStr) || fldz_numStr.equals("0"))
		{
			fldz_numtx.setText("");
		} else
		{
			if (fldz_numStr.length() == 1)
			{
				fldz_numtx.setText(fldz_numStr);
			} else
			{
				fldz_numtx.setText("9+");
			}
		}

		String act_numStr = list.get(1).getString("num");
		if (TextUtils.isEmpty(act_numStr) || act_numStr.equals("0"))
		{
			act_numtx.setText("");
		} else
		{
			if (act_numStr.length() == 1)
			{
				act_numtx.setText(act_numStr);
			} else
			{
				act_numtx.setText("9+");
			}
		}

		String sysmsg_numStr = list.get(2).getString("num");
		if (TextUtils.isEmpty(sysmsg_numStr) || sysmsg_numStr.equals("0"))
		{
			sysmsg_numtx.setText("");
		} else
		{
			if (sysmsg_numStr.length() == 1)
			{
				sysmsg_numtx.setText(sysmsg_numStr);
			} else
			{
				sysmsg_numtx.setText("9+");
			}
		}

		String giftmsg_numStr = list.get(3).getString("num");
		if (TextUtils.isEmpty(giftmsg_numStr) || giftmsg_numStr.equals("0"))
		{
			giftmsg_numtx.setText("");
		} else
		{
			if (giftmsg_numStr.length() == 1)
			{
				giftmsg_numtx.setText(giftmsg_numStr);
			} else
			{
				giftmsg_numtx.setText("9+");
			}
		}

		String lotterymsg_numStr = list.get(4).getString("num");
		if (TextUtils.isEmpty(lotterymsg_numStr)
				|| lotterymsg_numStr.equals("0"))
		{
			lotterymsg_numtx.setText("");
		} else
		{
			if (lotterymsg_numStr.length() == 1)
			{
				lotterymsg_numtx.setText(lotterymsg_numStr);
			} else
			{
				lotterymsg_numtx.setText("9+");
			}
		}

	}

	/**
	 * Posts account/setread with empty inputs. On a non-null result it toasts the "i" string of
	 * model "r", then reloads the page through doRefView.
	 */
	private void doAllReadMsg()
	{
		InputData input = new InputData();
		DM.process("account/setread", input, new InputMdData(),
				new ITaskListener()
				{
					@Override
					public void taskFinished(ResultData result)
					{
						if (result != null)
						{
							ModelBean md = result.getModel("r");
							Toast.makeText(activity,md.getString("i"), Toast.LENGTH_SHORT)
									.show();
							doRefView(activity);
						}
					}
				});
	}


	/**
	 * Handlers read the field data when they are clicked, not when they are set, so they pass the
	 * latest snapshot that initData stored.
	 */
	private void setOnClick()
	{
		getViewId(R.id.btn_allread).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						doAllReadMsg();
					}
				});

		left_avater_pic.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ViewHelper.startsActivity(activity, data, SelfSetActivity.class);
			}
		});

		getViewId(R.id.gomyfanli).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ViewHelper.startsActivity(activity, data, MyFanliActivity.class);
			}
		});
//我的优惠券
		user_myquanbag.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ViewHelper.startsActivity(activity, MyQuanActivity.class);
			}
		});

		getViewId(R.id.user_myorder).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				 ViewHelper.startsActivity(activity, MyOrderActivity.class);
			}
		});

		getViewId(R.id.user_browse).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ViewHelper.startsActivity(activity, MyBrowseGoodsActivity.class);
			}
		});

		RelativeLayout attion_goods = (RelativeLayout) getViewId(R.id.attion_goods);
		RelativeLayout attion_theme = (RelativeLayout) getViewId(R.id.attion_theme);
		RelativeLayout attion_surperm = (RelativeLayout) getViewId(R.id.attion_surperm);

		// Splits the window width, minus 88dp, into three square tiles. Example: winW 1080 at
		// density 3 gives (1080 - 264) / 3 = 272px per side.
		int picW = (int) ((winW - ViewHelper.dipToPixels(activity, 88.0F)) / 3.0F);
		attion_goods.setLayoutParams(new LinearLayout.LayoutParams(picW, picW));
		attion_theme.setLayoutParams(new LinearLayout.LayoutParams(picW, picW));
		attion_surperm.setLayoutParams(new LinearLayout.LayoutParams(picW, picW));

		attion_goods.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The int 0, 1 or 2 tells MyLoveActivity which tile was tapped, in goods, theme,
				// surperm order.
				ViewHelper.startsActivity(activity, 0, MyLoveActivity.class);
			}
		});

		attion_theme.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ViewHelper.startsActivity(activity, 1, MyLoveActivity.class);
			}
		});

		attion_surperm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ViewHelper.startsActivity(activity, 2, MyLoveActivity.class);
			}
		});

		getViewId(R.id.user_mygiftbag).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Storing "awarddot" locally makes initData hide red_mygift from then on,
						// because that dot needs the preference to be empty.
						SharePrefData.saveStrToPref(activity, "awarddot","awarddot" );
						ViewHelper.startsActivity(activity, MyGiftBagActivity.class);
					}
				});

		getViewId(R.id.ask_fri).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

				// When diyMap "53" content is "2", tapping stores MYNEWTIP, which makes initData
				// hide newtip.
				if (GlobalData.diyMap.get("53") != null)
				{
					if (!TextUtils.isEmpty(GlobalData.diyMap.get("53")
							.getString("content")))
					{
						if (GlobalData.diyMap.get("53").getString("content")
								.equals("2"))
						{
							SharePrefData.saveStrToPref(activity,
									SharePrefData.MYNEWTIP, "new");
						}
					}
				}
				ViewHelper.goAskFriActivity(activity);
			}
		});

		getViewId(R.id.user_fxnew).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// With a non-empty guide URL, webTitle is set before the web activity
						// starts; otherwise the built-in guide screen opens.
						if (!TextUtils.isEmpty(GlobalData.urlBean.getString("newuser_guide_url")))
						{
							GlobalData.webTitle = "新手教程";
							ViewHelper.startsActivity(activity, GlobalData.urlBean.getString("newuser_guide_url"), FLWebActivity.class);
						} else
						{
							ViewHelper.startsActivity(activity, RebateGuideActivity.class);
						}
					}
				});

		getViewId(R.id.user_oquest).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						ViewHelper.startsActivity(activity, QuestionActivity.class);
					}
				});

		getViewId(R.id.user_fankui).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Storing "mynewtip2" makes initData hide newtip2 on later runs.
						SharePrefData
								.saveStrToPref(activity, "mynewtip2", "new");
						ViewHelper.startsActivity(activity, CustomerSupportCenterActivity.class);
					}
				});

		// 签到
		nocheckbtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ViewHelper.startsActivity(activity, CheckActivity.class);
			}
		});
		checkout_tx01.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ViewHelper.startsActivity(activity, CheckActivity.class);
			}
		});
		checkout_tx02.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				ViewHelper.startsActivity(activity, CheckActivity.class);
			}
		});
	}

	public void setSlidingMenu(SlidingMenu view)
	{
		slidingLayout = view;
	}

	/**
	 * Assigns data before any check, so refreshView sees a non-null snapshot even when this method
	 * returns early. It changes no views when userData is null or when diyMap entry 67, 68 or 69
	 * is missing; badges, texts and dots then keep their old state.
	 */
	private void initData()
	{

		data = GlobalData.userData;
		if (data != null)
		{
			if (GlobalData.diyMap.get("67") == null
					|| GlobalData.diyMap.get("68") == null
					|| GlobalData.diyMap.get("69") == null)
			{
				return;
			}
			//数字
			initMsgNum();
			gift_tx.setText(""+data.getString("myaward"));
			//动画
			if(TextUtils.isEmpty(SharePrefData.getStrFromPref(activity, "myfirstanim"))){
				SharePrefData.saveStrToPref(activity, "myfirstanim", "myfirstanim");
				myleft34.post(new Runnable() {
					
					@Override
					public void run() {
						myleft34.setBackgroundResource(R.drawable.my_fram_anim);
						AnimationDrawable ad = (AnimationDrawable) myleft34.getBackground();
						ad.start();	
					}
				});
			}else{
				myleft34.clearAnimation();
			}
			
			TextView user_name = (TextView) getViewId(R.id.user_name);
			user_name.setText(data.getString("nick_name"));

			// The nick name is copied into GlobalData.userBean as well as shown in two labels.
			GlobalData.userBean.setUserName(data.getString("nick_name"));
			home_left_nick.setText(data.getString("nick_name"));

			// 关注部分
			attion_goods_pic.setImageUrl(GlobalData.diyMap.get("67")
					.getString("pic1"));
			attion_theme_pic.setImageUrl(GlobalData.diyMap.get("68")
					.getString("pic1"));
			attion_surperm_pic.setImageUrl(GlobalData.diyMap.get("69")
					.getString("pic1"));
			// Each tile reads as the diyMap content, a line break, then the user's count. Example:
			// content "Goods" and goodscollect "3" give "Goods\n3".
			attion_goods_des.setText(GlobalData.diyMap.get("67").getString(
					"content")
					+ "\n" + data.getString("goodscollect"));
			attion_theme_des.setText(GlobalData.diyMap.get("68").getString(
					"content")
					+ "\n" + data.getString("themecollect"));
			attion_surperm_des.setText(GlobalData.diyMap.get("69").getString(
					"content")
					+ "\n" + data.getString("mastercollect"));

			// The dynamic row exists only while diyMap "70" is present. Its dot shows until the
			// row is tapped, which stores userinfody as true. If the entry is absent, the flag
			// resets to false, so the dot returns if the entry comes back.
			if (GlobalData.diyMap.get("70") != null)// 显示动态
			{
				dyna_line.setVisibility(View.VISIBLE);
				user_dynamic.setVisibility(View.VISIBLE);
				dynamic_pic.setImageUrl(GlobalData.diyMap.get("70").getString(
						"pic1"));
				dynamic_name.setText(GlobalData.diyMap.get("70").getString(
						"content"));

				if (!SharePrefData.getBooleanFromPref(activity, "userinfody"))
				{
					dy_newtip.setVisibility(View.VISIBLE);
				} else
				{
					dy_newtip.setVisibility(View.GONE);
				}
				user_dynamic.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						SharePrefData.saveBooleanToPref(activity, "userinfody",
								true);
						GlobalData.webTitle = GlobalData.diyMap.get("70")
								.getString("content");
						ViewHelper
								.startsActivity(activity, GlobalData.diyMap
										.get("70").getString("tourl"),
										FLWebActivity.class);
					}
				});
			} else
			{
				dyna_line.setVisibility(View.GONE);
				user_dynamic.setVisibility(View.GONE);
				SharePrefData.saveBooleanToPref(activity, "userinfody", false);
			}

			// A null "signed" value leaves both sign-in views as they were. For 1, the counts are
			// shown; example: action_count 5 and left_num 2 give "已签5次" and "再签2次就有奖励".
			if (data.getInt("signed") != null)
			{
				if (data.getInt("signed") == 1)
				{
					nocheckbtn.setVisibility(View.GONE);
					havecheck.setVisibility(View.VISIBLE);
					checkout_tx01.setText("已签"
							+ data.getString("action_count") + "次");
					checkout_tx02.setText("再签" + data.getString("left_num")
							+ "次就有奖励");
				} else
				{
					nocheckbtn.setVisibility(View.VISIBLE);
					havecheck.setVisibility(View.GONE);
				}
			}
			
		/******************************** 朋友**************************************/
			if(ViewHelper.isNewAskFriType()){
			String award_num = GlobalData.diyMap.get("53").getString(
					"award_num");
			if (!TextUtils.isEmpty(award_num))
			{
				String boldStr = award_num + "%";
				textBoldColorStyle(fltiptx, boldStr, "奖返利的" + boldStr,
						0xffffa024);
			}
			}else{
				fltiptx.setText("");
			}

			if (!TextUtils.isEmpty(data.getString("avatar")))
			{
				avater_pic.setImageUrl(data.getString("avatar"),SmartImageView.AVATAR_PIC2);
				left_avater_pic.setImageUrl(data.getString("avatar"),SmartImageView.AVATAR_PIC2);
			}

			TextView ordernum_tx = (TextView) getViewId(R.id.ordernum_tx);
			// The range 0–4 covers the four-character prefix before ¥, so that span gets the grey
			// colour.
			ordernum_tx.setText(ViewHelper.getSSB("共节省了¥"
					+ data.getString("commission"), 0, 4, 0xff7f7f7e));

			mymoneytx.setText(data.getString("nowmoney"));

			View btn_msg = getViewId(R.id.btn_msg);
			// The message icon switches to its second drawable whenever unreadnum is non-empty and
			// not "0".
			if (TextUtils.isEmpty(data.getString("unreadnum"))
					|| data.getString("unreadnum").equals("0"))
			{
				btn_msg.setBackgroundResource(R.drawable.xiaoxi_icon);
			} else
			{
				btn_msg.setBackgroundResource(R.drawable.xiaoxi_icon2);
			}

			// On the first display, the code only records "userinfo_tip", so the order popup is
			// skipped that time; from the next initData on, checkOrderTip runs.
			if (TextUtils.isEmpty(SharePrefData.getStrFromPref(activity,
					"userinfo_tip")))
			{
				SharePrefData.saveStrToPref(activity, "userinfo_tip",
						"userinfo_tip");
			} else
			{
				checkOrderTip();
			}

			// 朋友红点/新
			if (GlobalData.diyMap.get("53") != null)
			{
				if (!TextUtils.isEmpty(GlobalData.diyMap.get("53").getString(
						"content")))
				{
					if (GlobalData.diyMap.get("53").getString("content")
							.equals("2"))
					{
						if (TextUtils.isEmpty(SharePrefData.getStrFromPref(
								activity, SharePrefData.MYNEWTIP)))
						{
							newtip.setVisibility(View.VISIBLE);
						} else
						{
							newtip.setVisibility(View.GONE);
						}
					}else{
						newtip.setVisibility(View.GONE);
					}
				}else{
					newtip.setVisibility(View.GONE);
				}
			}else{
				newtip.setVisibility(View.GONE);
			}

			if (TextUtils.isEmpty(SharePrefData.getStrFromPref(activity,
					"mynewtip2")))
			{
				newtip2.setVisibility(View.VISIBLE);
			} else
			{
				newtip2.setVisibility(View.GONE);
			}
			
			
			
			//我的红点
			if(!TextUtils.isEmpty(data.getString("awarddot"))&&data.getString("awarddot").equals("1")&&TextUtils.isEmpty( SharePrefData.getStrFromPref(activity, "awarddot"))){
				 red_mygift.setVisibility(View.VISIBLE);
			}else{
				red_mygift.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 字符串末尾的 boldStr 部分着色
	 */
	public void textBoldColorStyle(TextView tv, String boldStr, String str,
			int color)
	{
		if (TextUtils.isEmpty(boldStr))
		{
			tv.setText(str);
		} else
		{
			SpannableStringBuilder sb = new SpannableStringBuilder(str);
			ForegroundColorSpan fcs = new ForegroundColorSpan(color);
			sb.setSpan(fcs, str.length() - boldStr.length(), str.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(sb);
		}
	}

	/**
	 * The popup needs GlobalData.isShowOrderPop plus both diyMap entries "100" and "48"; entry
	 * "100" becomes the popup's data.
	 */
	private void checkOrderTip()
	{
		if (GlobalData.isShowOrderPop && GlobalData.diyMap.get("100") != null
				&& GlobalData.diyMap.get("48") != null)
		{
			checkOrderTipPop(GlobalData.diyMap.get("100"));
		}
	}

	/**
	 * The parameter data shadows the field and holds diyMap "100". ViewHelper.isTodayFist with key
	 * "orderdaytip" decides whether the dialog is built at all, and hideMyRedTip runs before it is
	 * shown.
	 */
	protected void checkOrderTipPop(ModelBean data)
	{
		if (!ViewHelper.isTodayFist(activity, "orderdaytip"))
		{
			return;
		}
		activity.hideMyRedTip();
		final Dialog d = ViewHelper.getDialog(activity, 0.7f);
		d.setCanceledOnTouchOutside(true);
		d.setContentView(R.layout.pop_ordertip);

		SmartImageView pigicon = (SmartImageView) d.findViewById(R.id.pigicon);
		pigicon.setImageUrl(GlobalData.diyMap.get("48").getString("pic1"));

		TextView ordernum = (TextView) d.findViewById(R.id.ordernum);

		String str = GlobalData.diyMap.get("48").getString("content");

		if (!TextUtils.isEmpty(str))
		{
			// "%num%" is replaced by total before repeatRow runs. The first total.length()
			// characters are then coloured red, which lines up with the number when the template
			// begins with %num%.
			str = ViewHelper.repeatRow(str.replaceAll("%num%",
					data.getString("total")));
			ordernum.setText(ViewHelper.getSSB(str, 0, data
					.getString("total").length(), 0xffff5958));
		}

		// Copies the invite_* fields into the keys the share popup reads: image, url, title and
		// des.
		final ModelBean bean = new ModelBean();
		bean.setString("image", data.getString("invite_pic"));
		bean.setString("url", data.getString("invite_url"));
		bean.setString("title", data.getString("invite_title"));
		bean.setString("des", data.getString("invite_des"));

		d.findViewById(R.id.quit).setOnClickListener(
				new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						d.dismiss();
					}
				});

		d.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SnsManage.showSharePop(activity, bean, SnsManage.ORDERSHARE);
				d.dismiss();
			}
		});

		d.show();
	}

	@SuppressWarnings("unused")
	private void closeKeybord()
	{
		View view = activity.getWindow().peekDecorView();
		if (view != null)
		{
			InputMethodManager inputmanger = (InputMethodManager) activity
					.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * The type argument is ignored; every load goes through doRefView.
	 */
	@Override
	protected void doGetData(int type)
	{
		doRefView(activity);
	}

	/**
	 * Does nothing without a stored uid. On a non-null result whose "response" has no "error"
	 * model, it hands the result to LoginHelper.doLoginData, then reruns initData so the views
	 * re-read GlobalData.userData.
	 */
	private void doRefView(Context context)
	{
		if (!TextUtils.isEmpty(GlobalData.userBean.getUid(activity)))
		{
			InputData input = new InputData();
			InputMdData md = new InputMdData();
			md.set("user_id", GlobalData.userBean.getUid(activity));
			DM.process("user/usercenter", input, md, new ITaskListener()
			{
				@Override
				public void taskFinished(ResultData result)
				{
					if (result != null)
					{
						ModelBean model = result.getModel("response");
						ModelBean error = model.getModel("error");
						if (error == null)
						{
							LoginHelper.instance().doLoginData(activity, result);
							initData();
						}
					}
				}
			}, context);
		}
	}

	@Override
	public void doCompelt(ResultData result)
	{
	}

	@Override
	public void viewHide()
	{
	}

	/**
	 * Both branches reach doRefView; the only difference is the context passed on to DM.process,
	 * activity via doGetData or null directly.
	 */
	public void refreshView()
	{
		if (data == null)
		{
			this.doGetData(0);
		} else
		{
			this.doRefView(null);
		}
	}
}
