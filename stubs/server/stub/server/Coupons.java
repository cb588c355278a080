/*
 * Plain stand-in for part of the app's backend (see Backend): the coupon paths (coupon home, coupon
 * search and lists, brand coupons, claiming and reporting), answered from the "coupons_*" seed keys
 * and per-user state kept in memory.
 */
package stub.server;

import static stub.server.Backend.error;
import static stub.server.Backend.obj;
import static stub.server.Backend.on;
import static stub.server.Backend.put;
import static stub.server.Backend.r;
import static stub.server.Backend.share;
import static stub.server.Backend.toInt;

import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

class Coupons {
	/**
	 * Per user: coupons claimed (newest first; the seeded user starts with an expired brand coupon
	 * from "coupons_claimed"), items reported invalid, corrections, orders, click logs.
	 */
	static final Map<String, List<JSONObject>> mine = new ConcurrentHashMap<>();
	static final Map<String, Set<String>> invalid = new ConcurrentHashMap<>();
	static final Map<String, Set<String>> corrected = new ConcurrentHashMap<>();
	static final Map<String, List<JSONObject>> orders = new ConcurrentHashMap<>();
	static final Map<String, List<String>> logs = new ConcurrentHashMap<>();

	static void register() {
		JSONObject claimed = Backend.seed.optJSONObject("coupons_claimed");
		for (String user : claimed.keySet()) {
			mine.put(user, Collections.synchronizedList(goods(claimed.optJSONArray(user), x -> true)));
		}
		for (JSONObject g : goods(x -> true)) {
			String id = g.optString("product_id");
			put(g, "pic", g.opt("item_main_img"), "saleprice", g.opt("item_price"), "title", g.opt("item_name"),
					"hot_pic", "http://img.shop.example/qhot" + id + ".jpg", "hot_pic_list", "http://img.shop.example/qhotlist" + id + ".jpg",
					"coupon_value_show", "立减" + g.optString("coupon_value_num") + "元", "match_status", "1", "coupon_type", "0",
					"source", "0", "special", "0", "coupon_id", "c" + id, "item_coupon_url", "http://quan.shop.example/coupon?item=" + id,
					"item_url", "http://item.shop.example/item?id=" + id);
		}
		on("indexmain/mainquan", p -> ok("pic", Backend.seed.optString("coupons_mainquan_pic"), "list", page(goods(x -> true), p, 10)));
		on("quan/indexgoodslist1", Coupons::home);
		on("quan/indexgoodslist", Coupons::home);
		on("quan/typebanner", p -> {
			Predicate<JSONObject> cat = b -> !b.has("category_id") || b.optString("category_id").equals(p.get("category_id"));
			JSONObject tb = Backend.seed.optJSONObject("coupons_typebanner");
			return ok("banner", filter(tb.optJSONArray("banner"), cat), "diy", filter(tb.optJSONArray("diy"), cat));
		});
		on("quan/search", p -> ok("keywords", Backend.seed.optString("coupons_keywords")));
		on("quan/searchlist", p -> search(p, null));
		on("quan/searchlist1", p -> search(p, new String[] {"", "", "s", "", "p-", "p+"}));
		on("quan/specialitemid", p -> {
			List<String> ids = Arrays.asList(p.getOrDefault("item_id", "").split(","));
			List<JSONObject> l = goods(g -> ids.contains(g.optString("product_id")));
			return l.isEmpty() ? error("专场不存在") : ok("goods_list", arr(l));
		});
		on("quan/hotgoodslist", p -> ok("goods_list", page(sort(goods(x -> true), "v"), p, 10)));
		on("quan/goodscolumn", p -> {
			String type = p.getOrDefault("type", "");
			if (type.equals("1")) {
				long toHour = 3600 - System.currentTimeMillis() / 1000 % 3600;
				return ok("title", "热销榜单", "title_sub", "每小时更新，实时热销好券", "last_time", String.valueOf(toHour),
						"goods_list", page(sort(goods(x -> true), "s"), p, 10));
			}
			return type.equals("2") ? ok("title", "9.9包邮", "goods_list", page(sort(goods(g -> g.optDouble("coupon_price") <= 9.9), "p+"), p, 10))
					: error("栏目不存在");
		});
		on("quan/similarity", p -> {
			JSONObject it = find(p.get("item_id"));
			if (it == null) {
				return error("商品不存在");
			}
			List<JSONObject> l = sort(goods(g -> g != it), "s");
			l.sort(Comparator.comparing(g -> !g.optString("category_id").equals(it.optString("category_id"))));
			return ok("list", page(l, p, 10));
		});
		on("quan/brandlist", p -> {
			String type = p.getOrDefault("type_id", "");
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject b : brands()) {
				if (left(b.optString("end")) > 0 && (type.isEmpty() || type.equals("0") || type.equals(b.optString("type_id")))) {
					l.add(put(new JSONObject(b.toString()), "goodslist", arr(goods(g -> g.optString("brand_id").equals(b.optString("brand_id"))))));
				}
			}
			return ok("type_id", type, "type_list", Backend.seedList("coupons_brand_types"), "list", page(l, p, 4));
		});
		on("quan/branddetail", p -> {
			JSONObject b = brand(p.get("brand_id"));
			if (b == null || left(b.optString("end")) <= 0) {
				return error(b == null ? "品牌不存在" : "该品牌活动已结束");
			}
			JSONObject share = put(new JSONObject(Backend.seed.optJSONObject("coupons_share").toString()), "title", b.optString("title"), "pic", b.optString("pic_logo"));
			return ok("info", obj("title", b.optString("title"), "pic_detail_banner", b.optString("pic_detail_banner"), "pic_logo", b.optString("pic_logo"),
					"last_time", (int) left(b.optString("end"))), "coupon_list", b.optJSONArray("coupon_list"), "shareinfo", share,
					"goods_list", page(goods(g -> g.optString("brand_id").equals(b.optString("brand_id"))), p, 20));
		});
		on("index/brandlist", p -> ok("list", page(brands(), p, 20)));
		on("quan/brandexpireinfo", p -> {
			JSONObject b = brand(p.get("brand_id"));
			return b == null ? error("品牌不存在") : left(b.optString("end")) <= 0 ? error("该品牌活动已结束，去看看其他品牌吧") : ok();
		});
		on("quan/getquangoodsinfo", p -> {
			JSONObject g = find(p.get("item_id"));
			if (g == null) {
				return error("商品不存在或已下架");
			}
			JSONObject b = brand(p.getOrDefault("brand_id", g.optString("brand_id")));
			String coupon = "3".equals(p.get("type")) && b != null ? b.optJSONArray("coupon_list").getJSONObject(0).optString("coupon_id") : g.optString("coupon_id");
			return ok("goods_info", obj("item_coupon_url", g.opt("item_coupon_url"), "match", "quan.shop.example", "coupon_id", coupon),
					"share", share(new JSONObject(), g.opt("item_main_img"), g.opt("item_coupon_url"), g.opt("item_name"), "券后价¥" + g.optString("coupon_price")));
		});
		on("quan/getquanhiddengoodsinfo", p -> {
			JSONObject g = find(p.get("item_id"));
			if (g == null) {
				return error("商品不存在或已下架");
			}
			JSONObject b = brand(p.getOrDefault("brand_id", g.optString("brand_id")));
			return ok("goods_info", obj("url", g.opt("item_url"), "end_time", String.valueOf(left(g.optString("coupon_end"))),
					"item_coupon_url", g.opt("item_coupon_url"), "coupon_value_num", g.opt("coupon_value_num"), "coupon_id", g.opt("coupon_id")),
					"coupon_list", "3".equals(p.get("type")) && b != null ? b.optJSONArray("coupon_list") : new JSONArray());
		});
		on("quan/recordtomine", p -> {
			String user = p.get("user_id"), type = p.getOrDefault("type", ""), coupon = p.getOrDefault("coupon_id", "");
			if (user == null || user.isEmpty()) {
				return error("请先登录");
			}
			JSONObject g = find(p.get("item_id")), b = null, c = null;
			for (JSONObject x : brands()) {
				for (int i = 0; i < x.optJSONArray("coupon_list").length(); i++) {
					if (x.optJSONArray("coupon_list").getJSONObject(i).optString("coupon_id").equals(coupon)) {
						b = x;
						c = x.optJSONArray("coupon_list").getJSONObject(i);
					}
				}
			}
			if (g == null && c == null) {
				g = find(coupon);
			}
			if (!Arrays.asList("1", "2", "3").contains(type) || (g == null && c == null)) {
				return error("优惠券不存在");
			}
			JSONObject rec = g != null ? obj("type", "1", "item_id", g.optString("product_id"))
					: obj("type", "2", "brand_id", b.optString("brand_id"), "coupon_id", coupon);
			List<JSONObject> l = mine.computeIfAbsent(user, k -> Collections.synchronizedList(new ArrayList<>()));
			for (JSONObject o : l) {
				if (o.toString().equals(rec.toString())) {
					return r(200, "您已领取过该优惠券");
				}
			}
			l.add(0, rec);
			return r(200, "领券成功");
		});
		on("quan/myrecord", p -> {
			String user = p.get("user_id");
			if (user == null || user.isEmpty()) {
				return error("请先登录");
			}
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject rec : mine.getOrDefault(user, new ArrayList<>())) {
				out.add(record(user, rec));
			}
			return ok("list", page(out, p, 10));
		});
		on("quan/setgoodsinvaild", p -> {
			JSONObject g = find(p.get("item_id"));
			if (g == null) {
				return error("商品不存在");
			}
			invalid.computeIfAbsent(p.getOrDefault("user_id", ""), k -> ConcurrentHashMap.newKeySet()).add(g.optString("product_id"));
			return r(200, "已标记该优惠券失效");
		});
		on("quan/correction", p -> {
			JSONObject g = find(p.get("item_id"));
			String type = p.getOrDefault("type", "");
			if (g == null || !Arrays.asList("1", "2", "3").contains(type)) {
				return error(g == null ? "商品不存在" : "请选择纠错类型");
			}
			boolean added = corrected.computeIfAbsent(p.getOrDefault("user_id", ""), k -> ConcurrentHashMap.newKeySet())
					.add(g.optString("product_id") + "|" + type);
			return added ? Backend.r(200, "感谢您的反馈，我们会尽快核实处理") : error("您已提交过该纠错，我们正在处理");
		});
		for (String path : new String[] {"quan/couponlog", "quan/goodslog", "quan/hotcouponlog"}) {
			on(path, p -> {
				String id = p.getOrDefault("product_id", "");
				if (id.isEmpty()) {
					return error("缺少商品id");
				}
				logs.computeIfAbsent(path + "|" + p.getOrDefault("user_id", ""), k -> Collections.synchronizedList(new ArrayList<>())).add(id);
				return ok();
			});
		}
		on("taobao/monitororder", p -> {
			if (p.getOrDefault("trade_id", "").isEmpty()) {
				return error("订单号为空");
			}
			orders.computeIfAbsent(p.getOrDefault("user_id", ""), k -> Collections.synchronizedList(new ArrayList<>()))
					.add(obj("trade_id", p.get("trade_id"), "item_id", p.getOrDefault("item_id", ""), "price", p.getOrDefault("price", ""),
							"ordertype", p.getOrDefault("ordertype", "a")));
			return r(200, "订单已提交");
		});
	}

	/** Coupon home tabs: category 0 (or none) is the first tab with banners, hot goods and specials. */
	static Object home(Map<String, String> p) throws Exception {
		String cat = p.getOrDefault("category_id", "0");
		boolean first = cat.isEmpty() || cat.equals("0");
		if (filter(Backend.seedList("coupons_categories"), c -> c.optString("category_id").equals(cat)).length() == 0 && !first) {
			return error("分类不存在");
		}
		String[] order = {"", "p-", "p+", "s", "n"};
		JSONArray list = page(sort(goods(g -> first || cat.equals(g.optString("category_id"))), order[Math.max(0, Math.min(4, toInt(p.get("order_state"), 0)))]), p, 10);
		JSONObject ever = obj("goods_list", list);
		JSONObject r = ok("type_list", Backend.seedList("coupons_categories"), "banner_list", Backend.seedList("coupons_banners"),
				"new_diy", Backend.seedList("coupons_diy"), "shareinfo", Backend.seed.optJSONObject("coupons_share"), "ever", ever);
		if (first && toInt(p.get("p"), 1) == 1) {
			for (JSONObject s : goods(Backend.seedList("coupons_specials"), x -> true)) {
				list.put(s);
			}
			JSONObject b = brand("b1");
			ever.put("banner_list", new JSONArray().put(obj("pic", b.opt("pic"), "brand_id", "b1", "goodslist", arr(goods(g -> "b1".equals(g.optString("brand_id")))))));
			r.getJSONObject("r").put("hot", obj("title", "今日热卖好券", "goods_list", page(sort(goods(x -> true), "s"), p, 5)));
		}
		return r;
	}

	/** Coupon search by keyword, with the platform, price range and sort of searchlist1 where sent. */
	static Object search(Map<String, String> p, String[] order) throws Exception {
		String key = URLDecoder.decode(p.getOrDefault("keywords", ""), "UTF-8").trim().toLowerCase();
		if (key.isEmpty()) {
			return error("请输入搜索关键词");
		}
		double from = toInt(p.get("start_price"), 0), to = toInt(p.get("end_price"), Integer.MAX_VALUE);
		List<JSONObject> l = goods(g -> {
			JSONObject c = null;
			for (JSONObject x : goods(Backend.seedList("coupons_categories"), x -> true)) {
				c = x.optString("category_id").equals(g.optString("category_id")) ? x : c;
			}
			JSONObject b = brand(g.optString("brand_id"));
			String text = (g.optString("item_name") + g.optString("shop_name") + (c == null ? "" : c.optString("category_name"))
					+ (b == null ? "" : b.optString("brand"))).toLowerCase();
			double price = g.optDouble("coupon_price");
			return text.contains(key) && price >= from && price <= to && (!"2".equals(p.get("platform")) || g.optString("platform_type").equals("2"));
		});
		int o = toInt(p.get("order_state"), 0);
		return ok("goods_list", page(order == null || o < 0 || o >= order.length ? l : sort(l, order[o]), p, 10));
	}

	/** One of the user's claimed coupons as MyQuanActivity shows it. */
	static JSONObject record(String user, JSONObject rec) throws Exception {
		if (rec.optString("type").equals("1")) {
			JSONObject g = find(rec.optString("item_id"));
			boolean gone = invalid.getOrDefault(user, Collections.emptySet()).contains(g.optString("product_id")) || left(g.optString("coupon_end")) <= 0;
			return obj("type", "1", "item_id", g.opt("product_id"), "brand_id", g.opt("brand_id"), "title", g.opt("item_name"), "logo", g.opt("item_main_img"),
					"price", "券后价¥" + g.optString("coupon_price"), "des", "¥" + g.optString("coupon_value_num"), "des2", "优惠券",
					"expire_day", gone ? "已失效" : g.optString("coupon_end") + " 到期", "isexpire", gone ? "2" : "1", "taoke_url", g.opt("item_coupon_url"));
		}
		JSONObject b = brand(rec.optString("brand_id")), c = filter(b.optJSONArray("coupon_list"), x -> x.optString("coupon_id").equals(rec.optString("coupon_id"))).getJSONObject(0);
		return obj("type", "2", "brand_id", b.opt("brand_id"), "title", b.optString("brand") + " " + c.optString("coupon_value_show"), "logo", b.opt("pic_logo"),
				"price", c.opt("coupon_value_show"), "des", "¥" + c.optString("coupon_value"), "des2", "品牌券", "expire_day", b.optString("end") + " 到期",
				"isexpire", left(b.optString("end")) <= 0 ? "2" : "1", "taoke_url", c.opt("item_coupon_url"));
	}

	static JSONObject ok(Object... kv) {
		return r(200, "成功", kv);
	}

	static List<JSONObject> goods(Predicate<JSONObject> keep) {
		return goods(Backend.seedList("coupons_goods"), keep);
	}

	static List<JSONObject> goods(JSONArray a, Predicate<JSONObject> keep) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			if (keep.test(a.optJSONObject(i))) {
				l.add(a.optJSONObject(i));
			}
		}
		return l;
	}

	static JSONArray filter(JSONArray a, Predicate<JSONObject> keep) {
		return arr(goods(a, keep));
	}

	static List<JSONObject> brands() {
		return goods(Backend.seedList("coupons_brands"), x -> true);
	}

	/** A seeded coupon goods by product id or coupon id, or null. */
	static JSONObject find(String id) {
		List<JSONObject> l = goods(g -> id != null && (id.equals(g.optString("product_id")) || id.equals(g.optString("coupon_id"))));
		return l.isEmpty() ? null : l.get(0);
	}

	static JSONObject brand(String id) {
		List<JSONObject> l = goods(Backend.seedList("coupons_brands"), b -> b.optString("brand_id").equals(id));
		return l.isEmpty() ? null : l.get(0);
	}

	static JSONArray arr(List<JSONObject> l) {
		JSONArray a = new JSONArray();
		l.forEach(a::put);
		return a;
	}

	static JSONArray page(List<JSONObject> l, Map<String, String> p, int size) throws Exception {
		return Backend.page(arr(l), p, "p", "pagesize", size);
	}

	/** Sorts a copy: p+ / p- by the price after the coupon, s by sales, v by coupon value, n newest first. */
	static List<JSONObject> sort(List<JSONObject> in, String how) {
		List<JSONObject> l = new ArrayList<>(in);
		String key = how.startsWith("p") ? "coupon_price" : how.equals("s") ? "item_month_sale" : "coupon_value_num";
		if (how.equals("n")) {
			Collections.reverse(l);
		} else if (!how.isEmpty()) {
			Comparator<JSONObject> c = Comparator.comparingDouble(g -> g.optDouble(key));
			l.sort(how.equals("p+") ? c : c.reversed());
		}
		return l;
	}

	/** Seconds from now to the end of the given day (yyyy-MM-dd); 0 or less once it has passed. */
	static long left(String day) {
		try {
			return LocalDate.parse(day).plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - System.currentTimeMillis() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}
}
