package cn.velvarex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView extends TextView {

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Space between letters in pixels (TextView's own setLetterSpacing takes ems). */
	public void setLetterSpacing(int spacing) {
		setLetterSpacing(spacing / getTextSize());
	}
}
