/*
 * Manages app files on external storage: an image cache, a temporary avatar file, an APK download
 * directory and a root directory, plus JSON text files at given paths. A static initializer runs
 * once at class load. If storage is mounted, it prefixes each directory with the storage path and
 * creates them. Otherwise the paths stay directly under the filesystem root and isSDCardExist
 * stays false, so image caching and avatar deletion do nothing. Cached images are named by the
 * last path segment of their URL, so saving and loading must use URLs ending in the same name.
 */
package cn.velvarex.client.biz;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import cn.velvarex.client.view.WaitingDialog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Random;

/**
 * 功能描述：管理和本地文件读取
 */
public class LocalFileStore {

    private static String DIR_APK = "/downapk/";
    private static String DIR_ROOT = "/.velvarex/";
    private static String DIR_CONF = "/.velvarex/conf/";
    public static String DIR_IMG = "/.velvarex/images/";
    private static String DIR_TMP = "/.velvarex/tmp/";
    private static String AVATER_IMG = "/.velvarex/tmp/temp.jpg";
    /**
     * These point into the app's private data directory and are left untouched by the static
     * initializer.
     */
    public static String HOME_JSON = "//data/data/cn.calrivio.client.activity/xigoujs";
    public static String LOADING_JSON = "//data/data/cn.calrivio.client.activity/loadingjs";
    public static String SURPRISE_JSON = "//data/data/cn.calrivio.client.activity/surprise";

    /**
     * Absolute path of the last file requested from getTmpaFileOutput; null until that method is
     * called.
     */
    private static String tmpPath;

    private LocalFileStore() {
    }

