/*
 * Builds and sends one request to the server path subPath. run turns input into a query string
 * stamped with shared client fields and passes it to DirectoryContent.retrieveContent. It saves
 * the raw response when the path is the loading page and parses it with JsonParse. parseParam also
 * fills GlobalData caches for the version, push id, token and session on first use, so later tasks
 * reuse them. It sets the same time on md5Input so that the hash and the time field agree.
 */
package cn.velvarex.client.biz;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.conf.Const;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.utils.StringUtil;
import cn.velvarex.client.view.ViewHelper;

import java.util.Iterator;

public class Task {
	private InputData input = null;
	private InputMdData md5Input = null;
	private String subPath = "";

	public Task(String subPath, InputData input, InputMdData md5Input) {
		super();
		this.input = input;
		this.md5Input = md5Input;
		this.subPath = subPath;
	}

	public ResultData run(Context context) {
		// Calls the two-argument run with isEncode set to true.
		return run(context, true);

	}

	public ResultData run(Context context, boolean isEncode) {
		String resultString = DirectoryContent.retrieveContent(subPath,
				parseParam(context, input), isEncode);
		saveJsonData(resultString);
		ResultData rd = JsonParse.getJsonPareseData(resultString);
		
		return rd;

	}

	private void saveJsonData(String resultString) {
		// Only responses from "index/loadingpage" are written to LOADING_JSON, and an empty
		// response is never written.
		if ((subPath.equals("index/loadingpage"))
				&& !(TextUtils.isEmpty(resultString))) {
			LocalFileStore.saveJsonToFile(resultString,
					LocalFileStore.LOADING_JSON);

		}

	}

	private String parseParam(Context context, InputData input) {
		String postString;
		if (input == null) {
			// A null input sends no parameters at all, and md5Input is not touched.
			postString = "";
		} else {
			input.set("fmt", "json");
			if (TextUtils.isEmpty(Const.VERSION)) {
				Const.VERSION = ViewHelper.getVersionName(context);
			}
			input.set("ver", Const.VERSION);
			input.set("dlsource", Const.getSource(context));
			input.set("clientinfo", Const.CLIENTINFO);
			input.set("trackcode", Const.TRACKCODE);
			// The push id is looked up in order: memory, then preferences, then the JPush
			// registration id. A non-empty JPush id is saved to preferences for the next launch.
			if (TextUtils.isEmpty(GlobalData.baidu_ChannelId)) {
				GlobalData.baidu_ChannelId = SharePrefData.getStrFromPref(
						context, "baiduchannelid");
				if (TextUtils.isEmpty(GlobalData.baidu_ChannelId)) {
					if (context != null) {
						GlobalData.baidu_ChannelId = JPushInterface
								.getRegistrationID(context
										.getApplicationContext());
						if (!TextUtils.isEmpty(GlobalData.baidu_ChannelId)) {
							SharePrefData.saveStrToPref(
									context.getApplicationContext(),
									"baiduchannelid",
									GlobalData.baidu_ChannelId);
						}
					}

				}
			}
			if (TextUtils.isEmpty(GlobalData.token)) {
				GlobalData.token = SharePrefData.getStrFromPref(context,
						"token");
			}
			input.set("token", GlobalData.token);
			input.set("baidupush_ios_id", GlobalData.baidu_ChannelId);
			input.set("verid", "123");
			// The time is in whole seconds, and the same value feeds the time field, the session
			// seed and md5Input.
			Long now = System.currentTimeMillis() / 1000;
			input.set("time", now.toString());
			if (!TextUtils.isEmpty(GlobalData.userBean.getUid(context))) {
				input.set("user_id", GlobalData.userBean.getUid(context));
			}
			String ck = LocalConnector.getClientKey(context);
			input.set("clientkey", ck);
			// The session is derived once per process from the first request's clientkey and time,
			// then reused by every later request.
			if (TextUtils.isEmpty(GlobalData.SESSIONID)) {
				GlobalData.SESSIONID = getSessionMd5Str(now.toString(), ck);
			}
			input.set("session", GlobalData.SESSIONID);

			String[] cgi = LocalConnector.getCGI(context);
			// Only the first three entries of cgi are read, as mcc, mnc and lac.
			if (cgi != null) {
				input.set("mcc", cgi[0]);
				input.set("mnc", cgi[1]);
				input.set("lac", cgi[2]);
			}
			Double[] geo = LocalConnector.getLocation(context);
			if (geo != null) {
				input.set("latitude", geo[0]);
				input.set("longitude", geo[1]);
			}

			// md5Input must be non-null whenever input is non-null, and its time must match the
			// time field set above.
			md5Input.set("time", now.toString());
			String md5Str = md5Input.getMd5Str();

			if(!TextUtils.isEmpty(md5Str)){
				input.set("hash",md5Str);
			}
			
			for (Iterator<String> iterator = input.keys(); iterator.hasNext();) {
				String key = iterator.next();
				Object value = input.get(key);
				MyLog.print("#######REQUEST: ", key + "=" + value);
			}
			StringBuilder sb = new StringBuilder();
			for (Iterator<String> iterator = input.keys(); iterator.hasNext();) {
				String key = iterator.next();
				if (!TextUtils.isEmpty(key)) {
					Object value = input.get(key);
					if (value != null) {
						String svalue = value.toString();
						if (!TextUtils.isEmpty(svalue)) {
							if (iterator.hasNext()) {
								// Values are appended through plain toString with no Uri.encode
								// step. The "&" follows the same hasNext rule as TB.parseParam.
								sb.append(key + "=" + value + "&");
							} else {
								sb.append(key + "=" + value);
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

	private String getSessionMd5Str(String now, String ck) {
		MyLog.print("ck+now=", ck + now);
		String md5 = StringUtil.toMd5(ck + now);
		MyLog.print("ck+now=md5=", md5);
		// A 32-character digest keeps characters 8 through 23, which is 16 characters. A digest of
		// 24 characters or fewer is returned whole.
		if (!TextUtils.isEmpty(md5) && md5.length() > 24) {
			md5 = md5.substring(8, 24);
		}
		return md5;
	}

}
