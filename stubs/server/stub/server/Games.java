/*
 * Plain stand-in for part of the app's backend (see Backend): the paths of one area, answered from
 * seed.json and state kept in memory.
 */
package stub.server;

import static stub.server.Backend.*;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** Draws, the turntable, the mini games and the coin exchange; state per request user_id. */
class Games {
	/** One user's wallet and records. */
	static class U {
		String id;
		int coins, jfb, times, won, auto = 2;
		Map<String, JSONObject> draws = new LinkedHashMap<>(); // did -> {status 1 lost/joined, 2 won, 3 claimed, shareflag, pics, addr}
		Map<String, JSONObject> gameAwards = new HashMap<>();
		List<JSONObject> addrs = new ArrayList<>(), history = new ArrayList<>(), goods = new ArrayList<>(), virtual = new ArrayList<>();
		Set<String> liked = new HashSet<>();
	}

	static final Map<String, U> USERS = new HashMap<>();
	static final List<JSONObject> SHARES = new ArrayList<>();
	static final Random RND = new Random();
	static final long T0 = System.currentTimeMillis();
	static int nextId = 1000;

	/** Coin balance of a user, for other areas (check-in rewards etc.): adds delta, returns the balance. */
	static synchronized int addCoins(String uid, int delta) throws Exception {
		U u = user(uid);
		return u == null ? 0 : (u.coins += delta);
	}

	/** "1" when the user turned automatic draw joining on, else "2" (user/gettype's "autodraw"). */
	static synchronized String autodraw(String uid) throws Exception {
		U u = user(uid);
		return u == null ? "2" : "" + u.auto;
	}

	static U user(Map<String, String> p) throws Exception {
		return user(p.get("user_id"));
	}

	static U user(String id) throws Exception {
		if (id == null || id.isEmpty()) {
			return null;
		}
		U u = USERS.get(id);
		if (u == null) {
			JSONObject s = seed.getJSONObject("games_start");
			u = new U();
			u.id = id;
			u.coins = s.getInt("coins");
			u.jfb = s.getInt("jfb");
			u.times = s.getInt("times");
			JSONObject d = s.getJSONObject("draws");
			for (Iterator<String> k = d.keys(); k.hasNext();) {
				String did = k.next();
				u.draws.put(did, obj("status", d.getInt(did), "shareflag", "1"));
			}
			u.addrs.add(put(copy(s.getJSONObject("addr")), "id", "" + ++nextId, "status", "1"));
			USERS.put(id, u);
		}
		return u;
	}

	static void on(String path, boolean login, Api api) {
		Backend.on(path, p -> {
			synchronized (Games.class) {
				return login && user(p) == null ? error("请先登录") : api.answer(p);
			}
		});
	}

