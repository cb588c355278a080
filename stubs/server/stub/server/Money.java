/*
 * Plain stand-in for part of the app's backend (see Backend): the paths of one area, answered from
 * seed.json and state kept in memory.
 */
package stub.server;

import static stub.server.Backend.*;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rebates and balances, withdrawals, phone recharge, orders, favourites, browsing history, messages,
 * check-in, invitations and gift bags, per request user_id. Coins ("score") and 集分宝 ("score2")
 * are the ones Games keeps; cash ("balance") and the rebate total ("nowmoney") are kept here.
 */
class Money {
	static class U {
		String id, notice = "2";
		double nowmoney, balance;
		JSONObject ledger;
		JSONArray draws, orders, goods, themes, masters, browse, msgs, awards, gifts, invitees, inviteact;
		LocalDate signed;
		int days;
	}

	static final Map<String, U> USERS = new HashMap<>();
	static final String[] MSG_TYPES = {"13", "16", "10", "14", "12"}; // MyFragment's badge order
	static final String[] RULE_KIND = {"", "jfb", "coins", "cash"}, GIFT_KIND = {"", "coins", "jfb", "cash", "spins"};

	interface H {
		Object answer(U u, Map<String, String> p) throws Exception;
	}

	/** A new user starts with the seed's lists when it is the seeded account (or no account is seeded yet). */
	static U user(String id) throws Exception {
		if (id == null || id.isEmpty()) {
			return null;
		}
		U u = USERS.get(id);
		if (u == null) {
			JSONObject acc = lookup(usersSeed(), "user_id", null);
			boolean s = acc == null || id.equals(acc.optString("user_id"));
			u = new U();
			u.id = id;
			JSONObject w = seed.getJSONObject("money_wallet");
			u.nowmoney = s ? w.getDouble("nowmoney") : 0;
			u.balance = s ? w.getDouble("balance") : 0;
			u.ledger = s ? copy(seed.getJSONObject("money_ledger")) : obj("1", new JSONArray(), "2", new JSONArray(), "3", new JSONArray());
			u.draws = list("money_withdrawals", s);
			u.orders = list("money_orders", s);
			u.goods = list("money_goods", s);
			u.themes = list("money_themes", s);
			u.masters = list("money_masters", s);
			u.browse = list("money_browse", s);
			u.msgs = list("money_messages", s);
			u.awards = list("money_awards", s);
			u.gifts = list("money_gifts", s);
			u.invitees = list("money_invitees", s);
			u.inviteact = list("money_inviteact", s);
			if (s) {
				u.days = seed.getJSONObject("money_sign").getInt("days");
				u.signed = LocalDate.now().minusDays(1);
			}
			USERS.put(id, u);
		}
		return u;
	}

	/** For user/usercenter: the balances the app shows (yuan for nowmoney/balance, coins, 集分宝). */
	static JSONObject wallet(String uid) throws Exception {
		synchronized (Games.class) {
			U u = user(uid);
			return u == null ? obj() : wallet(u);
		}
	}

	/** For indexmain/mainpage or user/usercenter: diy entry pos 1000 (message badges, help texts). */
	static JSONObject diy1000(String uid) throws Exception {
		synchronized (Games.class) {
			U u = user(uid);
			return u == null ? obj() : diy1000(u);
		}
	}

	/** For activity/itemdetail: item (item_id, item_name, item_pic, sale_price, market_tprice, taobaoke_url) was viewed. */
	static void browsed(String uid, JSONObject item) throws Exception {
		synchronized (Games.class) {
			U u = user(uid);
			if (u != null && item.has("item_id")) {
				int i = index(u.browse, "item_id", item.getString("item_id"));
				if (i >= 0) {
					u.browse.remove(i);
				}
				first(u.browse, put(copy(item), "browse_time", now()));
			}
		}
	}

	/** For user/gettype: "1" when the check-in reminder is on, else "2". */
	static String signNotice(String uid) throws Exception {
		synchronized (Games.class) {
			U u = user(uid);
			return u == null ? "2" : u.notice;
		}
	}

	static JSONObject wallet(U u) throws Exception {
		Games.U g = Games.user(u.id);
		return obj("nowmoney", yuan(u.nowmoney), "balance", yuan(u.balance), "score", "" + g.coins, "score2", "" + g.jfb);
	}

