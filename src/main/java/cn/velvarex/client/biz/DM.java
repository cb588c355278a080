/*
 * Runs network work off the calling thread through TaskExecute and delivers the results back
 * through a static Handler. That handler hides the WaitingDialog, passes the result to
 * WaitingDialog.CheckTokenTip, calls the listener, and shows a tip when the result is null. The
 * listener and result travel inside a Bundle, which is why both are Serializable. File downloads
 * also report progress through a second handler, which relies on the shared isFirstInit flag. The
 * first progress message after a reset carries the total length, and every later one carries the
 * bytes received so far.
 */
package cn.velvarex.client.biz;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.view.WaitingDialog;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 数据管理类
 */
public class DM {

	private static final int GET_JSON_DATA = 100;
	private static final int GET_APK_DATA = 101;
	/**
	 * Shared by all downloads: getHttpFile resets it before the first progress message, so
	 * overlapping downloads would disturb each other's progress bars.
	 */
	private static boolean isFirstInit = false;
	/**
	 * Created when the class loads, so it binds to that thread's Looper, and DM must first be
	 * touched on a thread that has one, such as the main thread. The order is fixed: hide the
	 * dialog, check the token, notify the listener, then show a tip if the result is null. If any
	 * step throws, the dialog is still hidden.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				WaitingDialog.hide();
				Bundle data = msg.getData();
				ITaskListener listener = (ITaskListener) data.getSerializable("listener");
				ResultData result = (ResultData) data.getSerializable("result");
				WaitingDialog.CheckTokenTip(result);
				listener.taskFinished(result);
				if(result==null){
					WaitingDialog.tip();
				}
			} catch (Exception e) {
				e.printStackTrace();
				WaitingDialog.hide();
			}
		}
	};
	/**
	 * For a 1000-byte file, the first message calls downloadProgressBar(0,1000) to set the total.
	 * Later messages, such as 4096 bytes read, call downloadProgressBar(4096,0).
	 */
	private static Handler downloadHandler = new Handler() {
		public void handleMessage(Message msg) {
			int length = msg.getData().getInt("size");
			if(!isFirstInit){
				WaitingDialog.downloadProgressBar(0,length);
				isFirstInit = true;
			}else {
				WaitingDialog.downloadProgressBar(length,0);
			}

		}
	};

	/**
	 * Same as the full overload, with isEncode set to true and no context, so no waiting dialog is
	 * shown.
	 */
	public static void process( final String portSign,final InputData input,final InputMdData md5Input,
			final ITaskListener listener) {
		process(portSign, input, md5Input, true, listener, null);
	}
	public static void process( final String portSign,final InputData input,final InputMdData md5Input,
								final ITaskListener listener,Context context) {
		process(portSign, input, md5Input, true, listener, context);
	}
	/**
	 * The dialog appears only when context is non-null, but the handler hides it in every case.
	 * When scheduling throws, the error is only printed and the listener is never called.
	 */
	public static void process( final String portSign,final InputData input,final InputMdData md5Input,
			final boolean isEncode ,final ITaskListener listener,final Context context) {

		final Task task = new Task(portSign, input, md5Input);
		try {
			if (context != null) {
				WaitingDialog.show(context);
			}
			Runnable run = new Runnable() {
				public void run() {
					ResultData result = task.run(context,isEncode);
					// A null result is passed on as it is, and the handler then shows the failure
					// tip.
					if(result != null){
						result.setTaskid(portSign);
					}
					
					Bundle data = new Bundle();
					data.putSerializable("result", result);
					data.putSerializable("listener", listener);
					data.putInt("taskid",DM.GET_JSON_DATA);
					Message msg = new Message();
					msg.what = 0;
					msg.setData(data);
					handler.sendMessage(msg);
				}
			};
			TaskExecute.execute(run);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the url with a plain GET through requestData and parses the reply with JsonParse. No
	 * portSign is stamped on this result.
	 */
	public static void process(final String url, final ITaskListener listener,final Context context){
		try {
			if (context != null) {
				WaitingDialog.show(context);
			}
			Runnable run = new Runnable() {
				@Override
				public void run() {
					ResultData result =JsonParse.getJsonPareseData(DirectoryContent.requestData(url));
					Bundle data = new Bundle();
					data.putSerializable("result", result);
					data.putSerializable("listener", listener);
					data.putInt("taskid",DM.GET_JSON_DATA);
					Message msg = new Message();
					msg.what = 0;
					msg.setData(data);
					handler.sendMessage(msg);
				}
			};
			TaskExecute.execute(run);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 下载文件并写入输出流
	 * @param url
	 * @param fos
	 * @param listener
	 * @param context
	 */
	public static void getHttpFile(final String url, final OutputStream fos, final ITaskListener listener,
			final Context context) {
		if (context != null) {
			WaitingDialog.show(context);
		}
		Runnable run = new Runnable() {

			public void run() {

				InputStream is = null;
				URL iconURL;
				BufferedInputStream bis = null;
				boolean failed = false;
				try {
					iconURL = new URL(url);
					URLConnection conn = iconURL.openConnection();
					conn.connect();
					// Resetting here makes the next message, which carries fileLength, set the
					// progress bar's total.
					isFirstInit = false;
					// URLConnection gives -1 when the server sends no length, and that value then
					// becomes the bar's total.
					int fileLength = conn.getContentLength();
					downloadBar(fileLength);
					is = conn.getInputStream();
					bis = new BufferedInputStream(is);
					int len;
					int lengthAll = 0;
					try {
						byte[] b = new byte[4096];
						while ((len = is.read(b)) > 0) {
							fos.write(b, 0, len);
							lengthAll = lengthAll+len;
							downloadBar(lengthAll);
						}
					} catch(Throwable t) {
						t.printStackTrace();
						failed = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					failed = true;
				}
				
				try {
					// This closes the caller's stream, so the caller must not write to fos after
					// this call.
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
					failed = true;
				}

				// Success is signalled by an empty ResultData, and failure by null, which triggers
				// WaitingDialog.tip in the handler.
				ResultData result = failed ? null : new ResultData();
				Bundle data = new Bundle();
				data.putSerializable("result", result);
				data.putInt("taskid",DM.GET_APK_DATA);
				data.putSerializable("listener", listener);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		};
		TaskExecute.execute(run);
	}

	private static void downloadBar(int size) {
		Message msg = new Message();
		// downloadHandler does not check what, so every message sent to it is treated as a
		// progress update.
		msg.what = 1;//更新界面操作
		msg.getData().putInt("size",size);
		downloadHandler.sendMessage(msg);
	}

}
