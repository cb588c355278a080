/*
 * Lets the user pick one of three sex codes, "0", "1" or "2", each shown as a text plus a check
 * icon, and saves the pick on the server. init highlights the code already held in
 * GlobalData.userBean. onClick clears all three choices, highlights the tapped one and calls
 * doSetSex, and a successful reply stores the server's "nowsex" back into userBean. The highlight
 * changes before the request returns.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.data.GlobalData;
import cn.calrivio.client.activity.base.BaseActivity;

public class ChangeSexActivity extends BaseActivity {
    private ChangeSexActivity self = this;
    private LinearLayout manlayout, girllayout, secretlayout;
    private View manicon, girlicon, secreticon;
    private TextView man, girl, secret;

    @Override
    protected void init() {
        setBaseTitle("修改性别");
        manlayout = (LinearLayout) getViewId(R.id.manlayout);
        girllayout = (LinearLayout) getViewId(R.id.girllayout);
        secretlayout = (LinearLayout) getViewId(R.id.secretlayout);
        manicon = getViewId(R.id.manicon);
        girlicon = getViewId(R.id.girlicon);
        secreticon = getViewId(R.id.secreticon);
        man = (TextView) getViewId(R.id.man);
        girl = (TextView) getViewId(R.id.girl);
        secret = (TextView) getViewId(R.id.secret);
        // An empty stored sex leaves nothing highlighted. Any value other than "0" or "1"
        // highlights the third choice.
        if (!TextUtils.isEmpty(GlobalData.userBean.getSex())) {
            if (GlobalData.userBean.getSex().equals("0")) {
                manicon.setVisibility(View.VISIBLE);
                man.setTextColor(0xff00bdff);
            } else if (GlobalData.userBean.getSex().equals("1")) {
                girlicon.setVisibility(View.VISIBLE);
                girl.setTextColor(0xff00bdff);
            } else {
                secret.setTextColor(0xff00bdff);
                secreticon.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click first resets all three choices to the plain color with their icons hidden,
        // so at most one stays highlighted. An id not matched below leaves none highlighted.
        man.setTextColor(0xff737373);
        girl.setTextColor(0xff737373);
        secret.setTextColor(0xff737373);
        manicon.setVisibility(View.GONE);
        girlicon.setVisibility(View.GONE);
        secreticon.setVisibility(View.GONE);
        // Each row layout shares a case with its text, so tapping either picks the same code.
        switch (v.getId()) {
            case R.id.manlayout:
            case R.id.man:
                man.setTextColor(0xff00bdff);
                manicon.setVisibility(View.VISIBLE);
                doSetSex("0");
                break;
            case R.id.girllayout:
            case R.id.girl:
                girl.setTextColor(0xff00bdff);
                girlicon.setVisibility(View.VISIBLE);
                doSetSex("1");
                break;
            case R.id.secretlayout:
            case R.id.secret:
                secret.setTextColor(0xff00bdff);
                secreticon.setVisibility(View.VISIBLE);
                doSetSex("2");
                break;
        }
        // Handed on to the base class after the choice is handled here.
        super.onClick(v);
    }

    private void doSetSex(String sex) {
        InputData input = new InputData();
        input.set("sex", sex);
        // Uses its own listener instead of doCompelt. A reply whose status is not 200 shows the
        // server's "i" message as a long toast, a status of 200 stores "nowsex" in
        // GlobalData.userBean, and a null result is ignored.
        DM.process("account/modifysex", input, new InputMdData(), new ITaskListener() {

            @Override
            public void taskFinished(ResultData result) {
                if (result != null) {
                    if (result.getModel("r").getInt("s") != 200) {
                        Toast.makeText(self, result.getModel("r").getString("i"), Toast.LENGTH_LONG).show();
                    } else {
                        ModelBean data = result.getModel("r");
                        GlobalData.userBean.setSex(data.getString("nowsex"));
                    }
                }
            }

        }, self);
    }

    /**
     * Nothing to load on open; the screen starts from GlobalData.userBean.
     */
    @Override
    protected void doGetData(int keyCode) {

    }

    @Override
    public void doCompelt(ResultData result) {

    }

    @Override
    protected int showView() {
        return R.layout.changesex;
    }


}