	static JSONObject diy1000(U u) throws Exception {
		JSONArray counts = new JSONArray();
		for (String t : MSG_TYPES) {
			int n = 0;
			for (int i = 0; i < u.msgs.length(); i++) {
				JSONObject m = u.msgs.getJSONObject(i);
				n += t.equals(m.optString("type")) && !"1".equals(m.optString("read_state")) ? 1 : 0;
			}
			counts.put(obj("type", t, "num", "" + n));
		}
		return put(copy(seed.getJSONObject("money_help")), "pos", "1000", "message_list", counts);
	}

	static void on(String path, boolean login, H h) {
		Backend.on(path, p -> {
			synchronized (Games.class) {
				U u = user(p.get("user_id"));
				return login && u == null ? error("请先登录") : h.answer(u, p);
			}
		});
	}

	static void register() {
		registerMoney();
		registerLists();
		registerSign();
	}

	static void registerMoney() {
		on("user/myrebates", true, (u, p) -> {
			JSONArray diy = copy(seedList("money_diy"));
			return obj("user", put(wallet(u), "diy", diy.put(diy1000(u))));
		});
		on("account/cash", true, (u, p) -> u.ledger.has("" + p.get("type")) ? response("cash", pg(u.ledger.getJSONArray(p.get("type")), p, 10))
				: error("账户类型错误"));
		on("user/getmsg", true, (u, p) -> r(200, "", "list", pg(u.awards, p, 10)));
		on("user/withdrawrules", false, (u, p) -> ok(copy(seed.getJSONObject("money_rules"))));
		on("account/withdrawhistory", true, (u, p) -> response("cash", pg(u.draws, p, 10)));
		on("account/withdraw2", true, (u, p) -> {
			Games.U g = Games.user(u.id);
			JSONObject rules = seed.getJSONObject("money_rules");
			String m = p.getOrDefault("amount", ""), bank = bank(u);
			int a = m.matches("\\d{1,9}") ? Integer.parseInt(m) : -1;
			if (a <= 0) {
				return error("提取集分宝输入有误");
			} else if (a < rules.getInt("min")) {
				return error("提取集分宝数不能小于" + rules.getInt("min"));
			} else if (a > g.jfb) {
				return error("集分宝余额不足");
			} else if (bank == null) {
				return error("请先绑定支付宝账号");
			}
			g.jfb -= a;
			ledger(u, 1, "提取集分宝,支付宝", "-" + a, "审核中");
			first(u.draws, obj("create_time", now(), "exchange_state", "审核中", "description", "提取集分宝", "amount", "" + a, "type", "集分宝",
					"alipay_account", bank));
			JSONObject tier = null;
			for (int i = 0; i < rules.getJSONArray("list").length(); i++) {
				JSONObject t = rules.getJSONArray("list").getJSONObject(i);
				tier = a >= t.getInt("conditions") ? t : tier;
			}
			if (tier != null) {
				credit(u, RULE_KIND[tier.getInt("reward_type")], tier.getString("reward"), "提取奖励,提取满" + tier.getString("conditions") + "集分宝");
			}
			return response("withdraw", obj("amount", "" + a, "score2", "" + g.jfb));
		});
		on("account/withdraw", true, (u, p) -> {
			String m = p.getOrDefault("amount", ""), bank = bank(u);
			double a = m.matches("\\d{1,7}(\\.\\d+)?") ? Double.parseDouble(m) : -1;
			if (a < 0) {
				return error("提取现金输入有误");
			} else if (a < 1) {
				return error("提取现金不能小于1元");
			} else if (Math.round(a * 100) > Math.round(u.balance * 100)) {
				return error("现金余额不足");
			} else if (bank == null) {
				return error("请先绑定支付宝账号");
			}
			u.balance -= Math.round(a * 100) / 100.0;
			ledger(u, 2, "提取现金,支付宝", "-" + yuan(a), "审核中");
			first(u.draws, obj("create_time", now(), "exchange_state", "审核中", "description", "提取现金", "amount", yuan(a), "type", "现金",
					"alipay_account", bank));
			return response("withdraw", obj("amount", yuan(a), "balance", yuan(u.balance)));
		});
		on("account/exchange", true, (u, p) -> {
			Games.U g = Games.user(u.id);
			String m = p.getOrDefault("amount", "");
			int a = m.matches("\\d{1,9}") ? Integer.parseInt(m) : -1;
			if (a <= 0) {
				return error("提取金币输入有误");
			} else if (a < 5000) {
				return error("满5000金币才能兑换");
			} else if (a > g.coins) {
				return error("金币余额不足");
			}
			g.coins -= a;
			u.balance += a / 100.0;
			ledger(u, 3, "金币兑换,兑换现金", "-" + a, "已兑换");
			ledger(u, 2, "金币兑换," + a + "金币", "+" + yuan(a / 100.0), "已到账");
			first(u.draws, obj("create_time", now(), "exchange_state", "已兑换", "description", "金币兑换现金", "amount", "" + a, "type", "金币"));
			return response("exchange", obj("amount", "" + a, "score", "" + g.coins, "balance", yuan(u.balance)));
		});
		on("account/getphoneinfo", false, (u, p) -> {
			String n = p.getOrDefault("phonenum", "");
			if (!n.matches("1[3-9]\\d{9}")) {
				return error("手机号码有误");
			}
			String h = n.substring(0, 3);
			return r(200, "", "info", "130 131 132 145 155 156 166 175 176 185 186".contains(h) ? "中国联通"
					: "133 149 153 173 177 180 181 189 199".contains(h) ? "中国电信" : "中国移动");
		});
		on("account/rechargeinfo", false, (u, p) -> ok(copy(seed.getJSONObject("money_recharge"))));
		on("account/startrecharge", true, (u, p) -> {
			Games.U g = Games.user(u.id);
			String n = p.getOrDefault("phonenum", "");
			JSONArray l = seed.getJSONObject("money_recharge").getJSONArray("list");
			int i = index(l, "id", p.get("rid"));
			JSONObject it = i < 0 ? null : l.getJSONObject(i);
			if (!n.matches("1[3-9]\\d{9}")) {
				return error("手机号码输入有误，请重新输入");
			} else if (it == null) {
				return error("充值面额不存在");
			} else if (!it.optString("comment").isEmpty()) {
				return error("该面额" + it.getString("comment"));
			} else if (g.jfb < it.getInt("cost")) {
				return error("集分宝余额不足，充值" + it.getString("title") + "需要" + it.getInt("cost") + "集分宝");
			}
			g.jfb -= it.getInt("cost");
			ledger(u, 1, "手机充值," + n, "-" + it.getInt("cost"), "充值中");
			first(u.draws, obj("create_time", now(), "exchange_state", "充值中", "description", "手机充值" + it.getString("title"), "amount",
					"" + it.getInt("cost"), "type", "集分宝", "alipay_account", n));
			return r(200, "充值成功，" + it.getString("title") + "话费预计10分钟内到账");
		});
	}

