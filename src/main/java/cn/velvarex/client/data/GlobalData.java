/*
 * Holds process-wide static state for the client: session and user data, server-supplied
 * configuration strings, and cached Taobao/Baichuan mode flags that are mirrored in SharePrefData.
 * doGetVersionData requests the main config, and doVersionData copies its fields into urlBean, the
 * static strings and the flags. Each flag getter returns the in-memory value when it is true and
 * otherwise rereads preferences; three of the four also require the Taobao package to be
 * installed. destory resets most of this state, and both exit paths call it after closing the
 * database and releasing TaskExecute.
 */
package cn.velvarex.client.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Base64;

import cn.velvarex.client.bean.DataBean;
import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.bean.UserBean;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.LocalFileStore;
import cn.velvarex.client.biz.TBHelper;
import cn.velvarex.client.biz.TaskExecute;
import cn.velvarex.client.conf.Const;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.view.CountdownHelper;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class GlobalData {
	
	public static final String DIYMYTIPINFO = "1000";
	public static boolean isMoveBotm = false;
	public static boolean isScroll = false;
	public static String askFriMsgStr = "";
	public static String js = "";
	public static boolean isGoJdApp = false;
	public static String searchKey = "";
	public static boolean isShowSearchPopTip = false;
	//提现积分宝类型：1积分 2现金 3余额
	public static final int JIFENBAO = 1;
	public static final int CASH = 2;
	public static final int MONEY = 3;
	
	public static final int NINIVIEW = 1;//跳转尼尼界面
	public static final int NINIQUANVIEW = 2;//跳转尼尼界面
	
	/**
	 * destory sets this to an empty string, not null.
	 */
	public static String SESSIONID;
	/**
	 * Assigned by initUserData only when the server sends a non-empty token, and destory leaves it
	 * unchanged.
	 */
	public static String token;
	public static boolean isLoginBack = false;
	public static int isShowGameTimes = 0;
	/** 打开web的类型 0不是web，1是领券，2是立即购买，3是兑换*/
	public static int openType = 0;
	public static String goodsPrice;
	public static String fPriceStr;
	/** 是否显示我的收藏*/
	public static boolean showMyCollect = false;
	/** 是否需要显示无忧提现界面*/
	public static boolean isUpWithdraw = false;
	public static boolean isShowOrderPop = false;
	public static String baidu_ChannelId = "";
	
	/**
	 * Stays "0" until doVersionData receives a non-empty android_hide_search.
	 */
	public static String android_hide_search = "0";//搜索开关|淘宝搜索跳转至尼尼搜索页：0,1查看搜索结果 2对标商品搜索
	
	/**
	 * Holds the literal "pay_order_id" until doVersionData receives a non-empty
	 * pay_order_id_android.
	 */
	public static String pay_order_id = "pay_order_id";
	
	public static boolean loginRefresh = false;
	
//	保存WEB页的标题
	public static String webTitle;
//	跳转商品列表的类型
	public static String LOOKFORGOODS;
	//跳系统浏览器打开的链接
	public static String loginBackUrl;
	public static ModelBean storeShopBean;//店铺对象
	public static String itemId;
	public static String quanId;
	public static String brand_id;//品牌id，u惠，u折里面只有品牌id
	public static String homeJsonStr;//首页的json
	/**
	 * initUserData replaces this object as a whole, so references taken earlier keep the old data.
	 */
	public static ModelBean userData= new ModelBean();//用户信息对象
	public static UserBean userBean = new UserBean(); 
	public static DataBean dataBean = new DataBean();//app信息对象
	/**
	 * doVersionData fills this with API names and keys from the main config; destory does not
	 * clear it.
	 */
	public static ModelBean urlBean = new ModelBean();//api信息对象
	/**
	 * Emptied by destory on every exit.
	 */
	public static HashMap<String,ModelBean> diyMap = new HashMap<String, ModelBean>();//存储自定义数据的map
	
	/**弹窗在界面上显示的js*/
	public static String popBomJs;
	/** 隐藏部分商品*/
	public static String android_hide_products;
	public static String android_coupon_js;
	/** 判断是否已经提交了特权推广*/
	public static String android_quan_invaild;
	
/////////////////////////////////////////////基本函数////////////////////////////////////////////	
	public static void init(Context context){
		
	}
    
	
	public static int getWinW(Context context){
		return dataBean.getWinW(context);
	}
	
	public static int getWinH(Context context){
		return dataBean.getWinH(context);
	}
	
	/**
	 * Resets session flags to their defaults. Clearing the four Baichuan flags makes the next
	 * getter reread preferences instead of returning a cached true. token, userData, userBean and
	 * urlBean keep their values.
	 */
	public static void destory(){
		existTaobaoApp = false;
		isMoveBotm = false;
		SESSIONID = "";
		isShowGameTimes = 0;
		fPriceStr = "";
		askFriMsgStr="";
		isScroll = false;
		isUpWithdraw = false;
		TBHelper.tb_name=null;
		TBHelper.tb_id=null;
		loginRefresh = false;
		diyMap.clear();
		LOOKFORGOODS = "";
		existTaobaoApp = false;
		baichuan_flag_fanli = false;
		baichuan_flag_quan = false;
		baichuan_flag = false;
		baichuan_flag_dataoke = false;
	}
	
	public static void initAppData(Context context){
		// Stores the installed app's version name in Const.VERSION.
		Const.VERSION = ViewHelper.getVersionName(context);
	}
	
	public static void initUserData(Context context,ModelBean infoData){
		// A null context makes the whole call a no-op, so userData keeps its previous object.
		if(context!=null){
			userData=infoData;
			// The token is kept, and saved to preferences, only when it is non-empty, so a
			// response without a token keeps the earlier one.
			if(!TextUtils.isEmpty(infoData.getString("token")))
			{
				token = infoData.getString("token");
				SharePrefData.saveStrToPref(context, SharePrefData.token, token);
			}
			userBean.setAvater(context, infoData.getString("avatar"));
			userBean.setUid(context, infoData.getString("user_id"));
			userBean.setPhonenum(context, infoData.getString("phonenum"));
			// When present, message must be a decimal integer string; Integer.valueOf throws
			// NumberFormatException otherwise. An empty value leaves the feedback count unchanged.
			if(!TextUtils.isEmpty(infoData.getString("message"))){userBean.setFeedBackNum(context, Integer.valueOf(infoData.getString("message")));}
			// Reports the user id to Umeng analytics as the signed-in profile.
			MobclickAgent.onProfileSignIn(infoData.getString("user_id"));
		}
	}
	
	public static void clearUserData(Context context){
		userBean.clearData(context);
	}
	
	public static void saveHomeJsonData(){
		// The file is written only for a non-empty string.
		if(!TextUtils.isEmpty(homeJsonStr)){
			LocalFileStore.saveJsonToFile(homeJsonStr, LocalFileStore.HOME_JSON);
		}
		// Cleared even when nothing was written, so a second call without a new string writes
		// nothing.
		homeJsonStr = "";
	}
	/** 关闭线程，释放资源*/
	public static void exitApplication(){
		// Same teardown as exit, except that it does not report to analytics, stop
		// CountdownHelper, release SnsManage or finish an activity.
		DBService.closeDB();
		TaskExecute.relase();
		destory();
		AlibcTradeSDK.destory();
	}
	
	public static void exit(Activity activity){
		// Analytics is told of the process end first; the activity is finished only after every
		// resource is released and the static state is reset.
		MobclickAgent.onKillProcess(activity);
		CountdownHelper.releseThread();
		DBService.closeDB();
		SnsManage.release();
		TaskExecute.relase();
		destory();
		AlibcTradeSDK.destory();
		activity.finish();
		
	}
	
	/**
	 * Only a positive result is cached. A false result means the package list is scanned again on
	 * the next call.
	 */
	private static boolean existTaobaoApp = false;
	
	public static boolean getExistTaobaoApp(Activity activity){
		if(existTaobaoApp) return existTaobaoApp;
		// Scans every package returned with flags 0 and compares names case-insensitively against
		// the Taobao package name.
		List<PackageInfo> packageInfoList = activity.getPackageManager().getInstalledPackages(0);
		for(int i=0; i<packageInfoList.size(); i++) {
			PackageInfo pI = packageInfoList.get(i);
			if (pI.packageName.equalsIgnoreCase("com.taobao.taobao")){
				existTaobaoApp =  true;
			}
		}
		return existTaobaoApp;
	}
	
	
    /*************************阿里百川********************************************/
	private static boolean baichuan_flag_fanli = false;
	private static boolean baichuan_flag_quan = false;
	public static boolean baichuan_flag = false;
	public static boolean baichuan_flag_dataoke = false;
	/**
	 * 是否使用大淘客模式
	 */
	public static boolean getBaichuan_flag_dataoke(Context context){
		// context must be an Activity because of the cast. Without Taobao installed the result is
		// false and the stored flag is not read.
		if(getExistTaobaoApp((Activity) context)){
			// Once true in memory, the value stays true until destory or the setter turns it off;
			// a false value is reread from preferences on every call.
			if (!baichuan_flag_dataoke) {
				baichuan_flag_dataoke = SharePrefData.getBooleanFromPref(context,
						SharePrefData.baichuan_flag_dataoke);
			}
			return baichuan_flag_dataoke;
		}else{
			return false;
		}
	}
	/**
	 * 设置是否使用大淘客模式
	 */
	public static void setBaichuan_flag_dataoke(Context context,String baichuan_flag) {
		// Only the exact string "2" enables the mode; null, "" or "1" store false. The memory
		// field and the preference are both updated, so a later getter agrees with this call.
		if(!TextUtils.isEmpty(baichuan_flag)&&baichuan_flag.equals("2")){
			baichuan_flag_dataoke = true;
			SharePrefData.saveBooleanToPref(context,
					SharePrefData.baichuan_flag_dataoke, true);
		}else{
			SharePrefData.saveBooleanToPref(context,
					SharePrefData.baichuan_flag_dataoke, false);
			baichuan_flag_dataoke = false;
		}
	}

	/**
	 * 是否使用百川
	 */
	public static boolean getBaichuan_flag(Context context){
		// Unlike the other three getters, this one does not check whether Taobao is installed and
		// accepts any Context.
		if (!baichuan_flag) {
			baichuan_flag = SharePrefData.getBooleanFromPref(context,
					SharePrefData.ISBAICHUANOPEN);
		}
		return baichuan_flag;
	}
	/**
	 * 设置是否使用百川模式的全局的变量
	 */
	public static void setBaichuan_flag(Context context,String baichuan_flag) {
		// Same rule as the other setters: "2" turns it on, any other value turns it off.
		if(!TextUtils.isEmpty(baichuan_flag)&&baichuan_flag.equals("2")){
			GlobalData.baichuan_flag = true;
			SharePrefData.saveBooleanToPref(context,
					SharePrefData.ISBAICHUANOPEN, true);
		}else{
			SharePrefData.saveBooleanToPref(context,
					SharePrefData.ISBAICHUANOPEN, false);
			GlobalData.baichuan_flag = false;
		}
	}
	
	/**
	 * 是否使用返利模式
	 */
	public static boolean getBaichuan_flag_fanli(Context context){
		// Same Activity cast and Taobao check as getBaichuan_flag_dataoke.
		if(getExistTaobaoApp((Activity) context)){
			if (!baichuan_flag_fanli) {
				baichuan_flag_fanli = SharePrefData.getBooleanFromPref(context,
						SharePrefData.baichuan_flag_fanli);
			}
			return baichuan_flag_fanli;
		}else{
			return false;
		}
	}
	/**
	 * 设置是否使用返利模式
	 */
	public static void setBaichuan_flag_fanli(Context context,String baichuan_flag) {
		if(!TextUtils.isEmpty(baichuan_flag)&&baichuan_flag.equals("2")){
			baichuan_flag_fanli = true;
			SharePrefData.saveBooleanToPref(context,
					SharePrefData.baichuan_flag_fanli, true);
		}else{
			SharePrefData.saveBooleanToPref(context,
					SharePrefData.baichuan_flag_fanli, false);
			baichuan_flag_fanli = false;
		}
	}
	
	/**
	 * 是否使用券模式
	 */
	public static boolean getBaichuan_flag_quan(Context context){
		// Same Activity cast and Taobao check as getBaichuan_flag_dataoke.
		if(getExistTaobaoApp((Activity) context)){
			if (!baichuan_flag_quan) {
				baichuan_flag_quan = SharePrefData.getBooleanFromPref(context,
						SharePrefData.baichuan_flag_quan);
			}
			return baichuan_flag_quan;
		}else{
			return false;
		}
	}
	/**
	 * 设置是否使用券模式
	 */
	public static void setBaichuan_flag_quan(Context context,String baichuan_flag) {
		if(!TextUtils.isEmpty(baichuan_flag)&&baichuan_flag.equals("2")){
			baichuan_flag_quan = true;
			SharePrefData.saveBooleanToPref(context,
					SharePrefData.baichuan_flag_quan, true);
		}else{
			SharePrefData.saveBooleanToPref(context,
					SharePrefData.baichuan_flag_quan, false);
			baichuan_flag_quan = false;
		}
	}
	
	/**
	 * 获取主配置（接口url等）
	 */
	public static void doGetVersionData(final BaseActivity activity){
		// Both input objects are passed to DM.process freshly created, with nothing set on them
		// here.
		InputData input = new InputData();
		InputMdData inpd = new InputMdData();
		DM.process("indexmain/mainconfig", input, inpd, new ITaskListener() {
			@Override
			public void taskFinished(ResultData resultData) {
				// The listener forwards the result unchanged, including null.
				doVersionData(activity,resultData);
			}
		}, null);
	}
		/**
		 * A null result leaves every field as it was. Otherwise the "r" model supplies the values,
		 * and the four setter calls also rewrite the stored flag preferences.
		 */
		public static void doVersionData(BaseActivity activity,ResultData resultData) {
			if (resultData != null) {
					ModelBean md = resultData.getModel("r");
					urlBean.set("apiname_goods", md.getString("apiname_goods"));
					urlBean.set("apiname_shop", md.getString("apiname_shop"));
					urlBean.set("adzone_id", md.getString("adzone_id"));
					urlBean.set("sharegoodsword", md.getString("sharegoodsword"));
					urlBean.setString("pay_order_id_new", md.getString("pay_order_id_new"));
					urlBean.setString("androidkey", md.getString("androidkey"));
					// A non-empty android_quan_js sets popBomJs first.
					if(!TextUtils.isEmpty(md.getString("android_quan_js"))){
						popBomJs = md.getString("android_quan_js");
					}
					setBaichuan_flag(activity, md.getString("baichuan_flag"));
					setBaichuan_flag_fanli(activity, md.getString("baichuan_flag_fanli"));
					setBaichuan_flag_quan(activity, md.getString("baichuan_flag_quan"));
					setBaichuan_flag_dataoke(activity, md.getString("baichuan_flag_dataoke"));
					if(!TextUtils.isEmpty(md.getString("android_quan_invaild"))){
						android_quan_invaild = md.getString("android_quan_invaild");
					}
					// js holds the Base64-decoded android_js text, decoded with the platform
					// default charset.
					js = new String(Base64.decode(md.getString("android_js"), Base64.DEFAULT));
					
					if(!TextUtils.isEmpty(md.getString("pay_order_id_android"))){
						pay_order_id = md.getString("pay_order_id_android");
					}
					
					// The JD jump is enabled only when jingdong_flag is exactly "2"; any other
					// value disables it.
					if(!TextUtils.isEmpty(md.getString("jingdong_flag"))&&md.getString("jingdong_flag").equals("2"))
						isGoJdApp=true;
					else
						isGoJdApp=false;
					
					if(!TextUtils.isEmpty(md.getString("android_hide_search")))
						android_hide_search = md.getString("android_hide_search");
					
					// Assigned after android_quan_js, so a non-empty android_js replaces it in
					// popBomJs. popBomJs then holds the still-encoded text, while js holds the
					// decoded form.
					if(!TextUtils.isEmpty(md.getString("android_js"))){
						popBomJs = md.getString("android_js");
					}
					if(!TextUtils.isEmpty(md.getString("android_coupon_js"))){
						android_coupon_js = md.getString("android_coupon_js");
					}
					if(!TextUtils.isEmpty(md.getString("android_hide_products"))){
						android_hide_products = md.getString("android_hide_products");
					}
					if(!TextUtils.isEmpty(md.getString("android_quan_invaild"))){
						android_quan_invaild = md.getString("android_quan_invaild");
					}
			}
		}
}
