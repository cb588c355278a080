/*
 * Gives read access to a bundled SQLite database of provinces, cities and areas. On the first
 * open, the raw resource address_gap is copied byte for byte to DB_PATH/DB_NAME, and later opens
 * reuse that file. openDatabase must run before any query or closeDatabase, because every method
 * reads the shared database field. The list queries map each row's id and name into a MessageBean
 * and return null rather than an empty list when nothing matches. The name lookups return an empty
 * string for an empty id and null for an id with no row.
 */
package cn.velvarex.client.biz;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.velvarex.client.bean.MessageBean;
import cn.calrivio.client.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBManager {

    /**
     * Size in bytes of the copy buffer used when the raw resource is written out to disk.
     */
    private final int BUFFER_SIZE = 400000;
    public static final String PACKAGE_NAME = "cn.calrivio.client.activity";
    /**
     * Where the data directory is /data, this gives /data/data/cn.calrivio.client.activity, the
     * folder the database file is written to and opened from.
     */
    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME;

    public static final String DB_NAME = "address_gap.db";
    private SQLiteDatabase database;
    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
    }

    /**
     * Returns null when the copy fails with FileNotFoundException or IOException. This happens,
     * for example, when the parent folder does not exist, and it leaves the database field null
     * for later calls.
     */
    private SQLiteDatabase openDatabase(String dbfile) {
        SQLiteDatabase database = null;
        try {
            // The copy happens only when the file is absent, so an existing file is opened as it
            // is and is never refreshed from the resource.
            if (!(new File(dbfile).exists())) {
                InputStream is = this.context.getResources().openRawResource(
                        R.raw.address_gap);
                FileOutputStream fos = null;
                boolean copied = false;
                try {
                    fos = new FileOutputStream(dbfile);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    // The stream is closed and then set to null so the finally block does not
                    // close it a second time after a successful copy.
                    fos.close();
                    fos = null;
                    copied = true;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Deletes a partly written file so the next open copies the resource again
                    // instead of opening a truncated database.
                    if (!copied) {
                        new File(dbfile).delete();
                    }
                    is.close();
                }
            }
            // The file normally exists by this point, so this opens the copied database rather
            // than creating an empty one.
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            return database;
        } catch (FileNotFoundException e) {
            Log.e("Database", "File not found");
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Database", "IO exception");
            e.printStackTrace();
        }
        return database;
    }

    /**
     * Requires a prior successful openDatabase, since database is null until then.
     */
    public void closeDatabase(){
        this.database.close();
    }

    /**
     * 得到省份list
     * @return
     */
    public List<MessageBean> getProvinceList(){
        // Columns are read by position: index 0 becomes msgid and index 1 becomes name.
        List<MessageBean> m_list = new ArrayList<MessageBean>();
        String sql = "select provinceID,provinceName from province";
        Cursor cursor = this.database.rawQuery(sql, null);
        // A cursor with zero rows gives null instead of the empty list, so callers must check for
        // null.
        if(cursor == null || cursor.getCount() == 0){
            if(cursor != null) cursor.close();
            m_list = null;
        }else{
            // moveToFirst followed by do-while is valid only because the count was already checked
            // to be greater than zero.
            cursor.moveToFirst();
            do{
                MessageBean bean = new MessageBean();
                bean.setMsgid(cursor.getInt(0));
                bean.setName(cursor.getString(1));
                m_list.add(bean);
            }while(cursor.moveToNext());
            cursor.close();
        }
        return m_list;
    }

    /**
     * 得到相应省份的城市
     * @param pId
     * @return
     */
    public List<MessageBean> getCityList(int pId){
        List<MessageBean> m_list = new ArrayList<MessageBean>();
        String sql = "select cityID,cityName from city where provinceID=?";
        // The int id is bound as a string argument, so a pId of 5 queries provinceID='5'.
        Cursor cursor = this.database.rawQuery(sql, new String[]{ String.valueOf(pId) });
        if(cursor == null || cursor.getCount() == 0){
            if(cursor != null) cursor.close();
            m_list = null;
        }else{
            cursor.moveToFirst();
            do{
                MessageBean bean = new MessageBean();
                bean.setMsgid(cursor.getInt(0));
                bean.setName(cursor.getString(1));
                m_list.add(bean);
            }while(cursor.moveToNext());
            cursor.close();
        }
        return m_list;
    }

    /**
     * 得到省份名
     * @param id
     * @return
     */
    public String getProvinceStr(String id) {
        // There are three possible outcomes: an empty string when id is null or empty, null when
        // no row matches, and otherwise the name.
        String str = "";
        if(TextUtils.isEmpty(id)){
            return str;
        }
        String sql = "select provinceName from province where provinceID=?";
        Cursor cursor = this.database.rawQuery(sql, new String[]{ id });
        if(cursor == null || cursor.getCount() == 0){
            if(cursor != null) cursor.close();
            str = null;
        }else{
            cursor.moveToFirst();
            // Each row overwrites str, so if the id appears more than once, the last row's name is
            // returned.
            do{
                str = cursor.getString(0);
            }while(cursor.moveToNext());
            cursor.close();
        }
        return str;
    }
    /**
     * 得到城市名
     * @param id
     * @return
     */
    public String getCityStr(String id) {
        // Follows the same rules as getProvinceStr: an empty string for an empty id, null for no
        // match, and the last row when several match.
        String str = "";
        if(TextUtils.isEmpty(id)){
            return str;
        }
        String sql = "select cityName from city where cityID=?";
        Cursor cursor = this.database.rawQuery(sql, new String[]{ id });
        if(cursor == null || cursor.getCount() == 0){
            if(cursor != null) cursor.close();
            str = null;
        }else{
            cursor.moveToFirst();
            do{
                str = cursor.getString(0);
            }while(cursor.moveToNext());
            cursor.close();
        }
        return str;
    }
    /**
     * 得到城镇名
     * @param id
     * @return
     */
    public String getAreaStr(String id) {
        // Follows the same rules as getProvinceStr, looking up areaName in the area table.
        String str = "";
        if(TextUtils.isEmpty(id)){
            return str;
        }
        String sql = "select areaName from area where areaID=?";
        Cursor cursor = this.database.rawQuery(sql, new String[]{ id });
        if(cursor == null || cursor.getCount() == 0){
            if(cursor != null) cursor.close();
            str = null;
        }else{
            cursor.moveToFirst();
            do{
                str = cursor.getString(0);
            }while(cursor.moveToNext());
            cursor.close();
        }
        return str;
    }

    /**
     * 得到城镇
     * @param cityId
     * @return
     */
    public List<MessageBean> getAreaList(int cityId) {
        // Returns null when the city has no areas, and otherwise one MessageBean per area, with
        // areaID as msgid.
        List<MessageBean> m_list = new ArrayList<MessageBean>();
        String sql = "select areaID,areaName from area where cityID=?";
        Cursor cursor = this.database.rawQuery(sql, new String[]{ String.valueOf(cityId) });
        if(cursor == null || cursor.getCount() == 0){
            if(cursor != null) cursor.close();
            m_list = null;
        }else{
            cursor.moveToFirst();
            do{
                MessageBean bean = new MessageBean();
                bean.setMsgid(cursor.getInt(0));
                bean.setName(cursor.getString(1));
                m_list.add(bean);
            }while(cursor.moveToNext());
            cursor.close();
        }
        return m_list;
    }
}
