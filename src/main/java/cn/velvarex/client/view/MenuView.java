/*
 * Shows a dialog at the bottom of the screen holding two buttons, labelled back to home and exit.
 * The dialog closes on a touch outside it or on key code 82. Each call to show builds a new dialog
 * and new buttons, and nothing is kept between calls.
 */
package cn.velvarex.client.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class MenuView {
	
	public static void show(Activity context){
		final Dialog dialog=ViewHelper.getDialog(context, 0.0F);
		final LinearLayout linear=new LinearLayout(context);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		linear.setGravity(Gravity.CENTER);
		
		final Button index=new Button(context);
		final Button out=new Button(context);
		// LinearLayout.LayoutParams sizes are in pixels, so each button is 130 by 50 pixels on
		// every screen density.
		index.setLayoutParams(new LinearLayout.LayoutParams(130, 50));
		out.setLayoutParams(new LinearLayout.LayoutParams(130, 50));
		index.setText("回到首页");
		out.setText("退出");
		
		linear.addView(index);
		linear.addView(out);
		
		dialog.setContentView(linear);
		final Window window=dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setFlags(2000 & ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 2999);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
				// Returning false even after dismissing lets the dialog go on with its normal
				// handling of the key.
				if(keyCode==82){
					dialog.dismiss();
				}
				return false;
			}
		});
		out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		dialog.show();
	}
}
