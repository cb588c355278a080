/*
 * Plain stand-in for part of the app's backend (see Backend): the paths of one area, answered from
 * seed.json and state kept in memory.
 */
package stub.server;

import static stub.server.Backend.*;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/** Goods search, shops, special sales, theme street, help and feedback, settings, follow rewards. */
class Goods {
	static final long T0 = System.currentTimeMillis() / 1000;
	static final Map<String, Set<String>> notices = new ConcurrentHashMap<>(), rewards = new ConcurrentHashMap<>();
	static final Map<String, String> pushOn = new ConcurrentHashMap<>();
	static final Map<String, List<String>> feedback = new ConcurrentHashMap<>();
	static final Map<String, Integer> reads = new ConcurrentHashMap<>(), clicks = new ConcurrentHashMap<>();

	static void register() {
		on("taobao/hotwords", p -> ok("list", String.join("#br", strings(seedList("goods_hotwords")))));
		on("taobao/flgoodssearch", Goods::search);
		on("taobao/flgoodssearch1", Goods::search);
		on("surprise", p -> response("surprise", page(top(), p, "page", "num", 10)));
		on("category/newsearch", p -> response("s", 200, "categories", seedList("goods_categories")));
		on("category/keyword", p -> count("kw:" + dec(p.get("keyword"))));
		on("jd/searchlist", p -> {
			String kw = p.get("jdkeyword");
			JSONObject jd = seed.getJSONObject("goods_jd");
			return empty(kw) ? error("请输入搜索关键词") : ok("searchurl", jd.getString("searchurl") + kw, "hidejs", jd.getString("hidejs"));
		});
		on("company/data", p -> {
			JSONObject s = seed.getJSONObject("goods_shops");
			return response("content", s.get("content"), "present", s.get("present"), "banner", s.get("banner"), "companys", s.get("companys"));
		});
		on("company/search", p -> {
			String kw = dec(p.get("keyword")).trim().toLowerCase();
			return response("companys", filter(seed.getJSONObject("goods_shops").getJSONArray("companys"),
					c -> !kw.isEmpty() && c.optString("company_name").toLowerCase().contains(kw)));
		});
		on("company/togetcompanyjs", p -> empty(p.get("url")) ? error("缺少网址") : ok("js", seed.getJSONObject("goods_shops").getString("js")));
		on("user/companystatistics", p -> find(seed.getJSONObject("goods_shops").getJSONArray("companys"), "company_id", p.get("companystatistics_id")) == null
				? error("商家不存在") : count("shop:" + p.get("companystatistics_id")));
		on("activity/itemdetail", p -> {
			String id = p.get("itemid");
			JSONObject g = good(id), x = g != null ? row(g) : null;
			for (String k : new String[] {"itemid", "num_iid", "item_id"}) {
				x = x != null || empty(id) ? x : Money.lookup(seed, k, id); // goods seeded by other areas
			}
			if (x == null) {
				return ok("auth", "0");
			}
			String url = x.optString("taobaoke_url", "http://item.shop.example/item.htm?id=" + id + "&uid=%USERID%");
			String name = x.optString("title", x.optString("item_name"));
			if (!name.isEmpty()) { // browsing history, kept by Money
				Money.browsed(p.get("user_id"), obj("item_id", id, "item_name", name, "item_pic", x.optString("pic", x.optString("item_pic")),
						"sale_price", x.optString("price", x.optString("item_now_price")), "market_tprice", x.optString("real_price"), "taobaoke_url", url));
			}
			return ok("auth", "1", "taobaoke_url", url);
		});
		// special sales
		on("surprise/brandsurprice3", Goods::brands3);
		on("index/brandsurprice2", Goods::brand);
		on("index/limitbuy2", p -> {
			JSONArray labels = seedList("goods_limit_labels");
			String flag = empty(p.get("flag")) ? labels.getJSONObject(0).getString("id") : p.get("flag");
			JSONArray list = new JSONArray();
			for (JSONObject b : list(seedList("goods_brands"))) {
				if (flag.equals(started(b) ? "1" : "2")) {
					brandGoods(b, list);
				}
			}
			return ok("label_list", labels, "type_list", seedList("goods_brand_types"), "list", list);
		});
		on("surprise/sendnotice", Goods::notice);
		on("index/homesurprice", p -> {
			JSONObject t = find(seedList("goods_topics"), "appadid", p.get("bannerid"));
			JSONObject b = t != null ? t : find(seedList("goods_brands"), "appadid", p.get("bannerid"));
			return ok("list", page(b == null ? rows(goods()) : rows(b.getJSONArray("goods")), p, "p", "num", 20));
		});
		on("index/mainbigactivity", p -> {
			JSONObject t = find(seedList("goods_topics"), "appadid", p.get("bannerid"));
			return t == null ? error("专题不存在或已结束") : ok("banner", t, "list", rows(t.getJSONArray("goods")));
		});
		on("activity/cheap", p -> nine(p, "list", g -> g.optDouble("price") <= 9.9));
		on("activity/cheapquan", p -> nine(p, "couponlist", g -> !empty(g.optString("coupon"))));
		on("activity/beauty", p -> nine(p, "list", g -> true));
		on("master/presale", p -> {
			JSONObject s = find(seedList("goods_presale"), "presale_id", p.get("presale_id"));
			if (s == null) {
				return error("预售活动不存在或已结束");
			}
			JSONObject g = good(s.getString("itemid"));
			JSONObject row = g == null ? obj("itemid", s.get("itemid"), "presalepic", s.opt("presalepic"), "url", s.opt("url"))
					: put(row(g), "slogan", s.get("slogan"), "content", s.get("content"), "rebates", g.get("commission"));
			return response("presale", new JSONArray().put(row), "interesting", s.get("interesting"));
		});
		// theme street
		on("activity/themelist2", p -> {
			String type = p.get("themetype"), city = p.get("cityid");
			JSONArray all = filter(seedList("goods_themes"), t -> (empty(type) || "1".equals(type) || type.equals(t.optString("tab")))
					&& (empty(city) || city.equals(t.optString("city"))));
			return ok("type_list", seedList("goods_theme_types"), "city_list", seedList("goods_cities"), "reddot", 1,
					"list", page(themeRows(all), p, "p", "num", 9));
		});
		on("activity/themeinfo", Goods::theme);
		on("activity/getthemedata", p -> {
			JSONObject t = find(seedList("goods_themes"), "themeid", p.get("themeid"));
			return t == null ? error("主题不存在") : ok("themeid", t.get("themeid"), "collect", t.get("collect"), "read_num", readNum(t, "themeid"), "my_collect", "0", "is_new", t.get("is_new"));
		});
		on("activity/masterpage", p -> {
			JSONObject m = find(seedList("goods_masters"), "master_id", p.get("masterid"));
			if (m == null) {
				return error("达人不存在");
			}
			JSONArray mine = filter(seedList("goods_themes"), t -> m.optString("master_id").equals(t.optString("master")));
			return merge(ok("list", page(themeRows(mine), p, "p", "num", 10)), master(m, mine.length()));
		});
		// help, feedback, settings, follow rewards
		on("user/getcontent", p -> {
			JSONArray l = seed.getJSONObject("goods_help").optJSONArray("" + p.get("type"));
			return l == null ? error("没有相关内容") : ok("list", l);
		});
		on("account/advice", p -> {
			String c = dec(p.get("content")).trim();
			if (c.isEmpty()) {
				return error("反馈内容不能为空!");
			}
			feedback.computeIfAbsent(uid(p), k -> new ArrayList<>()).add(c);
			return response("advice", obj("result", "ok"));
		});
		on("user/gettype", p -> ok("three", pushOn.getOrDefault(uid(p), "1"), "sign", Money.signNotice(p.get("user_id")),
				"autodraw", Games.autodraw(p.get("user_id"))));
		on("user/sendtype", p -> {
			String v = p.get("three");
			if (empty(p.get("user_id"))) {
				return error("请先登录");
			}
			if (!"1".equals(v) && !"2".equals(v)) {
				return error("设置失败");
			}
			pushOn.put(uid(p), v);
			return r(200, "1".equals(v) ? "已开启消息推送" : "已关闭消息推送");
		});
		on("user/getnoticedata", p -> {
			JSONObject f = seed.getJSONObject("goods_follow").optJSONObject("" + p.get("type"));
			return f == null ? error("暂无活动") : ok("pic1", f.get("pic1"), "pic2", f.get("pic2"));
		});
		on("user/wxgetaward", p -> {
			JSONObject f = seed.getJSONObject("goods_follow").optJSONObject("" + p.get("type"));
			if (empty(p.get("user_id"))) {
				return error("请先登录");
			}
			if (f == null || !f.getString("key").equals(dec(p.get("wxkey")).trim())) {
				return error("口令不正确，请在公众号内获取口令");
			}
			if (!rewards.computeIfAbsent(uid(p), k -> ConcurrentHashMap.newKeySet()).add(p.get("type"))) {
				return error("您已经领取过该奖励了");
			}
			synchronized (Games.class) {
				return r(200, "领取成功，获得" + Money.credit(Money.user(p.get("user_id")), "coins", f.getString("award"), "1".equals(p.get("type"))
						? "关注微信奖励" : "关注微博奖励"));
			}
		});
	}