	static void registerLists() {
		on("account/ordernew2", true, (u, p) -> {
			String st = p.getOrDefault("state", "-1");
			JSONArray sel = where(u.orders, "order_state", st.equals("-1") ? null : st);
			return ok(put(copy(seed.getJSONObject("money_order_meta")), "num", "" + where(u.orders, "order_state", "100").length(), "lottery",
					"" + Games.user(u.id).times, "list", pg(sel, p, 10)));
		});
		on("account/deleteorder", true, (u, p) -> {
			int i = index(u.orders, "trade_id", p.get("trade_id"));
			JSONObject o = i < 0 ? null : u.orders.getJSONObject(i);
			if (o == null) {
				return error("订单不存在");
			} else if (!o.optString("order_state").equals("2") && !(o.optString("order_state").equals("100") && o.optString("status").matches("[24]"))) {
				return error("该订单不能删除");
			}
			u.orders.remove(i);
			return r(200, "删除成功");
		});
		on("taobao/updateorder", true, (u, p) -> {
			int i = index(u.orders, "trade_id", p.get("trade_id"));
			if (i < 0 || !u.orders.getJSONObject(i).optString("order_state").equals("100")) {
				return error("订单不存在");
			}
			put(u.orders.getJSONObject(i), "status", "3", "commission_time", "订单核对中");
			return r(200, "订单已提交核对");
		});
		on("user/mycollect", true, (u, p) -> r(200, "", "list", u.goods));
		on("user/tocollect", true, (u, p) -> {
			String id = p.getOrDefault("item_id", "");
			int i = index(u.goods, "item_id", id);
			if (id.isEmpty()) {
				return error("商品不存在");
			} else if (i >= 0) {
				u.goods.remove(i);
				return r(200, "已取消收藏", "my", "0", "all", "" + fans(id));
			}
			first(u.goods, obj("item_id", id, "item_name", dec(p.get("title")), "item_pic", p.get("url"), "item_now_price", p.get("price"),
					"taobaoke_url", p.get("item_url"), "my", "1"));
			u.goods.getJSONObject(0).put("total", "" + fans(id));
			return r(200, "收藏成功", "my", "1", "all", "" + fans(id));
		});
		on("activity/collectthemelist2", true, (u, p) -> r(200, "", "list", u.themes));
		on("activity/tocollecttheme", true, (u, p) -> {
			String id = p.getOrDefault("theme_id", "");
			int i = index(u.themes, "themeid", id);
			if (i >= 0) {
				int c = Math.max(0, toInt(u.themes.getJSONObject(i).optString("collect"), 1) - 1);
				u.themes.remove(i);
				return r(200, "已取消收藏", "my_collect", "0", "collect", "" + c);
			}
			JSONObject t = id.isEmpty() ? null : lookup(seedList("goods_themes"), "themeid", id);
			if (t == null) {
				return error("主题不存在");
			}
			int c = toInt(t.optString("collect"), 0) + 1;
			JSONObject m = lookup(seed, "master_id", t.optString("master", "-"));
			String name = t.optString("master_name", m == null ? "" : m.optString("master_name"));
			first(u.themes, put(copy(t), "collect", "" + c, "my_collect", "1", "master_name", name));
			return r(200, "收藏成功", "my_collect", "1", "collect", "" + c);
		});
		on("activity/collectmasterlist", true, (u, p) -> r(200, "", "list", u.masters));
		on("activity/collectmaster", true, (u, p) -> {
			String id = p.getOrDefault("masterid", "");
			int i = index(u.masters, "master_id", id);
			if ("2".equals(p.get("type"))) {
				if (i >= 0) {
					u.masters.remove(i);
				}
				return r(200, "已取消关注", "status", "2");
			}
			JSONObject m = i >= 0 ? u.masters.getJSONObject(i) : id.isEmpty() ? null : lookup(seedList("goods_masters"), "master_id", id);
			if (m == null) {
				return error("达人不存在");
			} else if (i < 0) {
				String n = m.optString("master_total", "" + where(seedList("goods_themes"), "master", id).length());
				first(u.masters, put(copy(m), "follow", "2", "master_total", n, "master_fans", "" + (toInt(m.optString("master_fans"), 0) + 1)));
			}
			return r(200, "关注成功", "status", "1");
		});
		on("user/getmybrowse", true, (u, p) -> r(200, "", "list", u.browse));
		on("account/message", true, (u, p) -> {
			String mid = p.get("mid");
			if (mid == null || mid.isEmpty()) {
				return r(200, "", "list", pg(u.msgs, p, 20));
			}
			int i = index(u.msgs, "message_id", mid);
			if (i < 0) {
				return error("消息不存在");
			} else if ("1".equals(p.get("flag"))) {
				u.msgs.remove(i);
				return r(200, "删除成功");
			}
			return ok(copy(put(u.msgs.getJSONObject(i), "read_state", "1")));
		});
		on("account/message2", true, (u, p) -> {
			JSONArray l = pg(where(u.msgs, "type", p.get("type")), p, 10);
			for (int i = 0; i < l.length(); i++) {
				l.getJSONObject(i).put("read_state", "1");
			}
			return r(200, "", "list", l);
		});
		on("account/setread", true, (u, p) -> {
			for (int i = 0; i < u.msgs.length(); i++) {
				u.msgs.getJSONObject(i).put("read_state", "1");
			}
			return r(200, "消息已全部标为已读");
		});
		on("account/clearall", true, (u, p) -> {
			for (int i = u.msgs.length() - 1; i >= 0; i--) {
				if (u.msgs.getJSONObject(i).optString("type").equals(p.get("type"))) {
					u.msgs.remove(i);
				}
			}
			return r(200, "消息已清空");
		});
		on("user/myinvite", true, (u, p) -> ok(invite(u)));
		on("user/inviteactivity", true, (u, p) -> ok(put(invite(u), "awardtotal", inviteTotal(u))));
		on("user/invitesuclist", true, (u, p) -> r(200, "", "list", pg(u.invitees, p, 20)));
		on("user/myinviteact", true, (u, p) -> r(200, "", "awardtotal", inviteTotal(u), "awardnum", "" + u.inviteact.length(), "list",
				pg(u.inviteact, p, 20)));
		on("user/invitesharelog", false, (u, p) -> r(200, "分享成功"));
		on("user/myawardnew", true, (u, p) -> {
			int id = toInt(p.get("id"), -1) == -1 ? 100 : toInt(p.get("id"), -1);
			JSONArray l = id == 100 ? u.gifts : id == 1 ? seedList("money_newgifts") : id == 2 || id == 3 ? seedList("money_onebuy") : null;
			return l == null ? error("礼包不存在")
					: ok(put(copy(seed.getJSONObject("money_gift_meta")), "tpl", "" + id, "had", "0", "status", "0", "list", l));
		});
		on("user/getmyaward", true, (u, p) -> {
			int i = index(u.gifts, "id", p.get("pid"));
			JSONObject g = i < 0 ? null : u.gifts.getJSONObject(i);
			if (g == null) {
				return error("礼包不存在");
			} else if (!g.optString("awardstatus").equals("0")) {
				return error(g.optString("awardstatus").equals("2") ? "还未达到领取条件" : "该礼包已领取");
			}
			String why = "领取礼包," + g.getString("title");
			g.put("awardstatus", "1");
			return r(200, "领取成功，获得" + credit(u, GIFT_KIND[toInt(g.getString("awardtype"), 4)], g.getString("awardnum"), why));
		});
	}

