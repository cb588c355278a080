/*
 * Sends GET requests built from InputData and hands the parsed ResultData back through a Handler.
 * process runs taskRun on the general task pool: parseParam turns the input into an encoded query
 * string, doGet fetches the body, and JsonParse builds the result. The result and the listener
 * then travel in a Message Bundle to handler, which calls taskFinished. The listener must
 * therefore be Serializable, since it goes into the Bundle with putSerializable.
 */
package cn.velvarex.client.biz;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.view.WaitingDialog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Http请求发送帮助类
 */
public class TB {

	private static final String METHOD = "POST";

	/**
	 * 在后台线程发送请求，结果通过监听器回调
	 * 
	 * @param input
	 *            请求参数
	 * @param url
	 *            请求地址
	 * @param listener
	 *            监听器引用
	 */
	public static void process(final InputData input, final String url,
			final ITaskListener listener) {

		Runnable runnable = new Runnable() {
			public void run() {
				// parseParam also runs on the pool thread, so logging and encoding stay off the
				// caller's thread.
				ResultData result = taskRun(url, parseParam(input));
				Bundle data = new Bundle();
				data.putSerializable("result", result);
				data.putSerializable("listener", listener);
				Message msg = new Message();
				msg.what = 0;
				msg.setData(data);
				handler.sendMessage(msg);
			}
		};
		TaskExecute.execute(runnable);

	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that first loads TB, so that thread
	 * must have one. taskFinished runs on that thread.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle data = msg.getData();
				ITaskListener listener = (ITaskListener) data
						.getSerializable("listener");
				ResultData result = (ResultData) data
						.getSerializable("result");

				// On success this handler does not touch WaitingDialog. It hides the dialog only
				// when reading the Bundle or calling the listener throws.
				listener.taskFinished(result);
			} catch (Exception e) {
				e.printStackTrace();
				WaitingDialog.hide();
			}

		}
	};

	protected static ResultData taskRun(String url, String parseParam) {

		// The query is appended after "?". For example, base u with params a=1&b=2 becomes
		// u?a=1&b=2.
		String json_str = doGet(url + "?" + parseParam);
		return JsonParse.getJsonKeySearchData(json_str);
	}

	private static String doGet(String url) {
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = new DefaultHttpClient().execute(request);
			// Integer division makes 200/2 and 201/2 equal 100, while 202/2 is 101. So only 200
			// and 201 return a body; any other status or an exception gives "".
			if (((response.getStatusLine().getStatusCode()) / 2) == 100) {
				String strRest = EntityUtils.toString(response.getEntity());
				// Carriage returns are stripped so the parser sees only \n line breaks.
				return strRest.replaceAll("\r", "");// 剔除"\r"
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Returns null when connUrl is null, when the status is outside 200–299, or on any exception.
	 * Otherwise it returns the UTF-8 body.
	 */
	private static String doPost_secure(String connUrl, String str) {
		String strResult = null;
		if (connUrl == null) {
		} else {
			StringBuffer strBuf = new StringBuffer();
			URL destURL;
			HttpURLConnection destConn = null;
			try {
				destURL = new URL(connUrl);
				destConn = (HttpURLConnection) destURL.openConnection();
				destConn.setRequestMethod("POST");
				destConn.setDoOutput(true);
				destConn.setDoInput(true);
				destConn.setRequestProperty("Connection", "Keep-Alive");
				destConn.setConnectTimeout(6000);
				destConn.setReadTimeout(6000);
				OutputStream out = destConn.getOutputStream();
				out.write(str.getBytes("UTF-8"));
				int resCode = destConn.getResponseCode();
				// resCode/100==2 accepts any status from 200 through 299.
				if (resCode/100==2) {
					InputStream inputStream = destConn.getInputStream();
					InputStreamReader isr = new InputStreamReader(inputStream,
							"utf-8");
					LineNumberReader reader = new LineNumberReader(isr);
					String line = reader.readLine();
					// readLine drops line terminators, so the lines are joined with no separator.
					while (line != null) {
						strBuf.append(line);
						line = reader.readLine();
					}
					reader.close();
					isr.close();
					inputStream.close();
					destConn.disconnect();
					// Clearing destConn stops the finally block from disconnecting a second time.
					destConn = null;
					strResult = strBuf.toString();
				} else {
					destConn.disconnect();
					destConn = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (destConn != null) {
					destConn.disconnect();
				}
			}
		}
		return strResult;
	}

	/**
	 * 请求数据的转换
	 * 
	 * @param input
	 *            请求参数映射集
	 * @return
	 */
	public static String parseParam(InputData input) {
		String postString;
		// A null input returns null instead of an empty string.
		if (input == null) {
			postString = null;
		} else {
			// This first pass only logs, and it includes the pairs that the second pass skips.
			for (Iterator<String> iterator = input.keys(); iterator.hasNext();) {
				String key = iterator.next();
				Object value = input.get(key);
				MyLog.print("#######REQUEST: ", key + "=" + value);
			}
			StringBuilder sb = new StringBuilder();
			for (Iterator<String> iterator = input.keys(); iterator.hasNext();) {
				String key = iterator.next();
				// Pairs with an empty key, a null value or an empty string value are left out.
				if (!TextUtils.isEmpty(key)) {
					Object value = input.get(key);
					if (value != null) {
						String svalue = value.toString();
						if (!TextUtils.isEmpty(svalue)) {
							// The separator depends on whether more keys follow, not on whether
							// they are kept. For example, {a:"1", b:""} gives "a=1&".
							if (iterator.hasNext()) {
								// Only the value is percent-encoded with Uri.encode; the key is
								// appended as is.
								sb.append(key + "=" + Uri.encode(svalue) + "&");
							} else {
								sb.append(key + "=" + Uri.encode(svalue));
							}
						}
					}

				}
			}
			postString = sb.toString();
			MyLog.print("postString=", postString);
		}
		return postString;
	}

}
