/*
 * Drives a registration screen. A phone number is entered and an SMS code is requested from
 * "user/phoneverify". On success the form switches to the code-and-password panel, and a 60-second
 * resend countdown runs on a background thread and is drawn through the shared handler. Submitting
 * posts the MD5 of the password with the code to "user/verifyandregister". The screen also offers
 * Taobao, QQ, Sina and WeChat sign-in; each ends in a LoginHelper call whose success stores its
 * own logintype value in preferences and calls goGoal. WeChat and Taobao results arrive outside
 * this activity, so onResp, onResume and onRestart pick them up from static fields in SnsManage
 * and TBHelper.
 */
package cn.calrivio.client.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvarex.client.bean.InputData;
import cn.velvarex.client.bean.InputMdData;
import cn.velvarex.client.bean.ModelBean;
import cn.velvarex.client.bean.ResultData;
import cn.velvarex.client.biz.DM;
import cn.velvarex.client.biz.ITaskListener;
import cn.velvarex.client.biz.LocalConnector;
import cn.velvarex.client.biz.TBHelper;
import cn.velvarex.client.data.GlobalData;
import cn.velvarex.client.data.SharePrefData;
import cn.velvarex.client.sns.SnsManage;
import cn.velvarex.client.sns.SnsManage.SnsListener;
import cn.velvarex.client.utils.MyLog;
import cn.velvarex.client.utils.StringUtil;
import cn.velvarex.client.view.LoginHelper;
import cn.velvarex.client.view.LoginHelper.LoginListener;
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.R;
import cn.calrivio.client.activity.base.BaseActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that onReq and onResp receive WeChat callbacks; both finish
 * this activity after handling them.
 */
