/*
 * Click listener that passes every tap to a static method of the BaseWebViewActivity it was built
 * with.
 */
package com.ali.auth.third.ui.webview;

import android.view.View;

class a
  implements View.OnClickListener
{
  final BaseWebViewActivity activity;

  a(BaseWebViewActivity activity)
  {
    this.activity = activity;
  }

  public void onClick(View view)
  {
    BaseWebViewActivity.access$13300(this.activity);
  }
}
