/*
 * Static helpers for an Android shopping and rebate client. The central path is skipClick, which
 * fills in a title, calls checkUrlToLogin to decide whether an "islogin" URL must first go through
 * login, and otherwise calls goClick to route a numeric position code to a screen, a web page,
 * LoginHelper or a request. The startsActivity family puts extras under the shared key constants,
 * and the receiving screens read them back under the same keys. State is shared through static
 * fields on GlobalData and SurpriseNewFragment, and "first time today" flags are kept in shared
 * preferences. The rest covers dialogs, network calls through DM.process, Baichuan coupon opening,
 * and bitmap, animation and text styling helpers.
 */
package cn.velvarex.client.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.bean.WebBean;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.LocalFileStore;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.image.SmartImageView;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.utils.StringUtil;
import cn.velvarex.client.view.frame.SurpriseNewFragment;
import cn.calrivio.client.activity.AskFriActivity;
import cn.calrivio.client.activity.AskFriExtActivity;
import cn.calrivio.client.activity.CustomerSupportCenterActivity;
import cn.calrivio.client.activity.FLWebActivity;
import cn.calrivio.client.activity.FLWebBomExtActivity;
import cn.calrivio.client.activity.GameActivity;
import cn.calrivio.client.activity.GoodsExtActivity;
import cn.calrivio.client.activity.HomeActivity;
import cn.calrivio.client.activity.LoginActivity;
import cn.calrivio.client.activity.LotteryDetailActivity;
import cn.calrivio.client.activity.MoneyConvertActivity;
import cn.calrivio.client.activity.MoneyConvertDetail;
import cn.calrivio.client.activity.MoneyConvertGoodsDetailActivity;
import cn.calrivio.client.activity.MoneyGameActivity;
import cn.calrivio.client.activity.MoneyLotteryActivity;
import cn.calrivio.client.activity.MyFanliActivity;
import cn.calrivio.client.activity.NewSurpriseActivity;
import cn.calrivio.client.activity.NewThemeStreeActivity;
import cn.calrivio.client.activity.NineGoodsExtActivity;
import cn.calrivio.client.activity.QuanHotListActivity;
import cn.calrivio.client.activity.QuanHotsaleActivity;
import cn.calrivio.client.activity.QuanLowActivity;
import cn.calrivio.client.activity.QuanSubListActivity;
import cn.calrivio.client.activity.QuanSurpriseActivity;
import cn.calrivio.client.activity.QuanTwoOneWebActivity;
import cn.calrivio.client.activity.R;
import cn.calrivio.client.activity.RebateGuideActivity;
import cn.calrivio.client.activity.RegisterActivity;
import cn.calrivio.client.activity.SearchDetailActivity;
import cn.calrivio.client.activity.SecondLoginActivity;
import cn.calrivio.client.activity.SelectThemeCityActivity;
import cn.calrivio.client.activity.StoreShopActivity;
import cn.calrivio.client.activity.SupermanActivity;
import cn.calrivio.client.activity.SurpriseDetailActivity;
import cn.calrivio.client.activity.SurpriseNewNextLimitimeActivity;
import cn.calrivio.client.activity.TbSearchExtActivity;
import cn.calrivio.client.activity.ThemeStreetCityActivity;
import cn.calrivio.client.activity.ThemeStreetDetailExtActivity;
import cn.calrivio.client.activity.TopicListActivity;
import cn.calrivio.client.activity.WebShareExtActivity;
import cn.calrivio.client.activity.base.BaseActivity;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * A stateless collection of helpers, apart from the cached typeface and the moveBom flag. Most
 * methods start activities or show dialogs, so they must run on the UI thread with a live Context.
 */
public class ViewHelper {

	/**
	 * Opens the SMS app addressed to number, with body prefilled through the "sms_body" extra.
	 * ACTION_SENDTO only composes the message; the user still has to send it.
	 */
	public static void sendSmsWithBody(Context context, String number,
		String body)
	{
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:" + number));
		sendIntent.putExtra("sms_body", body);
		context.startActivity(sendIntent);
	}

	/**
	 * Created on first use and then reused for the life of the process. It is built from the
	 * application context's assets, so the cached typeface does not keep an Activity alive.
	 */
	private static Typeface tf = null;
	public static Typeface getTypeFace(Context context)
	{
		if (tf == null)
			tf = Typeface.createFromAsset(context
					.getApplicationContext().getAssets(),
					"fonts/HiraginoansGBW3.otf");
		return tf;
	}

	public static final int CLICK_COLLECT = 8;
	public static final int CLICK_GOODSALE = 4;
	public static final int CLICK_NINE = 3;
	public static final int CLICK_PRESELL = 7;
	public static final int CLICK_SEARCH = 6;
	public static final int CLICK_SHOPSTORE = 5;
	public static final int CLICK_THEMESTRTEET = 9;
	public static final int CLICK_LIMITSURPRISE = 10;
	public static final int CLICK_ONEBUYORDER = 11;
	public static final int CLICK_NEWGIFT = 12;
	public static final int CLICK_HOMEGOODS = 13;
	// 随机数范围
	static public int random(int min, int max)
	{
		// Returns an inclusive random value. For min 1 and max 3, Math.random() times 3 lies in
		// [0, 3); truncation gives 0, 1 or 2, and adding min gives 1, 2 or 3.
		return (int) (Math.random() * (max - min + 1)) + min;
	}

	// 得到截至时间
	public static String getTiem(int time)
	{
		// Formats a countdown given in seconds. Hours, minutes and seconds are zero-padded to two
		// digits, and a day count with the "天" suffix is added only above one day.
		String countdownText = "";
		// The test is strictly greater than, so exactly 86400 seconds takes the else branch and
		// prints "24:00:00". For 90061, the day count is 1 and the remaining 3661 seconds give
		// "1天01:01:01".
		if (time > 3600 * 24)
		{
			String t = String.valueOf(time / (3600 * 24));
			String h = String.valueOf(time % (3600 * 24) / 3600);
			String m = String.valueOf(time % (3600 * 24) % 3600 / 60);
			String se = String.valueOf(time % (3600 * 24) % 3600 % 60);

			if (h.length() == 1)
				h = "0" + h;
			if (m.length() == 1)
				m = "0" + m;
			if (se.length() == 1)
				se = "0" + se;
			countdownText = t + "天" + h + ":" + m + ":" + se;
		} else
		{
			// Below one day, hours stay within 0..24. For example, 3725 seconds gives 1 h, 2 min
			// and 5 s, printed as "01:02:05".
			String h = String.valueOf(time / 3600);
			String m = String.valueOf(time % 3600 / 60);
			String s = String.valueOf(time % 3600 % 60);

			if (h.length() == 1)
				h = "0" + h;
			if (m.length() == 1)
				m = "0" + m;
			if (s.length() == 1)
				s = "0" + s;
			countdownText = h + ":" + m + ":" + s;
		}
		return countdownText;
	}

