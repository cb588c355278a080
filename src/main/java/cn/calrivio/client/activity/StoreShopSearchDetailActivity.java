/*
 * Searches stores by keyword. Each non-empty text change in the edit box, and each tap on
 * search_btn with non-empty text, sends the URL-encoded keyword to "company/search". doCompelt
 * then replaces the list and notifies the adapter, which draws the rows through drawItemView.
 * Tapping a row opens the store's link and records the click.
 */
package cn.calrivio.client.activity;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ListenerFactory;
import cn.velvarex.client.image.SmartImageView;
import cn.calrivio.client.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家列表搜索详情
 */
public class StoreShopSearchDetailActivity extends BaseActivity {

    private StoreShopSearchDetailActivity selfActivity = this;
    /**
     * The reference is replaced by each response's "companys" list. getFunCount and drawItemView
     * read whichever list is current.
     */
    private List<ModelBean> list = new ArrayList<ModelBean>();

    private ListView listview;
    private ViewHolder mHolder;
    private ModelAdapter adapter;

    private EditText edit;
    private String keyStr;

    @Override
    protected void init() {
        edit = (EditText) getViewId(R.id.edit);
        edit.addTextChangedListener(searchkeyWatcher);
        listview = (ListView) getViewId(R.id.listview);
        adapter = new ModelAdapter();
        listview.setAdapter(adapter);
    }

    /**
     * Nothing loads on open. Data arrives only after the user types or taps search.
     */
    @Override
    protected void doGetData(int tag) {
    }

    @Override
    protected View drawItemView(int position, View convertView, ViewGroup parent) {
        // A new holder and row are built on every call, and convertView is not reused.
        mHolder = new ViewHolder();
        final ModelBean bean;
        View convert = inflater.inflate(R.layout.storeshop_search_detail_item, null);
        mHolder.pro_img = (SmartImageView) convert.findViewById(R.id.itempic);
        mHolder.title = (TextView) convert.findViewById(R.id.title);
        mHolder.volume = (TextView) convert.findViewById(R.id.tip);
        convert.setTag(mHolder);
        mHolder = (ViewHolder) convert.getTag();
        bean = list.get(position);
        mHolder.pro_img.setImageResource(R.drawable.s_default);
        mHolder.pro_img.setImageUrl(bean.getString("pic"));
        mHolder.title.setText(bean.getString("company_name"));
        mHolder.volume.setText(bean.getString("commission_rate_text"));
        convert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // commission_url_mobile is preferred. Otherwise landingpage is opened behind the
                // "aaa~.~" prefix, and the click is recorded after navigation starts.
                final String urlStr = bean.getString("commission_url_mobile");
                final String wapUrlStr = bean.getString("landingpage");
                if (!TextUtils.isEmpty(urlStr)) {
                    loginHelper.skipUrlCheckLogin(selfActivity, urlStr, 3);
                } else {
                    loginHelper.skipUrlCheckLogin(selfActivity, "aaa~.~" + wapUrlStr, 3);
                }
                storeShopClick(bean.getString("company_id"));
            }
        });
        return convert;
    }

    @Override
    protected int getFunCount() {
        return list.size();
    }

    @Override
    protected int showView() {
        return R.layout.storeshop_search_detail;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.search_btn:
                // The button path passes this activity as the context, while the text watcher
                // passes null.
                if (!TextUtils.isEmpty(edit.getText().toString())) {
                    keyStr = edit.getText().toString();
                    getData(selfActivity);
                }
                break;
        }
    }

    private void getData(Context context) {
        InputData input = new InputData();
        // The keyword is percent-encoded, so "a b" is sent as "a%20b".
        input.set("keyword", Uri.encode(keyStr));
        DM.process("company/search", input, new InputMdData(), ListenerFactory.createListener(selfActivity), context);
    }

    @Override
    public void doCompelt(ResultData result) {
        if (result == null) return;
        // A missing or empty result clears the list, and the adapter is notified.
        if (result.getModel("response").getList("companys") != null) {
            // When "companys" is absent, the previous list stays and the adapter is notified
            // anyway.
            list = result.getModel("response").getList("companys");
        }
        adapter.notifyDataSetChanged();
    }

    public class ViewHolder {
        SmartImageView pro_img;
        TextView title;
        TextView volume;
        TextView price;
        TextView shopname;
    }

    private TextWatcher searchkeyWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            keyStr = s.toString();
            // Clearing the box sends no request, so the last results stay on screen.
            if (keyStr.length() != 0) {
                getData(null);
            }
        }
    };

}
