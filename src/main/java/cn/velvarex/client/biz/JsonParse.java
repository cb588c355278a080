/*
 * Turns JSON responses into ResultData objects. A generic recursive walk copies every key into a
 * tree of ModelBeans, one reader takes keyword suggestion pairs, and fixed-path readers build shop
 * or goods bean lists or pull out a click URL. getJsonData picks a reader by operation code.
 * doConvertJsonData builds nothing new: it adds click URLs, by position, to a goods list that
 * getJsonTBDetailData must already have put in the result. Each reader catches JSONException,
 * prints it and keeps what it built so far, so callers may get a partly filled result instead of
 * an error.
 */
package cn.velvarex.client.biz;

import android.text.TextUtils;

import cn.velvarex.client.bean.KeySearchBean;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.bean.TBGoodsBean;
import cn.velvarex.client.bean.TBShopBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：底层Json到网站对象的转换
 */
public class JsonParse {


    /**
     * 解析Json字符数据,
     * @param jsonStr
     * @return
     */
    public static ResultData getJsonPareseData(String jsonStr) {

        // 返回数据
        ResultData result = TextUtils.isEmpty(jsonStr) ? null : new ResultData();
        // A null or empty string returns null. Any other string returns a ResultData, which is
        // empty if the text is not a JSON object, because the JSONException is printed rather than
        // thrown.
        if (result != null) {
            try {
                JSONObject root = new JSONObject(jsonStr);
                parse(result, root);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 解析JSON数据成实例, 只提供简单的解析功能,对于key,value对的处理,值的变动可能变更逻辑
     * @param result
     * @param obj
     */
    private static void parse(ModelBean result, JSONObject obj) {
        try {
            // Recurses so the bean mirrors the JSON shape: objects become child ModelBeans and
            // arrays become Lists. Example: {"a":{"b":1},"c":[{"d":2},3]} stores a as a ModelBean
            // holding b=1, and c as a list of a ModelBean holding d=2 followed by 3.
            Iterator<String> iterator = obj.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = obj.get(key);
                if (value instanceof JSONObject) {
                    ModelBean sub = new ModelBean();
                    parse(sub, (JSONObject) value);
                    result.set(key, sub);
                    continue;
                }

                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    List<Object> subList = new ArrayList<Object>();
                    // The list is stored before it is filled, so if reading an element fails, the
                    // elements already added stay in the result.
                    result.set(key, subList);

                    for (int i = 0; i < array.length(); i++) {
                        Object object = array.get(i);
                        // Only object elements are recursed into; nested arrays and plain values,
                        // including JSONObject.NULL, are added as they are.
                        if (object instanceof JSONObject) {
                            ModelBean sub = new ModelBean();
                            parse(sub, (JSONObject) object);
                            subList.add(sub);
                        } else {
                            subList.add(object);
                        }
                    }
                    continue;
                }

                // A JSON null on an object key is skipped, so the key is simply absent from the
                // bean; null elements inside arrays are not skipped.
                if (value != JSONObject.NULL) {
                    result.set(key, value);
                }

            }
        } catch (JSONException e) {
            // A failure stops only the remaining keys of this object; because each recursive call
            // has its own handler, the parent keeps going with its next key.
            e.printStackTrace();
        }
    }

    /**
     * Expects "result" to be an array of two-element arrays, each read as [name, key]. Example:
     * {"result":[["shoes","123"]]} yields one KeySearchBean with name "shoes" and key "123". A
     * missing or null "result" returns null, while malformed text returns an empty ResultData.
     */
    public static ResultData getJsonKeySearchData(String jsonStr) {
        // 返回数据
        ResultData result = new ResultData();
        try {
            JSONObject root = new JSONObject(jsonStr);
            if (root.isNull("result")) {
                result = null;
            } else {
                JSONArray resultsArray = root.getJSONArray("result");
                List<KeySearchBean> keySearchList = new ArrayList<KeySearchBean>();
                for (int i = 0; i < resultsArray.length(); i++) {
                    KeySearchBean keySearchBean = new KeySearchBean();
                    // Each element must itself be an array. Another element type raises
                    // ClassCastException, which the JSONException handler does not catch, and an
                    // element with fewer than two entries raises JSONException.
                    JSONArray temp = (JSONArray) resultsArray.get(i);
                    keySearchBean.setName(temp.getString(0));
                    keySearchBean.setKey(temp.getString(1));
                    keySearchList.add(keySearchBean);
                }
                // Set only after the whole array has been read, so one bad pair leaves the result
                // without any list.
                result.setKeySearchList(keySearchList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析数据
     * @param op
     * @param content
     * @return
     */
    public static ResultData getJsonData(int op, JSONObject content) {
        // Code 2 reads shop details, 3 converts an item link, 4 converts a shop link and 5 runs
        // the generic tree parse; any other code returns null.
        switch (op) {
        case 2:

            return getJsonTBShopDetailData(content);
        case 3:

            return getJsonTBConverGoodstUrlData(content);
        case 4:

            return getJsonTBConvertShopUrlData(content);
        case 5:

            // Unlike getJsonPareseData, this never yields null for code 5, even for an empty
            // object.
            ResultData result = new ResultData();
            parse(result, content);
            return result;
        default:
            break;
        }
        return null;
    }

    /**
     * 解析淘宝店铺转换链接数据
     */
    private static ResultData getJsonTBConvertShopUrlData(JSONObject jsonStr) {

        ResultData rd = null;
        try {
            // isNull is true for a missing key as well as for a JSON null, so either case returns
            // null. Otherwise a ResultData is returned even when results or n_tbk_shop are absent.
            if (jsonStr.isNull("tbk_shop_convert_response")) {
                rd = null;
            } else {
                rd = new ResultData();
                if (jsonStr.has("tbk_shop_convert_response")) {
                    JSONObject jsonResponseObj =
                            jsonStr.getJSONObject("tbk_shop_convert_response");
                    if (jsonResponseObj.has("results")) {
                        JSONObject jsonItemsObj =
                                jsonResponseObj.getJSONObject("results");
                        if (jsonItemsObj.has("n_tbk_shop")) {
                            JSONArray tbk_item =
                                    jsonItemsObj.getJSONArray("n_tbk_shop");
                            // Every entry writes the same "click_url" key, so with several shops
                            // only the last one's URL remains; an empty list leaves it unset.
                            for (int i = 0; i < tbk_item.length(); i++) {
                                JSONObject jsonShopObj = tbk_item.getJSONObject(i);
                                rd.setString("click_url", jsonShopObj.getString("click_url"));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rd;
    }

    /**
     * 解析淘宝商品转换链接数据
     */
    private static ResultData getJsonTBConverGoodstUrlData(JSONObject jsonStr) {

        ResultData rd = null;
        try {
            // Same shape as the shop conversion: a missing or null response gives null, otherwise
            // a ResultData that may lack a URL.
            if (jsonStr.isNull("tbk_item_convert_response")) {
                rd = null;
            } else {
                rd = new ResultData();
                if (jsonStr.has("tbk_item_convert_response")) {
                    JSONObject jsonResponseObj =
                            jsonStr.getJSONObject("tbk_item_convert_response");
                    if (jsonResponseObj.has("results")) {
                        JSONObject jsonItemsObj =
                                jsonResponseObj.getJSONObject("results");
                        if (jsonItemsObj.has("n_tbk_item")) {
                            JSONArray tbGoodList =
                                    jsonItemsObj.getJSONArray("n_tbk_item");
                            // As with shops, each item overwrites "click_url", so only the last
                            // entry's URL is kept.
                            for (int i = 0; i < tbGoodList.length(); i++) {
                                JSONObject jsonGoodObj = tbGoodList.getJSONObject(i);
                                rd.setString("click_url", jsonGoodObj.getString("click_url"));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rd;
    }

    /**
     * 解析淘宝商品详情数据
     */
    public static ResultData getJsonTBDetailData(JSONObject jsonStr) {

        // Walks tbk_items_get_response, then tbk_items, then tbk_item, building one TBGoodsBean
        // per entry; total_results is copied first when present.
        ResultData rd = null;
        try {
            if (jsonStr.isNull("tbk_items_get_response")) {
                rd = null;
            } else {
                rd = new ResultData();
                if (jsonStr.has("tbk_items_get_response")) {
                    JSONObject jsonResponseObj =
                            jsonStr.getJSONObject("tbk_items_get_response");
                    if (jsonResponseObj.has("total_results")) {
                        rd.setTotal_results(jsonResponseObj
                                .getInt("total_results"));
                    }

                    if (jsonResponseObj.has("tbk_items")) {
                        JSONObject jsonItemsObj =
                                jsonResponseObj.getJSONObject("tbk_items");
                        if (jsonItemsObj.has("tbk_item")) {
                            List<TBGoodsBean> tbGoodsList =
                                    new ArrayList<TBGoodsBean>();
                            JSONArray tbk_item =
                                    jsonItemsObj.getJSONArray("tbk_item");
                            for (int i = 0; i < tbk_item.length(); i++) {
                                JSONObject jsonGoodObj = tbk_item.getJSONObject(i);

                                TBGoodsBean tbGoodsBean = new TBGoodsBean();
                                // getString also turns numbers into text, so numeric price or
                                // volume values are accepted. A missing field throws and ends
                                // parsing with no list set, while total_results stays on rd.
                                tbGoodsBean.setItem_url(jsonGoodObj
                                        .getString("item_url"));
                                tbGoodsBean.setPic_url(jsonGoodObj
                                        .getString("pic_url"));
                                tbGoodsBean.setNick(jsonGoodObj
                                        .getString("nick"));
                                tbGoodsBean.setTitle(jsonGoodObj
                                        .getString("title"));
                                tbGoodsBean.setShop_url(jsonGoodObj
                                        .getString("shop_url"));
                                tbGoodsBean.setVolume(jsonGoodObj
                                        .getString("volume"));
                                tbGoodsBean.setNum_iid(jsonGoodObj
                                        .getString("num_iid"));
                                tbGoodsBean.setSeller_id(jsonGoodObj
                                        .getString("seller_id"));
                                tbGoodsBean.setPrice(jsonGoodObj
                                        .getString("price"));
                                tbGoodsList.add(tbGoodsBean);
                            }
                            rd.setTbGoodsList(tbGoodsList);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rd;
    }

    /**
     * 解析淘宝店铺详情数据
     */
    public static ResultData getJsonTBShopDetailData(JSONObject jsonStr) {

        // Same layout as getJsonTBDetailData, using tbk_shops_get_response, tbk_shops and tbk_shop
        // to produce TBShopBean entries.
        ResultData rd = null;
        try {
            if (jsonStr.isNull("tbk_shops_get_response")) {
                rd = null;
            } else {
                rd = new ResultData();
                if (jsonStr.has("tbk_shops_get_response")) {
                    JSONObject jsonResponseObj =
                            jsonStr.getJSONObject("tbk_shops_get_response");
                    if (jsonResponseObj.has("total_results")) {
                        rd.setTotal_results(jsonResponseObj
                                .getInt("total_results"));
                    }

                    if (jsonResponseObj.has("tbk_shops")) {
                        JSONObject jsonItemsObj =
                                jsonResponseObj.getJSONObject("tbk_shops");
                        if (jsonItemsObj.has("tbk_shop")) {
                            List<TBShopBean> tbGoodsList =
                                    new ArrayList<TBShopBean>();
                            JSONArray tbk_item =
                                    jsonItemsObj.getJSONArray("tbk_shop");
                            for (int i = 0; i < tbk_item.length(); i++) {
                                JSONObject jsonShopObj = tbk_item.getJSONObject(i);

                                TBShopBean tbShopBean = new TBShopBean();
                                // All five fields are required; one missing field in any entry
                                // leaves rd without a shop list.
                                tbShopBean.setUser_id(jsonShopObj
                                        .getString("user_id"));
                                tbShopBean.setPic_url(jsonShopObj
                                        .getString("pic_url"));
                                tbShopBean.setSeller_nick(jsonShopObj
                                        .getString("seller_nick"));
                                tbShopBean.setShop_title(jsonShopObj
                                        .getString("shop_title"));
                                tbShopBean.setShop_url(jsonShopObj
                                        .getString("shop_url"));

                                tbGoodsList.add(tbShopBean);
                            }
                            rd.setTbShopList(tbGoodsList);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rd;
    }

    /**
     * 解析淘宝商品列表
     */
    public static void doConvertJsonData(ResultData result, JSONObject jsonStr) {
        try {
            // Fills click URLs into the goods list already held by result: the i-th converted
            // entry updates the i-th bean, so both must come in the same order. Example: three
            // entries set click_url on list positions 0, 1 and 2. A null list, or one shorter than
            // the array, raises an unchecked exception that this handler does not catch.
            if (!jsonStr.isNull("tbk_mobile_items_convert_response")
                    && jsonStr.has("tbk_mobile_items_convert_response")) {
                JSONObject jsonResponseObj =
                        jsonStr.getJSONObject("tbk_mobile_items_convert_response");
                if (jsonResponseObj.has("tbk_items")) {
                    JSONObject jsonItemsObj =
                            jsonResponseObj.getJSONObject("tbk_items");
                    if (jsonItemsObj.has("tbk_item")) {
                        List<TBGoodsBean> tbGoodsList = result.getTbGoodsList();
                        JSONArray tbk_item =
                                jsonItemsObj.getJSONArray("tbk_item");
                        for (int i = 0; i < tbk_item.length(); i++) {
                            JSONObject jsonGoodObj = tbk_item.getJSONObject(i);
                            TBGoodsBean tbGoodsBean = tbGoodsList.get(i);
                            tbGoodsBean.setClick_url(jsonGoodObj
                                    .getString("click_url"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