	static void registerSign() {
		on("user/signpage", false, (u, p) -> {
			JSONObject s = seed.getJSONObject("money_sign");
			int c = u == null ? 0 : streak(u), start = span(0)[1];
			int[] d = span(c);
			return ok(put(copy(s.getJSONObject("page")), "start_days", start, "last_days", d[0], "next_days", d[1], "next_day", "" + d[1], "sign_num",
					"" + c, "next_award", "" + s.getJSONObject("milestones").optInt("" + d[1]), "now_score", u == null ? "0" : "" + Games.user(u.id).coins,
					"signed", u != null && LocalDate.now().equals(u.signed) ? "1" : "0", "signnotice_flag", u == null ? "2" : u.notice));
		});
		on("user/signin", true, (u, p) -> {
			if (LocalDate.now().equals(u.signed)) {
				return error("今天已经签到过了，明天再来吧");
			}
			JSONObject s = seed.getJSONObject("money_sign");
			u.days = streak(u) >= 30 ? 1 : streak(u) + 1;
			u.signed = LocalDate.now();
			credit(u, "coins", "" + (s.getInt("daily") + s.getJSONObject("milestones").optInt("" + u.days)), "签到奖励,连续签到" + u.days + "天");
			int[] d = span(u.days);
			return response("signin", obj("start_days", span(0)[1], "last_days", d[0], "next_days", d[1], "day", "" + u.days, "left_num",
					"" + (d[1] - u.days), "score", "" + Games.user(u.id).coins, "tips_content", s.getJSONObject("page").get("tips_content"),
					"tips_style", s.getJSONObject("page").get("tips_style")));
		});
		on("user/signnotice", true, (u, p) -> {
			u.notice = "1".equals(p.get("type")) ? "1" : "2";
			return r(200, u.notice.equals("1") ? "签到提醒已开启" : "签到提醒已关闭");
		});
	}

