/*
 * Keeps the signed-in user's fields in memory, backed by SharePrefData. Each context-taking getter
 * returns the cached field and loads it from preferences when it is empty. Each context-taking
 * setter writes preferences first, then the field. sex and userName live only in memory.
 */
package cn.velvarex.client.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.velvarex.client.data.SharePrefData;

public class UserBean {
	private String uid;
	private String phonenum;
	private String token; //登陆凭证key
	private String sex; //性别
	private String avater;
	private String userName;
	private int feedBackNum;
	
	public String getToken(Context mContext) {
		if(TextUtils.isEmpty(token)){
			token = SharePrefData.getStrFromPref(mContext,"token");
		}
		return token;
	}
	/**
	 * Because the value is saved as well as assigned, a fresh UserBean reloads the same token.
	 */
	public void setToken(Context mContext,String token) {
		SharePrefData.saveStrToPref(mContext,"token",token);
		this.token = token;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	/**
	 * Reads only the field, with no preference lookup, so it returns null until getUid(Context) or
	 * setUid has run.
	 */
	public String getUid() {
		return uid;
	}
	public String getUid(Context mContext) {
		if(TextUtils.isEmpty(uid)){
			uid = SharePrefData.getStrFromPref(mContext,"user_id");
		}
		return uid;
	}
	public void setUid(Context mContext,String uid) {
		SharePrefData.saveStrToPref(mContext,"user_id",uid);
		// The same id is also stored under "user_secondid", and clearData does not reset that key.
		SharePrefData.saveStrToPref(mContext,"user_secondid",uid);
		this.uid = uid;
	}
	public String getPhonenum(Context mContext) {
		if(TextUtils.isEmpty(phonenum)){
			phonenum = SharePrefData.getStrFromPref(mContext,"phonenum");
		}
		return phonenum;
	}
	public void setPhonenum(Context mContext,String phonenum) {
		SharePrefData.saveStrToPref(mContext, "phonenum",phonenum);
		this.phonenum = phonenum;
	}

	
	public String getAvater(Context mContext) {
		if(TextUtils.isEmpty(avater)){
			avater = SharePrefData.getStrFromPref(mContext,"avaterpic");
		}
		return avater;
	}
	public void setAvater(Context mContext,String avater) {
		SharePrefData.saveStrToPref(mContext,"avaterpic",avater);
		this.avater = avater;
	}
	public int getFeedBackNum(Context mContext) {
		// Zero doubles as "not loaded", so a real count of 0 is read from preferences again on
		// every call.
		if(feedBackNum == 0){
			feedBackNum = SharePrefData.getIntFromPref(mContext,SharePrefData.FEEDBACKMSG);
		}
		return feedBackNum;
	}
	public void setFeedBackNum(Context mContext,int feedBackNum) {
		SharePrefData.saveIntToPref(mContext,SharePrefData.FEEDBACKMSG,feedBackNum);
		this.feedBackNum = feedBackNum;
	}
	/**
	 * Only uid and phonenum are reset, in memory and in preferences; token, avatar and feedback
	 * count keep their values.
	 */
	public void clearData(Context mContext) {
		this.uid = "";
		this.phonenum = "";
		SharePrefData.saveStrToPref(mContext,"user_id","");
		SharePrefData.saveStrToPref(mContext,"phonenum","");
		
	}
	
	
}
