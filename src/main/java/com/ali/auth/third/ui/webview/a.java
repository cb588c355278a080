package com.ali.auth.third.ui.webview;

import android.view.View;

class a
  implements View.OnClickListener
{
  final BaseWebViewActivity a;

  a(BaseWebViewActivity paramBaseWebViewActivity)
  {
    this.a = paramBaseWebViewActivity;
  }

  public void onClick(View paramView)
  {
    BaseWebViewActivity.access$13300(this.a);
  }
}