	/** Days signed in a row up to today or yesterday. */
	static int streak(U u) {
		return u.signed != null && !u.signed.isBefore(LocalDate.now().minusDays(1)) ? u.days : 0;
	}

	/** The milestones around day c: {last reached (or 0), next}. */
	static int[] span(int c) throws Exception {
		JSONObject ms = seed.getJSONObject("money_sign").getJSONObject("milestones");
		int last = 0, next = Integer.MAX_VALUE, min = Integer.MAX_VALUE;
		for (Iterator<String> k = ms.keys(); k.hasNext();) {
			int m = Integer.parseInt(k.next());
			last = m <= c ? Math.max(last, m) : last;
			next = m > c ? Math.min(next, m) : next;
			min = Math.min(min, m);
		}
		return new int[] {last, next == Integer.MAX_VALUE ? c + min : next};
	}

	/** Adds an award (coins, jfb, cash or turntable spins) with its ledger and award rows; returns its text. */
	static String credit(U u, String kind, String num, String why) throws Exception {
		Games.U g = Games.user(u.id);
		String text = num + (kind.equals("coins") ? "金币" : kind.equals("jfb") ? "集分宝" : kind.equals("cash") ? "元现金" : "次转盘机会");
		if (kind.equals("coins")) {
			g.coins += toInt(num, 0);
			ledger(u, 3, why, "+" + num, "已到账");
		} else if (kind.equals("jfb")) {
			g.jfb += toInt(num, 0);
			ledger(u, 1, why, "+" + num, "已到账");
		} else if (kind.equals("cash")) {
			u.balance += Double.parseDouble(num);
			ledger(u, 2, why, "+" + yuan(Double.parseDouble(num)), "已到账");
		} else {
			g.times += toInt(num, 0);
		}
		first(u.awards, obj("time", now(), "award_status", "已发放", "content", why.replace(',', '：') + "，奖励" + text));
		return text;
	}