public class RegisterActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Alias of this, used as the Context inside anonymous listeners, where a bare this would refer
     * to the listener object.
     */
    private RegisterActivity activity = this;

    private EditText edit_phone, editph_verify, edit_pw1, edit_askcode;
    private TextView get_verify;//获取验证码
    private View input_user_icon, input_ver_icon, input_ps_icon, input_ask_icon2;//输入框图标

    /**
     * The resend button whose text, colour and background the handler rewrites once per countdown
     * tick.
     */
    private TextView get_vercode_btn;//获取验证码

    /**
     * phoneNum is assigned only when the SMS request in doPhoneRegist succeeds. The resend button
     * and the register call then use this stored value, not whatever is currently typed in
     * edit_phone.
     */
    private String phoneNum, verifycodeStr;
    /**
     * True from a successful SMS request until the countdown posts 0. Both send listeners return
     * early while it is set, so no second request can be made during the countdown.
     */
    private boolean isSend = false;

    private boolean isShowPs = false;//是否显示密码
    /**
     * Taken from the IDTYPE intent extra, default 0. When non-zero, a successful phone
     * registration jumps straight to HomeActivity; when zero it only sets
     * LoginHelper.registerSuccess, which onRestart later acts on.
     */
    private int goNum = 0;

    /**
     * Seconds left in the resend countdown. It is written by the countdown thread and forced to 0
     * by onDestroy.
     */
    private int backNum = 0;
    /**
     * Message code 100 releases the QQ double-tap guard. Every other code is the seconds
     * remaining, 59 down to 0, so the two uses never collide. Created without a Looper argument,
     * it runs handleMessage on the thread that built the activity, which lets it touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Checked before the null test on the button, so the QQ guard is released even if the
            // button was never looked up.
            if (msg.what == 100) {
                // 防止快速点击
                isQQClick = false;
                return;
            }
            if (get_vercode_btn == null)
                return;
            // A count of 0 ends the countdown. It clears isSend so a new SMS can be requested, and
            // restores the button's original background, label and pink text colour.
            if (msg.what == 0) {
                isSend = false;
                get_vercode_btn.setBackgroundResource(R.drawable.vercodebg_icon001);
                get_vercode_btn.setText("获取验证码");
                get_vercode_btn.setTextColor(0xFFFF979B);
            } else {
                // For example, message 42 shows "42 秒后重新获取" in grey.
                get_vercode_btn.setText(msg.what + " 秒后重新获取");
                get_vercode_btn.setTextColor(0xFFC3C3C3);
            }
            super.handleMessage(msg);
        };
    };

    @Override
    protected void init() {
        TextView title_tx = (TextView) getViewId(R.id.title_tx);
        title_tx.setText("注册");
        // Read before any listener is attached, because the register callback reads goNum when it
        // completes.
        goNum = getIntent().getIntExtra(ViewHelper.IDTYPE, 0);
        // Both SNS SDKs are initialised here, before any sign-in button can be tapped.
        SnsManage.initWeixin(this);
        SnsManage.initSina(this);
        // The order matters: view lookups happen first, because the listener setup methods that
        // follow read those fields immediately.
        iniall();
    }

    private void iniall() {
        get_verify = (TextView) getViewId(R.id.get_verify);

        edit_phone = (EditText) findViewById(R.id.edit_phone);
        editph_verify = (EditText) findViewById(R.id.editph_verify);
        edit_pw1 = (EditText) findViewById(R.id.edit_pw1);
        edit_askcode = (EditText) findViewById(R.id.edit_askcode);
        input_ask_icon2 = getViewId(R.id.input_ask_icon2);
        input_ver_icon = getViewId(R.id.input_ver_icon);
        input_ps_icon = getViewId(R.id.input_ps_icon);

        input_user_icon = getViewId(R.id.input_user_icon);
        get_vercode_btn = (TextView) getViewId(R.id.get_vercode_btn);
        edit_askcode = (EditText) getViewId(R.id.edit_askcode);
        doPhoneRegist();
        doRegister();
        doSendVerCode();
    }

    /**
     * Handles the resend button. It issues the same "user/phoneverify" request as the first send,
     * but addressed to the stored phoneNum rather than the edit field, and it is ignored while
     * isSend is true.
     */
    private void doSendVerCode() {
        get_vercode_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isSend)
                    return;
                // input carries the recipient and type 1; md5Input carries only the recipient.
                InputData input = new InputData();
                input.set("to", phoneNum);
                input.set("type", 1);
                InputMdData md5Input = new InputMdData();
                md5Input.set("to", phoneNum);
                DM.process("user/phoneverify", input, md5Input,
                        new ITaskListener() {
                            @Override
                            public void taskFinished(ResultData result) {
                                if (result != null) {
                                    ModelBean data = null;
                                    // A non-null response.error model means the request failed,
                                    // and its errordesc is shown if non-empty. Otherwise the code
                                    // was sent and the countdown starts.
                                    data = result.getModel("response").getModel("error");
                                    if (data != null) {
                                        String msg = result.getModel("response").getModel("error").getString("errordesc");
                                        if (!TextUtils.isEmpty(msg)) {
                                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        isSend = true;
                                        doChangeVerifyBtn();
                                    }
                                }
                            }
                        }, activity);
            }
        });
    }

    /**
     * Wires the verification, password and invite-code fields, the password visibility toggle and
     * the submit button. In each focus listener, gaining focus shows the active icon, while losing
     * focus reverts to the inactive icon only if the field is empty; a filled field keeps the
     * active icon.
     */
    private void doRegister() {
        editph_verify.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    input_ver_icon.setBackgroundResource(R.drawable.reps_vercode_icon01);
                else {
                    if (TextUtils.isEmpty(editph_verify.getText().toString()))
                        input_ver_icon.setBackgroundResource(R.drawable.reps_vercode_icon02);
                }
            }
        });
        edit_pw1.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    input_ps_icon.setBackgroundResource(R.drawable.login_ps_icon01);
                else {
                    if (TextUtils.isEmpty(edit_pw1.getText().toString()))
                        input_ps_icon.setBackgroundResource(R.drawable.login_ps_icon02);
                }
            }
        });
        edit_askcode.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    input_ask_icon2.setBackgroundResource(R.drawable.regist_ask_icon01);
                else {
                    if (TextUtils.isEmpty(edit_askcode.getText().toString()))
                        input_ask_icon2.setBackgroundResource(R.drawable.regist_ask_icon02);
                }
            }
        });
        // The eye icon starts in its hidden-password look, matching isShowPs = false.
        final View ps_icon1s = getViewId(R.id.ps_icon1s);
        ps_icon1s.setBackgroundResource(R.drawable.login_ps_look_icon012);

        findViewById(R.id.ps_icon1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between visible-password and masked input types, flips the eye icon to
                // match, and then toggles isShowPs.
                if (!isShowPs) {
                    edit_pw1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ps_icon1s.setBackgroundResource(R.drawable.login_ps_look_icon01);
                } else {
                    edit_pw1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ps_icon1s.setBackgroundResource(R.drawable.login_ps_look_icon012);
                }
                // Changing the input type can move the cursor, so it is placed back at the end of
                // the text.
                edit_pw1.setSelection(edit_pw1.getText().toString().length());
                isShowPs = !isShowPs;
            }
        });

        findViewById(R.id.resetpw_ph_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite code is optional and is sent as activitykey even when empty; only the
                // verification code and password are checked here.
                String uStr = edit_askcode.getText().toString();
                String pStr = edit_pw1.getText().toString();
                verifycodeStr = editph_verify.getText().toString();
                if (TextUtils.isEmpty(verifycodeStr)) {
                    Toast.makeText(activity, "验证码不能为空!", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(pStr)) {
                    Toast.makeText(activity, "密码输入不能为空!", Toast.LENGTH_LONG).show();
                    return;
                }
                InputData input = new InputData();
                InputMdData md5Input = new InputMdData();
                // The raw password never leaves the device. Its MD5 hash goes into both input and
                // md5Input.
                String ps = StringUtil.toMd5(pStr);
                input.set("name", phoneNum);
                input.set("passwd", ps);
                input.set("type", "0");
                // The nickname defaults to the phone number, URI-encoded.
                input.set("nick", Uri.encode(phoneNum));
                input.set("activitykey", uStr);
                input.set("verifycode", verifycodeStr);
                input.set("phonenum", phoneNum);
                input.set("usersource", 5);
                md5Input.set("passwd", ps);
                md5Input.set("phonenum", phoneNum);
                md5Input.set("type", "0");
                // serial is added only when LocalConnector returns a non-empty client key.
                if (!TextUtils.isEmpty(LocalConnector.getClientKey(activity)))
                    md5Input.set("serial", LocalConnector.getClientKey(activity));
                DM.process("user/verifyandregister", input, md5Input,
                        new ITaskListener() {
                            @Override
                            public void taskFinished(ResultData result) {
                                if (result != null) {
                                    ModelBean data = null;
                                    data = result.getModel("response").getModel("error");
                                    if (data != null) {
                                        String msg = result.getModel("response").getModel("error").getString("errordesc");
                                        if (!TextUtils.isEmpty(msg)) {
                                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // Success path: the result is passed to loginHelper, the
                                        // phone number is saved as username and logintype 100 is
                                        // saved, and then the activity closes whichever branch
                                        // runs.
                                        loginHelper.doLoginData(activity, result);
                                        SharePrefData.saveStrToPref(activity, "username", phoneNum);
                                        SharePrefData.saveIntToPref(activity, "logintype", 100);
                                        if (goNum != 0)
                                            ViewHelper.startsClearActivity(activity, 5, HomeActivity.class);
                                        else {
                                            LoginHelper.registerSuccess = true;
                                        }
                                        activity.finish();
                                    }
                                }
                            }
                        }, activity);
            }
        });
    }

    /**
     * Wires the phone field's icon and the first send button. It validates the number, requests
     * the SMS, and on success records phoneNum and switches to the verification panel.
     */
    private void doPhoneRegist() {
        edit_phone.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    input_user_icon.setBackgroundResource(R.drawable.reps_phone_icon);
                else {
                    if (TextUtils.isEmpty(edit_phone.getText().toString()))
                        input_user_icon.setBackgroundResource(R.drawable.reps_phone_icon2);
                }
            }
        });
        get_verify.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final String phStr = edit_phone.getText().toString();
                if (TextUtils.isEmpty(phStr)) {
                    Toast.makeText(activity, "手机号不能为空!", Toast.LENGTH_LONG).show();
                    return;
                } else if (phStr.length() < 11) {
                    Toast.makeText(activity, "手机号输入有误!", Toast.LENGTH_LONG).show();
                    return;
                }
                // Checked after validation, so an empty or short number still gets its toast
                // during a countdown.
                if (isSend)
                    return;
                InputData input = new InputData();
                input.set("to", phStr);
                input.set("type", 1);
                InputMdData md5Input = new InputMdData();
                md5Input.set("to", phStr);
                DM.process("user/phoneverify", input, md5Input,
                        new ITaskListener() {
                            @Override
                            public void taskFinished(ResultData result) {
                                if (result != null) {
                                    ModelBean data = null;
                                    data = result.getModel("response").getModel("error");
                                    if (data != null) {
                                        String msg = result.getModel("response").getModel("error").getString("errordesc");
                                        if (!TextUtils.isEmpty(msg)) {
                                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        isSend = true;
                                        // The number is captured only on success, so a failed
                                        // request leaves phoneNum as it was.
                                        phoneNum = phStr;
                                        doChangeVerifyBtn();
                                    }
                                }
                            }
                        }, activity);
            }
        });
    }

    /**
     * Greys the send button, starts the countdown thread, fills in the hint with the target
     * number, and swaps the visible layout from the login/entry views to the registration content.
     */
    private void doChangeVerifyBtn() {
        get_vercode_btn.setBackgroundResource(R.drawable.vercodebg_icon002);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Trace: backNum starts at 60, and the first pass decrements it and posts 59 at
                // once. Each later pass follows a 999 ms sleep, until 0 is posted and the loop
                // breaks, for about 59 seconds in total.
                backNum = 60;
                while (true) {
                    // 发送验证码倒计时60秒，60秒后可以重新发送短信验证码
                    backNum--;
                    handler.sendEmptyMessage(backNum);
                    if (backNum <= 0)
                        break;
                    try {
                        Thread.sleep(999);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
        // The hint shows the number the code was sent to, e.g. "请输入手机号:" followed by the stored
        // phoneNum.
        TextView phverifyinfo = (TextView) findViewById(R.id.phverifyinfo);
        phverifyinfo.setText("请输入手机号:" + phoneNum + "收到的验证码");
        // Hides the login link, the bottom bar and the entry layout, and reveals the registration
        // content.
        getViewId(R.id.login).setVisibility(View.GONE);
        getViewId(R.id.regist_bomlayout).setVisibility(View.GONE);
        getViewId(R.id.layoutview).setVisibility(View.GONE);
        getViewId(R.id.registcontentlayout).setVisibility(View.VISIBLE);
    };

    @Override
    protected void onDestroy() {
        // Setting backNum to 0 makes the countdown thread's next decrement reach -1. It posts once
        // more and then breaks out of the loop instead of ticking on.
        backNum = 0;
        super.onDestroy();
    }

    /**
     * No data loading is needed for this screen.
     */
    @Override
    protected void doGetData(int from) {}

    /**
     * Left empty; results here come through the listeners passed to DM.process.
     */
    @Override
    public void doCompelt(ResultData result) {}

    /**
     * The login-related ids open LoginActivity on a cleared stack. Each sign-in button records
     * loginType so onRestart knows which flow to resume. super.onClick runs for every id,
     * including unmatched ones.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_btn:
            case R.id.login:
            case R.id.login_btn:
                ViewHelper.startsClearActivity(activity, LoginActivity.class);
                finish();
                break;
            case R.id.taobao_btn://淘宝登录
                loginType = TB;
                doTaobaoLogin();
                break;

            case R.id.qq_btn://qq登录
                loginType = QQ;
                doQQLogin();
                break;

            case R.id.sina_btn:
                loginType = SINA;
                doSinaLogin();
                break;

            case R.id.weixin_btn:
                // Consumed in onResume, once onResp has stored the WeChat auth code.
                isWeixinLogin = true;
                SnsManage.openWeixinLogin(activity);
                break;
        }
        super.onClick(view);
    }

    /**
     * The Sina response is turned into a string. An empty string or one containing "error_code" is
     * logged as an error; empty text makes the JSONObject constructor throw, which is caught.
     * Otherwise id, screen_name, avatar_large and gender are parsed on the UI thread and passed to
     * the overload.
     */
    private void doSinaLogin() {
        SnsManage.doSinaLogin(this, new SnsListener() {

            @Override
            public void snsFinish(Object response) {
                final String json = response.toString();
                MyLog.print("doGetSinaUserData  onComplete================", json);
                if (TextUtils.isEmpty(json) || json.contains("error_code"))/*  有错误 */ {
                    try {
                        JSONObject obj = new JSONObject(json);
                        String errorMsg = obj.getString("error");
                        String errorCode = obj.getString("error_code");
                        String message="error_code: " + errorCode
                                + "error_message: " + errorMsg;
                        MyLog.print("doGetSi===========", message);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(json);
                                doSinaLogin(obj.getString("id"), obj.getString("screen_name"),
                                    obj.getString("avatar_large"), obj.getString("gender"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Sends the Sina identity through loginHelper. On a non-null result it saves name, avatar, uid
     * as openid and logintype 1, then goes home.
     */
    private void doSinaLogin(final String uid, final String name, final String avatar, final String gender) {
        loginHelper.doSinaLogin(activity, name, avatar, uid, new LoginListener() {
            @Override
            public void loginFinished(ResultData result) {
                if (result != null) {
                    SharePrefData.saveStrToPref(activity, "username", name);
                    SharePrefData.saveStrToPref(activity, "avaterpic", avatar);
                    SharePrefData.saveStrToPref(activity, "openid", uid);
                    SharePrefData.saveIntToPref(activity, "logintype", 1);
                    goGoal();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to SnsManage so the Sina SDK can finish its authorisation flow.
        SnsManage.sinaCallback(requestCode,resultCode,data);
    }

//    淘宝登录逻辑
    private final int TB = 1,
            QQ = 2,
            SINA = 3;
    /**
     * 0 means no pending third-party flow. Only TB is acted on in onRestart; QQ and SINA complete
     * through their own callbacks.
     */
    private int loginType = 0;

    private void doTaobaoLogin() {
        // Authorisation happens outside this activity. TBHelper.tb_name and tb_id are read after
        // the user returns, in onRestart.
        TBHelper.authorizeTb(activity);
    }

    private void doTBLogin() {
        // Uses the static TBHelper fields filled in by authorisation, and on success saves
        // logintype 2.
        loginHelper.doTBLogin(activity, TBHelper.tb_name, TBHelper.tb_id, new LoginListener() {
            @Override
            public void loginFinished(ResultData result) {
                if (result != null) {
                    SharePrefData.saveStrToPref(activity, "username", TBHelper.tb_name);
                    SharePrefData.saveStrToPref(activity, "openid", TBHelper.tb_id);
                    SharePrefData.saveIntToPref(activity, "logintype", 2);
                    goGoal();
                }
            }
        });
    }

    /**
     * The common success path for every third-party login: a toast, then HomeActivity on a cleared
     * stack with flag 5, then this activity closes.
     */
    protected void goGoal() {
        Toast.makeText(activity, "登录成功!", Toast.LENGTH_SHORT).show();
        ViewHelper.startsClearActivity(activity, 5, HomeActivity.class);
        activity.finish();
    }

    private boolean isWeixinLogin = false;

    /**
     * Called from onResume once WeChat user data has arrived. On success it saves avatar, name,
     * sex and logintype 20.
     */
    protected void doLoginWeixin(final String name, final String avatar,
                                 final String openId, final String gender) {

        loginHelper.doLoginWeixin(activity, name, avatar, openId, gender, new LoginListener() {

            @Override
            public void loginFinished(ResultData result) {
                if (result != null) {
                    SharePrefData.saveStrToPref(activity, "avaterpic", avatar);
                    SharePrefData.saveStrToPref(activity, "username", name);
                    SharePrefData.saveStrToPref(activity, "sex", gender);
                    SharePrefData.saveIntToPref(activity, "logintype", 20);
                    goGoal();
                }
            }
        });
    }

    protected void doLoginQQ(final String name, final String avatar, final String gender) {
        // The QQ openid is read from preferences, not from the response. If it is empty, the login
        // silently does nothing.
        String openId = SharePrefData.getStrFromPref(activity, "openid");
        if (!TextUtils.isEmpty(openId)) {
            // loginHelper is created on demand here, since this path can run from an SDK callback.
            if (loginHelper == null)
                loginHelper = LoginHelper.instance();

            loginHelper.doLoginQQ(activity, name, avatar, openId, gender, new LoginListener() {
                @Override
                public void loginFinished(ResultData result) {
                    if (result != null) {
                        SharePrefData.saveStrToPref(activity, "avaterpic", avatar);
                        SharePrefData.saveStrToPref(activity, "username", name);
                        SharePrefData.saveStrToPref(activity, "sex", gender);
                        SharePrefData.saveIntToPref(activity, "logintype", 4);
                        goGoal();
                    }
                }
            });
        }
    }

    private boolean isQQClick = false;

    /**
     * Taps within 2 seconds of each other are ignored. isQQClick is set now, and handler message
     * 100, posted 2000 ms later, clears it.
     */
    private void doQQLogin() {

        if (isQQClick)
            return;
        handler.sendEmptyMessageDelayed(100, 2000);
        isQQClick = true;
        SnsManage.doQQLogin(this, new IUiListener() {

            @Override
            public void onError(UiError e) {
            }

            @Override
            public void onComplete(Object obj) {
                // Only a response containing nickname proceeds. The gender "男" maps to "0" and any
                // other value, including "女" or empty, maps to "1". onError and onCancel do
                // nothing.
                JSONObject response = (JSONObject) obj;
                boolean has = response.has("nickname");
                try {
                    if (has) {
                        String sex = response.getString("gender").toString();
                        if (!TextUtils.isEmpty(sex) && sex.equals("男"))
                            sex = "0";
                        else
                            sex = "1";
                        //gender该参数为string类型 "男"、"女"
                        doLoginQQ(response.getString("nickname").toString(), response.getString("figureurl_qq_2").toString()
                                , sex);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onResume() {
        MyLog.print("onResume", "11111111111111111111111");
        // weiXinCode is filled in by onResp. The flag is cleared before the request so later
        // resumes do not send it again.
        if (isWeixinLogin && !TextUtils.isEmpty(SnsManage.weiXinCode)) {
            isWeixinLogin = false;
            SnsManage.doWeixinLoginData(activity, SnsManage.weiXinCode, new LoginListener() {

                @Override
                public void loginFinished(ResultData result) {
                    // Cleared on completion so the same auth code is never reused.
                    SnsManage.weiXinCode = "";
                    if (result == null) {
                        Toast.makeText(activity, "网络连接失败，请重试", Toast.LENGTH_LONG).show();
                    } else {
                        String sex = result.getString("sex");
                        // WeChat sex "1" maps to "0" and any other value to "1", the same encoding
                        // the QQ path uses, where "0" corresponds to "男".
                        if (!TextUtils.isEmpty(sex) && sex.equals("1"))
                            sex = "0";
                        else
                            sex = "1";
                        doLoginWeixin(result.getString("nickname")
                                , result.getString("headimgurl")
                                , result.getString("openid")
                                , sex);
                    }
                }
            });
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MyLog.print("onRestart", "11111111111111111111111");

        // Only the Taobao flow is resumed here. loginType is reset first, so later restarts do not
        // repeat the login, and nothing happens if no Taobao id was obtained.
        switch (loginType) {
            case TB:
                loginType = 0;
                if (!TextUtils.isEmpty(TBHelper.tb_id)) {
                    doTBLogin();
                }
                break;
        }

        // After a phone registration that did not go straight home (goNum 0) and a uid now exists,
        // the flag is cleared, a login refresh is requested, and loginHelper.skipUrlCheckLogin
        // runs with an empty string and 5.
        if (LoginHelper.registerSuccess && !TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
            LoginHelper.registerSuccess = false;
            GlobalData.loginRefresh = true;
            loginHelper.skipUrlCheckLogin(this, "",5);
            finish();
            return;
        }

        // Otherwise, any logged-in uid sends the user home, so returning to this screen while
        // signed in closes it.
        if (!TextUtils.isEmpty(GlobalData.userBean.getUid(activity))) {
            ViewHelper.startsClearActivity(activity, 5, HomeActivity.class);
            finish();
        }
    }

    @Override
    protected int showView() {
        // The layout inflated for this activity.
        return R.layout.register;
    }

    @Override
    public void onReq(BaseReq req) {
        // Shows the transaction and request type in a toast, then closes.
        Toast.makeText(activity, req.transaction + "=   onReq==type=" + req.getType(), Toast.LENGTH_LONG).show();
        finish();

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK, while SnsManage.ISWXLOGIN is set and the state equals "xigou", stores the
        // auth code for onResume. The flag is cleared either way, and any non-null response
        // finishes the activity.
        if (resp != null) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    if (SnsManage.ISWXLOGIN) {
                        SnsManage.ISWXLOGIN = false;
                        String state = ((SendAuth.Resp) resp).state;
                        if (!TextUtils.isEmpty(state) && state.equals("xigou")) {
                            SnsManage.weiXinCode = ((SendAuth.Resp) resp).code;
                            Toast.makeText(this, "====aaaaaaaaaa", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            finish();
        }
    }

}