	// ---- goods ----

	static JSONArray goods() {
		return seedList("goods_items");
	}

	static JSONObject good(String id) {
		return find(goods(), "id", id);
	}

	/** One seeded good under every key the screens read it by. */
	static JSONObject row(JSONObject g) throws Exception {
		String id = g.getString("id"), pic = g.getString("pic"), price = g.getString("price"), real = g.getString("real_price"),
				comm = g.getString("commission"), title = g.getString("title"), shop = g.getString("shop"), sales = g.getString("sales"),
				coupon = g.optString("coupon"), link = "http://item.shop.example/item.htm?id=" + id;
		boolean tmall = "1".equals(g.optString("tmall"));
		JSONObject o = obj("itemid", id, "num_iid", id, "product_id", id, "title", title, "item_name", title, "pic", pic, "pic_url", pic,
				"smallpic", pic, "narrowpic", pic, "bigpic", pic, "item_main_img", pic, "price", price, "saleprice", price, "item_price", price,
				"real_price", real, "fakeprice", real, "commission", comm, "rebates", "返:" + comm, "volume", sales, "item_month_sale", sales,
				"nick", shop, "shop_name", shop, "provcity", g.optString("city"), "user_type", tmall ? "1" : "0", "platform_type", tmall ? "2" : "1",
				"my", "0", "all", "" + toInt(sales, 0) / 100, "is_orderprice", "0", "type", "1", "content", g.optString("desc"),
				"leftnum", g.optString("left", "100"), "updatetime", "今天10:00", "taobaoke_url", link + "&uid=%USERID%");
		share(o, pic, link, title, g.optString("desc", shop));
		if (!coupon.isEmpty()) {
			put(o, "coupon_value_num", coupon, "coupon_price", String.format(java.util.Locale.ROOT, "%.2f", g.getDouble("price") - toInt(coupon, 0)), "coupon_type", "0",
					"item_coupon_url", "http://coupon.shop.example/get?id=" + id);
		}
		return o;
	}