    private static Random random = null;
    /**
     * Fixed at class load, so a card mounted or removed later is not noticed.
     */
    private static boolean isSDCardExist;
    static {

        try {
            isSDCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (isSDCardExist) {
                String SDPATH = Environment.getExternalStorageDirectory().getPath();
                DIR_APK = SDPATH + DIR_APK;
                DIR_ROOT = SDPATH + DIR_ROOT;
                DIR_TMP = SDPATH + DIR_TMP;
                DIR_IMG = SDPATH + DIR_IMG;
                DIR_CONF = SDPATH + DIR_CONF;
                // mkdirs creates missing parents too, so the /.velvarex/ root comes into being
                // through its subdirectories.
                LocalFileStore.initCacheDir(DIR_APK);
                LocalFileStore.initCacheDir(DIR_TMP);
                LocalFileStore.initCacheDir(DIR_IMG);
                LocalFileStore.initCacheDir(DIR_CONF);

                AVATER_IMG = SDPATH + AVATER_IMG;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void checkCacheData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // When the size reported by DataCleanManager.getDirSize exceeds 150, every cached
                // image is deleted, not just the oldest. The check runs on a new thread on each
                // call.
                double size = DataCleanManager.getDirSize(new File(DIR_IMG));
                if (size > 150.0) {
                    deleteAllFile(new File(DIR_IMG));
                }
            }
        }).start();
    }

    /**
     * 获得头像的存储URI
     *
     * @return
     */
    public static Uri getAvaterTemp() {
        File file = new File(AVATER_IMG);
        // An empty file is created if needed so the returned Uri names an existing file; if
        // creation fails, the result is null.
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.exists() ? Uri.fromFile(file) : null;
    }

    /**
     * 删除头像的临时
     */
    public static void deletAvaterTemp() {
        if (isSDCardExist) {
            File file = new File(AVATER_IMG);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * 清理缓存
     */
    public static void deletCache(final Activity context) {
        // The dialog is shown on the calling thread and deletion runs on a worker; showing the
        // toast and hiding the dialog are posted back to the UI thread.
        WaitingDialog.show(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteAllFile(new File(DIR_IMG));
                context.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "缓存已清理", Toast.LENGTH_SHORT).show();
                        WaitingDialog.hide();
                    }
                });
            }
        }).start();
    }

    /**
     * 删除所有文件
     *
     * @param file
     */
    public static void deleteAllFile(File file) {
        // Deletes files recursively but keeps every directory, including the top one, so the cache
        // directory still exists for later writes.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteAllFile(files[i]);
                }
            }
        }
    }

    /**
     * 随机删除文件
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // Each file is deleted with a one-in-two chance, as nextInt(2) yields 0 or 1. Directories
        // are always walked and then deleted, which succeeds only if they ended up empty. With no
        // Random instance, it returns at once.
        if (!file.exists()) {
            return;
        }
        if (random == null) {
            return;
        }
        if (file.isFile() && random.nextInt(2) == 1) {
            file.delete();
        } else if (file.isDirectory()) {
            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        }
    }

    /**
     * 初始化缓存文件
     *
     * @param dir
     */
    private static void initCacheDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static String getImagePath() {
        return DIR_IMG;
    }

    public static Bitmap getBitmapFromSd(String key) {
        // 直接从SD卡中读取数据
        if (!isSDCardExist) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // decodeFile returns null for a missing or undecodable file, so a null result covers
            // both no card and no cached image.
            bitmap = BitmapFactory.decodeFile(DIR_IMG + getPicName(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    protected static String getPicName(String url) {
        // Everything after the last '/' is kept. With no '/', lastIndexOf gives -1 and the whole
        // string is returned. Example: "a/b/c.jpg" gives "c.jpg".
        int i = url.lastIndexOf("/");
        return url.substring(i + 1);
    }

    /**
     * 存储网络缓存
     *
     * @param name
     * @param fileData
     */
    public static void saveCachedFile(String name, byte[] fileData) {
        if (isSDCardExist) {
            try {
                // Overwrites any existing file of that name; the finally block closes the stream
                // even if the write fails.
                OutputStream os = new FileOutputStream(DIR_IMG + getPicName(name));
                try {
                    os.write(fileData);
                    os.flush();
                } finally {
                    os.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* 临时文件操作 */

    /**
     * 获取文件全路径
     *
     * @return
     */
    public static String getTmpaPath() {
        return tmpPath;
    }

    public static OutputStream getTmpaFileOutput(String fileName) {

        OutputStream outPutStream = null;
        try {
            File f = new File(new File(DIR_APK), fileName);
            // tmpPath is recorded before opening, so getTmpaPath reports this file even when
            // opening fails and null is returned. The caller must close the stream.
            tmpPath = f.getAbsolutePath();
            outPutStream = new FileOutputStream(f);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return outPutStream;
    }

    public InputStream getMSSTmpFileInput(String fileName) {
        FileInputStream stream = null;
        try {
            // Returns null when the file cannot be opened, for example when it does not exist.
            stream = new FileInputStream(new File(new File(DIR_ROOT), fileName));
        } catch (Exception ex) {
        }

        return stream;
    }

    public OutputStream getMSSResourceFileOutput(String fileName) {

        FileOutputStream outPutStream = null;
        try {
            File f = new File(new File(DIR_ROOT), fileName);
            outPutStream = new FileOutputStream(f);
        } catch (Exception ex) {
        }

        return outPutStream;
    }

    public File getMSSResourceFile(String fileName) {
        File f = null;
        try {
            f = new File(new File(DIR_ROOT), fileName);
        } catch (Exception ex) {
        }
        return f;
    }

    /**
     * 保存Json文件
     *
     * @param jsonStr
     */
    public static void saveJsonToFile(String jsonStr, String filePath) {
        try {
            // Parent directories are not created, so a path in a missing directory fails with an
            // IOException that is only printed. FileWriter replaces any earlier content.
            File writename = new File(filePath); // 如果没有则要建立一个新的文件
            if (!writename.exists()) {
                writename.createNewFile();
            }
            BufferedWriter out = new BufferedWriter(new FileWriter(writename));
            try {
                out.write(jsonStr);
                out.flush(); // 把缓存区内容压入文件
            } finally {
                out.close(); // 关闭文件
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 读JSON数据
     *
     * @return
     */
    public static String readJsonFromFile(String filePath) {
        String jsonStr = "";
        try {
            File checkFile = new File(filePath);
            if (checkFile.exists()) {
                InputStreamReader inputReader = new InputStreamReader(new FileInputStream(checkFile));
                BufferedReader bufReader = new BufferedReader(inputReader);
                // Only the first line is read, so a file written by saveJsonToFile round-trips
                // only if the JSON has no line breaks. A missing file gives "" and an empty file
                // gives null.
                jsonStr = bufReader.readLine();
                bufReader.close();
                inputReader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

}
