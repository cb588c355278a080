/*
 * Gives static access to one shared DBHelper. init must run first; after that, each call opens the
 * database, runs one DBHelper operation and calls close, which only drops the handle. closeDB
 * releases the helper itself.
 */
package cn.velvarex.client.data;

import android.content.Context;

import cn.velvarex.client.bean.MessageBean;

import java.util.ArrayList;

public class DBService {

	/**
	 * Each init replaces this with a new helper for the current user.
	 */
	private static DBHelper db;
	
	public static void init(Context context){
		db = new DBHelper(context);
	}
	
	public static ArrayList<MessageBean> getAllNewMessage(){
		db.open();
		ArrayList<MessageBean> array = db.getTab1AllMsg();
		db.close();
		return array;
	}
	
	public static void insertMsg(MessageBean bean, int i){
		db.open();
		db.insertOneMessageToDb(bean, i);
		db.close();
	}
	
	public static void deletMsgWhereFid(int fid){
		db.open();
		db.deleteGroupMessages(fid);
		db.close();
	}
	
	public static ArrayList<MessageBean> getAllSearchMsg(){
		db.open();
		ArrayList<MessageBean> array = db.getAllSearchMsg();
		db.close();
		return array;
	}
	
	public static void insertSearchMsg(String str){
		db.open();
		MessageBean tempBean = new MessageBean();
		tempBean.setContent(str);
		db.insertOneMessageToTab2(tempBean);
		db.close();
	}
	
	public static void deletSearchData(){
		db.open();
		db.deleteSearchTab2();
		db.close();
	}
	
	public static void closeDB(){
		// The null check lets closeDB run even if init was never called.
		if(db != null){
			db.closeDB();
		}
	}
	
	public static ArrayList<MessageBean> getAllMessageDetail(int id){
		db.open();
		ArrayList<MessageBean> array = db.getSenderMessageList(id);
		db.close();
		return array;
	}
	
}
