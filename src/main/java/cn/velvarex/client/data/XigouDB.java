/*
 * Creates the local SQLite schema: tb_msg with fid, name, content, sendtype and time columns, and
 * search_msg with content and msgid, each keyed by an autoincrement _rowid. On any version change
 * both tables are dropped and rebuilt, so every stored row is lost.
 */
package cn.velvarex.client.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public  class XigouDB extends SQLiteOpenHelper{
	
	private  static final	 String TABLE_1 = "CREATE TABLE tb_msg ( _rowid integer primary key autoincrement , fid integer, name text, content text, sendtype integer, time text);";
	private static final String TABLE_2 = "CREATE TABLE search_msg ( _rowid integer primary key autoincrement , content text, msgid integer);";
	
	public XigouDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_1);
		db.execSQL(TABLE_2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS tb_msg");
		db.execSQL("DROP TABLE IF EXISTS search_msg");
		onCreate(db);
	}
}
