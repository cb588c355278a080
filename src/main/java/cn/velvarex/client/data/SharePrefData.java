/*
 * Collects the preference keys the client uses, plus thin helpers that read and write strings,
 * ints and booleans in one private SharedPreferences file named by prefName. Several keys append
 * GlobalData.userBean.getUid() so that they differ per user, but that suffix is fixed when this
 * class is first initialised. Each helper goes through the application context, returns the type's
 * default ("", 0 or false) for a null context or an absent key, and writes with commit, which
 * blocks until the value is stored.
 */
package cn.velvarex.client.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefData {

	/* pref data tag */
	public static final String FEEDBACKMSG = "feedbackmsg"+GlobalData.userBean.getUid();
	public static final String USER_ID = "user_id";
	public static final String USER_PHONE = "phonenum";
	public static final String USER_LOGINTYPE = "logintype";
	public static final String USER_SECLOGINTYPE = "seclogintype";
	
	
	public static final String USER_NAME = "username";
	public static final String USER_AVATER = "avaterpic";
	public static final String USER_SEX = "sex";
	public static final String USER_OPENID = "openid";
	
	public static final String token = "token";
	public static final String USER_PASSWORD = "userpassword";//用户密码
	public static final String USER_SECOND = "user_secondid";//用户二级id

	public static final String USERINFO_DY = "userinfody";//用户信息表达意愿是否关闭
	
	public static final int FEEDBACK_DATA = 1;

	public static final String HOME_TIP = "hometip";
	public static final String HOME_SHARETIP = "homesharetip";
	public static final String HOME_GOTAOBAOAPP = "gotaobaoapp";//打开淘宝

	public static final String WELLCOME_APP = "wellcomeapp";
	public static final String DAYOFYEAR = "dayofyear";

	public static final String TB_CARDTIP = "buycardtip";
	
	public static final String CLIPBOARD = "clipboard";
	public static final String CLIPBOARDSTR = "clipboardstr";
	public static final String DAY_HOMEPICURL = "day_homepicurl";
	public static final String DAY_PRESELL = "day_presell";
	public static final String DAY_HOMENEWNUM = "day_homenewnum";
	public static final String DAY_QUANHOMEPICURL = "day_quanhomepicurl";
	public static final String DELET_IMAGEFILE = "imagefile";
	public static final String DAY_GAMEFIRSHSHOW = "gamefirstload";
	public static final String HOME_FIRSTPOSITION = "homefirsttip";//首页搜索框
	
	
	public static final String DAY_LOADPICURL = "day_loadpicurl";
	public static final String HOME_USERINFO_TIP = "userinfo_tip";
	public static final String HOME_USERINFO_ORDER = "orderdaytip";
	
	
	public static final String HOME_GAMETOPNUM = "homegametopnum";
	public static final String HOME_GAMERIGHTNUM = "homegamerightnum";
	public static final String THEME_SELECTCITY = "selcity"+GlobalData.userBean.getUid();
	public static final String SEARCH_TIP = "search_tip";

	public static final String TAOBAO_TIPNUM = "taobaotipnum";
	public static final String THEME_REDDOT = "reddot"+GlobalData.userBean.getUid();

	public static final String NINEGOODS_STYLE = "ninegoodssytle";
	public static final String SURPRISE_STYLE = "surprisesytle";
	public static final String ONEBUYTIP = "onebuytip";
	public static final String HOME_SHOWICONNUM = "hsinum"+GlobalData.userBean.getUid();
	public static final String NEWHAND_HOME = "hometiphand";
	public static final String NEWHAND_SHOPSTORE = "shopstiphand";
	public static final String HOME_SHOWCICON = "homeonicon"+GlobalData.userBean.getUid();
	public static final String MYNEWTIP = "mynewtip"+GlobalData.userBean.getUid();
	public static final String MYNEWTIP2 = "mynewtip2";
	/**
	 * Used by GlobalData.getBaichuan_flag and setBaichuan_flag.
	 */
	public static final String ISBAICHUANOPEN="isbaichuanopen";
	/**
	 * Used, like the next two keys, by the matching GlobalData flag getter and setter.
	 */
	public static final String baichuan_flag_fanli = "baichuan_flag_fanli";
	public static final String baichuan_flag_quan = "baichuan_flag_quan";
	public static final String baichuan_flag_dataoke = "baichuan_flag_dataoke";
	public static final String DAY_LOTTERY = "daylottery";
 	public static final String AWARDDOT = "awarddot";
 	public static final String BAIDU_CHANNELID = "baiduchannelid";
 	public static final String SURPRISENUM = "surprisenum";
 	public static final String GAME_AWARDNUM = "gameanum2x";
 	public static final String GAME_AWARDNUM2 = "gameanum2s";
 	public static final String ESTIMATEPOP = "estimate";
 	public static final String NEWGIFT = "newgift"+GlobalData.userBean.getUid();
 	public static final String FIRST_OPENAPP = "firstapenapp";
 	public static final String FIRSTORDERNUM = "firstorder"+GlobalData.userBean.getUid();
 	
 	/**
 	 * Every helper in this class reads and writes this single file in MODE_PRIVATE.
 	 */
 	private static final String prefName = "xigouprefdata";

	public static void saveStrToPref(Context context, String Tag, String Data) {
		// A null context makes the write a silent no-op.
		if (context == null) {
			return;
		}
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		if (pref != null) {
			// The boolean that commit returns is ignored, so a failed write is not reported to the
			// caller.
			pref.edit().putString(Tag, Data).commit();
		}
	}
	
	/**
	 * Returns "" both for a null context and for a key that was never written, so the caller
	 * cannot tell the two apart.
	 */
	public static String getStrFromPref(Context context, String Tag) {
		if (context == null) {
			return "";
		}
		String value = "";
		SharedPreferences pref = context.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
		if (pref != null) {
			value = pref.getString(Tag, "");
		}
		return value;
	}
	
	/**
	 * Same null handling and synchronous commit as saveStrToPref.
	 */
	public static void saveIntToPref(Context context, String Tag, int Data) {
		if (context == null) {
			return;
		}
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		if (pref != null) {
			pref.edit().putInt(Tag, Data).commit();
		}
	}
	
	/**
	 * Returns 0 for a null context or an absent key. A key stored with a different type makes
	 * getInt throw ClassCastException.
	 */
	public static int getIntFromPref(Context context, String Tag) {
		if (context == null) {
			return 0;
		}
		int value = 0;
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		if (pref != null) {
			value = pref.getInt(Tag, 0);
		}
		return value;
	}
	
	/**
	 * GlobalData's Baichuan setters persist their flags through this method.
	 */
	public static void saveBooleanToPref(Context context, String Tag, boolean Data) {
		if (context == null) {
			return;
		}
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		if (pref != null) {
			pref.edit().putBoolean(Tag, Data).commit();
		}
	}
	
	/**
	 * Returns false for a null context or an absent key, which GlobalData's flag getters treat as
	 * the mode being off.
	 */
	public static boolean getBooleanFromPref(Context context, String Tag) {
		if (context == null) {
			return false;
		}
		boolean value = false;
		SharedPreferences pref = context.getApplicationContext()
				.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		if (pref != null) {
			value = pref.getBoolean(Tag, false);
		}
		return value;
	}
}
