/*
 * Settings screen with three on/off switches, each stored on the server. doGetData loads the
 * current values, and doCompelt maps each one to 1 (on, checkboxicon01) or 2 (off, checkboxicon02)
 * in one, two and three. A tap flips the matching field at once and sends the new value to that
 * switch's endpoint. The icon changes only after the server accepts, and on failure the field is
 * put back.
 */
package cn.calrivio.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.ListenerFactory;
import cn.calrivio.client.activity.base.BaseActivity;

public class ReceiverBroadActivity extends BaseActivity {

    private ReceiverBroadActivity activity = this;
    /**
     * Switch states: 1 is on, 2 is off, and 0 means not yet loaded.
     */
    private int one = 0, two = 0, three = 0, four = 0;
    private View pic01, pic02, pic03;

    @Override
    protected int showView() {
        return R.layout.receiverbroadtype;
    }

    @Override
    protected void init() {
        ((TextView) getViewId(R.id.title_tx)).setText("设置");
        pic01 = getViewId(R.id.pic01);
        pic02 = getViewId(R.id.pic02);
        pic03 = getViewId(R.id.pic03);
    }

    @Override
    protected void doGetData(int type) {
        InputData input = new InputData();
        DM.process("user/gettype", input, new InputMdData(),
                ListenerFactory.createListener(activity), activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.pic01:
            // Any value other than 2, including the initial 0, flips to 2; for example, 1 becomes
            // 2 and is sent as off.
            if (one == 2) {
                one = 1;
            } else {
                one = 2;
            }
            // The first switch sends under key "three"; the other two send under "type".
            doSendType("user/sendtype", one, pic01, "three", one);
            break;
        case R.id.pic02:
            if (two == 2) {
                two = 1;
            } else {
                two = 2;
            }
            doSendType("user/signnotice", two, pic02, "type", two);
            break;
        case R.id.pic03:
            if (three == 2) {
                three = 1;
            } else {
                three = 2;
            }
            doSendType("game/setautodraw", three, pic03, "type", three);
            break;
        }
        super.onClick(view);
    }

    /**
     * Sends value under key to portSign. onClick has already flipped the field, so on success only
     * the icon is updated to match sendType. A non-200 reply (after showing its message) or a null
     * result calls revertState.
     */
    private void doSendType(String portSign, final int sendType, final View view,
                            String key, int value) {
        InputData input = new InputData();
        input.set(key, value);
        InputMdData md = new InputMdData();
        DM.process(portSign, input, md, new ITaskListener() {
            @Override
            public void taskFinished(ResultData result) {
                if (result != null) {
                    ModelBean bean = result.getModel("r");
                    if (bean.getInt("s") != 200) {
                        Toast.makeText(activity, bean.getString("i"),
                                Toast.LENGTH_LONG).show();
                        revertState(view, sendType);
                    } else {
                        if (sendType == 1) {
                            view.setBackgroundResource(R.drawable.checkboxicon01);
                        } else {
                            view.setBackgroundResource(R.drawable.checkboxicon02);
                        }
                    }
                } else {
                    revertState(view, sendType);
                }
            }
        }, activity);
    }

    /**
     * Undoes an early flip, but only if the field still holds the value that was sent. Example:
     * one was 1, a tap sets it to 2 and the request fails, so previous is 1 and one goes back to
     * 1. If a later tap has already changed the field, it is left as it is.
     */
    private void revertState(View view, int sendType) {
        int previous = sendType == 2 ? 1 : 2;
        if (view == pic01 && one == sendType) {
            one = previous;
        } else if (view == pic02 && two == sendType) {
            two = previous;
        } else if (view == pic03 && three == sendType) {
            three = previous;
        }
    }

    @Override
    public void doCompelt(ResultData result) {
        if (result != null) {
            ModelBean bean = result.getModel("r");
            if (bean.getInt("s") != 200) {
                Toast.makeText(activity, bean.getString("i"), Toast.LENGTH_LONG)
                        .show();
            } else {
                String oneStr = bean.getString("three");
                // Only the exact string "1" means on; an empty, missing or any other value shows
                // as off.
                if (TextUtils.isEmpty(oneStr) || !oneStr.equals("1")) {
                    one = 2;
                    pic01.setBackgroundResource(R.drawable.checkboxicon02);
                } else {
                    one = 1;
                    pic01.setBackgroundResource(R.drawable.checkboxicon01);
                }

                String twoStr = bean.getString("sign");
                if (TextUtils.isEmpty(twoStr) || !twoStr.equals("1")) {
                    two = 2;
                    pic02.setBackgroundResource(R.drawable.checkboxicon02);
                } else {
                    two = 1;
                    pic02.setBackgroundResource(R.drawable.checkboxicon01);
                }

                String threeStr = bean.getString("autodraw");
                if (TextUtils.isEmpty(threeStr) || !threeStr.equals("1")) {
                    three = 2;
                    pic03.setBackgroundResource(R.drawable.checkboxicon02);
                } else {
                    three = 1;
                    pic03.setBackgroundResource(R.drawable.checkboxicon01);
                }
            }
        }
    }
}
