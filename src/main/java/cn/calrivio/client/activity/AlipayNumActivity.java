/*
 * Lets the user bind an Alipay account with its real name, or start changing one that is already
 * bound. init looks up the views, draws the current state and wires two buttons. Binding posts the
 * encoded account and name to account/bank, and only a bank model in the reply updates
 * GlobalData.userData and redraws the screen. Changing requires a phone number from
 * GlobalData.userBean, calls user/phoneverify, and opens ReBindZfbNumActivity when the reply
 * carries no error. refreshView picks which layout shows from userData alone, and onRestart calls
 * it again when the user comes back to this screen.
 */
package cn.calrivio.client.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import cn.velvarex.client.view.ViewHelper;
import cn.calrivio.client.activity.base.BaseActivity;

/** 支付宝帐户绑定 */
public class AlipayNumActivity extends BaseActivity
{

  /**
   * Anonymous listeners use self as their Context instead of writing AlipayNumActivity.this.
   */
  private AlipayNumActivity self = this;
  private EditText edit_zfb;
  private EditText edit_zhm;

  private TextView alipaynum;
  private TextView alipayname;

  private LinearLayout typelayout01;
  private LinearLayout binded;

  @Override
  protected void init()
  {
    setBaseTitle("支付宝绑定");
    mPageName = "支付宝绑定";
    edit_zfb = (EditText) getViewId(R.id.edit_zfb);
    edit_zhm = (EditText) getViewId(R.id.edit_zhm);

    alipaynum = (TextView) getViewId(R.id.alipaynum);
    alipayname = (TextView) getViewId(R.id.alipayname);

    typelayout01 = (LinearLayout) getViewId(R.id.typelayout01);
    binded = (LinearLayout) getViewId(R.id.binded);

    // refreshView reads all four looked-up views, so it must run after the lookups above.
    refreshView();
    getViewId(R.id.bind_btn).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        bindZfb();
      }
    });

    getViewId(R.id.updataalipay_btn).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        updataAlipayNum();
      }
    });

  }

  /**
   * 修改支付宝帐户
   */
  private void updataAlipayNum()
  {

    String phone = GlobalData.userBean.getPhonenum(self);

    // TextUtils.isEmpty treats both null and "" as no phone, and either case blocks the change
    // with a toast.
    if (TextUtils.isEmpty(phone))
    {
      Toast.makeText(self, "为了您的账户安全，请先绑定手机号。", Toast.LENGTH_LONG).show();
    }
    else
    {
      InputData params = new InputData();
      params.set("to", phone);

      params.set("type", 2);

      InputMdData idata = new InputMdData();
      idata.set("to", phone);

      DM.process("user/phoneverify", params, idata, new ITaskListener()
      {
        @Override
        public void taskFinished(ResultData data)
        {
          if (data != null)
          {
            // Any error model ends the flow, even one whose errordesc is empty, which shows
            // nothing. Only a reply with no error opens the rebind screen.
            if (data.getModel("response").getModel("error") != null)
            {
              ModelBean errorbean = data.getModel("response").getModel(
                  "error");
              String str = errorbean.getString("errordesc");
              if (!TextUtils.isEmpty(str))
              {
                Toast.makeText(self, str, Toast.LENGTH_LONG).show();
              }
            }
            else
            {
              ViewHelper.startsActivity(self, ReBindZfbNumActivity.class);
            }
          }
        }
      }, self);
    }

  }

  /**
   * 刷新显示
   */
  private void refreshView()
  {
    // A missing or empty bank_account means unbound, so the input layout shows. Any other value
    // shows the bound card, filled from userData.
    if (TextUtils.isEmpty(GlobalData.userData.getString("bank_account")))
    {
      typelayout01.setVisibility(View.VISIBLE);
      binded.setVisibility(View.GONE);
    }
    else
    {
      typelayout01.setVisibility(View.GONE);
      binded.setVisibility(View.VISIBLE);
      alipaynum.setText(GlobalData.userData.getString("bank_account"));
      alipayname.setText(GlobalData.userData.getString("real_name"));
    }
  }

  /**
   * 绑定支付宝
   */
  private void bindZfb()
  {
    String numStr = edit_zfb.getText().toString();
    String name = edit_zhm.getText().toString();
    // The account is checked before the name, so at most one toast appears per tap.
    if (TextUtils.isEmpty(numStr))
    {
      Toast.makeText(self, "支付宝账号不能为空", Toast.LENGTH_LONG).show();
    }
    else if (TextUtils.isEmpty(name))
    {
      Toast.makeText(self, "支付宝账号真实姓名不能为空", Toast.LENGTH_LONG).show();
    }
    else
    {
      InputData params = new InputData();

      params.set("method", "set");
      // Uri.encode percent-escapes the values, so a space becomes %20 and Chinese characters
      // become UTF-8 escapes. Both the params and idata copies get the same encoding.
      params.set("bank_account", Uri.encode(numStr));
      params.set("real_name", Uri.encode(name));

      InputMdData idata = new InputMdData();
      idata.set("user_id", String.valueOf(GlobalData.userBean.getUid(self)));
      idata.set("bank_account", Uri.encode(numStr));
      idata.set("real_name", Uri.encode(name));
      DM.process("account/bank", params, idata, new ITaskListener()
      {
        @Override
        public void taskFinished(ResultData data)
        {
          if (data != null)
          {
            ModelBean statusbean = data.getModel("response");

            ModelBean errorbean = statusbean.getModel("error");
            // An error with a non-empty errordesc shows it and returns. An error whose errordesc
            // is empty falls through to the bank check below.
            if (errorbean != null)
            {
              String str = errorbean.getString("errordesc");
              if (!TextUtils.isEmpty(str))
              {
                Toast.makeText(self, str, Toast.LENGTH_LONG).show();
                return;

              }
            }

            // The cache is updated from the server's bank model, not from the typed text, so the
            // card shows what the server stored.
            ModelBean bank = data.getModel("response").getModel("bank");
            if (bank != null)
            {
              String bank_account = bank.getString("bank_account");
              String real_name = bank.getString("real_name");

              GlobalData.userData.setString("bank_account", bank_account);
              GlobalData.userData.setString("real_name", real_name);

              refreshView();
            }
          }
        }

      }, this);
    }
  }

  @Override
  protected void doGetData(int pos)
  {

  }

  @Override
  protected void onRestart()
  {
    // Refreshing here shows a rebind made on another screen once the user returns.
    refreshView();
    super.onRestart();
  }

  @Override
  public void doCompelt(ResultData data)
  {
  }

  @Override
  protected int showView()
  {
    return R.layout.alipaynum;
  }

}