	/**
	 * Shows the image at str with "_480x480.jpg" appended, as a square as wide as the window.
	 * Tapping the image or touching outside dismisses the dialog.
	 */
	public static void showPhoneDialog(Context ctx,final String str)
	{
		// A dim amount of 1 blacks out everything behind the dialog.
		final Dialog d = getDialog(ctx,1);
		d.setCanceledOnTouchOutside(true);
		
		LinearLayout view =new LinearLayout(ctx);
		view.setOrientation(LinearLayout.VERTICAL);
		
		SmartImageView pic =new SmartImageView(ctx);
		pic.setLayoutParams(new LinearLayout.LayoutParams(GlobalData.getWinW(ctx), GlobalData.getWinW(ctx)));
		pic.setImageUrl(str+"_480x480.jpg");
		pic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				d.dismiss();
				
			}
		});
		view.addView(pic);
		
		d.setContentView(view);
		d.show();
	}
	/**
	 * Shows the home promotion image sized from the bean's pic_width and pic_height. ctx is cast
	 * to Activity, so a non-Activity context throws ClassCastException. Nothing is shown while the
	 * activity is finishing, or when either size field is empty.
	 */
	public static void showHomeSuprisePop(final Context ctx,final ModelBean bean)
	{
		if (ctx != null)
		{
			Activity praentActvity = (Activity) ctx;
			if (praentActvity != null && !praentActvity.isFinishing())
			{
				if (bean != null && !TextUtils.isEmpty(bean.getString("pic_width"))
						&&!TextUtils.isEmpty(bean.getString("pic_height")))
				{
					final Dialog d = getDialog(ctx,0.8f);
					d.setContentView(R.layout.pop_homesurprise);
					// Both size fields must parse as floats, or Float.valueOf throws
					// NumberFormatException.
					float width =Float.valueOf(bean.getString("pic_width"));
					float height =Float.valueOf(bean.getString("pic_height"));
					// The width is scaled against a 640-wide design and the height keeps the
					// aspect ratio. Example: pic 320x480 on a 1080-wide screen gives w = 0.5 *
					// 1080 = 540 and h = 1.5 * 540 = 810.
					int w =(int) ((width/640f) * GlobalData.getWinW(ctx));
					int h =(int) ((height/width) * w);

					RelativeLayout relayoutview = (RelativeLayout) d.findViewById(R.id.relayoutview);
					relayoutview.setLayoutParams(new LinearLayout.LayoutParams(w, h));
					
					SmartImageView itempic =(SmartImageView) d.findViewById(R.id.itempic);
					itempic.setImageUrl(bean.getString("pic1"));
					itempic.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
					d.findViewById(R.id.quit).setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							d.dismiss();
						}
					});
	
					itempic.setOnClickListener(new OnClickListener()
					{
	
						@Override
						public void onClick(View v)
						{
							d.dismiss();
							// Tapping the image dismisses the dialog first and then routes through
							// skipClick. The bean is passed along so skipClick can take a title
							// from its content, text or title fields. topos must be numeric text.
							skipClick(ctx, Integer.valueOf(bean.getString("topos")), bean.getString("tourl"),bean.getString("text"),bean);

						}
					});
					
					d.show();
					
					// For show_type "3", today's day is stored under "show_type_3", so
					// isJustTodayFist on that key reports false for the rest of the day.
					if (bean.getString("show_type").equals("3"))
					{
						ViewHelper.saveTodayFist(ctx, "show_type_3");
					}
				}
			}
		}
	}


	// 带跳转逻辑
	public static String skipClick(Context ctx, int topos)
	{
		// The shorter overloads fill in an empty URL, an empty title and a null bean.
		return skipClick(ctx, topos, "", "",null);
	}
	public static String skipClick(Context ctx, int topos, String tourl)
	{
		return skipClick(ctx, topos, tourl, "",null);
	}
	public static String skipClick(Context ctx, int topos, String tourl,String title)
	{
		return skipClick(ctx, topos, tourl, title,null);
	}
	/**
	 * Returns "" when the login check took over navigation. Otherwise it returns goClick's result,
	 * which is normally the current user id and may be empty.
	 */
	public static String skipClick(Context ctx, int topos, String tourl,String title,ModelBean bean)
	{
		// 标题为空时依次取 content、text、title
		if (bean != null && TextUtils.isEmpty(title))
		{
			title = bean.getString("content");
			if (TextUtils.isEmpty(title))
				title = bean.getString("text");
			if (TextUtils.isEmpty(title))
				title = bean.getString("title");
		}
		// The literal text "null" coming from bean data is treated as no title.
		if (title.equals("null"))
			title = "";
		// The login gate runs before any routing. If it returns true it has already opened login,
		// a dialog or a web page, and goClick must not run as well.
		if (checkUrlToLogin(ctx, topos, tourl, title, bean))
			return "";
		else return  goClick(ctx, topos, tourl, title, bean);
		
	}
	/**
	 * Dispatches on topos. Several cases publish the page title through the shared
	 * GlobalData.webTitle instead of an intent extra, so it must be set before the launch. Cases
	 * that cast ctx to BaseActivity or Activity throw ClassCastException for other contexts. The
	 * return value is the user id after dispatch, or "" where a case redirected to login and
	 * returned early.
	 */
	private static String goClick(Context ctx, int topos, String tourl,String title,ModelBean bean)
	{
		LoginHelper loginHelper =LoginHelper.instance();
		switch (topos)
		{
			// Cases 1, 2, 5, 20 and 27 follow the same pattern: substitute the user id into the
			// URL, then pass it to LoginHelper.skipUrlCheckLogin with a flag specific to the case.
			case 1:

				GlobalData.webTitle= title;
				tourl=ViewHelper.replaceUserIdUrl(ctx, tourl);
				loginHelper.skipUrlCheckLogin(ctx, tourl, 3);

				break;
				
			case 2:
				GlobalData.webTitle= title;
				tourl=ViewHelper.replaceUserIdUrl(ctx, tourl);
				loginHelper.skipUrlCheckLogin(ctx, tourl, 88);
				break;
				
			// Case 3/101 requires a user id. When logged in, it first tries GoTbApp.urlOpenTbApp
			// and opens the in-app web page only when that returns false.
			case 3:
			case 101:
				if (TextUtils.isEmpty(GlobalData.userBean.getUid(ctx)))
				{
					startsActivity(ctx, 100, LoginActivity.class);
					return "";
				} else
				{
					tourl=ViewHelper.replaceUserIdUrl(ctx, tourl);
					if (!GoTbApp.urlOpenTbApp((BaseActivity) ctx, tourl))
					{
						GlobalData.webTitle= title;
						startsActivity(ctx, tourl, FLWebActivity.class);
					}
				}
				break;
				
			// Codes 4 and 53 are aliases; both open NineGoodsExtActivity with id 1.
			case 4:	
			case 53:	
				startsActivity(ctx, 1, NineGoodsExtActivity.class);
		
				break;
				
			case 5:
				
				GlobalData.webTitle= title;
				tourl=ViewHelper.replaceUserIdUrl(ctx, tourl);
				loginHelper.skipUrlCheckLogin(ctx, tourl, 50);
				break;
				
			// Case 6 has no break, so it runs the case 62 code: an empty URL switches to the theme
			// tab, and any other URL is passed as the theme detail argument.
			case 6:
				
			case 62:	
				if(TextUtils.isEmpty(tourl))
					((BaseActivity) ctx).onClickTheme();
				else
					startsActivity(ctx,tourl, ThemeStreetDetailExtActivity.class);
				
				break;
				
			// Cases 7 and 8 fall through to 56, so all three open TopicListActivity with tourl.
			case 7:

			case 8:
			case 56:	
				startsActivity(ctx,tourl, TopicListActivity.class);
				
				break;
				
			// An empty URL opens the exchange list; otherwise tourl is handed to the goods detail
			// screen.
			case 9:
			case 60:
				
				if(TextUtils.isEmpty(tourl))
					startsActivity(ctx, MoneyConvertActivity.class);
				else
					startsActivity(ctx,tourl, MoneyConvertGoodsDetailActivity.class);
				
				break;
				
			case 10:

				((BaseActivity)ctx).onClickMy();
				
				break;
				
			// Case 12 passes the whole bean to LoginHelper instead of a URL, so the bean must not
			// be null here.
			case 12:
				
				GlobalData.webTitle= title;
				loginHelper.skipUrlCheckLogin(ctx, bean, 38);
				
				break;
				
			// Case 13 packs the bean, URL and title into a WebBean for the share-enabled web
			// screen.
			case 13:
				
				WebBean b=new WebBean();
				b.setBean(bean);
				b.setUrl(tourl);
				b.setTitile(title);
				
				startsActivity(ctx, b, WebShareExtActivity.class);
				
				break;
				
			// Case 14 ignores the tourl argument and reads "tourl" from the bean, so it needs a
			// non-null bean. The page title is fixed.
			case 14:
				
				GlobalData.webTitle= title;
				WebBean b1=new WebBean();
				b1.setTitile("活动详情");
				b1.setUrl(bean.getString("tourl"));
				startsActivity(ctx, b1, WebShareExtActivity.class);
				
				break;
				
			case 15:

				startsActivity(ctx, MoneyGameActivity.class);
				
				break;
				
			case 16:
			case 68:
				
				startsActivity(ctx, RegisterActivity.class);
				
				break;
				
			case 17:
			case 69:
				
				loginHelper.skipUrlCheckLogin(ctx, "", 46);
				
				break;
				
			case 20:	

				GlobalData.webTitle= title;
				tourl=ViewHelper.replaceUserIdUrl(ctx, tourl);
				loginHelper.skipUrlCheckLogin(ctx, tourl, 36);
				
				break;
				
			// Codes 21, 22 and 23 open StoreShopActivity with ids 0, 1 and 2. Code 51 opens it
			// with no id extra.
			case 21:
				
				startsActivity(ctx, 0, StoreShopActivity.class);
				
				break;
				
			case 22:	

				startsActivity(ctx, 1, StoreShopActivity.class);
				
				break;
				
			case 23:
				
				startsActivity(ctx, 2, StoreShopActivity.class);
				
				break;
				
			case 24:

				goAskFriActivity(ctx);
				
				break;
				
			// Until the THEME_SELECTCITY preference is true, codes 25 and 84 go to city selection.
			// After that, they stamp THEME_REDDOT with today's day and open the city street page,
			// both with the bean as the object extra.
			case 25:	
			case 84:
				if (!SharePrefData.getBooleanFromPref(ctx, SharePrefData.THEME_SELECTCITY))
					startsActivity(ctx, bean, SelectThemeCityActivity.class);
				else
				{	saveTodayFist(ctx,SharePrefData.THEME_REDDOT);
					startsActivity(ctx, bean, ThemeStreetCityActivity.class);
				}
				break;
				
			// The tab index is written to the shared fragment field before switching tabs, so the
			// surprise fragment can read it when it shows.
			case 26:
				
				SurpriseNewFragment.topTitleSelectPosition =2;
				((BaseActivity) ctx).onClickSurprise();
				
				break;
				
			case 27:

				tourl=ViewHelper.replaceUserIdUrl(ctx, tourl);
				loginHelper.skipUrlCheckLogin(ctx, tourl, 87);
				
				break;
				
			// Restarts HomeActivity with id 2 under CLEAR_TOP, and also finishes the current
			// activity.
			case 28:

				startsClearActivity(ctx,2, HomeActivity.class);
				((Activity)ctx).finish();
				
				break;
				
			case 29:

				startsActivity(ctx,  QuanSurpriseActivity.class);
				
				break;
				
	    	case 30:
				
				startsActivity(ctx, tourl, SurpriseDetailActivity.class);
				
	    		break;
	    		
	    	// Tries to open the item in the Taobao app from its id. Only when that returns false
	    	// does it fall back to the in-app web page.
	    	case 31:
				
	    		if (!GoTbApp.quanItemIdOpenTbApp((BaseActivity)ctx, tourl,""))
				{
					GlobalData.webTitle= "淘宝/天猫";
					startsActivity(ctx, tourl, QuanTwoOneWebActivity.class);
				}
	    		
				break;	
	    		
			case 32:

				startsActivity(ctx, tourl, FLWebBomExtActivity.class);
				
				break;	
				
			// Case 33 uses the coupon flow in doDaTaoke with type 2, which requests goods info as
			// type 1 on that path.
			case 33:

				doDaTaoke((BaseActivity)ctx, tourl, "",2);
				
				break;	
				
			case 51:
				
				startsActivity(ctx, StoreShopActivity.class);
				
				break;
				
			// An empty tourl shows the surprise tab as it is. The values "1" to "4" select that
			// tab index first. Any other value is passed to the next limited-time screen.
			case 52:
				
				if (TextUtils.isEmpty(tourl))
					((BaseActivity)ctx).onClickSurprise();
				else
				{
					if (tourl.equals("1"))
					{
						SurpriseNewFragment.topTitleSelectPosition =1;
						((BaseActivity) ctx).onClickSurprise();
					}else  if (tourl.equals("2"))
					{
						SurpriseNewFragment.topTitleSelectPosition =2;
						((BaseActivity) ctx).onClickSurprise();
					}else  if (tourl.equals("3"))
					{
						SurpriseNewFragment.topTitleSelectPosition =3;
						((BaseActivity) ctx).onClickSurprise();
					}else  if (tourl.equals("4"))
					{
						SurpriseNewFragment.topTitleSelectPosition =4;
						((BaseActivity) ctx).onClickSurprise();
					}else
						startsActivity(ctx, tourl, SurpriseNewNextLimitimeActivity.class);
				}
				
				break;
				
			case 54:	

				startsActivity(ctx, GoodsExtActivity.class);
				
				break;
				
			// Opens the URL through the JD Kepler web view service. A
			// KeplerBufferOverflowException is only printed, and the method goes on to return the
			// user id.
			case 57:	

				try
				{
					KeplerApiManager.getWebViewService().openJDUrlWebViewPage(tourl, "kepler_customer_Info");
				} catch (KeplerBufferOverflowException e1)
				{
					e1.printStackTrace();
				}
				
				break;
				
			case 58:
				
				startsActivity(ctx, GameActivity.class);
				
				break;
				
			case 59:
				
				if (TextUtils.isEmpty(tourl))
					startsActivity(ctx, MoneyLotteryActivity.class);
				else
					startsActivity(ctx, tourl, LotteryDetailActivity.class);
				
				break;
				
			case 63:

				loginHelper.skipUrlCheckLogin(ctx, "", 35);
				
				break;
				
			// Code 74 works like case 9, but the list starts with id 2 and the detail screen is
			// MoneyConvertDetail.
			case 74:	

				if (TextUtils.isEmpty(tourl))
					startsActivity(ctx, 2,MoneyConvertActivity.class);
				else
					startsActivity(ctx, tourl, MoneyConvertDetail.class);
				
				break;
				
			// An empty URL opens search; otherwise the text is passed to the result screen with id
			// 100.
			case 75:	

				if (TextUtils.isEmpty(tourl))
					startsActivity(ctx,TbSearchExtActivity.class);
				else
					startsActivity(ctx, tourl,100, SearchDetailActivity.class);
				
				break;
				
			case 76:	
				
				// The cast does not change the reference, so this check is reached only for
				// BaseActivity contexts. It skips switching tabs while the activity is finishing.
				if ((BaseActivity) ctx != null	&& !((BaseActivity) ctx).isFinishing())
					((BaseActivity) ctx).onClickHome();

				break;

			// Codes 63 and 77 to 83 go to LoginHelper with an empty URL. The flag equals the code
			// for 78, 79, 80, 82 and 83; 63 uses 35, 77 uses 51 and 81 uses 86.
			case 77:
				
				loginHelper.skipUrlCheckLogin(ctx, "", 51);

				break;

			case 78:	

				loginHelper.skipUrlCheckLogin(ctx, "", 78);

				break;

			case 79:	

				loginHelper.skipUrlCheckLogin(ctx, "", 79);

				break;

			case 80:	

				loginHelper.skipUrlCheckLogin(ctx, "", 80);

				break;
				
			case 81:
				
				loginHelper.skipUrlCheckLogin(ctx, "", 86);
				
				break;
				
			case 82:

				loginHelper.skipUrlCheckLogin(ctx, "", 82);
				
				break;
				
			case 83:
				
				loginHelper.skipUrlCheckLogin(ctx, "", 83);
				
				break;
				
			// Code 85 closes the current activity and starts nothing.
			case 85:	
				
				((Activity)ctx).finish();
				
				break;
				
			case 86:
				
				startsActivity(ctx, tourl, SupermanActivity.class);
				
				break;
				
	    	case 87:
	    		
	    		// For this code the title carries the item type as digits. "9" gives ptype 9,
	    		// while non-digit or empty titles leave it at 0.
	    		int ptype =0;
	    		if (!TextUtils.isEmpty(title)&&title.matches("[0-9]+"))
	    			ptype = Integer.valueOf(title);
	    		
	    		// A tourl starting with "http" is a ready link and takes the four-argument path
	    		// with an empty item id. Any other tourl is treated as the item id.
	    		if (!TextUtils.isEmpty(tourl)&&tourl.startsWith("http"))
					onGoodDetail(ctx, ptype,"",tourl);
	    		else
	    			onGoodDetail(ctx, ptype,tourl);
	    		
	    		break;
	    		
	    	case 88:
	    		
				startsActivity(ctx,tourl, TopicListActivity.class);
	    		
				break;
	    	case 89:	

				startsActivity(ctx, 100, LoginActivity.class);
				
				break;	
				
	    	case 90:

	    		GlobalData.webTitle="全部评论";
	    		if(TextUtils.isEmpty(tourl))
	    			tourl=JsInvokJavaWebView.comment_url;
	    		tourl=ViewHelper.replaceUserIdUrl(ctx, tourl);
				startsActivity(ctx, tourl, FLWebActivity.class);
	    		
				break;
				
	    	// Code 91 only enforces login. When a user id exists it does nothing and returns that
	    	// id.
	    	case 91:

		    	if (TextUtils.isEmpty(GlobalData.userBean.getUid(ctx)))
				{
					startsActivity(ctx, 100, LoginActivity.class);
					return "";
				}
		    	
				break;
				
	    	case 92://在线客服

				startsActivity(ctx, CustomerSupportCenterActivity.class);
				
				break;
				
	    	// tourl is expected to hold four parts separated by "###", in the order image, url,
	    	// title, description. Any other part count is ignored without feedback.
	    	case 93:
	    		
	    		if(!TextUtils.isEmpty(tourl))//image###url###title###des
	    		{
	    			// Example: "p###u###t###d" splits into four parts and opens the share panel.
	    			// "p###u" gives two parts and does nothing.
	    			String[] array =tourl.split("###");
	    			if(array.length==4)
	    			{
	    				ModelBean shareBean =new ModelBean();
	    				shareBean.setString("image", array[0]);
	    				shareBean.setString("url", array[1]);
	    				shareBean.setString("title", array[2]);
	    				shareBean.setString("des", array[3]);
	    				shareBean.setString("flag", "1");
	    				SnsManage.showSharePop((Activity) ctx, shareBean, SnsManage.SHARE);
	    			}
	    		}
	    		
				break;
				
	    	// A non-empty newuser_guide_url from the downloaded URL config wins over the native
	    	// guide screen.
	    	case 94:
	    			
				if (!TextUtils.isEmpty(GlobalData.urlBean.getString("newuser_guide_url")))
				{
					GlobalData.webTitle="返利教程";
					startsActivity(ctx, GlobalData.urlBean.getString("newuser_guide_url"), FLWebActivity.class);
				}else
					startsActivity(ctx, RebateGuideActivity.class);
	    		
				break;
				
	    	case 95://首页秒杀页面

				startsActivity(ctx, tourl, NewSurpriseActivity.class);
	    		
				break;
				
	    	case 96:

				startsActivity(ctx, tourl, NewThemeStreeActivity.class);
				
				break;
				
	    	// The title must split on "#" into exactly two parts. Those parts are passed with
	    	// tourl between them to XigouCalander.addCalendarEvent.
	    	case 97:

	    		if (!TextUtils.isEmpty(title))
				{
					String[] str =title.split("#");
			    	if(str.length==2)
			    		XigouCalander.addCalendarEvent(ctx, str[0], tourl,str[1]);
				}
	    		
				break;

	    	case 98://首页

				startsClearActivity(ctx, HomeActivity.class);

				break;
				
	    	case 99://全部热销榜单列表

				startsActivity(ctx, QuanHotsaleActivity.class);

				break;
				
	    	case 100://全部9.9包邮列表

				startsActivity(ctx, QuanLowActivity.class);

				break;
				
	    	case 102://全部热降榜列表

				startsActivity(ctx, QuanHotListActivity.class);
				
				break;
				
	    	// Code 103 uses tourl as the page title, records the bean's product_id in
	    	// GlobalData.itemId when present, and opens the sub list with id 1. Code 104 uses the
	    	// title and id 2.
	    	case 103://热销榜/热降榜

	    		GlobalData.webTitle=tourl;
	    		if(bean!=null&&!TextUtils.isEmpty(bean.getString("product_id")))
	    			GlobalData.itemId=bean.getString("product_id");
	    		startsActivity(ctx, tourl,1, QuanSubListActivity.class);
	    		
				break;
				
	    	case 104:

	    		GlobalData.webTitle=title;
	    		startsActivity(ctx, tourl,2, QuanSubListActivity.class);
				
				break;

			case 1111:	
				
				startsActivity(ctx, tourl, FLWebActivity.class);
				
				break;

			// Unknown codes start nothing, but the method still returns the current user id.
			default:
				
				break;
				
		}
		return GlobalData.userBean.getUid(ctx);
	}
	
	//检测是否需要登陆
	private static boolean checkUrlToLogin(final Context ctx, final int topos, final String tourl,final String title,final ModelBean bean)
	{
		if (TextUtils.isEmpty(GlobalData.userBean.getUid(ctx))&& !TextUtils.isEmpty(tourl) && tourl.contains("islogin"))
		{
			// First pass: the URL is split on "&" and only the first parameter containing
			// "islogin" is examined.
			String[] array = tourl.split("&");
			for (int i = 0; i < array.length; i++)
			{
				// A URL without "&" gives one element, so the loop exits at once and the second
				// pass decides.
				if (array.length == 1)
					break;
				if (array[i].contains("islogin"))
				{
					GlobalData.webTitle = title;
					// The digit tests run in order, so a segment like "islogin=12" matches "1"
					// first and opens the login screen.
					if (array[i].contains("1"))
					{
						startsActivity(ctx, tourl, 2, LoginActivity.class);
						return true;
					} else if (array[i].contains("2"))
					{
						// The method returns true as soon as the dialog is shown; navigation
						// happens later, when a button is tapped.
						PopupDialog.showConfirmWindow(ctx,
								"亲,注册登录后去购物才有返利哦~",
								0,
								18, null, "注册登陆", "先去逛逛", 
								new PopupDialog.IButtonClickListener()
								{

									@Override
									public void onDlgBtnClick(
											int buttonId, String getEdit)
									{
										// Button 0 goes to login, carrying the URL so it can be
										// opened afterwards. Any other button opens the page
										// without logging in.
										if (buttonId == 0)
											checkGoLogin(ctx, tourl, 2);
										else
											startsActivity(ctx, tourl, FLWebActivity.class);
									}
								});
						return true;
					} else if (array[i].contains("3"))
					{
						startsActivity(ctx, tourl, FLWebActivity.class);
						return true;
					} 
					break;
				}
			}
			// Second pass, reached when no "&" segment gave a mode. The text after the first
			// "islogin" decides, including any later parameters. Example: "p?islogin=2" splits
			// into "p?" and "=2", which shows the dialog. More than one "islogin" gives more than
			// two parts and is skipped.
			if (tourl.contains("islogin"))
			{
				array = tourl.split("islogin");
				if(array.length==2)
				{
					GlobalData.webTitle = title;
					if (array[1].contains("1"))
					{
						startsActivity(ctx, tourl, 2, LoginActivity.class);
						return true;
					} else if (array[1].contains("2"))
					{
						PopupDialog.showConfirmWindow(ctx,
								"亲,注册登录后去购物才有返利哦~",
								0,
								18, null, "注册登陆", "先去逛逛", 
								new PopupDialog.IButtonClickListener()
								{
	
									@Override
									public void onDlgBtnClick(
											int buttonId, String getEdit)
									{
										if (buttonId == 0)
											checkGoLogin(ctx, tourl, 2);
										else
											startsActivity(ctx, tourl, FLWebActivity.class);
									}
								});
						return true;
					} else if (array[1].contains("3"))
					{
						startsActivity(ctx, tourl, FLWebActivity.class);
						return true;
					} 
				}
			}
		}else {
			return false;
		}
		return false;
	}

	/**
	 * A saved username in preferences selects the second-login screen. Both targets receive the
	 * URL and the flag.
	 */
	private static void checkGoLogin(Context ctx,String tourl,int flag)
	{
		String str=SharePrefData.getStrFromPref(ctx, "username");
		if(!TextUtils.isEmpty(str))
			startsActivity(ctx, tourl,flag, SecondLoginActivity.class);
		else
			startsActivity(ctx, tourl,flag, LoginActivity.class);
	}

	/**
	 * The scroll is posted so it runs after the pending layout pass, when child sizes are known.
	 * view must be a HorizontalScrollView or the cast throws when the task runs.
	 */
	public static void scrollToLeft(final View view)
	{
		if (view != null)
			view.post(new Runnable()
			{
				public void run()
				{
					((HorizontalScrollView) view)
							.fullScroll(ScrollView.FOCUS_LEFT);
				}
			});
	}

	/**
	 * Posted for the same reason as scrollToLeft. view must be a ScrollView.
	 */
	public static void scrollToTop(final View view)
	{
		if (view != null)
			view.post(new Runnable()
			{
				public void run()
				{
					((ScrollView) view).fullScroll(ScrollView.FOCUS_UP);
				}
			});
	}

	public static void scrollToDown(final View view)
	{
		if (view != null)
			view.post(new Runnable()
			{
				public void run()
				{
					((ScrollView) view).fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
	}

	/* ---判断是否是每天第一次调用--- */
	public static boolean isTodayFist(Context ctx,String dayStr)
	{
		// Compares only the day of the month and saves it on the first call. A second call on the
		// same day returns false. A key last written on the 5th also reads as already seen on the
		// 5th of a later month if nothing rewrote it in between.
		boolean isFirstToday = true;
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int locolDay=SharePrefData.getIntFromPref(ctx, dayStr);
		if (day == locolDay)
			isFirstToday = false;
		else
			SharePrefData.saveIntToPref(ctx, dayStr, day);
		return isFirstToday;
	}
	/**
	 * The same test as isTodayFist without saving. Callers pair it with saveTodayFist, so the flag
	 * can be marked only after the action actually happened.
	 */
	public static boolean isJustTodayFist(Context ctx,String dayStr)
	{
		boolean isFirstToday = true;
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int locolDay=SharePrefData.getIntFromPref(ctx, dayStr);
		if (day == locolDay)
			isFirstToday = false;
		return isFirstToday;
	}
	/**
	 * Stores today's day of the month under dayStr. After this, isTodayFist and isJustTodayFist
	 * return false for that key until the date number changes.
	 */
	public static void saveTodayFist(Context ctx,String dayStr)
	{
		Calendar cal = Calendar.getInstance();
		int day = cal.get(Calendar.DAY_OF_MONTH);
		SharePrefData.saveIntToPref(ctx, dayStr, day);
	}
	/**
	 * No date is involved. It returns false only when url is non-empty and equal to the value
	 * stored under key by saveTodayFistLoadUrl; any other case returns true.
	 */
	public static boolean isTodayFistLoadUrl(Context ctx,String url,String key)
	{
		String str=SharePrefData.getStrFromPref(ctx, key);
		if (TextUtils.isEmpty(str) || TextUtils.isEmpty(url) || !str.equals(url))
			return true;
		else
			return false;
	}
	public static void saveTodayFistLoadUrl(Context ctx,String url,String key)
	{
		SharePrefData.saveStrToPref(ctx, key, url);
	}
	public static final int sMin =1;
	public static final int sMid =2;
	public static final int sMax =3;
	/**
	 * Defaults: dim 0.7, gravity 17 (Gravity.CENTER) and no offset.
	 */
	public static Dialog getDialog(Context context)
	{
		return getDialog(context, 0.7f, 17,0,0);
	}
	public static Dialog getDialog(Context context,float t)
	{
		return getDialog(context, t, 17,0,0);
	}
	/**
	 * Builds a full-screen dialog with the init_pop style. It is not shown yet, so callers set its
	 * content and call show() themselves.
	 */
	public static Dialog getDialog(Context context,float t,int gravity,int x,int y)
	{
		Dialog d=new Dialog(context, R.style.init_pop);
    	final Window window = d.getWindow();
    	WindowManager.LayoutParams lp = window.getAttributes();
    	// dimAmount ranges from 0 (no dimming) to 1 (black). It only applies together with
    	// FLAG_DIM_BEHIND, added below. x and y are offsets measured from the gravity edge.
    	lp.dimAmount=t;
    	lp.x=x;
    	lp.y=y;
    	window.setAttributes(lp);
		// The window fills the screen, so positioning inside it depends on the content layout and
		// on gravity.
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setGravity(gravity);
		// Outside touches do not close the dialog unless a caller turns this back on, as
		// showPhoneDialog and showSetAvaterPop do.
		d.setCanceledOnTouchOutside(false);
		
		return d;
	}

	/****************************** 转场 *********************************************/
	public static String BOOLENTYPE = "booltype";
	/**
	 * These strings are the intent extra keys shared by every start helper and the screens that
	 * read them. Changing a value breaks every receiver that reads that key.
	 */
	public static String STRTYPE = "str";
	public static String STRTITLETYPE = "title";
	public static String IDTYPE = "id";
	public static String OBJTYPE = "obj";
	public static String OBJTYPENEXT = "obj2";
	public static String BUNDLESTR = "bundle";
	/**
	 * Maps an order status code to its label. Only 0 and 1 recolor the view; codes 2 to 4 keep its
	 * current color. Codes outside 0..4 give "" and non-numeric text throws NumberFormatException.
	 */
	public static String getTypeStr(TextView view,String str)
	{
		int type =Integer.valueOf(str);
		String res="";
		switch (type)
		{
		case 0:
			res="待返现";
			view.setTextColor(0xfffebc68);
			break;
		case 1:
			res="已返现";
			view.setTextColor(0xff289e30);
			break;
		case 2:
			res="无效订单";
			break;
		case 3:
			res="重复订单";
			break;
		case 4:
			res="维权退款";
			break;
		}
		return res;
	}
	public static void startsActivity(Context ctx, Class<?> activity)
	{
		Intent intent = new Intent(ctx, activity);
		ctx.startActivity(intent);
	}
	/**
	 * Sets GlobalData.loginRefresh before starting. CLEAR_TOP removes the activities above an
	 * existing instance of the target so it comes to the front.
	 */
	public static void startsClearActivity(Context ctx, Class<?> activity)
	{
		GlobalData.loginRefresh=true;
		Intent intent = new Intent(ctx, activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}

	/**
	 * Request codes for picture results. Every picker in this class, camera capture included, uses
	 * GALLERY, so results cannot be told apart by request code.
	 */
	public static final int CAMERA = 0x7ef;
	public static final int GALLERY = 0x7ee;
	public static final int CROP_PICTURE = 0x7f1;

	/**
	 * Like the plain clear-top start, but also passes an int under IDTYPE and a string under
	 * STRTYPE.
	 */
	public static void startsClearActivity(Context ctx, String str, int id, Class<?> activity)
	{
		GlobalData.loginRefresh=true;
		Intent intent = new Intent(ctx, activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(IDTYPE, id);
		intent.putExtra(STRTYPE, str);
		ctx.startActivity(intent);
	}
	public static void startsClearActivity(Context ctx, int id, Class<?> activity)
	{
		GlobalData.loginRefresh=true;
		Intent intent = new Intent(ctx, activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(IDTYPE, id);
		ctx.startActivity(intent);
	}
	public static void startsClearActivity(Context ctx,ModelBean obj, Class<?> activity)
	{
		GlobalData.loginRefresh=true;
		Intent intent = new Intent(ctx, activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putSerializable(OBJTYPE, obj);
		intent.putExtra(BUNDLESTR, bundle);
		ctx.startActivity(intent);
	}
	
	/**
	 * The int goes under IDTYPE ("id"), and the string overloads below put their text under
	 * STRTYPE ("str").
	 */
	public static void startsActivity(Context ctx, int id, Class<?> activity)
	{
		Intent intent = new Intent(ctx, activity);
		intent.putExtra(IDTYPE, id);
		ctx.startActivity(intent);
	}

	public static void startsActivity(Context ctx, String str, Class<?> activity)
	{
		Intent intent = new Intent(ctx, activity);
		intent.putExtra(STRTYPE, str);
		ctx.startActivity(intent);
	}

	public static void startsActivity(Context ctx, String str,boolean bool, Class<?> activity)
	{
		Intent intent = new Intent(ctx, activity);
		intent.putExtra(STRTYPE, str);
		intent.putExtra(BOOLENTYPE, bool);
		ctx.startActivity(intent);
	}
	
	public static void startsActivity(Context ctx, String str, int id, Class<?> activity)
	{
		Intent intent = new Intent(ctx, activity);
		intent.putExtra(STRTYPE, str);
		intent.putExtra(IDTYPE, id);
		ctx.startActivity(intent);
	}

	public static void startsActivity(Context ctx, String str, String title, Class<?> activity)
	{
		Intent intent = new Intent(ctx, activity);
		intent.putExtra(STRTYPE, str);
		intent.putExtra(STRTITLETYPE, title);
		ctx.startActivity(intent);
	}
	
	/**
	 * The bean is wrapped in a Bundle under OBJTYPE, and that Bundle is stored under BUNDLESTR.
	 * Receivers must read the bundle extra first. putSerializable requires ModelBean to be
	 * Serializable.
	 */
	public static void startsActivity(Context ctx, ModelBean obj, Class activity)
	{
		Intent intent = new Intent(ctx, activity);

		Bundle bundle = new Bundle();
		bundle.putSerializable(OBJTYPE, obj);
		intent.putExtra(BUNDLESTR, bundle);
		ctx.startActivity(intent);
	}
	
	/**
	 * The same nesting as the single-bean overload, with the second bean under OBJTYPENEXT.
	 */
	public static void startsActivity(Context ctx,ModelBean obj, ModelBean obj2, Class activity)
	{
		Intent intent = new Intent(ctx, activity);

		Bundle bundle = new Bundle();
		bundle.putSerializable(OBJTYPE, obj);
		bundle.putSerializable(OBJTYPENEXT, obj2);
		intent.putExtra(BUNDLESTR, bundle);
		ctx.startActivity(intent);
	}

	/**
	 * Returns "" for a null context or when the package lookup fails.
	 */
	public static String getVersionName(Context context)
	{
		if (context == null)
			return "";
		try
		{
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			return packInfo.versionName;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	// 动画(垂直移动--向下)
	public static void aMoveToBottom(View view, int length,int time)
	{
		// The animation is attached with setAnimation rather than started, so it begins when the
		// view is next drawn.
		if(view!=null)
		{
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0, length);
			ta.setDuration(time);
			// fillAfter only keeps the drawn position. The view's layout bounds and touch area
			// stay where they were.
			ta.setFillAfter(true);
			ta.setInterpolator(new AccelerateInterpolator());
			view.setAnimation(ta);
		}
	}

	// 动画(垂直移动--向上)
	public static void aMoveToTop(View view, int length,int time)
	{
		if(view!=null)
		{
			TranslateAnimation ta = new TranslateAnimation(0, 0, length, 0);
			ta.setDuration(time);
			ta.setFillAfter(true);
			ta.setInterpolator(new AccelerateInterpolator());
			view.setAnimation(ta);
		}
	}

    private static boolean moveBom =false;
	@SuppressLint("NewApi")
	public static void moveToBottom(View view,LinearLayout view2, int length,int time)
	{
		if(view!=null&&moveBom){
		}
		
	}

	@SuppressLint("NewApi")
	public static void moveToTop(View view,View view2, int length,int time)
	{
	}

	// 动画(垂直移动--向上)
	@SuppressLint("NewApi")
	public static void moveToTop(View view, int length,int time)
	{
		if(view!=null)
		{
			// Distance and duration come from the translate_anim1 resource; the length and time
			// arguments are not read. startAnimation begins at once.
			Animation a = AnimationUtils.loadAnimation(view.getContext(), R.anim.translate_anim1);
			a.setFillAfter(true);
			a.setInterpolator(new AccelerateInterpolator());
			view.startAnimation(a);
		}
	}
	// 动画(垂直移动--向下)
	@SuppressLint("NewApi")
	public static void moveToBottom(View view, int length,int time)
	{
		if(view!=null)
		{
			// Uses the translate_anim2 resource. The length and time parameters play no part here
			// either.
			Animation a = AnimationUtils.loadAnimation(view.getContext(), R.anim.translate_anim2);
			a.setFillAfter(true);
			a.setInterpolator(new AccelerateInterpolator());
			view.startAnimation(a);
		}
	}
	public static void scalAnim(final View view,float fromScale,float toScale,int time)
	{
        // fromScale is the start scale and toScale the end scale, each applied to both axes,
        // around the view's center. It repeats forever.
        ScaleAnimation animation =new ScaleAnimation(fromScale,toScale,fromScale,toScale,Animation.RELATIVE_TO_SELF,.5f,Animation.RELATIVE_TO_SELF,.5f);
        // The duration is per cycle. Because the repeat count is infinite, the animation runs
        // until the caller calls clearAnimation() on the view.
        animation.setDuration(time);//设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        view.setAnimation(animation);
	}
	/*---------------------------------------------------*/
	// 根据手机分辨率将dp转化成px
	public static int dipToPixels(Context ctx, float dips)
	{
		// Adding 0.5 before truncating rounds to the nearest pixel for positive input. 2.5 dp at
		// density 3 gives 7.5 + 0.5 = 8 px.
		final float SCALE = ctx.getResources().getDisplayMetrics().density;
		return (int) (dips * SCALE + 0.5f);
	}

	// 根据手机分辨率将px转化成dp
	public static float pixelsToDip(Context ctx, int pixels)
	{
		// No rounding here: 10 px at density 3 gives 3.333 dp.
		float SCALE = ctx.getResources().getDisplayMetrics().density;
		return ((float) pixels) / SCALE;
	}

	/**
	 * Fits the bitmap inside the box while keeping its aspect ratio. Note that height comes before
	 * width in the parameters.
	 */
	public static Bitmap decodeBitmap(Bitmap initialBitmap, int height, int width)
	{
        int bmpWidth = initialBitmap.getWidth();
        int bmpHeight=initialBitmap.getHeight();
        // The smaller ratio wins. 1000x500 into a 300x300 box gives min(300/500, 300/1000) = 0.3,
        // so the result is 300x150. A box larger than the bitmap scales it up.
        float scale = Math.min((float) height / bmpHeight,(float) width / bmpWidth);
        return Bitmap.createScaledBitmap(initialBitmap, (int)(bmpWidth * scale), (int)(bmpHeight * scale), true);

	}
	/**
	 * Writes the bitmap as JPEG at quality 100. An existing file is truncated and overwritten.
	 * Failures are only printed, so the caller gets no error signal.
	 */
	public static void writePhotoJpg(Bitmap data, String pathName)
	{
		File file = new File(pathName);
		try
		{
			// The return value is ignored. When the file already exists, the FileOutputStream
			// below still opens and truncates it.
			file.createNewFile();
			FileOutputStream os = new FileOutputStream(file);
			try
			{
				data.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
			} finally
			{
				os.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public static void writePhotoPng(Bitmap data, String pathName)
	{
		File file = new File(pathName);
		try
		{
			file.createNewFile();
			FileOutputStream os = new FileOutputStream(file);
			try
			{
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				data.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.flush();
			} finally
			{
				os.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
	 * CALL_PHONE permission or startActivity throws SecurityException.
	 */
	public static void callNum(Context ctx, String phone)
	{
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phone));
		ctx.startActivity(intent);
	}

	/*---------------------------------------------------*/
	public static void deleteFile(File file)
	{
		// A missing path does nothing. A directory has all its children deleted recursively before
		// itself, because File.delete fails on a non-empty directory.
		if (file.exists())
		{
			if (file.isFile())
			{
				file.delete();
			} else if (file.isDirectory())
			{
				// 如果它是一个目录
				// 声明目录下所有的文件 files[];
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++)
				// 遍历目录下所有的文件
				{
					deleteFile(files[i]);
					// 把每个文件用这个方法进行迭代
				}
				file.delete();
				// 删除文件夹
			}

		}
	}

	/**
	 * A stored logintype of 0 or 10 counts as no saved login; any other value counts as one.
	 */
	public static boolean isHaveLoginMsg(Context ctx)
	{
		int loginType = SharePrefData.getIntFromPref(ctx, "logintype");
		return !(loginType == 0 || loginType == 10);
	}
	
	/* 判断是否连接无线网络 */
	public static boolean isWiFiActive(Context mContext)
	{
		int ipAddress;
		WifiManager mWifiManager;
		WifiInfo wifiInfo;
		mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = mWifiManager.getConnectionInfo();
		// A missing connection info counts as IP 0. Wi-Fi must be switched on and hold a non-zero
		// address to count as active, so enabled but unconnected Wi-Fi returns false.
		ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		if (mWifiManager.isWifiEnabled() && ipAddress != 0)
			return true;
		else
			return false;
	}
	
    /**
     * 复制内容到剪切板
     */
	@SuppressLint("NewApi")
	public static void copyText(String content, Context context) 
	{
		// The clip label is fixed at "label"; only the text matters to the apps that paste it.
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("label", content);
		cmb.setPrimaryClip(clip);
	}
	
	public static void keyboardBack(Context ctx)
	{
		InputMethodManager imm = (InputMethodManager) ctx
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles the keyboard rather than only hiding it. HIDE_NOT_ALWAYS means
		// the hide is skipped when the keyboard was shown explicitly.
		if (imm.isActive())
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Plays a raw sound resource once. A null from MediaPlayer.create (for example a bad id) means
	 * nothing plays.
	 */
	public static void playSound(Context context, int soundId)
	{
		MediaPlayer mMediaPlayer =MediaPlayer.create(context,soundId);
		if (mMediaPlayer != null)
		{
			int volume=1;
			try
			{
				// The ring stream's current step index is used as the player gain. If reading it
				// throws, the default of 1 stays.
				volume=((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING);
			} catch (Exception e)
			{
			}
			// The same value goes to the left and right channels. A ring volume step of 0
			// therefore mutes the sound.
			mMediaPlayer.setVolume(volume, volume);
			mMediaPlayer.start();
			// Releases the player when playback completes, because this method keeps no other
			// reference to it.
			mMediaPlayer.setOnCompletionListener(new OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					mp.release();
				}
			});
		}
	}
	
	public static void showSetAvaterPop(final Activity ctx)
	{
		showSetAvaterPop(ctx,0);
	}
	/**
	 * A bottom-anchored picker with gallery and camera buttons. Type 0 picks the user's avatar;
	 * any other type picks a share picture. Each button dismisses the dialog after starting its
	 * intent.
	 */
	public static void showSetAvaterPop(final Activity ctx,final int type)
	{

			final Dialog d = getDialog(ctx);
			d.getWindow().setGravity(Gravity.BOTTOM);
			
			d.setContentView(R.layout.pop_avaterset);
			d.setCanceledOnTouchOutside(true);
			// The view with id layout is sized to the full window width and a height of 2.5 dp.
			View layout =d.findViewById(R.id.layout);
			layout.setLayoutParams(new LinearLayout.LayoutParams(GlobalData.dataBean.getWinW(ctx),
							ViewHelper.dipToPixels(ctx, 2.5f)));
			d.findViewById(R.id.quit).setOnClickListener(
					new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							d.dismiss();
						}
					});
			d.findViewById(R.id.photo).setOnClickListener(
					new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							if(type==0)
								selectMyAvatar(ctx);
							else
								selectSharePic(ctx,0);
							d.dismiss();
						}
					});
			d.findViewById(R.id.camera)
					.setOnClickListener(
							new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									if(type==0)
										openCamera(ctx);
									else
										selectSharePic(ctx,1);
									d.dismiss();
								}
							});
			d.show();
	}
	
	/**
	 * i == 0 opens the image picker and any other value opens the camera. Both ask for output to
	 * the avatar temp location and both report under GALLERY.
	 */
	protected static void selectSharePic(Activity ctx, int i)
	{			
		if (i == 0)
		{
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
					"image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					LocalFileStore.getAvaterTemp());
			// startActivityForResult delivers the result to ctx's onActivityResult, so that
			// activity must handle the GALLERY code.
			ctx.startActivityForResult(intent,GALLERY);
		} else
		{
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,LocalFileStore.getAvaterTemp());
			ctx.startActivityForResult(openCameraIntent, GALLERY);
		}
	}

	public static void selectMyAvatar(Activity ctx)
	{
		if(ctx!=null)
		{
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
					"image/*");
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					LocalFileStore.getAvaterTemp());
			ctx.startActivityForResult(intent,GALLERY);
		}
	}

	public static void openCamera(Activity contex)
	{
		// The old temp file is deleted first so the camera writes a fresh file.
		LocalFileStore.deletAvaterTemp();
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				LocalFileStore.getAvaterTemp());
		contex.startActivityForResult(
				openCameraIntent, GALLERY);
	}
	

	/**
	 * Turns each "#br" marker into a newline; null or empty input gives "".
	 */
	public static String repeatRow(String str)
	{
		return !TextUtils.isEmpty(str) ? str.replaceAll("#br", "\n") : "";
	}
	/*-----------------------------关注分割线打底 ----------------------------------*/
	public interface ICollectClickListener extends Serializable
	{
		void onColectBtnClick(ModelBean bean, boolean success);
	}



	/**
	 * Does nothing for an empty itemid. Otherwise it asks "activity/itemdetail" about the item.
	 * When auth is "1", a non-empty taobaoke_url goes to goTaobaokeUrl, and without one
	 * goDoHttpReq builds a coded id. Any other auth shows the no-rebate toast. A null result is
	 * ignored.
	 */
	public static void onGoodDetail(final Context ctx, final int type, final String itemid)
	{
		if (!TextUtils.isEmpty(itemid))
		{
			InputData input = new InputData();
			input.set("itemid", itemid);
			input.set("itemtype", type);
			DM.process(
					"activity/itemdetail",
					input,
					new InputMdData(),
					new ITaskListener()
					{
						@Override
						public void taskFinished(ResultData result)
						{
							if (result != null)
							{
								ModelBean data = result.getModel("r");
								// Assumes the response holds an "r" model with an auth field; the
								// result is only checked for null.
								if (data.getString("auth").equals("1"))
								{
									String taobaoke = data.getString("taobaoke_url");
									if (!TextUtils.isEmpty(taobaoke))
									{
										goTaobaokeUrl(ctx, type, taobaoke, itemid);
									}else{
										goDoHttpReq(ctx, type, itemid);
									}
								} else
									Toast.makeText(ctx, "该商品暂无返利", Toast.LENGTH_LONG).show();
							}
						}

					});
		}
	}
	/**
	 * Builds "itemid-letter" and hands it to LoginHelper with flag 16. The letter comes from the
	 * item type: for example itemid 123 with type 9 gives "123-t", and an unlisted type falls back
	 * to "a".
	 */
	private static void goDoHttpReq(Context ctx, int type,
			final String itemid)
	{
		
		StringBuilder sb=new StringBuilder();
		sb.append(itemid);
		sb.append("-");
		switch (type)
		{
			case 6:
				sb.append("a");
				break;
			case 7:
				sb.append("a");
				break;
			case 8:
				sb.append("a");
				break;
			case 9:
				sb.append("t");
				break;
			case 10:
				sb.append("g");
				break;
			case 11:
				sb.append("l");
				break;
			case 12:
				sb.append("i");
				break;
			case 13:
				sb.append("n");
				break;
			case 3:
				sb.append("c");
				break;
			case 4:
				sb.append("b");
				break;
			default: //默认
				sb.append("a");
				break;
		}
		LoginHelper.instance().skipUrlCheckLogin(ctx, sb.toString(), 16);
	}

    /**
     * With an empty url this is the three-argument lookup. With a url, the itemdetail request is
     * still sent, but its result is ignored and the url opens at once without waiting for it.
     */
    public static void onGoodDetail(final Context ctx, final int type, final String itemid,  String url)
    {
	 if (TextUtils.isEmpty(url))
	   onGoodDetail(ctx, type, itemid);
	 else{
		 
		 InputData input = new InputData();
		 input.set("itemid", itemid);
		 input.set("itemtype", type);
		 DM.process(
				 "activity/itemdetail",
				 input,
				 new InputMdData(),
				 new ITaskListener()
				 {
					 @Override
					 public void taskFinished(ResultData result)
					 {
					 }
					 
				 });
		 goTaobaokeUrl(ctx, type, url, itemid);
	 }
    }

	/**
	 * Uses the same type-to-letter table as goDoHttpReq. The letter is appended to the user id in
	 * the URL and also sent on its own.
	 */
	private static void goTaobaokeUrl(Context ctx, int type, String url,
			String itemid)
	{

		String usreid ="";
		switch (type)
		{
			case 6:
				usreid="a";
				break;
			case 7:
				usreid="a";
				break;
			case 8:
				usreid="a";
				break;
			case 9:
				usreid="t";
				break;
			case 10:
				usreid="g";
				break;
			case 11:
				usreid="l";
				break;
			case 12:
				usreid="i";
				break;
			case 13:
				usreid="n";
				break;
			case 3:
				usreid="c";
				break;
			case 4:
				usreid="b";
				break;
			default: //默认
				usreid="a";
				break;
		}
		// Example: uid "77" and type 3 turn %USERID% into "77c". Without a login, the placeholder
		// becomes the letter alone, since the empty id is concatenated.
		if(url.contains("%USERID%")){
			url=url.replace("%USERID%", GlobalData.userBean.getUid(ctx)+usreid);
		}
		// Packs the URL, the letter and the item id with ";" separators into one string for
		// LoginHelper flag 101.
		LoginHelper.instance().skipUrlCheckLogin(ctx, url+";"+usreid+";"+itemid, 101);
	}

	/**
	 * Collecting needs a user id and a non-empty "my" field on the bean; otherwise it opens login
	 * with id 100 and shows a toast. On a response, s == 200 reports success to the listener.
	 * Anything else reports failure with the server message "i" shown as a toast.
	 */
	public static void doColectItemid(final Context ctx, ModelBean bean,
			final ICollectClickListener listener)
	{
		if (!TextUtils.isEmpty(GlobalData.userBean.getUid(ctx))
				&& !TextUtils.isEmpty(bean.getString("my"))
				)
		{
			InputData input = new InputData();
			input.set("item_id", bean.getString("itemid"));
			// Only the title is URI-encoded before sending; the other fields go as they are.
			input.set("title", Uri.encode(bean.getString("title")));
			input.set("price", bean.getString("price"));
			input.set("url", bean.getString("pic"));
			input.set("item_url", bean.getString("url"));
			input.set("type", bean.getString("my"));
			DM.process("user/tocollect", input, new InputMdData(),
					new ITaskListener()
					{
						@Override
						public void taskFinished(ResultData result)
						{
							if (result != null)
							{
								// listener is called on every non-null response, so it must not be
								// null.
								if (result.getModel("r").getInt("s") == 200)
									listener.onColectBtnClick(result.getModel("r"), true);
								else
								{
									listener.onColectBtnClick(result.getModel("r"), false);
									Toast.makeText(ctx,result.getModel("r").getString("i"),Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, ctx);
		} else
		{
			startsActivity(ctx, 100, LoginActivity.class);
			Toast.makeText(ctx,"登陆之后才能进行收藏哦",Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A fire-and-forget click log: an empty id sends nothing, and the response is ignored.
	 */
	public static void onTagClick(String id)
	{
		if (!TextUtils.isEmpty(id))
		{
			InputData input = new InputData();
			input.set("serviceid", id);
			DM.process("log/button", input, new InputMdData(),
					new ITaskListener()
					{
						@Override
						public void taskFinished(ResultData result)
						{
							
						}
					});
		}
	}
	/**
	 * Logs a coupon click by product id and ignores the reply. The next two methods follow the
	 * same pattern for other log endpoints.
	 */
	public static void onTagQuanCouponClick(String id)
	{
		if (!TextUtils.isEmpty(id))
		{
			InputData input = new InputData();
			input.set("product_id", id);
			DM.process("quan/couponlog", input, new InputMdData(),
					new ITaskListener()
					{
						@Override
						public void taskFinished(ResultData result)
						{
							
						}
					});
		}
	}
	public static void onHotTagClick(String id)
	{
		//quan/hotcouponlog
		if (!TextUtils.isEmpty(id))
		{
			InputData input = new InputData();
			input.set("product_id", id);
			DM.process("quan/hotcouponlog", input, new InputMdData(),
					new ITaskListener()
					{
						@Override
						public void taskFinished(ResultData result)
						{
							
						}
					});
		}
	}
	/**
	 * The id argument only gates the call; the request carries product_id alone.
	 */
	public static void onTagClick2(String id,String product_id)
	{
		if (!TextUtils.isEmpty(id))
		{
			InputData input = new InputData();
			input.set("product_id", product_id);
			DM.process("quan/goodslog", input, new InputMdData(),
					new ITaskListener()
					{
						@Override
						public void taskFinished(ResultData result)
						{
							
						}
					});
		}
	}

	/**
	 * Collects a theme. A missing user id opens login with id 100 instead. The response handling
	 * matches doColectItemid.
	 */
	public static void doColectThemeId(final Context ctx, String themeId,String type,
			final ICollectClickListener listener)
	{
		if (TextUtils.isEmpty(GlobalData.userBean.getUid(ctx)))
			startsActivity(ctx, 100, LoginActivity.class);
		else
		{
			InputData input = new InputData();
			input.set("theme_id", themeId);
			input.set("type", type);
			DM.process("activity/tocollecttheme", input, new InputMdData(),
					new ITaskListener()
					{
						@Override
						public void taskFinished(ResultData result)
						{
							if (result != null)
							{
								if (result.getModel("r").getInt("s") == 200)
									listener.onColectBtnClick(result.getModel("r"), true);
								else
								{
									listener.onColectBtnClick(result.getModel("r"), false);
									Toast.makeText(ctx,result.getModel("r").getString("i"),Toast.LENGTH_SHORT).show();
								}
							}
						}
					}, ctx);
		}
	}
	/*-----------------------------达人分割线打底 ----------------------------------*/
	public static void doColectSuperman(final Context ctx, String masterid,String type,
			final ICollectClickListener listener)
	{
		// Unlike the item and theme versions, no login check runs before the request.
		InputData input = new InputData();
		input.set("masterid", masterid);
		input.set("type", type);
		DM.process("activity/collectmaster", input, new InputMdData(),
				new ITaskListener()
				{
					@Override
					public void taskFinished(ResultData result)
					{
						if (result != null)
						{
							if (result.getModel("r").getInt("s") == 200)
								listener.onColectBtnClick(result.getModel("r"), true);
							else
							{
								listener.onColectBtnClick(result.getModel("r"), false);
								Toast.makeText(ctx,result.getModel("r").getString("i"),Toast.LENGTH_SHORT).show();
							}
						}
					}
				}, ctx);
	}
	/*-----------------------------分享分割线打底 ----------------------------------*/
	
	public static void doShareItem(final Activity ctx,ModelBean bean)
	{
		// Copies the bean's share_* fields into the keys that SnsManage.showSharePop reads, with
		// flag "1" as in goClick case 93.
		ModelBean shareBean =new ModelBean();
		shareBean.setString("image", bean.getString("share_pic"));
		shareBean.setString("url", bean.getString("share_url"));
		shareBean.setString("title", bean.getString("share_title"));
		shareBean.setString("des", bean.getString("share_des"));
		shareBean.setString("flag", "1");
		shareBean.setString("itemid", bean.getString("itemid"));

		SnsManage.showSharePop(ctx, shareBean, SnsManage.SHARE);
	}
	
	/*-----------------------------专题分割线打底 ----------------------------------*/
	
	public static void goThemeActivity(Context ctx,String typeStr,String url,ModelBean bean)
	{
			// On the path that opens the theme detail, typeStr is written into the caller's bean
			// as "themetype" before the bean is passed on.
			if (TextUtils.isEmpty(typeStr)&&isNum(typeStr))
			{}
			else
			{
				bean.setString("themetype", typeStr);
				startsActivity(ctx,bean, ThemeStreetDetailExtActivity.class);
			}
	}

	/**
	 * Expects str to begin with boldStr inside two one-character brackets. Those boldStr.length()
	 * + 2 characters are replaced by 【boldStr】, and that prefix is colored and bolded.
	 */
	public static void textBoldStyle(TextView tv,String boldStr,String str,int color)
	{
		if (TextUtils.isEmpty(boldStr))
			tv.setText(str);
		else
		{
			// Example: boldStr "新品" and str "【新品】好物" give s = str.substring(4) = "好物". A str
			// shorter than boldStr.length() + 2 throws StringIndexOutOfBoundsException.
			String s =str.substring(boldStr.length() + 2, str.length());
			SpannableStringBuilder sb = new SpannableStringBuilder("【" + boldStr + "】"+s);
			ForegroundColorSpan fcs = new ForegroundColorSpan(color);
			StyleSpan bss = new StyleSpan(Typeface.BOLD);
			// The span covers indices 0 to boldStr.length() + 2, so both brackets take the color
			// and the weight along with the tag.
			sb.setSpan(fcs, 0, boldStr.length() + 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(bss, 0, boldStr.length() + 2,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tv.setText(sb);
		}
	}

	/**
	 * Bolds [star, end) of str. Empty or null input gives an empty builder. Otherwise both indices
	 * must lie within the string, or setSpan throws.
	 */
	public static SpannableStringBuilder textBoldStyle(String str,final int star,final int end)
	{
		SpannableStringBuilder sb;
		if (TextUtils.isEmpty(str))
			sb =new SpannableStringBuilder("");
		else
		{
			sb =new SpannableStringBuilder(str);
			StyleSpan bss = new StyleSpan(Typeface.BOLD);
			sb.setSpan(bss, star, end,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			return sb;
		}
		return sb;
	}
	
	public static SpannableStringBuilder getSSB(String string,int start,int end,int color)
	{
		SpannableStringBuilder style=new SpannableStringBuilder(string);
		// EXCLUSIVE_INCLUSIVE means text inserted right at end takes the color, while text
		// inserted at start does not.
		style.setSpan(new ForegroundColorSpan(color),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
	
	public static SpannableStringBuilder getSSB(String string,int start,int end,int color,int start2,int end2,int color2)
	{
		SpannableStringBuilder style=new SpannableStringBuilder(string);
		style.setSpan(new ForegroundColorSpan(color),start,end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(color2),start2,end2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return style;
	}
	
	/**
	 * Appends a token to a URL that already has a query string, because "&" is appended directly.
	 * Logged out, the token is the MD5 of theme_id plus a fixed suffix. Logged in, the user id
	 * goes between them and is also sent as user_id.
	 */
	public static String getThemeDetailUrl(Context ctx,String url,String theme_id)
	{
		String s="";
		if(TextUtils.isEmpty(GlobalData.userBean.getUid(ctx)))
		{
			String token = StringUtil.toMd5(theme_id
					+ "YOUR_TOKEN_SALT");
			s=url + "&token="+ token;
		}else{
			String token = StringUtil.toMd5(theme_id+GlobalData.userBean.getUid(ctx)
					+ "YOUR_TOKEN_SALT");
			s = url+"&user_id="+GlobalData.userBean.getUid(ctx)+ "&token="+ token;
		}
		return s;
	}

	/**
	 * Returns true only when the URL holds the %USERID% placeholder, has no "islogin" marker, and
	 * no user is logged in. URLs with "islogin" are left to checkUrlToLogin.
	 */
	public static boolean checkUserid(Context ctx, String url)
	{
		if (!TextUtils.isEmpty(url) && url.contains("islogin"))
			return false;
		else
			return !TextUtils.isEmpty(url) && url.contains("%USERID%") && TextUtils.isEmpty(GlobalData.userBean.getUid(ctx));
	}

	/**
	 * Without a user id the placeholder is left in place. With one, URLs containing "mall.example"
	 * get the bare id and others get the id followed by "a". For uid 42 that gives "42a".
	 */
	public static String replaceUserIdUrl(Context ctx, String url)
	{
		if (!TextUtils.isEmpty(url)
				&& url.contains("%USERID%"))
		{
			if (!TextUtils.isEmpty(GlobalData.userBean.getUid(ctx)))
			{
				if (url.contains("mall.example"))
					url = url.replace("%USERID%", GlobalData.userBean.getUid(ctx));
				else
					url = url.replace("%USERID%", GlobalData.userBean.getUid(ctx) + "a");
			}
		}
		return url;
	}
	
	/**
	 * Shows the layout text as it is. The button clears the stack back to MyFanliActivity and then
	 * dismisses the dialog.
	 */
	public static void showConvertSuccessPop(final Activity context)
	{
		final Dialog d =getDialog(context);
		d.setContentView(R.layout.pop_convertsuccess);
		TextView tv=(TextView) d.findViewById(R.id.title);
		TextView tv2=(TextView) d.findViewById(R.id.info);
		
		d.findViewById(R.id.btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ViewHelper.startsClearActivity(context, MyFanliActivity.class);
				d.dismiss();
			}
		});
		d.show();
	}
	
	public static void showOneBuyPop(final Activity context)
	{
		final Dialog d =getDialog(context);
		d.setContentView(R.layout.pop_convertsuccess);
		TextView tv=(TextView) d.findViewById(R.id.title);
		TextView tv2=(TextView) d.findViewById(R.id.info);
		// Reuses the convert-success layout and replaces its icon, title and message.
		d.findViewById(R.id.pic).setBackgroundResource(R.drawable.popiconone01);
		tv.setText("温馨提示");
		tv2.setText("每个用户只限购买一件\"1元购\"商品，多买无效。");
		d.findViewById(R.id.btn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				d.dismiss();
			}
		});
		d.show();
	}
	
	/**
	 * Example: "【新品】好物" splits on "】" into "【新品" and "好物", then on "【" into "" and "新品", returning
	 * "新品". "【新品】" with nothing after it gives one part, because split drops trailing empty
	 * strings, so it returns "".
	 */
	public static String getTitleFromInfo(String s)
	{
		if (!TextUtils.isEmpty(s) && s.startsWith("【"))
		{
			String[] a = s.split("】");
			if (a.length > 1)
			{
				String[] b = a[0].split("【");
				if (b.length > 1)
				{
					return b[1];
				} else
					return "";
			} else
				return "";
		} else
		{
			return "";
		}
	}

	/**
	 * Accepts only ASCII digits, with no sign or decimal point; empty or null is false.
	 */
	public static boolean isNum(String str)
	{
		return !TextUtils.isEmpty(str) && str.matches("[0-9]+");
	}

	/**
	 * Without a login this opens login with id 35. Otherwise the diyMap entry "53" chooses the
	 * screen: "1" opens AskFriActivity and any other non-empty value opens AskFriExtActivity. A
	 * missing entry or empty content does nothing.
	 */
	public static void goAskFriActivity(Context ctx)
	{
		if (TextUtils.isEmpty(GlobalData.userBean.getUid(ctx)))
			startsActivity(ctx, 35, LoginActivity.class);
		else
		{
			if (GlobalData.diyMap.get("53") != null && !TextUtils.isEmpty(GlobalData.diyMap.get("53").getString("content")))
			{
				if (GlobalData.diyMap.get("53").getString("content").equals("1"))
					startsActivity(ctx, AskFriActivity.class);
				else
					startsActivity(ctx, AskFriExtActivity.class);
			}
		}
	}

	/**
	 * Returns true once: for a logged-in user when config "53" is "2" and the "homesharetip"
	 * preference is not yet set. Setting the preference here makes every later call return false.
	 */
	public static boolean checkShowHomeTip(Context ctx)
	{
		boolean shouldShow =true;
		ModelBean bean = GlobalData.diyMap.get("53");
		if(!TextUtils.isEmpty(GlobalData.userBean.getUid(ctx))
				&&bean!=null&&!TextUtils.isEmpty(bean.getString("content"))
				&&bean.getString("content").equals("2")
				&&!SharePrefData.getBooleanFromPref(ctx, "homesharetip"))
		{
			SharePrefData.saveBooleanToPref(ctx, "homesharetip", true);
		}else
			shouldShow=false;
		return shouldShow;
	}
	
	/**
	 * True only when diyMap holds "53" and its content is "2".
	 */
	public static boolean isNewAskFriType()
	{
		ModelBean bean = GlobalData.diyMap.get("53");
		return !(bean == null || !bean.getString("content").equals("2"));
	}

	public static void giveGoodDis(Context ctx)
	{
		try
		{
			String mAddress = "market://details?id="+ctx.getPackageName();
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse(mAddress));
			ctx.startActivity(marketIntent);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads today's saved item ids into a map whose keys equal their values, so it works as a set.
	 * The stored format is "day:id;id#day:id". On the 5th, "5:11;12#6:13" yields 11 and 12.
	 */
	public static HashMap<String, String> initLocalSupriseItemId()
	{
		HashMap<String, String> map=new HashMap<String, String>();
		String str =LocalFileStore.readJsonFromFile(LocalFileStore.SURPRISE_JSON);
		if(!TextUtils.isEmpty(str))
		{
			int day =Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			String[] dayArray =str.split("#");
			for (int i = 0; i < dayArray.length; i++)
			{
				// The ":" after the day keeps day 1 from matching an entry that starts with "15:".
				if(dayArray[i].startsWith(day+":"))
				{
					String[] idArray =dayArray[i].split(":")[1].split(";");
					for (int j = 0; j < idArray.length; j++)
						map.put(idArray[j],idArray[j]);
					break;
				}
			}
		}
		return map;
	}

	/**
	 * Appends id to today's entry. Only that one entry is written back, so other days' entries are
	 * dropped. Example on the 5th with id 3: "4:1#5:2" becomes "5:2;3". With no entry for today,
	 * it becomes "5:3".
	 */
	public static void saveItemIdSurpice(String id)
	{
		String str =LocalFileStore.readJsonFromFile(LocalFileStore.SURPRISE_JSON);
		int day =Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		if(!TextUtils.isEmpty(str))
		{
			String[] dayArray =str.split("#");
			boolean isAddDay =false;
			for (int i = 0; i < dayArray.length; i++)
			{
				if(dayArray[i].startsWith(day+":"))
				{
					str =dayArray[i];
					isAddDay =true;
					break;
				}
			}
			if(isAddDay)//今天以存储,追加
			{
				// Ids are not de-duplicated; saving the same id twice stores it twice, which
				// collapses again when initLocalSupriseItemId fills its map.
				str+=";"+id;
			}else{
				str =day+":"+id;
			}
		}else
			str =day+":"+id;
		LocalFileStore.saveJsonToFile(str, LocalFileStore.SURPRISE_JSON);
	}
	
	
	/**
	 * Despite the name, the URL opens in the in-app web screen, not through the Baichuan SDK.
	 */
	public static void openBaichuanGoodsDetail(Activity activity,String url)
	{
			startsActivity(activity,url,FLWebActivity.class);
	}
	/**
	 * Returns clipboard text to act on, or "". The text is rejected when it is all digits, all
	 * letters (any case, since it is lowercased first), shorter than 16 or longer than 60
	 * characters, or equal to the stored "clipboardstr". Empty text matches the digit pattern. Any
	 * exception gives "".
	 */
	@SuppressLint({ "NewApi", "DefaultLocale" })
	public static String checkClipboardStr(Context activity)
	{
		try
		{
			ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);  
	        // 判断剪切板中是否有内容
	        if (!clipboardManager.hasPrimaryClip() || clipboardManager.getPrimaryClip().getItemAt(0) == null)   
	        	return "";
	        String s =clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(activity)+"";
	        if(s.matches("^[0-9]*$")
					||s.toLowerCase().matches("^[a-z]*$"))
				return "";
	        String clip =SharePrefData.getStrFromPref(activity, "clipboardstr");
	        // The stored value is only read here; nothing in this method updates it.
	        if(s.length()<16||s.length()>60||clip.equals(s))
	        	return "";
			return s;
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns true when no user is logged in, after it has opened login and shown a toast. False
	 * means the caller may go ahead.
	 */
	public static boolean checkLogin(Context ctx)
	{
		if(TextUtils.isEmpty(GlobalData.userBean.getUid(ctx)))
		{
			startsActivity(ctx, LoginActivity.class);
			Toast.makeText(ctx, "亲，还没登录哦...", Toast.LENGTH_LONG).show();
			return true;
		}else
			return false;
	}
	private void applyBlur(){

	} 
	/***
	 * 将当前视图生成图片，需要去除状态栏
	 * 
	 * @param activity
	 * @return
	 */
	public static Bitmap snapShotWithoutStatusBar(Activity activity) {

		// Turns on the decor view's drawing cache and builds it, so getDrawingCache returns the
		// current screen contents.
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();

		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The visible frame's top edge is the status bar height. The crop starts there and is
		// shortened by the same amount, so it stays inside the screen.
		int statusBarHeight = frame.top;

		int width = GlobalData.getWinW(activity);
		int height = GlobalData.getWinH(activity);
		Bitmap bp = null;
		bp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height
				- statusBarHeight);
		// The cropped bitmap is created before the cache is destroyed, and it is what gets
		// returned.
		view.destroyDrawingCache();
		return bp;

	}
	/**
	 * On SDK 19 and above, draws the part of bkg behind view into a bitmap of the view's measured
	 * size, blurs it, and sets it as the view's background. Below 19 nothing happens. The view
	 * must be measured with a non-zero size, or createBitmap throws.
	 */
	@SuppressLint("NewApi")
	public static void blur(Context ctx,Bitmap bkg, View view)
	{

		if(GlobalData.dataBean.SDK_VERSION>=19)
		{
			float radius =15;
			Bitmap overlay = Bitmap.createBitmap(view.getMeasuredWidth(),
					view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(overlay);
			// Shifting by the view's left and top makes the overlay show the region of bkg that
			// lies under the view.
			canvas.translate(-view.getLeft(), -view.getTop());
			canvas.drawBitmap(bkg, 0, 0, null);
			RenderScript rs = RenderScript.create(ctx);
			final Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
			final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
			blur.setInput(overlayAlloc);
			// ScriptIntrinsicBlur accepts radii above 0 up to 25; 15 is within that range.
			blur.setRadius(radius);
			blur.forEach(overlayAlloc);
			overlayAlloc.copyTo(overlay);
			view.setBackground(new BitmapDrawable(ctx.getResources(), overlay));
			rs.destroy();
		}
	}
	

	public static void quanOnClick(BaseActivity activity,ModelBean bean)
	{

		quanOnClick(activity, bean, 0);
	}
	/**
	 * Coupon type "0" dispatches by type. Any other coupon type opens the product id in the
	 * bottom-bar web screen with the shared title cleared.
	 */
	public static void quanOnClick(BaseActivity activity,ModelBean bean,final int type)
	{
			// Type 0 sends source "1" items to doDaTaoke. Other items try the Taobao app by
			// product id and coupon price, falling back to the web screen only when that returns
			// false. Types 1 and 2 always use doDaTaoke.
			if(bean.getString("coupon_type").equals("0"))
			{
				switch (type)
				{
    				case 0:
    					if(!TextUtils.isEmpty(bean.getString("source"))&&bean.getString("source").equals("1"))
    						doDaTaoke(activity, bean.getString("product_id"),bean.getString("coupon_price"),type);
    					else if(!GoTbApp.quanItemIdOpenTbApp(activity,bean.getString("product_id"),bean.getString("coupon_price")))
    					{
    						GlobalData.webTitle= "淘宝/天猫";
    						startsActivity(activity,bean.getString("product_id"), QuanTwoOneWebActivity.class);
    					}
    					break;
    				case 1:
    					doDaTaoke(activity, bean.getString("product_id"),bean.getString("coupon_price"),type);
    					break;
    	            case 2:
    	            	doDaTaoke(activity, bean.getString("product_id"),bean.getString("coupon_price"),type);
    					break;
    				default:
    					break;
				}
			  }else{
					GlobalData.webTitle= "";
					startsActivity(activity,bean.getString("product_id"),FLWebBomExtActivity.class);
			  }
	}
	/**
	 * When the Baichuan flag is on, the coupon link is fetched from the server and opened through
	 * GoTbApp. Otherwise the product id opens in QuanTwoOneWebActivity, with the brand-goods id
	 * for type 1.
	 */
	public static void doDaTaoke(final BaseActivity activity,final String product_id,final String coupon_price, int type)
	{
		if(GlobalData.getBaichuan_flag_dataoke(activity))
		{//走大淘客接口
			InputData input = new InputData();
			input.set("item_id",product_id);
			// Maps the caller's type to the request type: 0, 2 and unknown values send 1, while 1
			// sends 3 together with GlobalData.brand_id.
			switch (type)
			{
				case 0:
					input.set("type",1);
					break;
				case 1:
					input.set("type",3);
					input.set("brand_id",GlobalData.brand_id);
					break;
				case 2:
					input.set("type",1);
					break;
				default:
					input.set("type",1);
					break;
			}
			DM.process("quan/getquangoodsinfo", input, new InputMdData(),
					new ITaskListener()
					{
						@Override
						public void taskFinished(ResultData result)
						{
							if(result!=null)
							{
								// Assumes the response nests r.goods_info.item_coupon_url. Only a
								// null result is screened before this chain of lookups.
								String url = result.getModel("r").getModel("goods_info").getString("item_coupon_url");
								GoTbApp.quanDataokeOpenTbApp(activity,url,coupon_price);
							}
						}
					});
		}else
		{
			switch (type)
			{
				case 1:
					GlobalData.webTitle= "淘宝/天猫";
					startsActivity(activity, product_id, QuanTwoOneWebActivity.TAOQUANBRANDGOODS, QuanTwoOneWebActivity.class);
					break;
				default:
					GlobalData.webTitle= "淘宝/天猫";
					startsActivity(activity, product_id, QuanTwoOneWebActivity.class);
					break;
			}
		}

	}

	/**
	 * These taoke parameters are used by all three Baichuan open methods below, so every page
	 * opened through them carries the same app key and ad zone.
	 */
	private static String tk_appkey="YOUR_TAOKE_APPKEY";
	private static String tk_adzoneid="YOUR_ADZONE_ID";
	/**
	 * 在 webView 中打开 URL
	 * @param activity 当前页的上下文
	 * @param url 页面打开的URL
	 * @param webview  webview
	 * @param webViewClient
	 * @param webViewChromeclient 用不到的话就给个null；
	 */
	public static void baichuanOpenUrl(Activity activity,final String url,WebView webview, WebViewClient webViewClient, WebChromeClient webViewChromeclient ){  //通过URL 打开 指定页面

        /**
         * 构造 page
         */
		AlibcBasePage page =new AlibcPage(url);
		/**
		 * 设置isv_code 参数
		 */
		Map<String, String> exParams = new HashMap<>();
		// The isv_code extra is sent with every Baichuan open in this class.
		exParams.put("isv_code", "appisvcode");
		// extraParams must be created before the app key is put into it.
		AlibcTaokeParams taokeParams = new AlibcTaokeParams();
		taokeParams.extraParams = new HashMap<>();
		taokeParams.extraParams.put("taokeAppkey",tk_appkey);
		taokeParams.setAdzoneid(tk_adzoneid);
		taokeParams.pid ="YOUR_TAOKE_PID";
		
		/**
         * 打开方式设置
         */

		AlibcShowParams showParams =new AlibcShowParams(OpenType.H5, false);

		// Opens the page in the caller's WebView in H5 mode. Both callbacks are empty, so the
		// caller learns nothing about success or failure.
		AlibcTrade.show(activity,webview, webViewClient, webViewChromeclient, page, showParams, taokeParams,exParams, new AlibcTradeCallback() {
			@Override
			public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {

			}

			@Override
			public void onFailure(int code, String msg) {

			}
		});

    }
	/**
	 * Opens the URL with the Native open type, meaning the Taobao client, using the same taoke
	 * settings. Callbacks are ignored.
	 */
	public static void startTaobaoApp(Activity activity,final String url)
	{
		AlibcBasePage page =new AlibcPage(url);
		Map<String, String> exParams = new HashMap<>();
		exParams.put("isv_code", "appisvcode");
		AlibcTaokeParams taokeParams = new AlibcTaokeParams();
		taokeParams.extraParams = new HashMap<>();
		taokeParams.extraParams.put("taokeAppkey",tk_appkey);
		taokeParams.setAdzoneid(tk_adzoneid);
		taokeParams.pid ="YOUR_TAOKE_PID";
		/*************
		 * 打开途径设置
		 */
		AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);

		// Uses the AlibcTrade.show overload that takes no WebView, since no web view is involved
		// here.
		AlibcTrade.show(activity, page, showParams, taokeParams, exParams, new AlibcTradeCallback() {
			@Override
			public void onTradeSuccess(AlibcTradeResult tradeResult) {
			}

			@Override
			public void onFailure(int code, String msg) {

			}
		});

	}

	/**
	 * Opens an item detail page by item id rather than by URL, in Native mode, with the shared
	 * taoke parameters.
	 */
	public static void baichuanOpenUrl(Activity activity,final String itemId)
	{

		/**
		 * 设置isv_code 参数
		 */
		Map<String, String> exParams = new HashMap<>();
		exParams.put("isv_code", "appisvcode");
		AlibcTaokeParams taokeParams = new AlibcTaokeParams();
		taokeParams.extraParams = new HashMap<>();
		taokeParams.extraParams.put("taokeAppkey",tk_appkey);
		taokeParams.setAdzoneid(tk_adzoneid);
		taokeParams.pid ="YOUR_TAOKE_PID";
		/**
		 * 打开宝贝详情
		 */
		AlibcBasePage detailPage = new AlibcDetailPage(itemId);

		/**
		 *   打开途径设置
		 */
		AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);


		// As in the other two methods, the empty callbacks mean the open result is not reported
		// back.
		AlibcTrade.show(activity, detailPage, showParams, taokeParams, exParams, new AlibcTradeCallback() {
			@Override
			public void onTradeSuccess(AlibcTradeResult tradeResult) {

			}

			@Override
			public void onFailure(int code, String msg) {

			}
		});
	}
}