	/** Rows of goods given as seeded goods or as ids. */
	static JSONArray rows(JSONArray a) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < a.length(); i++) {
			JSONObject g = a.get(i) instanceof JSONObject ? a.getJSONObject(i) : good(a.getString(i));
			if (g != null) {
				out.put(row(g));
			}
		}
		return out;
	}

	/** flgoodssearch(1): keyword, platform, price range and sort; no hit answers recommendations. */
	static Object search(Map<String, String> p) throws Exception {
		String[] words = dec(p.get("flkeyword")).trim().toLowerCase().split("\\s+");
		double lo = toD(p.get("start_price"), 0), hi = toD(p.get("end_price"), Double.MAX_VALUE);
		boolean tmall = "2".equals(p.get("platform"));
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject g : list(goods())) {
			String text = (g.optString("title") + " " + g.optString("shop")).toLowerCase();
			boolean match = words[0].length() > 0 && g.optDouble("price") >= lo && g.optDouble("price") <= hi && (!tmall || "1".equals(g.optString("tmall")));
			for (String w : words) {
				match &= text.contains(w);
			}
			if (match) {
				hits.add(g);
			}
		}
		int sort = toInt(p.get("fltype"), 1);
		Comparator<JSONObject> c = sort == 2 ? Comparator.comparingInt(g -> -toInt(g.optString("sales"), 0))
				: sort == 4 ? Comparator.comparingDouble(g -> -g.optDouble("price")) : sort == 5 ? Comparator.comparingDouble(g -> g.optDouble("price")) : null;
		if (c != null) {
			hits.sort(c);
		}
		if (hits.isEmpty()) {
			return response("surprise", page(top(), p, "p", "num", 10));
		}
		return obj("tbk_item", page(rows(new JSONArray(hits)), p, "p", "num", 10));
	}

	/** Recommendations: the best-selling goods first. */
	static JSONArray top() throws Exception {
		List<JSONObject> top = list(goods());
		top.sort(Comparator.comparingInt(g -> -toInt(g.optString("sales"), 0)));
		return rows(new JSONArray(top));
	}

	/** activity/cheap, cheapquan, beauty: tabs, banner and the tab's goods that pass the test. */
	static Object nine(Map<String, String> p, String key, Predicate<JSONObject> test) throws Exception {
		String type = empty(p.get("type")) ? "0" : p.get("type");
		JSONArray list = rows(filter(goods(), g -> test.test(g) && ("0".equals(type) || type.equals(g.optString("cat")))));
		return ok("namelist", seedList("goods_tabs"), "type", type, "banner", seedList("goods_nine_banner"), key, page(list, p, "p", "num", 10));
	}

	// ---- brand sales ----

	static long left(JSONObject b, String k) {
		return Math.max(0, T0 + b.optLong(k) - System.currentTimeMillis() / 1000);
	}

	static boolean started(JSONObject b) {
		return left(b, "start") == 0;
	}

	static JSONObject brandRow(JSONObject b) throws Exception {
		return obj("appadid", b.get("appadid"), "text", b.get("shopname"), "tips", b.get("tips"), "pc_tips", b.get("pc_tips"), "pic", b.get("pic"),
				"smallpic", b.get("logo"), "pic5", b.get("logo"), "discount_rate", b.get("discount_rate"), "read_num", readNum(b, "appadid"),
				"shownew", b.get("shownew"), "data_type", "0", "type2", "0");
	}

	static void brandGoods(JSONObject b, JSONArray out) throws Exception {
		long start = left(b, "start");
		for (JSONObject o : list(rows(b.getJSONArray("goods")))) {
			out.put(put(o, "appadid", b.get("appadid"), "data_type", "0", "showcss", start == 0 ? "1" : start < 86400 ? "2" : "3",
					"noticeme", start == 0 ? "0" : "1", "noticemsg", "开抢前会短信提醒您，请留下手机号码"));
		}
	}

	/** Brand surprise sections: 1 on sale (by bstype), 2 new goods, 3 starting today, 4 coming soon. */
	static Object brands3(Map<String, String> p) throws Exception {
		int path = toInt(p.get("path"), 1);
		String type = p.get("bstype");
		JSONArray rows = new JSONArray();
		String head = null;
		for (JSONObject b : list(seedList("goods_brands"))) {
			long start = left(b, "start");
			if (path == 1 && start == 0 && (empty(type) || "0".equals(type) || type.equals(b.optString("bstype")))
					|| path == 3 && start > 0 && start < 86400) {
				rows.put(brandRow(b));
			} else if (path == 2 && start == 0 || path == 4 && start > 0) {
				String h = path == 2 ? "今日上新" : start < 86400 ? "今日开抢" : "明日开抢";
				if (!h.equals(head)) {
					rows.put(obj("data_type", "1", "data_type_name", head = h));
				}
				if (path == 2) {
					brandGoods(b, rows);
				} else {
					rows.put(brandRow(b));
				}
			}
		}
		return ok("path_list", seedList("goods_brand_paths"), "type_list", seedList("goods_brand_types"), "banner", page(rows, p, "p", "num", 8));
	}

	/** index/brandsurprice2: one brand's goods, shop and countdown by bannerid, or brands by bstype. */
	static Object brand(Map<String, String> p) throws Exception {
		if (empty(p.get("bannerid"))) {
			String type = p.get("bstype");
			JSONArray rows = new JSONArray();
			for (JSONObject b : list(seedList("goods_brands"))) {
				if (started(b) && (empty(type) || "0".equals(type) || type.equals(b.optString("bstype")))) {
					rows.put(brandRow(b));
				}
			}
			return ok("per_page", 8, "banner", page(rows, p, "p", "num", 8));
		}
		JSONObject b = find(seedList("goods_brands"), "appadid", p.get("bannerid"));
		if (b == null) {
			return error("活动不存在或已结束");
		}
		reads.merge("appadid" + b.get("appadid"), 1, Integer::sum);
		JSONArray list = new JSONArray();
		brandGoods(b, list);
		JSONObject shop = obj("shopname", b.get("shopname"), "startlefttime", (int) left(b, "start"), "endlefttime", (int) (left(b, "end") - left(b, "start")),
				"remindkey", "活动还没开始，先看看商品详情吧", "shoptips", b.get("tips"), "shoppic2", b.get("pic"), "shopicon3", b.get("logo"), "shoprebates", b.get("pc_tips"));
		return ok("list", list, "shop", shop, "sharetips", seedList("goods_sharetips"), "share",
				share(new JSONObject(), b.get("pic"), "http://m.shop.example/brand/" + b.get("appadid"), b.get("shopname") + " " + b.get("tips"), b.get("pc_tips")));
	}

	/** surprise/sendnotice: without phone asks for one; with a valid phone sets the reminder once. */
	static Object notice(Map<String, String> p) throws Exception {
		JSONObject b = find(seedList("goods_brands"), "appadid", p.get("appadid"));
		Set<String> mine = notices.computeIfAbsent(uid(p), k -> ConcurrentHashMap.newKeySet());
		String key = p.get("appadid") + ":" + p.get("itemid");
		if (empty(p.get("user_id"))) {
			return error("请先登录");
		} else if (b == null || !strings(b.getJSONArray("goods")).contains(p.get("itemid"))) {
			return error("活动不存在或已结束");
		} else if (started(b)) {
			return error("已经开抢啦，快去抢购吧");
		} else if (mine.contains(key)) {
			return error("您已设置过开抢提醒");
		} else if (p.get("phone") == null) {
			return ok();
		} else if (!p.get("phone").matches("1\\d{10}")) {
			return error("请输入正确的手机号码");
		}
		mine.add(key);
		return r(200, "设置成功，开抢前将短信提醒您");
	}

	// ---- themes ----

	static String readNum(JSONObject t, String idKey) {
		return "" + (toInt(t.optString("read_num"), 0) + reads.getOrDefault(idKey + t.optString(idKey), 0));
	}

	static JSONObject master(JSONObject m, int total) {
		return obj("master_id", m.opt("master_id"), "master_name", m.opt("master_name"), "master_icon", m.opt("master_icon"),
				"master_des", m.opt("master_des"), "master_code", m.opt("master_code"), "master_fans", m.opt("master_fans"),
				"master_total", "" + total, "master_fans_my", "0");
	}

	static JSONArray themeRows(JSONArray themes) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject t : list(themes)) {
			JSONObject m = find(seedList("goods_masters"), "master_id", t.optString("master"));
			out.put(obj("themeid", t.get("themeid"), "appadid", t.get("themeid"), "type", t.get("type"), "pic", t.get("pic"), "text", t.get("text"),
					"text2", t.get("text2"), "collect", t.get("collect"), "read_num", readNum(t, "themeid"), "str_time", t.get("str_time"),
					"master_name", m == null ? "" : m.get("master_name"), "is_new", t.get("is_new"), "is_hot", t.get("is_hot"), "my_collect", "0",
					"landingpage", "", "cityid", t.get("city")));
		}
		return out;
	}

	/** activity/themeinfo: a theme's header, master, goods in its layout's shape and recommendations. */
	static Object theme(Map<String, String> p) throws Exception {
		JSONArray all = seedList("goods_themes");
		JSONObject t = find(all, "themeid", p.get("themeid"));
		if (t == null) {
			return error("主题不存在");
		}
		reads.merge("themeid" + t.get("themeid"), 1, Integer::sum);
		JSONObject m = find(seedList("goods_masters"), "master_id", t.optString("master"));
		JSONArray goods = rows(t.getJSONArray("goods")), list = new JSONArray();
		if ("113".equals(t.optString("type"))) {
			JSONArray shops = t.optJSONArray("shops") == null ? new JSONArray() : t.getJSONArray("shops");
			for (int i = 0; i < Math.max(shops.length(), (goods.length() + 1) / 2); i++) {
				if (i < shops.length()) {
					list.put(put(new JSONObject(shops.getJSONObject(i).toString()), "displaytype", "1"));
				}
				JSONObject pair = obj("displaytype", "0");
				for (int k = 0; k < 2 && 2 * i + k < goods.length(); k++) {
					JSONObject g = goods.getJSONObject(2 * i + k);
					put(pair, "pic_" + k, g.get("pic"), "title_" + k, g.get("title"), "commission_" + k, g.get("commission"), "price_" + k, g.get("price"),
							"mycollect_" + k, "0", "itemid_" + k, g.get("itemid"), "taobaoke_url_" + k, g.get("taobaoke_url"));
				}
				if (pair.length() > 1) {
					list.put(pair);
				}
			}
		} else {
			list = goods;
			if ("102".equals(t.optString("type"))) {
				for (JSONObject g : list(list)) {
					g.put("pic", g.getString("pic") + ";" + g.getString("pic").replace(".jpg", "_2.jpg"));
				}
			}
		}
		JSONArray rec = new JSONArray();
		for (JSONObject o : list(themeRows(all))) {
			if (!o.get("themeid").equals(t.get("themeid")) && rec.length() < 3) {
				rec.put(o);
			}
		}
		String id = t.getString("themeid");
		JSONObject info = ok("themeid", id, "themetype", t.get("type"), "text", t.get("text"), "text2", t.get("text2"), "pic", t.get("pic"), "read_num", readNum(t, "themeid"),
				"str_time", t.get("str_time"), "collect", t.get("collect"), "my_collect", "0",
				"url", t.optString("url"), "comment_url", t.optString("comment_url"), "comment_num", t.optString("comment_num", "0"), "list", list, "recommend", rec);
		share(info.getJSONObject("r"), t.get("pic"), "http://m.shop.example/theme/" + id, t.get("text"), t.get("text2"));
		return merge(info, m == null ? new JSONObject() : master(m, filter(all, x -> x.optString("master").equals(t.optString("master"))).length()));
	}

	// ---- small helpers ----

	static JSONObject ok(Object... kv) {
		return r(200, "ok", kv);
	}

	/** Merges the fields of o into r of an answer made by ok(). */
	static JSONObject merge(JSONObject answer, JSONObject o) throws Exception {
		JSONObject target = answer.has("r") ? answer.getJSONObject("r") : answer;
		for (java.util.Iterator<String> k = o.keys(); k.hasNext();) {
			String key = k.next();
			target.put(key, o.get(key));
		}
		return answer;
	}

	static JSONObject count(String key) {
		clicks.merge(key, 1, Integer::sum);
		return ok();
	}

	/** Registers a path whose answer gets the user's favourite flags (kept by Money) filled in. */
	static void on(String path, Api api) {
		Backend.on(path, p -> {
			Object a = api.answer(p);
			synchronized (Games.class) {
				mark(a, Money.user(p.get("user_id")));
			}
			return a;
		});
	}

	/** Sets my/all, mycollect_N, my_collect/collect and master_fans_my/master_fans from Money's favourites. */
	static void mark(Object o, Money.U u) throws Exception {
		if (o instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) o).length(); i++) {
				mark(((JSONArray) o).get(i), u);
			}
		} else if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			boolean in = false;
			if (j.has("my") && j.has("itemid")) {
				j.put("my", u != null && Money.index(u.goods, "item_id", j.getString("itemid")) >= 0 ? "1" : "0").put("all", "" + Money.fans(j.getString("itemid")));
			}
			for (int k = 0; k < 2; k++) {
				if (j.has("itemid_" + k)) {
					j.put("mycollect_" + k, u != null && Money.index(u.goods, "item_id", j.getString("itemid_" + k)) >= 0 ? "1" : "0");
				}
			}
			if (j.has("my_collect") && j.has("themeid")) {
				in = u != null && Money.index(u.themes, "themeid", j.getString("themeid")) >= 0;
				j.put("my_collect", in ? "1" : "0").put("collect", "" + (toInt(j.optString("collect"), 0) + (in ? 1 : 0)));
			}
			if (j.has("master_fans_my") && j.has("master_id")) {
				in = u != null && Money.index(u.masters, "master_id", j.getString("master_id")) >= 0;
				j.put("master_fans_my", in ? "1" : "0").put("master_fans", "" + (toInt(j.optString("master_fans"), 0) + (in ? 1 : 0)));
			}
			for (java.util.Iterator<String> k = j.keys(); k.hasNext();) {
				Object v = j.get(k.next());
				if (v instanceof JSONObject || v instanceof JSONArray) {
					mark(v, u);
				}
			}
		}
	}

	static String uid(Map<String, String> p) {
		return empty(p.get("user_id")) ? "" : p.get("user_id");
	}

	static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** The app Uri-encodes some values itself; Backend leaves body values as sent. */
	static String dec(String s) {
		try {
			return s == null ? "" : URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static double toD(String s, double dflt) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return dflt;
		}
	}

	static JSONObject find(JSONArray a, String key, String value) {
		for (JSONObject o : list(a)) {
			if (value != null && value.equals(o.optString(key))) {
				return o;
			}
		}
		return null;
	}

	static JSONArray filter(JSONArray a, Predicate<JSONObject> test) {
		JSONArray out = new JSONArray();
		for (JSONObject o : list(a)) {
			if (test.test(o)) {
				out.put(o);
			}
		}
		return out;
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			if (a.optJSONObject(i) != null) {
				out.add(a.optJSONObject(i));
			}
		}
		return out;
	}

	static List<String> strings(JSONArray a) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.optString(i));
		}
		return out;
	}
}
