/*
 * Opens a dialog from ViewHelper.getDialog with the two-button layout and shows it immediately;
 * PopBtnListener is the callback type callers pass in.
 */
package cn.velvarex.client.view;

import android.app.Dialog;
import android.content.Context;

import cn.calrivio.client.activity.R;

public class PopDialog {
    public static void showTowBtnPop(Context context,String text,final PopBtnListener listener){
        final Dialog d = ViewHelper.getDialog(context);
        d.setContentView(R.layout.pop_twobtn);
        d.show();
    }

    public interface PopBtnListener{
        public void btnClick(boolean isPositiveButton);
    }
}
