/*
 * Builds a TranslateAnimation from the given coordinates with a fixed 150 ms duration.
 */
package cn.velvarex.client.view;

import android.view.animation.TranslateAnimation;

public class AnimUtils {

	public static TranslateAnimation translateAnim(int x1,int x2,int y1,int y2){
		TranslateAnimation ta= new TranslateAnimation(x1, x2, y1, y2);
		ta.setDuration(150);
		return ta;
	}

}
