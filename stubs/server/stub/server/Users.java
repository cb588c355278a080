/*
 * Plain stand-in for part of the app's backend (see Backend): accounts, log-in, registration,
 * profile, phone and Alipay binding, WeChat's sign-in paths, the home and menu data, and the
 * statistics paths, answered from seed.json and state kept in memory.
 * No SMS is sent: the verification code "sent" to a phone is the last six digits of its number. It
 * is kept per phone from user/phoneverify on, and a code is accepted when it equals the kept one.
 * New version: the first index/checkversion of an app session (the silent start-up check) finds
 * none; later checks (the side menu's "check version") are offered the seeded newer version.
 */
package stub.server;

import static stub.server.Backend.*;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class Users {
	static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
	static final Map<String, String> CODES = new ConcurrentHashMap<>();
	static final Map<String, Integer> CLICKS = new ConcurrentHashMap<>();
	static final JSONArray PUSHES = new JSONArray();
	static final Set<String> SESSIONS = ConcurrentHashMap.newKeySet();
	static final String LOGIN = "请先登录";
	static int next = 10001;

	/** The account (the user model the app reads) of this user_id, for any area to read or update; null if none. */
	static JSONObject user(String uid) {
		return uid == null ? null : USERS.get(uid);
	}

	static void register() throws Exception {
		JSONArray seeded = seedList("users_accounts");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject u = merge(fresh(), seeded.getJSONObject(i));
			USERS.put(u.getString("user_id"), u);
			next = Math.max(next, toInt(u.getString("user_id"), 0) + 1);
		}
		on("user/login", p -> {
			String pw = p.get("passwd");
			JSONObject u = find("name", p.get("name"));
			u = u != null ? u : find("phonenum", p.get("name"));
			return empty(p.get("name")) || empty(pw) ? error("用户名或密码不能为空")
					: u == null ? error("账号不存在") : !pw.equalsIgnoreCase(u.optString("passwd")) ? error("密码错误") : login(u);
		});
		// WeChat's sign-in server (the phone routes its https host here): the code the WeChat SDK
		// stand-in hands out stands for its own user "stand-in-wx-user"; errors in WeChat's shape.
		on("sns/oauth2/access_token", p -> "stand-in-wx-code".equals(p.get("code"))
				? obj("access_token", "stand-in-wx-token", "expires_in", 7200, "openid", "stand-in-wx-user", "scope", "snsapi_userinfo")
				: obj("errcode", 40029, "errmsg", "invalid code"));
		on("sns/userinfo", p -> "stand-in-wx-token".equals(p.get("access_token")) && "stand-in-wx-user".equals(p.get("openid"))
				? obj("openid", "stand-in-wx-user", "nickname", "stand-in-wx-user", "sex", 1, "headimgurl", "")
				: obj("errcode", 40001, "errmsg", "invalid credential"));
		on("user/thirdlogin", p -> {
			if (empty(p.get("type")) || empty(p.get("openid"))) {
				return error("授权失败，请重试");
			}
			String third = p.get("type") + ":" + p.get("openid");
			JSONObject u = find("third", third);
			if (u == null) {
				String sex = p.getOrDefault("sex", "");
				u = create(put(new JSONObject(), "third", third, "nick_name", dec(p.get("nick")), "avatar",
						p.getOrDefault("avatar", ""), "sex", sex.matches("[01]") ? sex : "2"));
			}
			return login(u);
		});
		on("user/phoneverify", p -> {
			String to = p.get("to"), type = p.getOrDefault("type", "");
			JSONObject owner = find("phonenum", to);
			if (!phone(to)) {
				return error("手机号输入有误");
			} else if (type.equals("1") && owner != null) {
				return error("该手机号已注册");
			} else if (type.equals("2") && owner == null) {
				return error("该手机号未注册");
			} else if (type.isEmpty() && owner != null && owner != user(p.get("user_id"))) {
				return error("该手机已被使用");
			}
			CODES.put(to, to.substring(5));
			return response("verify_state", "0", "to", to);
		});
		on("user/verifycode", p -> code(dec(p.get("to")), p.get("verifycode")) ? response("verify_state", "1") : error("验证码错误"));
		on("user/verifyandregister", p -> {
			String ph = p.get("phonenum");
			if (!phone(ph)) {
				return error("手机号输入有误");
			} else if (find("phonenum", ph) != null || find("name", ph) != null) {
				return error("该手机号已注册");
			} else if (!code(ph, p.get("verifycode"))) {
				return error("验证码错误");
			} else if (empty(p.get("passwd"))) {
				return error("密码不能为空");
			}
			String nick = dec(p.get("nick"));
			return login(create(put(new JSONObject(), "name", ph, "passwd", p.get("passwd"), "phonenum", ph,
					"nick_name", nick.isEmpty() ? ph : nick, "unbindflag", "0")));
		});
		on("account/setting", p -> {
			String to = dec(p.get("to"));
			JSONObject u = find("phonenum", to);
			if (u == null) {
				return error("该手机号未注册");
			} else if (!code(to, p.get("verifycode"))) {
				return error("验证码错误");
			} else if (empty(p.get("new_password"))) {
				return error("新密码不能为空");
			}
			u.put("passwd", p.get("new_password"));
			return response("info", "密码重置成功");
		});
		on("user/usercenter", p -> user(p.get("user_id")) == null ? error(LOGIN) : answer(user(p.get("user_id"))));
		on("account/modifynick", p -> edit(p, "nick_name", dec(p.get("nick")), ".+", "昵称不能为空", "nick_name"));
		on("account/modifysex", p -> edit(p, "sex", p.get("sex"), "[012]", "性别有误", "nowsex"));
		on("account/modifyarea", p -> {
			JSONObject u = user(p.get("user_id"));
			if (u == null) {
				return error(LOGIN);
			} else if (!(p.get("pid") + "," + p.get("cid") + "," + p.get("aid")).matches("\\d+,\\d+,\\d+")) {
				return r(400, "请选择地区");
			}
			put(u, "province", p.get("pid"), "city", p.get("cid"), "area", p.get("aid"));
			return r(200, "修改成功");
		});
		on("account/modifybirthday", p -> {
			JSONObject u = user(p.get("user_id"));
			return u != null && !u.optString("birth_day").isEmpty() ? r(400, "生日只能设置一次")
					: edit(p, "birth_day", p.get("birth_day"), "\\d{4}-\\d{1,2}-\\d{1,2}", "日期有误", "nowbirthday");
		});
		on("account/uploadavatar", p -> {
			JSONObject u = user(p.get("user_id"));
			byte[] pic;
			try {
				pic = java.util.Base64.getMimeDecoder().decode(p.getOrDefault("pho", ""));
			} catch (IllegalArgumentException e) {
				pic = new byte[0];
			}
			return u == null ? error(LOGIN) : pic.length == 0 ? r(400, "头像上传失败")
					: edit(p, "avatar", keep("http://img.shop.example/avatar/" + u.getString("user_id") + "-" + System.nanoTime() + ".jpg", pic), "", "", "avatar");
		});
		on("account/phonebind", p -> {
			JSONObject u = user(p.get("user_id"));
			String ph = p.get("phonenum"), np = p.get("newphonenum");
			if (u == null) {
				return error(LOGIN);
			} else if (np != null && !u.optString("phonenum").equals(ph)) {
				return error("原手机号不正确");
			} else if (!phone(np == null ? ph : np)) {
				return error("手机号输入有误");
			}
			JSONObject owner = find("phonenum", np == null ? ph : np);
			if (owner != null && owner != u) {
				return error("该手机已被使用");
			} else if (!code(ph, p.get("verifycode"))) {
				return error("验证码错误");
			} else if (np != null) {
				return response("verify_state", "1");
			}
			u.put("phonenum", ph);
			return response("phonenum", ph);
		});
		on("account/phoneunbind", p -> {
			JSONObject u = user(p.get("user_id"));
			String flag = u == null ? "" : u.optString("unbindflag");
			if (u == null) {
				return error(LOGIN);
			} else if (u.optString("phonenum").isEmpty()) {
				return r(400, "您还没有绑定手机");
			} else if (!flag.equals("2")) {
				return r(400, flag.equals("1") ? "已申请解绑" : "手机注册账号无法直接解绑手机");
			}
			u.put("unbindflag", "1");
			return r(200, "申请已提交");
		});
		on("account/bank", p -> {
			JSONObject u = user(p.get("user_id"));
			String m = p.getOrDefault("method", ""), acc = dec(p.get("bank_account")), name = dec(p.get("real_name"));
			if (u == null) {
				return error(LOGIN);
			} else if (!m.equals("set") && !m.equals("update")) {
				return error("不支持的操作");
			} else if (acc.isEmpty() || name.isEmpty()) {
				return error(acc.isEmpty() ? "支付宝账号不能为空" : "支付宝账号真实姓名不能为空");
			} else if (m.equals("set") && !u.optString("bank_account").isEmpty()) {
				return error("已绑定支付宝账号，更换请先验证手机");
			} else if (m.equals("update") && !code(u.optString("phonenum"), p.get("verifycode"))) {
				return error("验证码错误");
			}
			put(u, "bank_account", acc, "real_name", name);
			return response("bank", obj("bank_account", acc, "real_name", name));
		});
		on("indexmain/mainpage", p -> {
			JSONObject u = user(p.get("user_id"));
			JSONObject a = from("users_mainpage");
			if (u != null) {
				JSONObject v = live(new JSONObject(u.toString()));
				JSONArray diy = new JSONArray(a.getJSONObject("r").getJSONArray("diy").toString());
				put(a.getJSONObject("r"), "signed", v.getInt("signed"), "ordernum", v.getString("ordernum"), "diy", v.has("diy1000") ? diy.put(v.get("diy1000")) : diy);
			}
			return a;
		});
		on("indexmain/newappdiy", p -> from("users_newappdiy"));
		on("indexmain/mainconfig", p -> from("users_mainconfig"));
		on("index/apptoraise", p -> from("users_apptoraise"));
		on("index/getnewusertips", p -> p.containsKey("type") ? r(200, "ok", "info", seed.get("users_newusertips")) : r(200, "ok"));
		on("index/newaward", p -> r(200, "ok", "list", seedList("users_newaward")));
		on("index/loadingpage", p -> r(200, "ok", "list", seedList("users_loadingpage")));
		on("index/ordernotice", p -> {
			JSONObject u = user(p.get("user_id"));
			return from("users_ordernotice", "msg_total", u == null ? 0 : toInt(live(new JSONObject(u.toString())).getString("unreadnum"), 0), "total", 0);
		});
		on("index/checkversion", p -> SESSIONS.add(String.valueOf(p.get("session")))
				? r(200, "已是最新版本", "version", p.getOrDefault("ver", ""), "url", "") : from("users_update"));
		on("index/taobaomonitordata", p -> merge(r(200, "ok"), seed.getJSONObject("users_monitor")));
		on("log/button", p -> {
			if (empty(p.get("serviceid"))) {
				return error("缺少按钮编号");
			}
			CLICKS.merge(p.get("serviceid"), 1, Integer::sum);
			return r(200, "ok");
		});
		on("user/pushstatistics", p -> {
			synchronized (PUSHES) {
				PUSHES.put(obj("type", p.getOrDefault("type", ""), "style", p.getOrDefault("style", ""), "userid",
						p.getOrDefault("userid", ""), "describe", p.getOrDefault("describe", ""), "describe2", p.getOrDefault("describe2", "")));
			}
			return r(200, "ok");
		});
	}

	/** A new account: the seed's defaults, the given fields, a new user_id. */
	static synchronized JSONObject create(JSONObject fields) throws Exception {
		JSONObject u = merge(fresh(), fields);
		u.put("user_id", String.valueOf(next++));
		if (u.optString("nick_name").isEmpty()) {
			u.put("nick_name", "新用户" + u.getString("user_id"));
		}
		USERS.put(u.getString("user_id"), u);
		return u;
	}

	/** A copy of the seed's defaults for a new account. */
	static JSONObject fresh() throws Exception {
		return new JSONObject(seed.getJSONObject("users_new").toString());
	}

	/** A successful log-in: a new token and the user model. */
	static JSONObject login(JSONObject u) throws Exception {
		u.put("token", Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime()));
		return answer(u);
	}

	/**
	 * response.user: the account without its password and third-party key, with what other areas keep for it,
	 * and its diy list holding entry 1000 (the current unread counts).
	 */
	static JSONObject answer(JSONObject u) throws Exception {
		JSONObject v = live(new JSONObject(u.toString()));
		v.remove("passwd");
		v.remove("third");
		if (v.has("diy1000")) {
			v.put("diy", new JSONArray().put(v.remove("diy1000")));
		}
		return response("user", v);
	}

	/**
	 * Puts into the user model what the other areas keep for this user (balances, check-in, collections,
	 * orders, unread messages, gift bags), read from their own answers so that no area depends on
	 * another's code; a field keeps its seeded value when no area answers for it.
	 */
	static JSONObject live(JSONObject v) throws Exception {
		String uid = v.getString("user_id");
		JSONObject w = ask("user/myrebates", uid).optJSONObject("user"), s = ask("user/signpage", uid).optJSONObject("r");
		for (String k : new String[] {"nowmoney", "balance", "score", "score2"}) {
			if (w != null && w.has(k)) {
				v.put(k, w.get(k));
			}
		}
		if (s != null && s.has("signed")) {
			put(v, "signed", toInt(s.optString("signed"), 0), "action_count", s.optString("sign_num"), "left_num",
					"" + (toInt(s.optString("next_day"), 0) - toInt(s.optString("sign_num"), 0)));
		}
		String[][] counts = {{"goodscollect", "user/mycollect"}, {"themecollect", "activity/collectthemelist2"},
				{"mastercollect", "activity/collectmasterlist"}, {"ordernum", "account/ordernew2"}};
		for (String[] c : counts) {
			JSONArray l = list(c[1], uid);
			if (l != null) {
				v.put(c[0], "" + l.length());
			}
		}
		JSONArray gifts = list("user/myawardnew", uid);
		int open = 0;
		for (int i = 0; gifts != null && i < gifts.length(); i++) {
			open += gifts.getJSONObject(i).optString("awardstatus").equals("0") ? 1 : 0;
		}
		if (gifts != null) {
			put(v, "myaward", "" + open, "awarddot", open > 0 ? "1" : "0");
		}
		JSONArray diy = w == null ? null : w.optJSONArray("diy");
		for (int i = 0; diy != null && i < diy.length(); i++) {
			JSONObject d = diy.getJSONObject(i);
			JSONArray msgs = d.optString("pos").equals("1000") ? d.optJSONArray("message_list") : null;
			int unread = 0;
			for (int j = 0; msgs != null && j < msgs.length(); j++) {
				unread += toInt(msgs.getJSONObject(j).optString("num"), 0);
			}
			if (msgs != null) {
				put(v, "unreadnum", "" + unread, "diy1000", d);
			}
		}
		return v;
	}

	static JSONArray list(String path, String uid) {
		JSONObject r = ask(path, uid).optJSONObject("r");
		return r == null ? null : r.optJSONArray("list");
	}

	/** Another area's answer to path for this user (through Backend.PATHS), or an empty object. */
	static JSONObject ask(String path, String uid) {
		java.util.HashMap<String, String> q = new java.util.HashMap<>();
		q.put("user_id", uid);
		try {
			Object a = PATHS.containsKey(path) ? PATHS.get(path).answer(q) : null;
			return a instanceof JSONObject ? (JSONObject) a : new JSONObject();
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/** Sets one profile field of the requesting user when value matches valid: r.s 200 with echo: value, else r.s 400 bad. */
	static JSONObject edit(Map<String, String> p, String key, String value, String valid, String bad, String echo) throws Exception {
		JSONObject u = user(p.get("user_id"));
		if (u == null) {
			return error(LOGIN);
		} else if (value == null || !value.matches(valid.isEmpty() ? "(?s).*" : valid)) {
			return r(400, bad);
		}
		u.put(key, value);
		return r(200, "修改成功", echo, value);
	}

	/** r.s 200 with the seed object's fields and these. */
	static JSONObject from(String name, Object... kv) throws Exception {
		JSONObject a = r(200, "ok", kv);
		merge(a.getJSONObject("r"), seed.getJSONObject(name));
		return a;
	}

	static JSONObject merge(JSONObject into, JSONObject from) throws Exception {
		for (java.util.Iterator<String> k = from.keys(); k.hasNext();) {
			String key = k.next();
			into.put(key, from.get(key));
		}
		return into;
	}

	static JSONObject find(String key, String value) {
		for (JSONObject u : USERS.values()) {
			if (value != null && !value.isEmpty() && value.equals(u.optString(key))) {
				return u;
			}
		}
		return null;
	}

	static boolean code(String phone, String code) {
		return code != null && code.equals(CODES.get(phone));
	}

	static boolean phone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** The app Uri-encodes nick names, Alipay fields and some phone numbers. */
	static String dec(String s) {
		try {
			return s == null ? "" : java.net.URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}
}
