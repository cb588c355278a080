/*
 * Wraps a per-user SQLite database holding a message table, a search-history table, and a
 * message-detail table queried by fid. open must run before any query or write; close only drops
 * the database handle, while closeDB also releases the helper. The list queries return null, not
 * an empty list, when nothing is found.
 */
package cn.velvarex.client.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.velvarex.client.bean.MessageBean;

import java.util.ArrayList;
import java.util.Calendar;

public class DBHelper {
	
	private final String NAME = "velvarex";
	private SQLiteDatabase db;
	private String table1 = "tb_msg";
	private String table2 = "search_msg";
	private XigouDB funDb;
	
	public DBHelper(Context context){
		// The database name ends with the user's uid, so each user gets a separate database.
		funDb = new XigouDB(context, NAME+GlobalData.userBean.getUid(context), null, 1);
	}
	/**
	 * 关闭数据库
	 */
	public void close() {
		// Only the handle is cleared; the helper stays, so a later open obtains the database
		// again.
		if (funDb != null) {
			db = null;
		}
	}
	
	public void open() {
		if (funDb != null) {
			db = funDb.getWritableDatabase();
		}
	}
	
	/**
	 * 关闭数据库资源
	 */
	public void closeDB() {
		if (funDb != null) {
			db = null;
			// After this, funDb is null, so open does nothing and the list queries that check db
			// return null.
			funDb.close();
			funDb = null;
		}
	}
	
	public ArrayList<MessageBean> getTab1AllMsg(){
		ArrayList<MessageBean> array = null;
		// Null is returned both when the database is not open and when there are no rows, so
		// callers must check for null.
		if (db == null) {
			return array;
		}
		// Column order fixes the cursor indexes 0 to 3 read below.
		Cursor cursor = db.rawQuery(
				"select content,time,sendtype,_rowid from "+table1, null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) cursor.close();
		} else {
			array = new ArrayList<MessageBean>();
			MessageBean bean;
			cursor.moveToFirst();
			do {
				bean = new MessageBean();
				bean.setContent(cursor.getString(0));
				bean.setTime(cursor.getString(1));
				bean.setSendtype(cursor.getInt(2));
				bean.setRowid(cursor.getInt(3));
				array.add(bean);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return array;
	}
	
	public ArrayList<MessageBean> getAllSearchMsg(){
		ArrayList<MessageBean> array = null;
		if (db == null) {
			return array;
		}
		Cursor cursor = db.rawQuery(
				"select content,_rowid from "+table2+" order by _rowid desc", null);
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) cursor.close();
		} else {
			array = new ArrayList<MessageBean>();
			MessageBean bean;
			cursor.moveToFirst();
			do {
				bean = new MessageBean();
				bean.setContent(cursor.getString(0));
				array.add(bean);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return array;
	}
	
	public void insertOneMessageToDb(MessageBean bean, int tableStatus) {
		// A missing time is filled in before the row is built, so the stored time is never empty
		// for new messages.
		setMsgCurrentTime(bean);
		ContentValues values = new ContentValues();

		values.put("fid", bean.getFid());
		values.put("name", bean.getName());
		values.put("content", bean.getContent());
		values.put("sendtype", bean.getSendtype());
		values.put("time", bean.getTime());
		db.insert(table1,null, values);
	}
	
	public void insertOneMessageToTab2(MessageBean bean) {
		// 先删除相同内容的记录
		String content = bean.getContent();
		if (!TextUtils.isEmpty(content)) {
			// Removing earlier rows with the same text keeps one row per search, and the new
			// insert moves it to the top because it gets a higher rowid; empty or null content is
			// not stored.
			db.execSQL("delete from " + table2 + " where content=?", new Object[] { content });
			ContentValues values = new ContentValues();
			values.put("content", bean.getContent());
			// The fixed msgid of 1 is what deleteSearchTab2 matches when it clears the history.
			values.put("msgid", 1);
			db.insert(table2,null, values);
		}
	}
	
	public void deleteSearchTab2(){
		db.execSQL("delete from " + table2 + " where msgid=1");
	}
	
	/**
	 * 删除此商户所有消息
	 * 
	 * @param fid
	 */
	public void deleteGroupMessages(int fid) {
		db.execSQL("delete from " + table1 + " where fid=?", new Object[] { fid });
		// Both the summary rows and the detail rows for the fid are removed.
		db.execSQL("delete from tb_msg_detail where fid=?", new Object[] { fid });
	}
		
	public ArrayList<MessageBean> getSenderMessageList(int fid) {
		// Rows come back in insertion order by rowid, and the int fid is bound as a string
		// argument.
		Cursor cursor = db.rawQuery(
				"select " + "fid,name,content,msgid," +
					"sendtype,_rowid from tb_msg_detail where fid=? order by " + "_rowid",
				new String[] { String.valueOf(fid) });
		ArrayList<MessageBean> array = null;
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) cursor.close();
		} else {
			array = new ArrayList<MessageBean>();
			MessageBean bean;
			cursor.moveToFirst();
			do {
				bean = new MessageBean();
				bean.setFid(cursor.getString(0));
				bean.setName(cursor.getString(1));
				bean.setContent(cursor.getString(2));
				bean.setMsgid(cursor.getInt(3));
				bean.setSendtype(cursor.getInt(4));
				bean.setRowid(cursor.getInt(5));
				array.add(bean);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return array;
	}
	// 存储当前时间
	private void setMsgCurrentTime(MessageBean bean) {
		if (TextUtils.isEmpty(bean.getTime())) {
			Calendar c = Calendar.getInstance();
			long stam = c.getTimeInMillis();
			bean.setStam(stam);
			// Calendar months start at 0, so 1 is added; no field is zero-padded, so minute 7 is
			// written as 7, not 07.
			String time = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
					+ c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":"
					+ c.get(Calendar.MINUTE);
			bean.setTime(time);
		}
	}
}
