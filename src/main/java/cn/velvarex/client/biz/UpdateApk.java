/*
 * Downloads an APK from a URL into a temporary file on a background task, then starts the system
 * package installer unless the download was interrupted. Progress moves from the download thread
 * to a Handler as messages: the first message builds a progress dialog, and later ones resize its
 * bar. All state is static and shared: the activity, the dialog views, the total length, and a
 * break flag that is touched by the back key, the read loop and error handlers. doApk must run
 * first, because it sets the context and apkPath that the handler and the install step use.
 */
package cn.velvarex.client.biz;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.view.PopupDialog;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * @Description: 下载最新Apk包，写入本地文件后安装
 */

public class UpdateApk {
    public static final String apkName = "velvarex_android.apk";
    /**
     * Set by the back key or by any download error, and reset by each doApk; the read loop stops
     * on it and the finish callback skips installing when it is set.
     */
    private static boolean isBreakDownload = false;
    private static boolean isForceUpdata = false;
    private static String apkPath = "";
    private static Activity context;
    private static Dialog dialog;
    private static ImageView iv;
    private static TextView tv;
    private static int loadWidth;
    /**
     * Total byte count taken from the first progress message; it is the divisor for every later
     * progress fraction.
     */
    private static double maxLenth = 0;
    /**
     * The no-argument Handler uses the looper of the thread that initializes this class; type 0
     * carries the total length and builds the dialog, and any other type carries bytes written so
     * far.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int type = bundle.getInt("type");
            if (type == 0) {
                showDownloadPop(bundle.getLong("length"));
            } else {
                setDownloadLenth(bundle.getLong("length"));
            }
            super.handleMessage(msg);
        }
    };

    public static void doApk(Activity mcontext, final String url, Integer isUpdate,
                             final ITaskListener listener) {
        isBreakDownload = false;
        context = mcontext;
        // 强制更新
        isForceUpdata = isUpdate != null && 1 == isUpdate.intValue();
        try {
            OutputStream fos = LocalFileStore.getTmpaFileOutput(apkName);
            // A null stream means the temporary file could not be opened, so the user sees an info
            // window and the flow ends when its button is clicked.
            if (fos == null) {
                PopupDialog.showInfoWindow(context, "SD卡异常，更新失败！", "",
                        new PopupDialog.IButtonClickListener() {
                            @Override
                            public void onDlgBtnClick(int buttonId, String getEdit) {
                                if (isForceUpdata) {
                                    context.finish();
                                } else {
                                    listener.taskFinished(null);
                                }
                            }
                        });
                return;
            } else {
                // doPackageInstall reads this path later, so it must be set before the download is
                // started.
                apkPath = LocalFileStore.getTmpaPath();
            }
            downloadApk(url, fos, new ITaskListener() {
                @Override
                public void taskFinished(ResultData result) {
                    // The install is skipped after a cancel or an error, but the activity finish
                    // or the listener call still runs either way.
                    if (!isBreakDownload) {
                        doPackageInstall();
                    }
                    if (isForceUpdata) {
                        context.finish();
                    } else {
                        listener.taskFinished(null);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions here are only logged; neither the listener nor finish is called in that
            // case.
            e.printStackTrace();
        }
    }

    // 创建进度条
    private static void showDownloadPop(long length) {
        dialog = ViewHelper.getDialog(context);
        // Full bar width in pixels; each progress update scales the image width by the downloaded
        // fraction.
        loadWidth = ViewHelper.dipToPixels(context, 235);
        maxLenth = length;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.download_progress);
        iv = (ImageView) dialog.findViewById(R.id.downloading_pic);
        iv.setLayoutParams(new AbsoluteLayout.LayoutParams(0, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
        iv.setBackgroundResource(R.drawable.up_1);
        tv = (TextView) dialog.findViewById(R.id.download_text);
        tv.setText(context.getResources().getString(R.string.downloadint) + "0%");
        // The back key dismisses the dialog and sets the break flag, so the read loop stops after
        // its current chunk; returning false lets the key event go on to default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    UpdateApk.dialog.dismiss();
                    isBreakDownload = true;
                    if (isForceUpdata) {
                        context.finish();
                    }
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * For example, 1024 of 4096 bytes gives l = 0.25, an image width of loadWidth*0.25 and text
     * showing 25%; the dialog closes only when l is exactly 1.
     */
    private static void setDownloadLenth(double length) {
        double l = length / maxLenth;
        iv.setLayoutParams(new AbsoluteLayout.LayoutParams((int) (loadWidth * l),
                AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
        tv.setText(context.getResources().getString(R.string.downloadint) + ": "
                + (int) (100 * (l)) + "%");
        if (l == 1) {
            dialog.dismiss();
        }
    }

    private static void downloadApk(final String url, final OutputStream fos,
                                    final ITaskListener listener) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                BufferedInputStream bis = null;
                try {
                    URL iconURL = new URL(url);
                    URLConnection conn = iconURL.openConnection();
                    conn.connect();
                    // The type 0 message with the server's content length creates the dialog
                    // before any data is read.
                    downloadBar(conn.getContentLength(), 0);
                    is = conn.getInputStream();
                    bis = new BufferedInputStream(is);
                    try {
                        byte[] b = new byte[4096];
                        int i = 0;
                        int len;
                        // Each chunk of up to 4096 bytes is written, its running total is posted
                        // as a type 1 message, and only then is the break flag checked.
                        while ((len = is.read(b)) > 0) {
                            fos.write(b, 0, len);
                            i += len;
                            downloadBar(i, 1);
                            if (isBreakDownload) {
                                break;
                            }
                        }
                    } catch (Throwable e1) {
                        e1.printStackTrace();
                        // Any Throwable during reading or writing marks the download broken so
                        // that no install follows.
                        isBreakDownload = true;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    isBreakDownload = true;
                }
                // Cleanup runs after success, cancel and failure alike, so a partial file is also
                // flushed and closed.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Reached after cleanup whatever the download outcome, which hands control to
                // doApk's callback on this background thread.
                listener.taskFinished(null);
            }
        };
        TaskExecute.executeImage(runnable);
    }

    /**
     * Progress is posted through the static handler so that dialog views are updated on the
     * handler's thread, not the download thread.
     */
    private static void downloadBar(int length, int type) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("length", length);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    // 安装Apk包
    private static void doPackageInstall() {
        Intent intent = new Intent();
        // NEW_TASK plus ACTION_VIEW with the APK MIME type hands the file at apkPath to the system
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        File f = new File(apkPath);
        intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