	static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	static List<JSONObject> list(String name) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < seedList(name).length(); i++) {
			l.add(seedList(name).getJSONObject(i));
		}
		return l;
	}

	static JSONObject find(String name, String key, String id) throws Exception {
		for (JSONObject o : list(name)) {
			if (o.getString(key).equals(id)) {
				return o;
			}
		}
		return null;
	}

	static JSONObject find(List<JSONObject> l, String id) throws Exception {
		for (JSONObject o : l) {
			if (id != null && !id.isEmpty() && (id.equals(o.optString("id")) || id.equals(o.optString("sid")))) {
				return o;
			}
		}
		return null;
	}

	/** {"r":{fields..., s:200}} */
	static JSONObject ok(JSONObject o, Object... kv) {
		put(o, kv);
		return obj("r", put(o, "s", 200, "i", o.optString("i")));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String dec(String s) throws Exception {
		return s == null ? "" : URLDecoder.decode(s, "UTF-8").trim();
	}

	static String score(U u) {
		return u == null ? "0" : "" + u.coins;
	}

	static JSONArray arr(List<JSONObject> l) {
		return new JSONArray(l);
	}

	/** A draw as the lists and the detail read it, with the user's join flag and a live countdown. */
	static JSONObject draw(JSONObject d, U u) throws Exception {
		JSONObject o = copy(d);
		o.remove("winners");
		String did = d.getString("did");
		put(o, "seconds", (int) Math.max(0, d.getInt("seconds") - (System.currentTimeMillis() - T0) / 1000),
				"join", u != null && u.draws.containsKey(did) ? "1" : "2");
		return share(o, d.getString("pic"), "http://www.shop.example/draw?id=" + did, "金币抽奖：" + d.getString("title"), d.get("cost_num") + "金币即可参与，快来试试手气");
	}

	static JSONObject gift(JSONObject g, U u) throws Exception {
		return share(put(copy(g), "score", score(u), "score2", u == null ? "0" : "" + u.jfb), g.getString("pic"), "http://www.shop.example/gift?id=" + g.getString("gift_id"),
				"金币兑换：" + g.getString("gift_name"), g.optString("gift_condition").replace("#br", "，"));
	}

	static void register() throws Exception {
		for (JSONObject s : list("games_shares")) {
			SHARES.add(0, copy(s));
		}
		registerDraws();
		registerPlay();
		registerExchange();
	}

	static void registerDraws() {
		on("game/drawlist", false, p -> {
			U u = user(p);
			int t = toInt(p.get("type"), 1), ns = t == 2 ? 1 : t == 3 ? 3 : 2;
			JSONArray all = new JSONArray();
			for (JSONObject d : list("games_draws")) {
				if (d.getInt("nowstatus") == ns) {
					all.put(draw(d, u));
				}
			}
			return r(200, "", "list", page(all, p, "p", "", 5), "score", score(u));
		});
		on("game/drawdetail", false, p -> {
			JSONObject d = find("games_draws", "did", p.get("draw_id"));
			return d == null ? error("抽奖活动不存在") : ok(draw(d, user(p)), "score", score(user(p)));
		});
		on("game/awardlist", false, p -> {
			JSONObject d = find("games_draws", "did", p.get("draw_id"));
			return d == null ? error("抽奖活动不存在") : r(200, "", "list", d.optJSONArray("winners") == null ? new JSONArray() : d.getJSONArray("winners"));
		});
		on("game/todraw", true, p -> {
			U u = user(p);
			String did = p.get("draw_id");
			JSONObject d = find("games_draws", "did", did);
			if (d == null) {
				return error("抽奖活动不存在");
			}
			int ns = d.getInt("nowstatus"), cost = d.getInt("cost_num");
			if (ns != 2) {
				return error(ns == 1 ? "抽奖还未开始" : "抽奖已结束");
			} else if (u.draws.containsKey(did)) {
				return error("您已参与过该抽奖");
			} else if (u.coins < cost) {
				return error("亲，金币不足哦!");
			}
			u.coins -= cost;
			d.put("people", d.getInt("people") + 1);
			u.draws.put(did, obj("status", 1, "shareflag", "1"));
			return r(200, "参与成功，开奖后将通知您", "nownum", "" + u.coins, "score", "" + u.coins);
		});
		on("game/mydraw", true, p -> {
			U u = user(p);
			JSONArray l = new JSONArray();
			for (Map.Entry<String, JSONObject> e : u.draws.entrySet()) {
				JSONObject d = find("games_draws", "did", e.getKey());
				l.put(put(draw(d, u), "status", "" + e.getValue().getInt("status"), "shareflag", e.getValue().getString("shareflag")));
			}
			return r(200, "", "list", l);
		});
		on("game/getaward", true, p -> {
			U u = user(p);
			JSONObject j = u.draws.get(p.get("draw_id")), a = find(u.addrs, p.get("addrid"));
			if (j == null || j.getInt("status") == 1) {
				return error("您没有中奖哦");
			} else if (j.getInt("status") == 3) {
				return error("奖品已领取");
			} else if (a == null) {
				return error("请选择收货地址");
			}
			put(j, "status", 3, "addr", copy(a), "time", now());
			return r(200, "领取成功，奖品将尽快为您寄出");
		});
		on("game/checkaward", true, p -> {
			JSONObject j = user(p).draws.get(p.get("draw_id"));
			if (j == null || j.getInt("status") != 3) {
				return error("暂无领奖信息");
			}
			JSONObject d = find("games_draws", "did", p.get("draw_id"));
			return ok(copy(j.getJSONObject("addr")), "pic", d.getString("pic"), "title", d.getString("title"), "num", "1", "time", j.getString("time"));
		});
		on("game/uploadpic", true, p -> {
			String pic = p.get("pic");
			int n = toInt(p.get("num"), 1);
			byte[] bytes;
			try {
				bytes = pic == null ? new byte[0] : java.util.Base64.getMimeDecoder().decode(pic);
			} catch (IllegalArgumentException e) {
				return error("图片格式不正确");
			}
			if (bytes.length == 0) {
				return error("图片上传失败，请重试");
			}
			if ("2".equals(p.get("type"))) {
				return r(200, "上传成功", "picurl", keep("http://img.shop.example/order/" + p.get("trade_id") + "_" + n + ".jpg", bytes));
			}
			U u = user(p);
			JSONObject j = u.draws.get(p.get("draw_id"));
			if (j == null || j.getInt("status") != 3) {
				return error("领取奖品后才能晒单哦");
			}
			String url = keep("http://img.shop.example/share/" + u.id + "_" + p.get("draw_id") + "_" + n + ".jpg", bytes);
			j.put("pic" + n, url);
			return r(200, "上传成功", "picurl", url);
		});
		on("game/drawshare", true, p -> {
			U u = user(p);
			String did = p.get("draw_id"), content = dec(p.get("content")), pics = "";
			JSONObject j = u.draws.get(did);
			for (int i = 1; j != null && i <= 3; i++) {
				pics += j.has("pic" + i) ? (pics.isEmpty() ? "" : ";") + j.getString("pic" + i) : "";
			}
			if (j == null || j.getInt("status") != 3) {
				return error("领取奖品后才能晒单哦");
			} else if (!"1".equals(j.getString("shareflag"))) {
				return error("该奖品已经晒过了");
			} else if (content.isEmpty()) {
				return error("评论内容不能为空哦~");
			} else if (pics.isEmpty()) {
				return error("晒奖品图片不能为空哦~");
			}
			String sid = "" + ++nextId;
			SHARES.add(0, obj("sid", sid, "did", did, "uid", u.id, "nick", "用户" + u.id, "avatar", "http://img.shop.example/avatar_" + u.id + ".png",
					"content", content, "time", now(), "pics", pics, "smallpics", pics, "comment_num", 0));
			j.put("shareflag", "2");
			String title = find("games_draws", "did", did).getString("title");
			return r(200, "晒单成功！分享给好友一起来抽奖吧", "share",
					share(obj("sid", sid), pics.split(";")[0], "http://www.shop.example/share?sid=" + sid, "我在金币抽奖中抽到了" + title, content));
		});
		on("game/drawsharelist", false, p -> {
			U u = user(p);
			JSONArray all = new JSONArray();
			for (JSONObject s : SHARES) {
				all.put(put(copy(s), "flag", u != null && u.liked.contains(s.getString("sid")) ? "1" : "0",
						"status", u != null && u.id.equals(s.getString("uid")) ? "0" : "1"));
			}
			return r(200, "", "list", page(all, p, "p", "", 5));
		});
		on("game/drawsharecomment", true, p -> {
			U u = user(p);
			JSONObject s = find(SHARES, p.get("sid"));
			if (s == null) {
				return error("晒单不存在");
			} else if (!u.liked.add(s.getString("sid"))) {
				return error("您已经赞过了");
			}
			s.put("comment_num", s.getInt("comment_num") + 1);
			return r(200, "点赞成功");
		});
		on("game/drawsharedelete", true, p -> {
			JSONObject s = find(SHARES, p.get("sid"));
			if (s == null) {
				return error("晒单不存在");
			} else if (!user(p).id.equals(s.getString("uid"))) {
				return error("只能删除自己的晒单");
			}
			SHARES.remove(s);
			if (user(p).draws.containsKey(s.optString("did"))) {
				user(p).draws.get(s.optString("did")).put("shareflag", "1");
			}
			return r(200, "删除成功");
		});
		on("game/myaddr", true, p -> r(200, "", "list", arr(user(p).addrs)));
		on("game/setaddr", true, p -> {
			U u = user(p);
			String id = p.get("id") == null ? "" : p.get("id"), name = dec(p.get("name")), phone = p.get("phone"), detail = dec(p.get("detail"));
			JSONObject a = find(u.addrs, id);
			if (!id.isEmpty() && a == null) {
				return error("收货地址不存在");
			}
			if ("2".equals(p.get("type"))) {
				if (a == null) {
					return error("请选择要删除的地址");
				}
				u.addrs.remove(a);
				if ("1".equals(a.getString("status")) && !u.addrs.isEmpty()) {
					u.addrs.get(0).put("status", "1");
				}
				return r(200, "删除成功");
			}
			if (name.isEmpty()) {
				return error("姓名不能为空");
			} else if (phone == null || !phone.matches("1\\d{10}")) {
				return error("请输入正确的手机号码");
			} else if (detail.isEmpty()) {
				return error("详细地址不能为空");
			} else if (p.get("aid") == null || p.get("aid").isEmpty()) {
				return error("所在地不能为空");
			}
			if (a == null) {
				u.addrs.add(a = obj("id", "" + ++nextId));
			}
			boolean def = "1".equals(p.get("default")) || u.addrs.size() == 1;
			for (JSONObject o : u.addrs) {
				if (def) {
					o.put("status", "2");
				}
			}
			put(a, "name", name, "phone", phone, "province", p.get("pid"), "city", p.get("cityid"), "area", p.get("aid"),
					"detail_addr", detail, "status", def ? "1" : "2");
			return r(200, "保存成功");
		});
		on("game/mylottery", true, p -> r(200, "", "list", arr(user(p).history)));
	}

	static void registerPlay() {
		on("game/index2", false, p -> {
			U u = user(p);
			JSONObject x = seed.getJSONObject("games_index2");
			JSONArray games = new JSONArray(), draws = new JSONArray(), goods = new JSONArray(), virt = new JSONArray();
			for (JSONObject g : list("games_games")) {
				games.put(obj("game_id", g.get("game_id"), "title", g.get("title"), "content", g.get("content"), "pic", g.get("pic"),
						"day_num", g.get("num"), "cost", g.get("cost")));
			}
			for (JSONObject d : list("games_draws")) {
				if (d.getInt("nowstatus") == 2) {
					draws.put(obj("did", d.get("did"), "pic", d.get("pic"), "cost_num", d.get("cost_num")));
				}
			}
			for (JSONObject g : list("games_gifts")) {
				if (g.getString("gift_type").equals("3") && goods.length() < 3) {
					goods.put(obj("pic", g.get("pic"), "cost_type", g.get("exchange_type"), "cost_num", g.get("exchange_score"),
							"cost_type_2", g.get("exchange_type_2"), "cost_num_2", g.get("exchange_score_2")));
				} else if (!g.getString("gift_type").equals("3") && virt.length() < 3) {
					virt.put(copy(g));
				}
			}
			boolean award = false;
			for (JSONObject j : u == null ? new ArrayList<JSONObject>() : u.draws.values()) {
				award |= j.getInt("status") == 2;
			}
			return r(200, "", "times", u == null ? "0" : "" + u.times, "score", score(u), "hasaward", award ? "1" : "0",
					"hasauto", u == null ? "2" : "" + u.auto, "remindkey", x.get("remindkey"), "invite_share", x.get("invite_share"),
					"activity_list", games, "draw_list", draws, "exchange_list_goods", goods, "exchange_list", virt);
		});
		on("game/toplay", true, p -> {
			U u = user(p);
			if (u.times <= 0) {
				return error("今天的转盘次数已用完，分享给好友可获得更多次数");
			}
			List<JSONObject> prizes = list("games_prizes");
			int sum = 0;
			for (JSONObject o : prizes) {
				sum += o.getInt("weight");
			}
			JSONObject w = prizes.get(0);
			for (int x = RND.nextInt(sum), i = 0; i < prizes.size(); x -= prizes.get(i++).getInt("weight")) {
				if (x < prizes.get(i).getInt("weight")) {
					w = prizes.get(i);
					break;
				}
			}
			int c = w.getInt("coins");
			u.times--;
			u.coins += c;
			u.won += c;
			u.history.add(0, obj("create_time", now(), "deposit", "" + c));
			return r(200, "恭喜获得" + c + "金币", "value", "" + w.getInt("value"), "showcss", "" + w.getInt("big"), "awardnum", "" + u.won,
					"times", "" + u.times, "score", "" + u.coins);
		});
		on("game/setautodraw", true, p -> {
			int t = toInt(p.get("type"), 0);
			if (t != 1 && t != 2) {
				return error("参数错误");
			}
			user(p).auto = t;
			return r(200, t == 1 ? "已开启自动参与抽奖" : "已关闭自动参与抽奖", "autodraw_content",
					seed.getJSONObject("games_index2").getString("autodraw_content"));
		});
		on("xigougame/index", false, p -> {
			JSONObject x = seed.getJSONObject("games_index2");
			JSONArray l = new JSONArray();
			for (JSONObject g : list("games_games")) {
				l.put(share(obj("game_id", g.get("game_id"), "title", g.get("title"), "content", g.get("content"), "pic", g.get("pic"),
						"num", g.get("num"), "cost", g.get("cost"), "url", g.get("url")), g.get("pic"), g.get("url"), "一起来玩" + g.getString("title"), g.get("content")));
			}
			return r(200, "", "extranum", x.get("extranum"), "banner", x.get("banner"), "game_list", l);
		});
		on("xigougame/gamerank", false, p -> {
			JSONObject g = find("games_games", "game_id", p.get("game_id"));
			if (g == null) {
				return error("游戏不存在");
			}
			JSONObject me = g.getJSONObject("me");
			U u = user(p);
			boolean last = "1".equals(p.get("history"));
			List<JSONObject> l = new ArrayList<>();
			JSONArray src = g.getJSONArray(last ? "lastweek" : "week"), out = new JSONArray();
			for (int i = 0; i < src.length(); i++) {
				l.add(copy(src.getJSONObject(i)));
			}
			if (last && u != null && me.getInt("last_rank") > 0) {
				l.add(me.getInt("last_rank") - 1, obj("nick", "我", "score", "" + me.getInt("last_score")));
			}
			for (int i = 0; i < l.size(); i++) {
				out.put(put(l.get(i), "rank", "" + (i + 1)));
			}
			if (last) {
				return r(200, "", "rank_list", out, "award_list", g.getJSONArray("awards"));
			}
			int rank = 1;
			for (JSONObject o : l) {
				rank += o.getInt("score") > me.getInt("score") ? 1 : 0;
			}
			return u == null || me.getInt("score") == 0 ? r(200, "", "rank_list", out)
					: r(200, "", "rank_list", out, "my_rank", obj("rank", "" + rank, "score", "" + me.getInt("score")));
		});
		on("xigougame/mygame", true, p -> {
			U u = user(p);
			JSONArray l = new JSONArray();
			for (JSONObject g : list("games_games")) {
				JSONObject me = g.getJSONObject("me");
				if (me.getInt("last_score") > 0) {
					l.put(obj("game_id", g.get("game_id"), "period", me.get("period"), "pic", g.get("pic"), "title", g.get("title"),
							"content", g.get("content"), "my_rank", "" + me.getInt("last_rank"), "score", "" + me.getInt("last_score"),
							"award_type", me.getString("award_type"), "award_get", u.gameAwards.containsKey(g.getString("game_id")) ? "1" : "0",
							"award_name", me.optString("award_name", me.has("award_num") ? me.getInt("award_num") + "金币" : ""), "award_pic", me.optString("award_pic")));
				}
			}
			return r(200, "", "my_game", l);
		});
		on("xigougame/getaward", true, p -> {
			U u = user(p);
			JSONObject g = find("games_games", "game_id", p.get("game_id")), me = g == null ? null : g.getJSONObject("me");
			if (me == null || me.getString("award_type").isEmpty() || !me.getString("period").equals(p.get("period"))
					|| !("" + me.getInt("last_rank")).equals(p.get("my_rank"))) {
				return error("您没有获得该期奖品");
			} else if (u.gameAwards.containsKey(g.getString("game_id"))) {
				return error("奖品已领取");
			}
			JSONObject a = find(u.addrs, p.get("addrid"));
			if (me.getString("award_type").equals("goods")) {
				if (a == null) {
					return error("请选择收货地址");
				}
				u.gameAwards.put(g.getString("game_id"), put(copy(a), "time", now()));
				return r(200, "领取成功，奖品将尽快为您寄出");
			}
			u.coins += me.getInt("award_num");
			u.gameAwards.put(g.getString("game_id"), obj("time", now()));
			return r(200, "领取成功，" + me.getInt("award_num") + "金币已到账");
		});
		on("xigougame/checkaward", true, p -> {
			JSONObject g = find("games_games", "game_id", p.get("game_id")), a = g == null ? null : user(p).gameAwards.get(p.get("game_id"));
			if (a == null || !a.has("name")) {
				return error("暂无领奖信息");
			}
			JSONObject me = g.getJSONObject("me");
			return ok(copy(a), "pic", me.getString("award_pic"), "title", me.getString("award_name"), "num", "1");
		});
	}

	static void registerExchange() {
		on("game/exchangelist2", false, p -> {
			U u = user(p);
			boolean goods = !"2".equals(p.get("type"));
			JSONArray all = new JSONArray();
			for (JSONObject g : list("games_gifts")) {
				if (g.getString("gift_type").equals("3") == goods) {
					all.put(g);
				}
			}
			return r(200, "", "list", page(all, p, "p", "", 6), "score", score(u), "score2", u == null ? "0" : "" + u.jfb);
		});
		on("game/exchangedetail", false, p -> {
			JSONObject g = find("games_gifts", "gift_id", p.get("gift_id"));
			return g == null ? error("礼品不存在") : ok(gift(g, user(p)));
		});
		on("game/toexchange", true, p -> {
			U u = user(p);
			JSONObject g = find("games_gifts", "gift_id", p.get("gift_id"));
			if (g == null) {
				return error("礼品不存在");
			}
			String mt = p.get("money_type") == null ? g.getString("exchange_type") : p.get("money_type"), type = g.getString("gift_type"), msg;
			String cost = mt.equals(g.getString("exchange_type")) ? g.getString("exchange_score")
					: mt.equals(g.getString("exchange_type_2")) ? g.getString("exchange_score_2") : "";
			if (cost.isEmpty()) {
				return error("该礼品不支持这种兑换方式");
			}
			int c = Integer.parseInt(cost);
			if ((mt.equals("1") ? u.coins : u.jfb) < c) {
				return error(mt.equals("1") ? "亲，金币不足哦!" : "亲，集分宝不足哦!");
			}
			JSONObject a = find(u.addrs, p.get("addrid"));
			String phone = p.get("phone") == null ? "" : p.get("phone"), qq = p.get("qqnum") == null ? "" : p.get("qqnum"), acc = dec(p.get("paccount"));
			if (type.equals("3") && a == null) {
				return error("请选择收货地址");
			} else if (type.equals("2") && !phone.matches("1\\d{10}")) {
				return error("输入的手机号有误");
			} else if (type.equals("6") && !qq.matches("\\d{5,11}")) {
				return error("请输入正确的QQ号");
			} else if (type.equals("7") && acc.isEmpty()) {
				return error("输入的账号不能为空");
			}
			if (mt.equals("1")) {
				u.coins -= c;
			} else {
				u.jfb -= c;
			}
			g.put("total", g.getInt("total") + 1);
			JSONObject rec = obj("id", "" + ++nextId, "pic", g.get("pic"), "gift_name", g.get("gift_name"), "title", g.get("gift_name"),
					"cost_type", mt, "cost_num", cost, "create_time", now());
			if (type.equals("3")) {
				u.goods.add(0, put(rec, "status", "1", "message", "等待发货，收货人：" + a.getString("name") + " " + a.getString("phone")));
			} else {
				u.jfb += g.optInt("jfb");
				msg = type.equals("2") ? "已为手机" + phone + "充值，预计10分钟内到账" : type.equals("6") ? "已为QQ " + qq + " 充值，请注意查收"
						: type.equals("7") ? "已为账号 " + acc + " 开通会员" : type.equals("1") ? "兑换码：XG" + (10000000 + RND.nextInt(89999999))
						: g.optInt("jfb") + "集分宝已存入您的账户";
				u.virtual.add(0, put(rec, "message", msg));
			}
			return r(200, "兑换成功", "nownum", "" + u.coins, "score", "" + u.coins);
		});
		on("game/myexchange", true, p -> {
			U u = user(p);
			if ("2".equals(p.get("type"))) {
				return r(200, "", "list", arr(u.virtual));
			}
			for (JSONObject o : u.goods) {
				if (o.getString("status").equals("1") && o.optBoolean("seen")) {
					put(o, "status", "2", "message", "已发货，快递单号：YT" + o.getString("id") + "8866");
				}
				o.put("seen", true);
			}
			return r(200, "", "list", arr(u.goods));
		});
		on("game/receivegoods", true, p -> {
			JSONObject o = find(user(p).goods, p.get("id"));
			if (o == null || !o.getString("status").equals("2")) {
				return error("该兑换暂不能确认收货");
			}
			put(o, "status", "3", "message", "已签收，感谢您的兑换");
			return r(200, "确认收货成功");
		});
	}
}