	static void ledger(U u, int type, String comment, String amount, String state) throws Exception {
		Games.U g = Games.user(u.id);
		first(u.ledger.getJSONArray("" + type), obj("create_time", now(), "withdraw_state", state, "comment", comment,
				amount.startsWith("-") ? "withdraw" : "deposit", amount, type == 2 ? "balance" : "score", type == 2 ? yuan(u.balance)
						: "" + (type == 1 ? g.jfb : g.coins)));
	}

	/** The Alipay account bound to the user, as Users' user/usercenter reports it. */
	static String bank(U u) throws Exception {
		Api uc = PATHS.get("user/usercenter");
		Map<String, String> q = new HashMap<>();
		q.put("user_id", u.id);
		Object a = uc == null ? null : uc.answer(q);
		JSONObject r = a instanceof JSONObject ? ((JSONObject) a).optJSONObject("response") : null;
		String b = r == null || r.optJSONObject("user") == null ? "" : r.getJSONObject("user").optString("bank_account");
		return b.isEmpty() ? null : b;
	}

	static JSONObject invite(U u) throws Exception {
		return put(copy(seed.getJSONObject("money_invite")), "invite_url", "http://www.shop.example/invite?uid=" + u.id);
	}

	static String inviteTotal(U u) throws Exception {
		double t = 0;
		for (int i = 0; i < u.inviteact.length(); i++) {
			t += u.inviteact.getJSONObject(i).optDouble("total", 0);
		}
		return yuan(t);
	}

	static int fans(String itemId) {
		int n = 0;
		for (U u : USERS.values()) {
			n += index(u.goods, "item_id", itemId) >= 0 ? 1 : 0;
		}
		return n;
	}

	/** Users' seed parts, where the seeded account is the first object with a user_id. */
	static JSONArray usersSeed() {
		JSONArray a = new JSONArray();
		for (Iterator<String> k = seed.keys(); k.hasNext();) {
			String key = k.next();
			if (key.startsWith("users_")) {
				a.put(seed.opt(key));
			}
		}
		return a;
	}

	/** The first object under o whose key equals id (any value when id is null). */
	static JSONObject lookup(Object o, String key, String id) throws Exception {
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			if (j.has(key) && (id == null || id.equals(j.optString(key)))) {
				return j;
			}
			for (Iterator<String> k = j.keys(); k.hasNext();) {
				JSONObject f = lookup(j.get(k.next()), key, id);
				if (f != null) {
					return f;
				}
			}
		} else if (o instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) o).length(); i++) {
				JSONObject f = lookup(((JSONArray) o).get(i), key, id);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	static int index(JSONArray a, String key, String val) {
		for (int i = 0; val != null && i < a.length(); i++) {
			if (val.equals(a.optJSONObject(i).optString(key))) {
				return i;
			}
		}
		return -1;
	}

	static JSONArray where(JSONArray a, String key, String val) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < a.length(); i++) {
			if (val == null || val.equals(a.getJSONObject(i).optString(key))) {
				out.put(a.get(i));
			}
		}
		return out;
	}

	static void first(JSONArray a, Object o) throws Exception {
		for (int i = a.length(); i > 0; i--) {
			a.put(i, a.get(i - 1));
		}
		a.put(0, o);
	}

	static JSONArray list(String name, boolean seeded) throws Exception {
		return seeded ? copy(seedList(name)) : new JSONArray();
	}

	static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	static JSONArray copy(JSONArray a) throws Exception {
		return new JSONArray(a.toString());
	}

	static JSONArray pg(JSONArray a, Map<String, String> p, int n) throws Exception {
		return page(a, p, "p", "", n);
	}

	static JSONObject ok(JSONObject o) {
		return obj("r", put(o, "s", 200, "i", o.optString("i")));
	}

	static String yuan(double d) {
		return String.format("%.2f", d);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s == null ? "" : s;
		}
	}
}
